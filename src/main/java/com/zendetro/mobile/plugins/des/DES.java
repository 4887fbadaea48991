package com.zendetro.mobile.plugins.des;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) under a text key: the key's first 8 UTF-8 bytes, zero-padded when
 * shorter. Cipher text travels as upper-case hex; a failure throws IllegalArgumentException.
 */
public class DES {
	private final SecretKeySpec key;

	public DES(String key) {
		this.key = new SecretKeySpec(Arrays.copyOf(utf8(key), 8), "DES");
	}

	public String encrypt(String text) {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, utf8(text));
		StringBuilder hex = new StringBuilder(out.length * 2);
		for (byte b : out) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString().toUpperCase();
	}

	public String decrypt(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("not hex: " + hex);
		}
		byte[] in = new byte[hex.length() / 2];
		for (int i = 0; i < in.length; i++) {
			in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, in), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] cipher(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private static byte[] utf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
