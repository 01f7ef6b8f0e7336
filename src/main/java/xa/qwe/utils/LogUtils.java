/*
 * Logs a throwable and its stack trace at error level.
 */
package xa.qwe.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
	public static void logException(Throwable e) {
		Log.e("LogUtils", e.toString(), e);
	}
}
