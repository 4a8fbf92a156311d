/*
 * Hashes a string with MD5 and formats the digest as hex text.
 */
package com.pelmerex.shengdacar.uitls;

import java.security.MessageDigest;

public class MD5 {

	/** 返回text按charset编码后的MD5值(32位小写十六进制) */
	public static String encodeString(String text, String charset) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, so byte -1 prints as "ff"
				// and 10 as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			L.d("MD5", e.getMessage());
			return "";
		}
	}
}
