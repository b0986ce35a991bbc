package com.lorvomex.discolordj;

import java.util.Arrays;

public class BytesUtils {

	/** Hex dump for the logs, e.g. "55 AA 00 0B 0A EB". */
	public static String BytesToString(byte[] bytes) {
		if (bytes == null) return "null";
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X ", b));
		}
		return sb.toString().trim();
	}

	/** Returns a new array holding a followed by b. */
	public static byte[] appendToByteArray(byte[] a, byte[] b) {
		byte[] result = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	/** Big-endian signed 16-bit value from bytes offset and offset+1. */
	public static short byteToShort(byte[] b, int offset) {
		return (short) (((b[offset] & 0xff) << 8) | (b[offset + 1] & 0xff));
	}
}
