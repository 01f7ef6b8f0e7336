package com.sdk.commplatform.entry;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;

public class SdkResUtil {

	private String mPackageName;

	SdkResUtil(String packageName, Resources resources, AssetManager assetManager) {
		this.mPackageName = packageName;
		this.resources = resources;
		this.assetManager = assetManager;
	}

	private Resources resources;
	private AssetManager assetManager;

	public Resources getResources() {
		return resources;
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}

	public static SdkResUtil getResUtil(Context context, String assetPath) {
		try {
			AssetManager am = AssetManager.class.newInstance();
			Method addAssetPath = am.getClass().getMethod("addAssetPath",
					new Class[] { String.class });
			addAssetPath.invoke(am, assetPath);
			String packageName = null;
			XmlResourceParser xml;
			xml = am.openXmlResourceParser("AndroidManifest.xml");
			int eventType = xml.getEventType();
			tagFor: while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("manifest".equals(xml.getName())) {
							packageName = xml.getAttributeValue(null, "package");
							break tagFor;
						}
						break;
				}
				eventType = xml.nextToken();
			}
			xml.close();
			if (packageName != null) {
				Resources rSuper = context.getResources();
				Resources resources = new Resources(am, rSuper.getDisplayMetrics(),
						rSuper.getConfiguration());
				SdkResUtil res = new SdkResUtil(packageName, resources, am);
				return res;
			}
			throw new RuntimeException("package not found in AndroidManifest.xml ["
					+ assetPath + "]");
		} catch (Exception e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
	}
}
