package game2;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import game2.code.main.GameMain;
import lib.Connector;

public final class ConnectTask implements Runnable {
	final EffectManager owner;
	private final String host;
	private int port;

	ConnectTask(EffectManager owner, String host, int port) {
		this.owner = owner;
		this.host = host;
		this.port = port;
	}

	public final void run() {
		// Cleared first so only an abort during this attempt can skip the failure handling below.
		EffectManager.aborted = false;
		new Thread(new ConnectWatcher(this)).start();
		this.owner.connecting = true;
		this.owner.active = true;

		try {
			String host = this.host;
			int port = this.port;
			ConnectTask task = this;
			// 用 J2ME 的 socket:// URI 格式拼出完整服务器地址。
			String url = new StringBuffer("socket://").append(host).append(":").append(port).toString();
			EffectManager.setSocket(task.owner, (SocketConnection) Connector.open(url));
			EffectManager.setOutput(task.owner,
					((OutputConnection) EffectManager.getConnection(task.owner)).openDataOutputStream());
			// 打开底层输入流，由消息读取线程循环读取。
			task.owner.input = ((InputConnection) EffectManager.getConnection(task.owner)).openDataInputStream();
			new Thread(EffectManager.getSender(task.owner)).start();
			// 启动读取线程：循环读取服务器发来的字节并组装成 StreamBuffer。
			task.owner.readerThread = new Thread(new MessageReader(task.owner));
			task.owner.readerThread.start();
			// 记录连接建立的时间。
			task.owner.connectTime = System.currentTimeMillis();
			EffectManager.queuePacket(task.owner, new StreamBuffer((byte) -40));
			task.owner.connecting = false;
			// Recorded only after every stream and thread is up, so a failed attempt leaves the
			// previous host and port in place.
			EffectManager.lastHost = host;
			EffectManager.lastPort = port;
			this.owner.listener.onConnected();
		} catch (Exception e) {
			try {
				GameMain.showMessage(Strings.connectError);
				Thread.sleep(500L);
			} catch (InterruptedException interrupted) {
			}

			if (EffectManager.aborted) {
				return;
			}

			if (this.owner.listener != null) {
				this.owner.reset();
				this.owner.listener.onConnectFailed();
			}
		}

	}
}
