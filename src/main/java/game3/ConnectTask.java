package game3;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import game.code.main.MainCanvas;
import lib.Connector;

public final class ConnectTask implements Runnable {

   final Connection2 owner;
   private final String host;
   private int port;


   ConnectTask(Connection2 owner, String host, int port) {
      this.owner = owner;
      this.host = host;
      this.port = port;
   }

   public final void run() {
      Connection2.stopped = false;
      (new Thread(new TimeoutWatcher(this))).start();
      // connected is set before trying, so SocketReader's exit path treats the session as live;
      // connecting stays true until the -40 packet is sent.
      this.owner.connecting = true;
      this.owner.connected = true;

      try {
         String hostName = this.host;
         int portNumber = this.port;
         String address = hostName;
         ConnectTask task = this;
         String url = (new StringBuffer("socket://")).append(address).append(":").append(portNumber).toString();
         Connection2.setSocket(task.owner, (SocketConnection)Connector.open(url));
         Connection2.setOutput(task.owner, ((OutputConnection)Connection2.getSocket(task.owner)).openDataOutputStream());
         task.owner.inputStream = ((InputConnection)Connection2.getSocket(task.owner)).openDataInputStream();
         (new Thread(Connection2.createReader(task.owner))).start();
         task.owner.readerThread = new Thread(new SocketReader(task.owner));
         task.owner.readerThread.start();
         task.owner.lastActivity = System.currentTimeMillis();
         // SocketReader treats an incoming -40 packet as the key and turns decoding on when it
         // arrives.
         Connection2.sendPacket(task.owner, new Packet((byte)-40));
         task.owner.connecting = false;
         Connection2.connectedHost = address;
         Connection2.connectedPort = portNumber;
         this.owner.handler.onConnected();
      } catch (Exception e) {
         try {
            MainCanvas.showMessage(Strings.connectFailed);
            Thread.sleep(500L);
         } catch (InterruptedException interrupted) {
            ;
         }

         // A stop during the wait skips both the close and the failure callback.
         if(Connection2.stopped) {
            return;
         }

         if(this.owner.handler != null) {
            this.owner.close();
            this.owner.handler.onFailed();
         }
      }

   }
}
