package com.sdk.commplatform.framework.util;

import com.sdk.commplatform.framework.aes.AES;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtil {
	/** The folder that holds the file at path. */
	public static String getFilePath(String path) {
		return new File(path).getParent();
	}

	/** SHA-256 of the file at path, as upper-case hex. */
	public static String getFileSha256(String path) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		InputStream is = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int length;
			// Reads until read gives no more bytes, so an empty file hashes as no input.
			while ((length = is.read(buffer)) > 0) {
				digest.update(buffer, 0, length);
			}
		} finally {
			// Closed even if reading throws.
			closeStream(is);
		}
		// 64 hex digits for the 32-byte digest.
		return AES.bytesToHex(digest.digest());
	}

	/** All bytes of the stream. */
	public static byte[] readBytes(InputStream is) throws IOException {
		// The whole stream is held in memory.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		copyStream(is, os);
		return os.toByteArray();
	}

	/**
	 * Both streams stay open; the caller closes them.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int length;
		while ((length = is.read(buffer)) > 0) {
			os.write(buffer, 0, length);
		}
	}

	/** Closes a stream that may be null; a failure to close is only printed. */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
