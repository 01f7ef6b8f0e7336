/*
 * Reads and writes four string values in one private SharedPreferences file named epay: the static
 * version, the downloaded apk hash and two file paths. Every getter returns an empty string for a
 * null context or an unset key, and every setter does nothing for a null context. Values are
 * stored exactly as given; SdkUtils reads the version and hash back as hex text and decrypts them.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePerfUtil {
    private static final String SDKCACHEFILEPATH = "sdkcachefilepath";
    private static final String SDKDOWNFILEPATH = "sdkdownfilepath";
    private static final String PREFS_NAME = "epay";
    private static final String STATICVERSION = "staticVersion";
    private static final String SDKFILEHASH = "sdkfilehash";
    /**
     * Holds the last preferences object fetched; each method fetches it again, so no state carries
     * over between calls.
     */
    private static SharedPreferences sharePreferences;

    public static String getStaticVersion(Context mContext) {
        if (mContext == null) {
            // A null context gives an empty string instead of throwing, the same value as an unset
            // key.
            return "";

        } else {
            sharePreferences = mContext.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            return sharePreferences.getString(STATICVERSION, "");

        }
    }
    
    public static void setStaticVersion(Context mContext, String value) {
        if (mContext != null) {
            sharePreferences = mContext.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePreferences.edit();
            editor.putString(STATICVERSION, value);
            // commit writes synchronously, so the value is saved before this method returns.
            editor.commit();
        }
    }
    
    public static String getSdkFileHash(Context mContext) {
        if (mContext == null) {
            return "";

        } else {
            sharePreferences = mContext.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            return sharePreferences.getString(SDKFILEHASH, "");

        }
    }
    
    public static void setSdkFileHash(Context mContext, String value) {
        if (mContext != null) {
            sharePreferences = mContext.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePreferences.edit();
            editor.putString(SDKFILEHASH, value);
            // The value is stored as passed; for SdkUtils to read it, it must be hex text of the
            // AES-encrypted hash.
            editor.commit();
        }
    }
    
    public static String getSdkCacheFilePath(Context mContext) {
        if (mContext == null) {
            return "";

        } else {
            sharePreferences = mContext.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            return sharePreferences.getString(SDKCACHEFILEPATH, "");

        }
    }
    
    public static void setSdkCacheFilePath(Context mContext, String value) {
        if (mContext != null) {
            sharePreferences = mContext.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePreferences.edit();
            editor.putString(SDKCACHEFILEPATH, value);
            editor.commit();
        }
    }
    
    public static String getSdkDownFilePath(Context mContext) {
        if (mContext == null) {
            return "";

        } else {
            sharePreferences = mContext.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            return sharePreferences.getString(SDKDOWNFILEPATH, "");

        }
    }
    
    public static void setSdkDownFilePath(Context mContext, String value) {
        if (mContext != null) {
            sharePreferences = mContext.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePreferences.edit();
            editor.putString(SDKDOWNFILEPATH, value);
            editor.commit();
        }
    }
    
    
}
