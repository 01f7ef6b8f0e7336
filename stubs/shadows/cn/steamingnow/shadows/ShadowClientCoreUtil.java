// Stand-in for libClientCore's device helpers behind com.tellanor.clientcore.util.Util's natives: the
// native library cannot be had, so they answer from Build, system properties and MediaCodecList;
// the video window and package name are printed.
package cn.steamingnow.shadows;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.SystemProperties;

import com.tellanor.clientcore.Common;
import com.tellanor.clientcore.util.Util;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Util.class)
public class ShadowClientCoreUtil {

    @Implementation
    protected static int SetVideoWindow(int x, int y, int width, int height) {
        System.out.println("[ClientCore] video window " + x + "," + y + " " + width + "x" + height);
        return Common.EC_SUCCESS;
    }

    @Implementation
    protected static String GetSystemProperties(String key) {
        return SystemProperties.get(key);
    }

    @Implementation
    protected static String GetDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + "), " + Build.HARDWARE;
    }

    @Implementation
    protected static void SetPackageName(String name) {
        System.out.println("[ClientCore] package " + name);
    }

    /** MediaCodec types fit when the device has an H.264 decoder (async from API 21); others don't. */
    @Implementation
    protected static Common.VideoDecodeType LookupVideoDecodeType(Common.VideoDecodeType type) {
        boolean avc = false;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            avc |= !info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains("video/avc");
        }
        if (avc && type == Common.VideoDecodeType.Auto) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Common.VideoDecodeType.MediaCodecAsync : Common.VideoDecodeType.MediaCodec;
        }
        boolean mediaCodec = type == Common.VideoDecodeType.MediaCodec || type == Common.VideoDecodeType.MediaCodecAsync;
        return avc && mediaCodec ? type : Common.VideoDecodeType.NotFit;
    }
}
