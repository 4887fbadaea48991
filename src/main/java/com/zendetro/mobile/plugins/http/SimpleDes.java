package com.zendetro.mobile.plugins.http;

/**
 * Encrypts what goes out to the server and decrypts what comes from it (DesPlus with the given
 * key); data going the other way is refused.
 */
public class SimpleDes {

	public static String encrypt(String key, String text, DataDirection direction) throws Exception {
		if (direction != DataDirection.TO_SERVER && direction != DataDirection.FROM_MOBILE) {
			throw new LawlessDataDirectionException("cannot encrypt data " + direction);
		}
		return new DesPlus(key).encrypt(text);
	}

	public static String decrypt(String key, String text, DataDirection direction) throws Exception {
		if (direction != DataDirection.FROM_SERVER && direction != DataDirection.TO_MOBILE) {
			throw new LawlessDataDirectionException("cannot decrypt data " + direction);
		}
		return new DesPlus(key).decrypt(text);
	}
}
