/*
 * Thin logging facade: each level method forwards its tag and message unchanged to the SkyLogger
 * method of the same name.
 */
package com.elraro.user.data;

import com.skyworth.framework.skysdk.logger.SkyLogger;

public class ULog {

	public static void i(String tag, String msg) {
		SkyLogger.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		SkyLogger.d(tag, msg);
	}
	
	public static void w(String tag, String msg) {
		SkyLogger.w(tag, msg);
	}
	
	public static void e(String tag, String msg) {
		SkyLogger.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		SkyLogger.v(tag, msg);
	}

}
