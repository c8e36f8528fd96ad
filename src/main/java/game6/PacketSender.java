/*
 * Sends queued packets for one connection on a background thread. enqueue appends to a Vector; run
 * polls every 10 ms while the connection is running and, only while it is connected, drains the
 * queue in first-in order through Connection2.sendPacket, so packets queued while disconnected
 * wait. An IOException ends the loop; if the connection is still marked running then, the receiver
 * is stopped and the socket closed.
 */
package game6;

import java.io.IOException;
import java.util.Vector;

public final class PacketSender implements Runnable {

   private Connection2 connection;
   private final Vector queue;


   public PacketSender(Connection2 connection) {
      this.connection = connection;
      this.queue = new Vector();
   }

   public final void enqueue(DataBuffer packet) {
      this.queue.addElement(packet);
   }

   public final void run() {
      try {
         while(this.connection.running) {
            if(this.connection.connected) {
               while(this.queue.size() > 0) {
                  DataBuffer packet = (DataBuffer)this.queue.elementAt(0);
                  this.queue.removeElementAt(0);
                  Connection2.sendPacket(this.connection, packet);
               }
            }

            try {
               Thread.sleep(10L);
            } catch (InterruptedException ignored) {
               ;
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      try {
         if(!this.connection.running) {
            return;
         }

         if(this.connection.receiver != null) {
            this.connection.receiver.stop();
         }

         if(Connection2.getSocket(this.connection) == null) {
            return;
         }

         Connection2.closeSocket(this.connection);
      } catch (Exception ignored) {
         ;
      }
   }

   /**
    * Drops every packet not yet sent.
    */
   public final void clearQueue() {
      this.queue.removeAllElements();
   }
}
