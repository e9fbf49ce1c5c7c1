/*
 * Packs two motor speeds and four flags into a four-byte frame: header id and size as the nibbles
 * of byte 0, each speed as a full byte, and the flags as the top four bits of byte 3.
 */
package com.test.bluetooth;

public class MotorCmdMsg extends Message {
	public int motor1speed;
	public int motor2speed;
	public boolean motor1dir;
	public boolean motor2dir;
	public boolean motor1stop;
	public boolean motor2stop;

	static final int PACKED_LEN = 4;

	MotorCmdMsg() {
		header = new MessageHeader();
		header.id = MessageID.MOTOR_CMD_MSG_MID;
		header.size = PACKED_LEN;
	}

	@Override
	public void pack(byte[] bytes) {
		WriteReadUtils.write(bytes, header.id, 0, 8, 4);
		WriteReadUtils.write(bytes, header.size, 0, 4, 4);
		WriteReadUtils.write(bytes, motor1speed, 1, 8, 8);
		WriteReadUtils.write(bytes, motor2speed, 2, 8, 8);
		// The flags land at bits 7 down to 4 of byte 3 (0x80 for motor1dir through 0x10 for
		// motor2stop), and the low nibble stays unused.
		WriteReadUtils.write(bytes, motor1dir ? 1 : 0, 3, 8, 1);
		WriteReadUtils.write(bytes, motor2dir ? 1 : 0, 3, 7, 1);
		WriteReadUtils.write(bytes, motor1stop ? 1 : 0, 3, 6, 1);
		WriteReadUtils.write(bytes, motor2stop ? 1 : 0, 3, 5, 1);
	}

	@Override
	public void unpack(byte[] bytes) {
		header.id = (short) WriteReadUtils.read(bytes, header.id, 0, 8, 4);
		header.size = (short) WriteReadUtils.read(bytes, header.size, 0, 4, 4);
		// Speeds come back unsigned from 0 to 255, so a packed -1 reads as 255.
		motor1speed = WriteReadUtils.read(bytes, motor1speed, 1, 8, 8);
		motor2speed = WriteReadUtils.read(bytes, motor2speed, 2, 8, 8);
		motor1dir = WriteReadUtils.read(bytes, motor1dir ? 1 : 0, 3, 8, 1) == 1;
		motor2dir = WriteReadUtils.read(bytes, motor2dir ? 1 : 0, 3, 7, 1) == 1;
		motor1stop = WriteReadUtils.read(bytes, motor1stop ? 1 : 0, 3, 6, 1) == 1;
		motor2stop = WriteReadUtils.read(bytes, motor2stop ? 1 : 0, 3, 5, 1) == 1;
	}
}
