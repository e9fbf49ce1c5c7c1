package com.test.bluetooth;

public class PathChangeMsg extends Message{
	
	static final int PACKED_LEN = 2;

	public int path;
	
	PathChangeMsg(){
		header = new MessageHeader();
		header.id = 4;
		header.size = PACKED_LEN;
	}

	@Override
	public void pack(byte[] dest) {
		// Id 4 and size 2 make byte 0 equal 0x42. The low 8 bits of path go in byte 1.
		WriteReadUtils.write(dest,header.id,0,8,4);
		WriteReadUtils.write(dest,header.size,0,4,4);
		WriteReadUtils.write(dest,path,1,8,8);
	}

	@Override
	public void unpack(byte[] src) {
		WriteReadUtils.write(src,header.id,0,8,4);
		WriteReadUtils.write(src,header.size,0,4,4);
		WriteReadUtils.read(src,path,1,8,8);
	}

}
