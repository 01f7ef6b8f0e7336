/*
 * Builds a Resources object over an external apk by adding its path to a new AssetManager, and
 * reads the apk's package name from its compiled manifest. The new Resources take display metrics
 * and configuration from the host context, so lookups resolve for the same screen and
 * configuration. Instances only carry these three results.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

public class SdkResources {
    
    private Resources mResources;
    private AssetManager mAssetManager;
    private String mPackageName;
    
    SdkResources(String pkgName, Resources res, AssetManager asset) {
        mPackageName = pkgName;
        mResources = res;
        mAssetManager = asset;
    }
    
    public Resources getResources() {
        return mResources;
    }
    
    public AssetManager getAssets() {
        return mAssetManager;
    }
    
    public static SdkResources getResources(Context context, String sdkPath) {
        AssetManager assets;
        String packageName = null;
        XmlResourceParser xml;
        Resources res;

        try {
            // The AssetManager's no-argument constructor and addAssetPath are reached through
            // reflection rather than called directly.
            assets = AssetManager.class.newInstance();
            assets.getClass().getMethod("addAssetPath", String.class)
                    .invoke(assets, sdkPath);

            xml = assets.openXmlResourceParser("AndroidManifest.xml");

            // Scans tokens until the first manifest start tag and stops there, skipping other
            // start tags; if the document ends first, packageName stays null.
            manifestLoop:
            for (int eventType = xml.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = xml
                    .nextToken()) {
                switch (eventType) {
                case XmlResourceParser.START_TAG:
                    if ("manifest".equals(xml.getName())) {
                        packageName = xml.getAttributeValue(null, "package");
                        break manifestLoop;
                    }
                    break;
                }
            }
            xml.close();

            // A missing manifest tag or package attribute is reported as a RuntimeException naming
            // the path.
            if (packageName == null) {
                throw new RuntimeException(
                        "package not found in AndroidManifest.xml [" + sdkPath
                                + "]");
            }

            Resources superRes = context.getResources();
            res = new Resources(assets, superRes.getDisplayMetrics(),
                    superRes.getConfiguration());

            return new SdkResources(packageName, res, assets);
        } catch (Exception e) {
            // RuntimeExceptions, including the one above, pass through unchanged, while checked
            // exceptions from reflection or parsing are wrapped, so callers only see unchecked
            // failures.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }
}
