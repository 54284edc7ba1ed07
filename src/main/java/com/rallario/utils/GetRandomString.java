/*
 * Builds a string of the given length from 62 letters and digits, each picked uniformly with a new
 * Random; length 0 gives an empty string.
 */
package com.rallario.utils;

import java.util.Random;

/**
 * 随机字符串（字母和数字）
 */
public class GetRandomString {

	private static final String BASE = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	public static String getRandomString(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(BASE.charAt(random.nextInt(BASE.length())));
		}
		return sb.toString();
	}
}
