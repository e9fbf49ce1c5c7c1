package com.test.bluetooth;

public class ModeChangeMsg extends Message{
	static final int PACKED_LEN = 2;
	
	public int mode;
	
	ModeChangeMsg(){
		header = new MessageHeader();
		header.id=1;
		header.size = PACKED_LEN;
	}

	@Override
	public void pack(byte[] dest) {
		// Byte 0 holds the id in the high nibble and the size in the low one, so 1 and 2 give
		// 0x12.
		WriteReadUtils.write(dest,header.id,0,8,4);
		WriteReadUtils.write(dest,header.size,0,4,4);
		WriteReadUtils.write(dest,mode,1,8,8);
	}
	@Override
	public void unpack(byte[] src) {
		WriteReadUtils.write(src,header.id,0,8,4);
		WriteReadUtils.write(src,header.size,0,4,4);
		WriteReadUtils.read(src,mode,1,8,8);
	}

}
