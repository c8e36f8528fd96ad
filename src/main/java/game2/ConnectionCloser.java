package game2;

import javax.microedition.io.Connection;

public final class ConnectionCloser implements Runnable {
   private ConnectTask owner;

   ConnectionCloser(ConnectTask owner) {
      this.owner = owner;
   }

   /**
    * Gives the connection 20 seconds; if it is still marked open after that, it is force-closed
    * and the handler disposed.
    */
   public final void run() {
      try {
         Thread.sleep(20000L);
      } catch (InterruptedException e) {
      }

      if (this.owner.owner.open) {
         try {
            ((Connection)EffectManager.connectionOf(this.owner.owner)).close();
         } catch (Exception e) {
         }

         EffectManager.closing = true;
         this.owner.owner.open = false;
         this.owner.owner.active = false;
         this.owner.owner.handler.dispose();
      }

   }
}
