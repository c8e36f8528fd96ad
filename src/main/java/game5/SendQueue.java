/*
 * Background sender for a Connection2. Other code enqueues packets, and run loops while the owner
 * is running. Whenever sendReady is set it drains the queue in order, and it sleeps 10 ms between
 * passes. An IOException ends the loop; if the owner is still marked running, the stream is then
 * closed and the owner disconnected when a socket exists.
 */
package game5;

import java.io.IOException;
import java.util.Vector;

public final class SendQueue implements Runnable {
   private final Vector queue;
   private Connection2 owner;

   public SendQueue(Connection2 owner) {
      this.owner = owner;
      this.queue = new Vector();
   }

   public final void enqueue(PacketStream packet) {
      this.queue.addElement(packet);
   }

   public final void run() {
      try {
         while(this.owner.running) {
            if(this.owner.sendReady) {
               // Packets leave oldest first, and each is removed before it is sent, so one whose
               // send throws is not retried.
               while(this.queue.size() > 0) {
                  PacketStream packet = (PacketStream)this.queue.elementAt(0);
                  this.queue.removeElementAt(0);
                  Connection2.sendPacket(this.owner, packet);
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
         if(!this.owner.running) {
            return;
         }

         if(this.owner.stream != null) {
            this.owner.stream.close();
         }

         if(Connection2.getSocket(this.owner) == null) {
            return;
         }

         Connection2.disconnect(this.owner);
      } catch (Exception e) {
         return;
      }
   }

   public final void clearQueue() {
      this.queue.removeAllElements();
   }
}
