package com.test.bluetooth;

public class MotorCmdMsg extends Message {

	static final int PACKED_LEN = 4;

	public int motor1speed;
	public int motor2speed;
	public boolean motor1dir;
	public boolean motor2dir;
	public boolean motor1stop;
	public boolean motor2stop;
	
	MotorCmdMsg(){
		header = new MessageHeader();
		header.id = 2;
		header.size = PACKED_LEN;
	}
	
	@Override
	public void pack(byte[] dest) {
		// Id 2 and size 4 make byte 0 equal 0x24.
		WriteReadUtils.write(dest,header.id,0,8,4);
		WriteReadUtils.write(dest,header.size,0,4,4);
		WriteReadUtils.write(dest,motor1speed,1,8,8);
		WriteReadUtils.write(dest,motor2speed,2,8,8);
		// The flags fill bits 8 down to 5 of byte 3 in field order. Speeds keep only their low 8
		// bits.
		WriteReadUtils.write(dest,motor1dir?1:0,3,8,1);
		WriteReadUtils.write(dest,motor2dir?1:0,3,7,1);
		WriteReadUtils.write(dest,motor1stop?1:0,3,6,1);
		WriteReadUtils.write(dest,motor2stop?1:0,3,5,1);
	}

	@Override
	public void unpack(byte[] src) {
		WriteReadUtils.write(src,header.id,0,8,4);
		WriteReadUtils.write(src,header.size,0,4,4);
		WriteReadUtils.read(src,motor1speed,1,8,8);
		WriteReadUtils.read(src,motor2speed,2,8,8);
	}

}
