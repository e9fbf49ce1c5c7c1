/*
 * Packs a mode into a two-byte frame, header id and size as the high and low nibbles of byte 0 and
 * mode as byte 1; unpack reads those positions back.
 */
package com.test.bluetooth;

public class ModeChangeMsg extends Message {
	public int mode;
	static final int PACKED_LEN = 2;
	
	ModeChangeMsg() {
		header = new MessageHeader();
		header.id = MessageID.MODE_CHANGE_MSG_MID;
		header.size = PACKED_LEN;
	}
	
	@Override
	public void pack(byte[] bytes) {
		// Bits are ORed in, so the buffer must start zeroed; for example, id 3 and size 2 give
		// byte 0 = 0x32.
		WriteReadUtils.write(bytes, header.id, 0, 8, 4); // write 4 and swallow first four bits
		WriteReadUtils.write(bytes, header.size, 0, 4, 4); // write another 4 bits and move on
		WriteReadUtils.write(bytes, mode, 1, 8, 8); // write mode
	}
	
	@Override
	public void unpack(byte[] bytes) {
		header.id = (short) WriteReadUtils.read(bytes, header.id, 0, 8, 4);
		header.size = (short) WriteReadUtils.read(bytes, header.size, 0, 4, 4);
		mode = WriteReadUtils.read(bytes, mode, 1, 8, 8);
	}
}
