/*
 * Hashes the string's UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two hex
 * digits.
 */
package com.cn.beldelix;

import java.security.MessageDigest;

public class EncryptPassword {

	/**
	 * MD5加密,返回32位小写十六进制
	 */
	public static String MD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes negative bytes print as 80 to ff instead of being
				// sign-extended.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
