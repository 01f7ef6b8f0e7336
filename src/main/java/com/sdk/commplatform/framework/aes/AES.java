/*
 * Hex and byte conversion helpers plus AES encrypt and decrypt wrappers. The ciphers use the
 * transformation "AES", leaving mode and padding to the provider's default. Null or empty input
 * returns null without touching a cipher, and cipher errors propagate to the caller.
 */
package com.sdk.commplatform.framework.aes;

import com.sdk.commplatform.framework.util.StringUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class AES {
	/**
	 * 把16进制字符串转换为字节数组
	 * 
	 */
	public static byte[] hexToByte(String strhex) {
		// Returns null for empty or odd-length input; each character pair is parsed in base 16, so
		// "0AFF" gives {10, -1}, since 255 cast to byte is -1. A non-hex pair throws
		// NumberFormatException.
		byte[] b = null;
		if (StringUtil.isEmpty(strhex))
			return b;
		int l = strhex.length();
		if (l % 2 != 0)
			return b;
		b = new byte[l / 2];
		for (int i = 0; i != l / 2; i++) {
			b[i] = (byte) Integer.parseInt(strhex.substring(i * 2, i * 2 + 2),
					16);
		}
		return b;
	}

	private final static String HEX = "0123456789ABCDEF";

	/**
	 * 字节转换为16进制
	 * 
	 */
	public static String bytesToHex(byte[] b) {
		// Null gives an empty string, unlike hexToByte, which returns null; output digits are
		// uppercase.
		if (b != null) {
			StringBuffer result = new StringBuffer(2 * b.length);
			for (int i = 0; i < b.length; i++) {
				appendHex(result, b[i]);
			}
			return result.toString();
		} else
			return "";
	}

	private static void appendHex(StringBuffer sb, byte b) {

		// Masking with 0x0f after the shift undoes sign extension: for byte -1, b >> 4 is -1, and
		// -1 & 0x0f is 15, giving "FF".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	/**
	 * AES加密
	 * 
	 */
	public static byte[] aes128encrypt(String content, SecretKey skey)
			throws Exception {
		// Content is encoded as UTF-8 before encryption, and the key size is whatever skey holds.
		byte[] b = null;
		if (StringUtil.isEmpty(content))
			return b;

		Cipher cipher = Cipher.getInstance("AES");// 创建密码器
		cipher.init(Cipher.ENCRYPT_MODE, skey);// 初始化
		b = cipher.doFinal(content.getBytes("utf-8"));// 加密
		return b;
	}

	/**
	 * AES解密
	 * 
	 */
	public static byte[] aes128decrypt(byte[] content, SecretKey skey)
			throws Exception {
		byte[] b = null;
		if (content == null || content.length == 0)
			return b;

		Cipher cipher = Cipher.getInstance("AES");// 创建密码器
		cipher.init(Cipher.DECRYPT_MODE, skey);// 初始化
		b = cipher.doFinal(content);// 解密
		return b;
	}

	/**
	 * AES解密为字符串
	 * 
	 */
	public static String aes128decryptString(byte[] content, SecretKey skey)
			throws Exception {
		String s = null;
		if (content == null || content.length == 0)
			return s;

		Cipher cipher = Cipher.getInstance("AES");// 创建密码器
		cipher.init(Cipher.DECRYPT_MODE, skey);// 初始化
		byte[] b = cipher.doFinal(content);// 解密
		// Decrypted bytes are decoded as UTF-8, matching the encoding used by aes128encrypt.
		s = new String(b, "utf-8");
		return s;
	}
}
