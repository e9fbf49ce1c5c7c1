package com.test.bluetooth;

public class WriteReadUtils {
	// ORs the low num_bits of src into dest[byte_offset], with the field's top bit at start_bit
	static public void write(byte[] dest_bytes, int src_val, int byte_offset, int start_bit, int num_bits) {
		char val = (char) src_val;
		// so we dont over flow one of the bits
		val &= (char) mask[num_bits];
		// ORs without clearing, so the byte must start zero; start_bit 8 with 4 bits shifts left
		// 4.
		dest_bytes[byte_offset] |= val << (start_bit - num_bits);
	}
	
	// Returns the num_bits bits of src_bytes[byte_offset] whose top bit is at start_bit, unsigned
	static public int read(byte[] src_bytes, int dest_val, int byte_offset, int start_bit, int num_bits) {
		return (src_bytes[byte_offset] >> (start_bit - num_bits)) & mask[num_bits];
	}
	
	public static final int mask[] = {0, 1, 3, 7, 15, 31, 63, 127, 255};
}
