/*
 * Numeric ids for message kinds, running from test message at 0 to path change at 4.
 */
package com.test.bluetooth;

public class MessageID {

	public static final short TEST_MSG_MID = 0;
	public static final short MODE_CHANGE_MSG_MID = 1;
	public static final short MOTOR_CMD_MSG_MID = 2;
	public static final short ACK_MSG_MID = 3;
	public static final short PATH_CHANGE_MSG_MID = 4;
	
}
