package core.net.events;

import core.net.PlayerConnection;
import core.net.packet.BytePacket;

/**
 * Handles one type of packet; each packet is handled by a clone of the registered listener.
 */
public interface IBytePacketDataEventListener {
	IBytePacketDataEventListener clone();

	void handle(BytePacket packet, PlayerConnection from);
}
