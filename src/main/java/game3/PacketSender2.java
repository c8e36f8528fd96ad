/*
 * Sends queued packets for a Connection2 on its own thread. enqueue appends to a Vector; while the
 * owner is connected, run drains the queue in FIFO order whenever the owner is ready, then sleeps
 * 10 ms between passes. If the loop ends with an IOException while still connected, run notifies
 * the listener and closes the socket.
 */
package game3;

import java.io.IOException;
import java.util.Vector;

public final class PacketSender2 implements Runnable {
   private final Vector a_queue;
   private Connection2 b_owner;

   public PacketSender2(Connection2 owner) {
      this.b_owner = owner;
      this.a_queue = new Vector();
   }

   public final void enqueue(DataPacket pkt) {
      this.a_queue.addElement(pkt);
   }

   public final void run() {
      try {
         while(this.b_owner.connected) {
            if(this.b_owner.ready) {
               // Packets wait while the owner is not ready and go out in order once it is.
               while(this.a_queue.size() > 0) {
                  DataPacket packet = (DataPacket)this.a_queue.elementAt(0);
                  this.a_queue.removeElementAt(0);
                  Connection2.writePacket(this.b_owner, packet);
               }
            }

            try {
               Thread.sleep(10L);
            } catch (InterruptedException e) {
               ;
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      try {
         // A cleared connected flag means the loop ended normally and nothing more is done;
         // otherwise a write failed. Any error during cleanup is ignored.
         if(!this.b_owner.connected) {
            ;
         } else {
            if(this.b_owner.listener != null) {
               this.b_owner.listener.onDisconnect();
            }

            if(Connection2.getSocket(this.b_owner) == null) {
               ;
            } else {
               Connection2.close(this.b_owner);
            }
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Drops every packet not yet sent.
    */
   public final void clear() {
      this.a_queue.removeAllElements();
   }
}
