package game7;

/**
 * Watches a connect attempt of ConnectTask.
 */
public final class ConnectWatcher implements Runnable {
   private ConnectTask task;

   ConnectWatcher(ConnectTask task) {
      this.task = task;
   }

   /**
    * Gives the connection 20 seconds; if it is still connecting after that, the socket is force-closed
    * and the listener hears onError.
    */
   public final void run() {
      try {
         // An interrupt ends the wait early, and the check below runs at once.
         Thread.sleep(20000L);
      } catch (InterruptedException e) {
      }

      if (this.task.connection.connecting) {
         try {
            Connection2.getSocket(this.task.connection).close();
         } catch (Exception e) {
         }

         // Set before onError, so the connect attempt reports nothing after the listener has heard
         // this error.
         Connection2.stopping = true;
         this.task.connection.connecting = false;
         this.task.connection.active = false;
         this.task.connection.listener.onError();
      }

   }
}
