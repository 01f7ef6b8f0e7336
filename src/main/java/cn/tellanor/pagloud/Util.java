/*
 * Provides static helpers that the decoder and SDK code call. The nested H264 class scans an H.264
 * Annex B byte stream for four-byte start codes and returns the first NAL unit of a requested
 * type, including its start code. Other helpers turn bytes into hex text, query the platform codec
 * list for a codec name or a decoder for a MIME type, read a network interface's hardware address,
 * and report the host app's label and package name. None of the methods keep state between calls.
 */
package cn.tellanor.pagloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class Util
{
    public static final class H264
    {
        /**
         * Returns the first NAL unit of type 7, with its leading start code, or null if the buffer
         * has none.
         */
        public static final byte[] getSPS(byte[] buffer)
        {
            return getNAL_Frame(buffer, 7);
        }

        /**
         * Returns the first NAL unit of type 8, with its leading start code, or null if the buffer
         * has none.
         */
        public static final byte[] getPPS(byte[] buffer)
        {
            return getNAL_Frame(buffer, 8);
        }

        /**
         * The unit runs from its start code up to the next start code, or to the buffer's end.
         * Only the four-byte 00 00 00 01 prefix is matched. Example: for 00 00 00 01 67 AA BB 00
         * 00 00 01 68 CC and type 8, the first code is at 0 and its type is 7, so the scan
         * restarts at 4. It finds the code at 7, where 0x68 gives type 8, and copies bytes 7..12
         * (length 6).
         */
        public static final byte[] getNAL_Frame(byte[] buffer, int unit_type)
        {
            int start_index = getStartCodeIndex(0, buffer);

            int next_start_index;

            byte bs[] = null;

            // A start code in the buffer's last four bytes has no unit type byte after it, so the
            // scan stops there.
            while (start_index != -1 && start_index + 4 < buffer.length)
            {
                // The low five bits of the byte after the start code are the H.264 nal_unit_type,
                // so 0x67 gives 7 and 0x68 gives 8.
                int nalType = buffer[start_index+4]&0x1f;

                if (nalType != unit_type)
                {
                    // Searching from start_index+4 skips the current start code, so the loop
                    // always moves forward and ends.
                    start_index = getStartCodeIndex(start_index+4, buffer);
                }
                else
                {
                    next_start_index = getStartCodeIndex(start_index+4, buffer);

                    // If no later start code exists, the matched unit extends to the end of the
                    // buffer.
                    if (next_start_index == -1)
                    {
                        next_start_index = buffer.length;
                    }

                    int len = next_start_index - start_index;

                    bs = new byte[len];

                    System.arraycopy(buffer, start_index, bs, 0, len);

                    return bs;
                }
            }

            // Reached only when no unit of the requested type is found, so the result is null.
            return bs;
        }

        /**
         * Returns the index of the first 00 00 00 01 at or after start_pos, or -1. A start_pos
         * within three bytes of the end also gives -1.
         */
        public static final int getStartCodeIndex(int start_pos, byte[] buffer)
        {
            // the 4-byte start code 00 00 00 01 must fit inside the buffer
            for (int i = start_pos;i + 3 < buffer.length;i++)
            {
                if (buffer[i] == 0 &&
                        buffer[i+1] == 0 &&
                        buffer[i+2] == 0 &&
                        buffer[i+3] == 1)
                {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Writes each of the first len bytes as two uppercase hex digits, with split between them. For
     * {0x0A, 0xFF}, len 2 and " ", the result is "0A FF". The separator is skipped only after
     * index buffer.length-1.
     */
    public static final String ByteToHex(byte[] buffer, int len, String split)
    {
        final char sHEX[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        StringBuffer tResult = new StringBuffer(buffer.length * 2);

        for (int index=0;index<len;index++)
        {
            // The shift sign-extends negative bytes, and the mask keeps only the high nibble. For
            // 0xFF (-1), -1>>4 is -1, and &0x0F gives 15, which is 'F'.
            tResult.append(sHEX[((buffer[index] >> 4) & 0x0F)]);
            tResult.append(sHEX[(buffer[index] & 0x0F)]);

            if (index < buffer.length - 1)
            {
                tResult.append(split);
            }
        }

        return tResult.toString();
    }

    /**
     * Compares the given name with every codec name, ignoring case under the default locale. On
     * SDK 16 or lower the codec list is not consulted, and the result is false.
     */
    @SuppressLint("NewApi")
    public static boolean IsMediaCodecName(String tName)
    {
        if (Build.VERSION.SDK_INT>16)
        {
            String tMediaCodecName;
            int tCount = MediaCodecList.getCodecCount();

            for (int index = 0; index < tCount; index++)
            {
                tMediaCodecName = MediaCodecList.getCodecInfoAt(index).getName();
                tMediaCodecName = tMediaCodecName.toLowerCase(Locale.getDefault());

                if (tMediaCodecName.equals(tName.toLowerCase(Locale.getDefault())))
                {
                    return true;
                }
            }
        }

        return false;
    }

    public static String H264Name()
    {
        return DecoderName("video/avc");
    }

    public static String H265Name()
    {
        return DecoderName("video/hevc");
    }

    /**
     * Scans decoders only, never encoders, for one that lists type. The listed types are
     * lowercased but type is not, so callers pass it in lowercase. The first match whose
     * lowercased name lacks "omx.google" is returned at once. Failing that, the last "omx.google"
     * match is returned, or "" if none matched or the SDK is 16 or lower.
     */
    public static String DecoderName(String type)
    {
        if (Build.VERSION.SDK_INT>16)
        {
            String tName;
            String googleName = null;

            int tCount = MediaCodecList.getCodecCount();
            for (int index = 0; index < tCount; index++)
            {
                MediaCodecInfo tInfo = MediaCodecList.getCodecInfoAt(index);

                if (!tInfo.isEncoder())
                {
                    tName = tInfo.getName();

                    tName = tName.toLowerCase(Locale.getDefault());

                    String[] supported = tInfo.getSupportedTypes();

                    for (String supportedType : supported)
                    {
                        if (supportedType.toLowerCase(Locale.getDefault()).equals(type))
                        {
                            if (tName.contains("omx.google"))
                            {
                                // Each later software match overwrites this, so the last one seen
                                // wins.
                                googleName = tName;
                            }
                            else
                            {
                                return tName;
                            }
                        }
                    }
                }
            }

            if (googleName != null)
            {
                return googleName;
            }
        }

        return "";
    }

    /**
     * A null or "*" name matches any interface; otherwise names are compared ignoring case. The
     * first matching interface decides the result, so one without a hardware address gives "" even
     * if later interfaces have one. Any exception also yields "".
     */
    private static String getMacAddress(String name)
    {
        try
        {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces)
            {
                if (name != null)
                {
                    if (!name.equals("*") && !intf.getName().equalsIgnoreCase(name)) continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";

                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                {
                    // %X formats a negative Byte as its unsigned 8-bit value, so -1 becomes "FF:".
                    buf.append(String.format("%02X:",mac[idx]));
                }

                if (buf.length() > 0)
                {
                    // Removes the trailing colon left by the loop.
                    buf.deleteCharAt(buf.length() - 1);
                }

                return buf.toString();
            }
        }
        catch (Exception ex)
        {

        }

        return "";
    }

    /**
     * Tries wlan0, then eth0, then the first interface of any name. An empty result moves on to
     * the next choice.
     */
    public static String getMacAddress()
    {
        String ret = getMacAddress("wlan0");

        if (ret.isEmpty())
        {
            ret = getMacAddress("eth0");

            if (ret.isEmpty())
            {
                ret = getMacAddress("*");
            }
        }

        return ret;
    }

    /**
     * Returns the label of the application that owns the context, or "unknown". A cast or lookup
     * failure is logged and also leaves "unknown".
     */
    public static String getThirdAppName(Context tContext)
    {
        String appName = "unknown";

        try
        {
            PackageManager packManager = tContext.getPackageManager();
            appName = (String) packManager.getApplicationLabel(tContext.getApplicationInfo());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("pa-sdk", e.getLocalizedMessage());
        }

        return appName;
    }

    public static String getThirdAppPkgName(Context tContext)
    {
        return tContext.getPackageName();
    }
}
