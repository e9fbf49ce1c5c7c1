/*
 * Packs a path into a two-byte frame: header id and size as the high and low nibbles of byte 0,
 * and path as byte 1; unpack reverses it.
 */
package com.test.bluetooth;

public class PathChangeMsg extends Message {
	public int path;
	static final int PACKED_LEN = 2;
	
	PathChangeMsg() {
		header = new MessageHeader();
		header.id = MessageID.PATH_CHANGE_MSG_MID;
		header.size = PACKED_LEN;
	}
	
	@Override
	public void pack(byte[] bytes) {
		WriteReadUtils.write(bytes, header.id, 0, 8, 4); // write 4 and swallow first four bits
		WriteReadUtils.write(bytes, header.size, 0, 4, 4); // write another 4 bits and move on
		WriteReadUtils.write(bytes, path, 1, 8, 8); // write path
	}
	
	@Override
	public void unpack(byte[] bytes) {
		// Only the low 4 bits of the id and size survive the round trip.
		header.id = (short) WriteReadUtils.read(bytes, header.id, 0, 8, 4);
		header.size = (short) WriteReadUtils.read(bytes, header.size, 0, 4, 4);
		path = WriteReadUtils.read(bytes, path, 1, 8, 8);
	}
}
