/*
 * Takes SdkUtils.init through four app starts and checks which plug-in file it picks each time.
 * The bundled raw copy is used on the first start and whenever the downloaded copy fails a check.
 * The download is used only when its SHA-256 matches the stored hash and its version list fits.
 * Before each init, NewProcess.start clears the static state so that init decides afresh.
 */
package com.sdk.commplatform.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.steamingnow.R;

import com.sdk.commplatform.NewProcess;
import com.sdk.commplatform.framework.aes.AES;
import com.sdk.commplatform.framework.aes.AESKEY;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    @Test
    public void firstStartUsesTheBundledCopyLaterOnesAVerifiedDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewProcess.start();
        SdkUtils.init(app, "tvsdk");

        File cache = new File(app.getDir("plugin", 0), "cache/tvsdk.apk");
        assertEquals(cache.getPath(), SdkUtils.getSdkLoadPath());
        assertArrayEquals(app.getResources().openRawResource(R.raw.tvsdk).readAllBytes(),
                Files.readAllBytes(cache.toPath()));
        // The stored static version is the hex form of AES data under key 3. Decrypted, it gives
        // the bundled version, 1.0.
        assertEquals("1.0",
                AES.aes128decryptString(AES.hexToByte(SharePerfUtil.getStaticVersion(app)), AESKEY.getKey3()));

        // The downloader's part: a downloaded copy and its stored hash.
        File down = SdkUtils.getDownloadSdkFile(app);
        Files.copy(cache.toPath(), down.toPath());
        String hash = AES.bytesToHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(down.toPath())));
        // The stored hash is the download's hex SHA-256, AES-encrypted with key 3 and then turned
        // into hex again, the same form as the static version.
        SharePerfUtil.setSdkFileHash(app, AES.bytesToHex(AES.aes128encrypt(hash, AESKEY.getKey3())));
        NewProcess.start();
        SdkUtils.init(app, "tvsdk");
        assertEquals(down.getPath(), SdkUtils.getSdkLoadPath());

        // A download changed after its hash was stored is not loaded.
        Files.write(down.toPath(), new byte[] {0}, StandardOpenOption.APPEND);
        NewProcess.start();
        SdkUtils.init(app, "tvsdk");
        assertEquals(cache.getPath(), SdkUtils.getSdkLoadPath());

        // A download whose versions are "11.0,2.1.0" is not one for the current "1.0".
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(down))) {
            jar.putNextEntry(new JarEntry("res/raw/config.properties"));
            // The entry is AES-encrypted with key 2, and the hash is stored again below so that
            // only the version check can reject the file. Both entries contain "1.0" as text, so
            // the cache path expected here means whole entries are compared.
            jar.write(AES.aes128encrypt("SdkStaticVersionExt=11.0,2.1.0\n", AESKEY.getKey2()));
        }
        hash = AES.bytesToHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(down.toPath())));
        SharePerfUtil.setSdkFileHash(app, AES.bytesToHex(AES.aes128encrypt(hash, AESKEY.getKey3())));
        NewProcess.start();
        SdkUtils.init(app, "tvsdk");
        assertEquals(cache.getPath(), SdkUtils.getSdkLoadPath());
    }
}
