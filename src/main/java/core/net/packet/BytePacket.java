/*
 * Writes and reads packets as an int type followed by a counted list of tagged values, recursing
 * for nested lists. write sends input and read creates a new packet whose values are in output. A
 * packet built to send therefore holds its values in input, and a received packet holds them in
 * output.
 */
package core.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One packet of the wire format: an int type, an int count, then that many tagged values
 * (0 null, 1 int, 2 double, 3 string, 4 list). {@link #input} is sent, {@link #output} is received.
 */
public class BytePacket {
	public int type;
	public ArrayList<Object> input = new ArrayList<Object>();
	public ArrayList<Object> output = new ArrayList<Object>();

	public BytePacket(int type) {
		this.type = type;
	}

	@Override
	public BytePacket clone() {
		// Only the type is copied; both value lists of the copy start empty.
		return new BytePacket(type);
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(type);
		writeList(out, input);
	}

	public static BytePacket read(DataInputStream in) throws IOException {
		BytePacket packet = new BytePacket(in.readInt());
		packet.output = readList(in);
		return packet;
	}

	private static void writeList(DataOutputStream out, List<?> list) throws IOException {
		out.writeInt(list.size());
		for (Object value : list) {
			// Any value that is not an Integer, Double, String or List, null, Long and Boolean
			// included, goes out as tag 0 and reads back as null.
			if (value instanceof Integer) {
				out.writeByte(1);
				out.writeInt((Integer) value);
			} else if (value instanceof Double) {
				out.writeByte(2);
				out.writeDouble((Double) value);
			} else if (value instanceof String) {
				out.writeByte(3);
				// writeUTF uses a two-byte length, so a string longer than 65535 encoded bytes
				// throws UTFDataFormatException.
				out.writeUTF((String) value);
			} else if (value instanceof List) {
				out.writeByte(4);
				writeList(out, (List<?>) value);
			} else {
				out.writeByte(0);
			}
		}
	}

	private static ArrayList<Object> readList(DataInputStream in) throws IOException {
		int count = in.readInt();
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < count; i++) {
			list.add(switch (in.readByte()) {
				case 1 -> in.readInt();
				case 2 -> in.readDouble();
				case 3 -> in.readUTF();
				case 4 -> readList(in);
				// An unknown tag reads as null without consuming any more bytes.
				default -> null;
			});
		}
		return list;
	}
}
