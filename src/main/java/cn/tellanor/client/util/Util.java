package cn.tellanor.client.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {
	public static String GetWxid(Context paramContext) {
		String str = "YOUR_WX_APP_ID";
		try
		{
			// 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled. Only
			// a missing package falls back to the default string; a missing WXID entry throws
			// instead.
			ApplicationInfo applicationInfo = paramContext.getPackageManager().getApplicationInfo(paramContext.getPackageName(), 128);
			str = applicationInfo.metaData.get("WXID").toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return str;
	}
}
