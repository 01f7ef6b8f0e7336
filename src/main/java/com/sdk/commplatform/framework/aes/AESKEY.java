package com.sdk.commplatform.framework.aes;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES-128 keys of this app's own data: key 2 for the plug-in apk's config entry, key 3 for
 * the raw channel resource and the versions and hashes kept in the preferences.
 */
public class AESKEY {
	private static final String KEY2 = "62d876ff19864c59583c640290a950e5";
	private static final String KEY3 = "4d9f3a0cb1d274c336a4e532adfc475a";

	public static SecretKey getKey2() {
		// A new key object on each call, built from 32 hex digits, which is 16 bytes for AES-128.
		return new SecretKeySpec(AES.hexToByte(KEY2), "AES");
	}

	/**
	 * Built the same way as key 2.
	 */
	public static SecretKey getKey3() {
		return new SecretKeySpec(AES.hexToByte(KEY3), "AES");
	}
}
