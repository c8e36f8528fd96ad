/*
 * Opens a socket connection to the given host and port and connects it to the Connection2 client.
 * The socket's data streams are stored on the client, a writer thread and a PacketReader thread
 * are started, and a first packet is sent. The client's listener is then told the connection
 * succeeded. A Watchdog thread is started with this task before anything else. On any exception it
 * shows an error, waits half a second, and unless Connection2.stopped was set meanwhile,
 * disconnects the client and reports failure to the listener.
 */
package game4;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import game4.code.main.GameMain;
import lib.Connector;

public final class ConnectTask implements Runnable {
   private final String host;
   private int port;
   final Connection2 client;

   ConnectTask(Connection2 client, String host, int port) {
      this.client = client;
      this.host = host;
      this.port = port;
   }

   public final void run() {
      // Cleared at the start of each attempt, because the failure branch below skips disconnect
      // and onFailed whenever this flag is set.
      Connection2.stopped = false;
      (new Thread(new Watchdog(this))).start();
      // connecting stays true until the first packet has gone out; running is set before any I/O
      // is attempted.
      this.client.connecting = true;
      this.client.running = true;

      try {
         String address = this.host;
         int portNumber = this.port;
         String url = new StringBuffer("socket://").append(address).append(":").append(portNumber).toString();
         // Setup order is socket, output stream, input stream, writer thread, then the reader
         // thread, whose Thread is kept in readerThread.
         Connection2.setSocket(this.client, (SocketConnection)Connector.open(url));
         Connection2.setOutput(this.client, ((OutputConnection)Connection2.getSocket(this.client)).openDataOutputStream());
         this.client.input = ((InputConnection)Connection2.getSocket(this.client)).openDataInputStream();
         (new Thread(Connection2.createWriter(this.client))).start();
         this.client.readerThread = new Thread(new PacketReader(this.client));
         this.client.readerThread.start();
         // Stamped just before the first packet is queued.
         this.client.lastActivity = System.currentTimeMillis();
         Connection2.sendPacket(this.client, new Packet((byte)-40));
         this.client.connecting = false;
         // The last host and port are recorded only after every step above succeeded.
         Connection2.lastHost = address;
         Connection2.lastPort = portNumber;
         this.client.listener.onConnected();
      } catch (Exception e) {
         try {
            GameMain.showMessage(Strings.connectError);
            Thread.sleep(500L);
         } catch (InterruptedException interrupted) {
            ;
         }

         // Nothing more happens if a stop was requested, or if there is no listener to notify.
         if(!Connection2.stopped) {
            if(this.client.listener != null) {
               this.client.disconnect();
               this.client.listener.onFailed();
               return;
            }

            return;
         }
      }

   }
}
