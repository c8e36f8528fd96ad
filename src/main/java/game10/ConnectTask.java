/*
 * Opens a socket for its Connection2 on a background thread after starting a Watchdog thread. It
 * opens both streams and starts a receiver thread and a ReceiveTask reader, then sends a type -40
 * packet and reports onConnected. On any failure it shows a message and waits half a second.
 * Unless closing was set meanwhile, it then closes the connection and reports onDisconnected.
 */
package game10;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import game10.code.main.GameMain;
import lib.Connector;

public final class ConnectTask implements Runnable {
   private final String host;
   private int port;
   final Connection2 owner;

   ConnectTask(Connection2 owner, String host, int port) {
      this.owner = owner;
      this.host = host;
      this.port = port;
   }

   public final void run() {
      Connection2.closing = false;
      (new Thread(new Watchdog(this))).start();
      this.owner.connecting = true;
      this.owner.connected = true;

      try {
         String targetHost = this.host;
         int targetPort = this.port;
         String url = (new StringBuffer()).append("socket://").append(targetHost).append(":").append(targetPort).toString();
         Connection2.setSocket(this.owner, (SocketConnection)Connector.open(url));
         Connection2.setOutput(this.owner, ((OutputConnection)Connection2.getSocket(this.owner)).openDataOutputStream());
         // Input must be open before the reader thread starts, since ReceiveTask reads
         // owner.input.
         this.owner.input = ((InputConnection)Connection2.getSocket(this.owner)).openDataInputStream();
         (new Thread(Connection2.receiver(this.owner))).start();
         this.owner.readerThread = new Thread(new ReceiveTask(this.owner));
         this.owner.readerThread.start();
         this.owner.lastActivity = System.currentTimeMillis();
         // ReceiveTask treats a -40 packet from the other side as the key packet that turns on
         // decoding.
         Connection2.send(this.owner, new ByteStream((byte)-40));
         this.owner.connecting = false;
         Connection2.connectedHost = targetHost;
         Connection2.connectedPort = targetPort;
         this.owner.listener.onConnected();
      } catch (Exception e) {
         try {
            GameMain.showMessage(AnimTable.connectFailedText);
            Thread.sleep(500L);
         } catch (InterruptedException ignored) {
         }

         if(Connection2.closing) {
            return;
         }

         if(this.owner.listener != null) {
            this.owner.close();
            this.owner.listener.onDisconnected();
         }
      }

   }
}
