/*
 * Packs each message into a fresh buffer, compares the bytes, then unpacks them into a second
 * instance to check the fields survive. Byte 0 holds the id in its high nibble and the size in its
 * low one, so 0x12, 0x42 and 0x24 mean ids 1, 4 and 2.
 */
package com.test.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessagesTest {

	private static byte[] pack(Message msg, int length) {
		// The new array starts zeroed, which pack needs because write only ORs bits in.
		byte[] bytes = new byte[length];
		msg.pack(bytes);
		return bytes;
	}

	@Test
	public void modeChangeRoundTrip() {
		ModeChangeMsg sent = new ModeChangeMsg();
		sent.mode = 3;
		byte[] bytes = pack(sent, 2);
		assertArrayEquals(new byte[] { 0x12, 3 }, bytes);

		ModeChangeMsg received = new ModeChangeMsg();
		received.unpack(bytes);
		assertEquals(3, received.mode);
	}

	@Test
	public void pathChangeRoundTrip() {
		PathChangeMsg sent = new PathChangeMsg();
		sent.path = 2;
		byte[] bytes = pack(sent, 2);
		assertArrayEquals(new byte[] { 0x42, 2 }, bytes);

		PathChangeMsg received = new PathChangeMsg();
		received.unpack(bytes);
		assertEquals(2, received.path);
	}

	@Test
	public void motorCmdRoundTrip() {
		MotorCmdMsg sent = new MotorCmdMsg();
		sent.motor1speed = 200;
		sent.motor2speed = 17;
		sent.motor1dir = true;
		sent.motor2stop = true;
		byte[] bytes = pack(sent, 4);
		// 0x90 is bit 7 for motor1dir plus bit 4 for motor2stop. 200 is stored as the signed byte
		// -56 and reads back as 200 only because read masks with 255.
		assertArrayEquals(new byte[] { 0x24, (byte) 200, 17, (byte) 0x90 }, bytes);

		MotorCmdMsg received = new MotorCmdMsg();
		received.unpack(bytes);
		assertEquals("200 17 true false false true", fields(received));
	}

	@Test
	public void speedKeepsOnlyItsLowEightBits() {
		MotorCmdMsg sent = new MotorCmdMsg();
		// 256 masked to 8 bits is 0, while 255 is the largest speed that survives.
		sent.motor1speed = 256;
		sent.motor2speed = 255;
		MotorCmdMsg received = new MotorCmdMsg();
		received.unpack(pack(sent, 4));
		assertEquals(0, received.motor1speed);
		assertEquals(255, received.motor2speed);
	}

	@Test
	public void eachFlagComesBackFromItsOwnBit() {
		String[] expected = { "0 0 true false false false", "0 0 false true false false",
				"0 0 false false true false", "0 0 false false false true" };
		// Setting one flag per pass on fresh instances means a flag read from a neighbour's bit
		// shows up as a wrong true.
		for (int flag = 0; flag < 4; flag++) {
			MotorCmdMsg sent = new MotorCmdMsg();
			sent.motor1dir = flag == 0;
			sent.motor2dir = flag == 1;
			sent.motor1stop = flag == 2;
			sent.motor2stop = flag == 3;
			MotorCmdMsg received = new MotorCmdMsg();
			received.unpack(pack(sent, 4));
			assertEquals(expected[flag], fields(received));
		}
	}

	@Test
	public void unpackReadsTheHeaderAndLeavesTheReceivedBytesAlone() {
		Message[] messages = { new ModeChangeMsg(), new PathChangeMsg(), new MotorCmdMsg() };
		for (Message received : messages) {
			// 0x31 reads as id 3 and size 1 in every class whatever its own id, and unpack must
			// leave the buffer unchanged.
			byte[] ack = { 0x31, 0, 0, 0 };
			received.unpack(ack);
			assertArrayEquals(new byte[] { 0x31, 0, 0, 0 }, ack);
			assertEquals(MessageID.ACK_MSG_MID, received.header.id);
			assertEquals(1, received.header.size);
		}
	}

	private static String fields(MotorCmdMsg msg) {
		return msg.motor1speed + " " + msg.motor2speed + " " + msg.motor1dir + " " + msg.motor2dir
				+ " " + msg.motor1stop + " " + msg.motor2stop;
	}
}
