/*
 * Hashes a string's UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two lowercase
 * hex digits, giving 32 characters.
 */
package com.rallario.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

	/** 32 位小写十六进制 MD5（UTF-8） */
	public static String get32MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xf after the shift drops the sign extension, so byte 0xff gives
				// "ff" and byte 0x0a keeps its leading "0".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
