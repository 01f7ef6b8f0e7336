/*
 * Resolves the absolute path of the address database file and caches it in a static field, so the
 * lookup and the log line run only on the first call.
 */
package com.elraro.user.data;

import android.text.TextUtils;

import com.skyworth.framework.skysdk.ipc.SkyContext;
import com.skyworth.framework.skysdk.logger.SkyLogger;
import com.elraro.user.api.SkyUserApi;

import java.io.File;

public class AddressUtils {
	
	private final static String DB_NAME = "coocaa_address.db";

	private static String dbFileName = null;
	
	public static String getFileName(){
		if(TextUtils.isEmpty(dbFileName)){
			// Requires SkyContext.context to be set before the first call.
			File file = SkyContext.context.getDatabasePath(DB_NAME);
			dbFileName = file.getAbsolutePath();
			SkyLogger.i(SkyUserApi.TAG, "get address file name = " +dbFileName);
		}
		return dbFileName;
	}
	
	
}
