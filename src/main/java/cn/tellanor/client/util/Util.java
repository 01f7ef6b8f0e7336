package cn.tellanor.client.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {
	public static String GetWxid(Context context) {
		String wxid = "YOUR_WX_APP_ID";
		try
		{
			// GET_META_DATA is needed for metaData to be filled. Only a missing package falls
			// back to the default string; a missing WXID entry throws instead.
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			wxid = applicationInfo.metaData.get("WXID").toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return wxid;
	}
}
