/*
 * Hashes the UTF-8 bytes of the text with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.galretix.crypto;

import java.security.MessageDigest;

/**
 * 签名：MD5，小写十六进制
 */
public class Crypto {

	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a signed byte such as -1 into 255, giving "ff"; %02x
				// pads small values, so 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked encoding or algorithm exceptions come back unchecked, so callers need no try
			// block.
			throw new RuntimeException(e);
		}
	}
}
