package xa.qwe.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具
 */
public class AppUtils {
	/**
	 * the installed version code, 0 when it cannot be read
	 */
	public static int getVersionCode(Context context) {
		try {
			// Flags 0: versionCode needs no extra package data.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.logException(e);
			return 0;
		}
	}
}
