/*
 * Holds a message's numeric id and size as package-private shorts.
 */
package com.test.bluetooth;

public class MessageHeader {
	short id;
	short size;
}
