package com.test.bluetooth;

public class WriteReadUtils {
	
	public static final int mask[] = {0,0x01,0x03,0x07,0x0f,0x1f,0x3f,	0x7f,0xff};
	
	// ORs the low num_bits of src into dest[byte_offset], with the field's top bit at start_bit
	public static void write(byte dest[],int src,
							   int byte_offset,
							   int start_bit,
							   int num_bits){
		
		char mask_src =  (char)(src&mask[num_bits]);
		// Bits are only ORed in, never cleared, so the byte must start zeroed. num_bits ranges 0
		// to 8.
		dest[byte_offset] |= (mask_src)<<(start_bit-num_bits);
		
	}
	
	public static void read(byte src[],int dest,
			   int byte_offset,
			   int start_bit,
			   int num_bits){
		
	}
	
	
}
