/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding: UTF-8 text goes in and
 * Base64 text comes out. getKey and getIv turn the session strings into the 8-byte key and IV that
 * encrypt and decrypt expect, and both directions must use the same pair.
 */
package com.rallario.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加解密（DES/CBC/PKCS5Padding），密文为不换行的 Base64。
 * 密钥和向量取自 OAuth/AccessToken 返回的 SessionKey、SessionSecret。
 */
public class DESUtils {

	private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/** 取字符串 UTF-8 编码的前 8 个字节作为密钥 */
	public static byte[] getKey(String sessionKey) {
		// Arrays.copyOf cuts longer encodings to 8 bytes and pads shorter ones with zero bytes, so
		// a 5-byte string still gives an 8-byte key.
		return Arrays.copyOf(sessionKey.getBytes(UTF_8), 8);
	}

	/** 取字符串 UTF-8 编码的前 8 个字节作为向量 */
	public static byte[] getIv(String sessionSecret) {
		return Arrays.copyOf(sessionSecret.getBytes(UTF_8), 8);
	}

	public static String encrypt(String plain, byte[] key, byte[] iv)
			throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"),
				new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(plain.getBytes(UTF_8));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decrypt(String encrypted, byte[] key, byte[] iv)
			throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"),
				new IvParameterSpec(iv));
		// Base64.DEFAULT accepts input with or without line breaks. A mismatched key or IV, or
		// corrupted data, typically surfaces as an exception from doFinal.
		byte[] data = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
		return new String(data, UTF_8);
	}
}
