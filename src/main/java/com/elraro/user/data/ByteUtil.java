package com.elraro.user.data;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Bytes of the account service's answers: strings as UTF-8, a boolean as one byte (1 = true),
 * objects by Java serialization.
 */
public class ByteUtil {

	/** The string in the bytes, "" for none. */
	public static String getStringFromBytes(byte[] bytes) {
		return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
	}

	public static boolean getBoolFromByte(byte[] bytes) {
		// Only a first byte of exactly 1 is true; null, empty or any other value gives false.
		return bytes != null && bytes.length > 0 && bytes[0] == 1;
	}

	/** The object serialized, null when it cannot be. */
	public static byte[] getBytes(Object obj) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(obj);
			// Closed before toByteArray so the object stream's buffered bytes reach out.
			oos.close();
			return out.toByteArray();
		} catch (Exception e) {
			// Only the message is logged, not the stack.
			ULog.e("TCUser", "getBytes, Exception = " + e.getMessage());
			return null;
		}
	}
}
