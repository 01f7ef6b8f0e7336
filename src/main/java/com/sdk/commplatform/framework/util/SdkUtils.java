/*
 * Chooses which SDK apk file the host should load and exposes that choice through getSdkLoadPath.
 * init copies the bundled raw apk into the plugin cache folder, then compares the static version
 * in the encrypted channel config with the one stored in preferences. If the version has changed,
 * it stores the new version, deletes any downloaded apk and picks the cached copy. If the versions
 * match, it picks the downloaded apk only when the file exists, its SHA-256 equals the stored hash
 * and its own config lists the current version; otherwise it picks the cached copy.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.sdk.commplatform.framework.aes.AES;
import com.sdk.commplatform.framework.aes.AESKEY;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Properties;
import java.util.jar.JarFile;

public final class SdkUtils {
    private static final String TAG = "SdkUtils";
    
    /**
     * Set by the first init call; every file getter below uses it as the apk name, so init must
     * run before them.
     */
    private static volatile String mSdkFileName = null;
    /**
     * Empty until init chooses; afterwards the absolute path of either the cached or the
     * downloaded apk.
     */
    private static volatile String mSdkLoadPath = "";
    
    /**
     * Path, inside the downloaded apk, of its encrypted properties config.
     */
    private static String CONFIGPATH = "res/raw/config.properties";
    
    public static void init(Context context, String sdk) throws InvalidKeyException,
            NoSuchAlgorithmException, Exception {
        // Guarded by mSdkFileName, so only the first init does any work; later calls, even with
        // another sdk name, change nothing.
        if(StringUtil.isEmpty(mSdkFileName)){
            mSdkFileName = sdk + ".apk";
            // The cached copy is rebuilt from the raw resource on each first init, replacing any
            // earlier copy, so it matches the apk bundled in the running build.
            copyCacheSdkFile(context);
            String currentStaticVersion = getCurrentStaticVersion(context);
            String lastStaticVersion = SharePerfUtil.getStaticVersion(context);
            // The stored version is hex text of an AES-encrypted string and is decoded before the
            // comparison.
            lastStaticVersion = AES.aes128decryptString(AES.hexToByte(lastStaticVersion), AESKEY.getKey3());
            Log.d(TAG, "currentStaticVersion = " + currentStaticVersion + ",lastStaticVersion = " + lastStaticVersion);
            // A decoded value equal to the bundled version means the host build is unchanged, so
            // an earlier download may still apply; an empty or different value takes the else
            // branch.
            if(!StringUtil.isEmpty(lastStaticVersion) && lastStaticVersion.equals(currentStaticVersion)){
                judgeLoadDynamicApk(context, currentStaticVersion);
            }else{
                byte[] staticVersion = AES.aes128encrypt(currentStaticVersion, AESKEY.getKey3());
                String sSdkVersion = AES.bytesToHex(staticVersion);
                SharePerfUtil.setStaticVersion(context, sSdkVersion);
                // A new static version makes the downloaded apk stale, so it is deleted before the
                // cached copy is chosen.
                deleteDownFile(context);
                mSdkLoadPath = getCacheSdkFile(context).getAbsolutePath();
            }
        }
    }

    private static void judgeLoadDynamicApk(Context context, String currentStaticVersion) 
            throws InvalidKeyException, UnsupportedEncodingException,
            NoSuchAlgorithmException, Exception {
        Log.d(TAG, "judgeLoadDynamicApk");
        File sdkDownFile = getDownloadSdkFile(context);
        // A downloaded file is used only if its SHA-256 equals the hash stored in preferences, so
        // a file whose bytes differ from the recorded ones falls back to the cached copy.
        if(sdkDownFile.exists()){
            String downApkFilePath = getDownloadSdkFile(context).getAbsolutePath();
            String lastDownHash = SharePerfUtil.getSdkFileHash(context);
            lastDownHash = AES.aes128decryptString(AES.hexToByte(lastDownHash), AESKEY.getKey3());
            String currentDownHash = FileUtil.getFileSha256(downApkFilePath);
            Log.d(TAG, "lastDownHash = " + lastDownHash + "currentDownHash = " + currentDownHash);
            if (!StringUtil.isEmpty(lastDownHash)&& lastDownHash.equals(currentDownHash)) {
                doJudgeStaticAndDynamic(context, downApkFilePath, currentStaticVersion);
            } else {
                mSdkLoadPath = getCacheSdkFile(context).getAbsolutePath();
            }
        }else{
            mSdkLoadPath = getCacheSdkFile(context).getAbsolutePath();
        }
    }

    private static void doJudgeStaticAndDynamic(Context context, String downApkFilePath, String currentStaticVersion){
        // getCurrentStaticExt returns an empty string when the entry cannot be read or decrypted,
        // which sends control to the else branch.
        String version = getCurrentStaticExt(downApkFilePath);
        // The ext value lists versions, e.g. "1.0,1.1" accepts current version "1.1" but not "1".
        if (!StringUtil.isEmpty(version) && Arrays.asList(version.trim().split("\\s*,\\s*")).contains(currentStaticVersion)) {
            Log.d(TAG, "doJudgeStaticAndDynamic is adapt");
            mSdkLoadPath = downApkFilePath;
        }else{
            Log.d(TAG, "doJudgeStaticAndDynamic is not adapt");
            mSdkLoadPath = getCacheSdkFile(context).getAbsolutePath();
        }
    }

    private static void deleteDownFile(Context context) {
        Log.d(TAG, "deleteDownFile");
        File sdkDownFile = getDownloadSdkFile(context);
        if(sdkDownFile.exists()){
            sdkDownFile.delete();
        }
    }

    private static void copyCacheSdkFile(Context context) {
        File cacheSdkFile = getCacheSdkFile(context);
        // Deleting first means a failed copy leaves no earlier cached apk behind; the IOException
        // is only printed, so init carries on.
        if (cacheSdkFile.exists()) {
            cacheSdkFile.delete();
        }
        try {
            copyCacheSdkFromRaw(context);   
            Log.d(TAG, "copyCacheSdkFromRaw");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static String getCurrentStaticVersion(Context context) {
        Properties prop = new Properties();
        InputStream is = null;
        // Stays empty when the resource, the decryption or the CurrentSdkStaticVersion key is
        // missing, because exceptions are logged rather than thrown.
        String version = "";
        try {
            is = context.getResources().openRawResource(context.getResources().getIdentifier("channel", "raw", context.getPackageName()));

            String channelConfig = AES.aes128decryptString(FileUtil.readBytes(is),AESKEY.getKey3());
            prop.load(new ByteArrayInputStream(channelConfig.getBytes("UTF-8")));
            String staticVersion = prop.getProperty("CurrentSdkStaticVersion");         
            if (staticVersion != null) {
                version = staticVersion;
            }
            Log.i(TAG, "CurrentSdkStaticVersion = " + staticVersion);
        } catch (Exception e) {
            Log.e(TAG, "readChannelConfig exception ", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (final IOException e) {
                Log.e(TAG, "e = ", e);
            }

        }
        return version;
    }

    private static String getCurrentStaticExt(String filePath) {
        String version = "";
        Properties properties = new Properties();
        byte[] buffer;
        int length;
        InputStream input = null;
        JarFile apkFile = null;
        ByteArrayOutputStream inputBytes = null;
        try {
            Log.d(TAG, "readConfig filePath = " + filePath);
            buffer = new byte[1024 * 1];
            apkFile = new JarFile(filePath);
            // getEntry returns null when the apk has no such entry; the exception this causes is
            // caught below and the method returns empty.
            input = apkFile.getInputStream(apkFile.getEntry(CONFIGPATH));
            inputBytes = new ByteArrayOutputStream();
            // The whole entry is buffered in 1024-byte chunks because AES.aes128decrypt takes a
            // single byte array.
            while ((length = input.read(buffer)) > 0) { 
                inputBytes.write(buffer, 0, length);
            }
            byte[] data = inputBytes.toByteArray();
            // Unlike the channel config, this one is decrypted with the second key and loaded
            // straight from bytes, which Properties reads as ISO-8859-1.
            data = AES.aes128decrypt(data, AESKEY.getKey2());
            properties.load(new ByteArrayInputStream(data));
            String versionExt = properties.getProperty("SdkStaticVersionExt");
            Log.d(TAG, "readConfig SdkStaticVersionExt = " + versionExt);
            // If the key is absent this is null rather than empty.
            version = versionExt;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputBytes != null) {
                try {
                    inputBytes.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return version;
    }
    
    private static void copyCacheSdkFromRaw(Context context) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        
        try {
            
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            is = resources.openRawResource(resources.getIdentifier("tvsdk", "raw", packageName));

            File file = getCacheSdkFile(context);

            os = new FileOutputStream(file);

            // Both streams are closed in finally even if the copy fails; the IOException still
            // reaches copyCacheSdkFile.
            FileUtil.copyStream(is, os);
            
        } finally {
            FileUtil.closeStream(is);
            FileUtil.closeStream(os);
        }
    }
    
    /**
     * 获取本地缓存文件
     */
    private static File getCacheSdkFile(Context context) {
        // Creates the cache folder on demand; the returned file itself need not exist.
        File dir = new File(getPluginBaseDir(context), "cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, mSdkFileName);
    }
    
    /**
     * 获取下载文件
     */
    public static File getDownloadSdkFile(Context context) {
        // The path is fixed even before any download, so callers check exists themselves.
        return new File(getDownloadSdkDir(context), mSdkFileName);
    }
    
    /**
     * 获取下载文件保存目录
     */
    public static File getDownloadSdkDir(Context context) {
        File dir = new File(getPluginBaseDir(context), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
    
    /**
     * 获取so文件保存目录
     */
    public static File getSdkSoDir(Context context){
        File dir = new File(getPluginBaseDir(context), "so");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
    
    /**
     * 获取临时下载文件
     */
    public static File getDownloadSdkTempFile(Context context, String tempFileName) {
        // Temporary files share the download folder with the final apk; deleteDownFile only
        // removes the file named by mSdkFileName.
        return new File(getDownloadSdkDir(context), tempFileName);
    }
    
    /**
     * 获取sdk加载的文件路径
     */
    public static String getSdkLoadPath(){
        Log.d(TAG, "load dynamic path = " + mSdkLoadPath);
        return mSdkLoadPath;
    }
    
    private static File getPluginBaseDir(Context context) {
        // Context.getDir already creates the private app_plugin directory, so the exists check is
        // only a fallback.
        File dir = context.getDir("plugin", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
