/*
 * Builds a Resources and AssetManager pair for the package at assetPath and reads that package's
 * name from its manifest. getResUtil adds the path to a new AssetManager, scans the compiled
 * manifest for the package attribute, and creates Resources that use the host's display metrics
 * and configuration.
 */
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
			// AssetManager's constructor and addAssetPath are not public SDK API, so both are
			// reached by reflection.
			AssetManager assets = AssetManager.class.newInstance();
			Method addAssetPath = assets.getClass().getMethod("addAssetPath",
					new Class[] { String.class });
			addAssetPath.invoke(assets, assetPath);
			String packageName = null;
			XmlResourceParser xml;
			xml = assets.openXmlResourceParser("AndroidManifest.xml");
			int eventType = xml.getEventType();
			// The labelled break stops at the first manifest start tag; if the document ends
			// without one, packageName stays null and the exception below is thrown.
			manifestLoop: while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("manifest".equals(xml.getName())) {
							packageName = xml.getAttributeValue(null, "package");
							break manifestLoop;
						}
						break;
				}
				eventType = xml.nextToken();
			}
			xml.close();
			if (packageName != null) {
				Resources hostResources = context.getResources();
				// Borrowing the host's display metrics and configuration makes resource qualifiers
				// resolve the same way they do for the host app.
				Resources resources = new Resources(assets, hostResources.getDisplayMetrics(),
						hostResources.getConfiguration());
				return new SdkResUtil(packageName, resources, assets);
			}
			throw new RuntimeException("package not found in AndroidManifest.xml ["
					+ assetPath + "]");
		} catch (Exception e) {
			// Runtime exceptions are rethrown unchanged, and checked ones are wrapped, so callers
			// see only unchecked exceptions.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
	}
}
