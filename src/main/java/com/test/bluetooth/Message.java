/*
 * Base message type holding a header; pack and unpack do nothing here.
 */
package com.test.bluetooth;

public class Message {
	public MessageHeader header;
	public void pack(byte[] bytes)
	{
	}
	
	public void unpack(byte[] bytes)
	{
	}
}
