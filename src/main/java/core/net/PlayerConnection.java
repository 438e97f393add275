package core.net;

import core.net.events.IBytePacketDataEventListener;
import core.net.packet.BytePacket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;

/**
 * One game client over TCP: reads its packets and hands each one to a clone of the handler
 * registered for its type; packets of other types are passed over.
 */
public class PlayerConnection extends Thread {
	/** The signed-in user's uid; 0 until then. */
	public int connectionId;
	private Socket socket;
	private DataOutputStream out;
	private Map<Integer, IBytePacketDataEventListener> handlers;

	public PlayerConnection(Socket socket, Map<Integer, IBytePacketDataEventListener> handlers) throws IOException {
		this.socket = socket;
		this.handlers = handlers;
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		setDaemon(true);
	}

	public String getAddress() {
		return socket.getInetAddress().getHostAddress();
	}

	public synchronized void send(BytePacket packet) {
		try {
			packet.write(out);
			out.flush();
		} catch (IOException e) {
			// The client has gone; its reading side ends the connection.
		}
	}

	@Override
	public void run() {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
			while (true) {
				BytePacket packet = BytePacket.read(in);
				IBytePacketDataEventListener handler = handlers.get(packet.type);
				if (handler == null) continue;
				try {
					handler.clone().handle(packet, this);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			// The client has gone.
		}
	}
}
