/*
 * Static helpers for the client: native bindings into the ClientCore library, which the static
 * block loads before any of them can run, plus hex formatting, range scaling, dp-to-pixel
 * conversion, manifest meta-data lookup, directory creation, local IPv4 discovery, parameter-set
 * extraction from H.264 and H.265 start-code streams, codec name lookup and a device identifier.
 * Most helpers stand alone; getLocalAddress filters interfaces through AddressCanReachable, and
 * GenerateDeviceUUID falls back to UniqueRandomID.
 */
package com.tellanor.clientcore.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodecList;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tellanor.clientcore.Common;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

public final class Util
{
  static
  {
    System.loadLibrary("ClientCore");
  }
  
  public static native int SetVideoWindow(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
  public static native String GetSystemProperties(String tKey);
  public static native String GetDeviceInfo();
  public static native void SetPackageName(String tPackageName);
  public static native Common.VideoDecodeType LookupVideoDecodeType(Common.VideoDecodeType type);

  public static final void sleep(int tMS)
  {
    try
    {
      Thread.sleep(tMS);
    }
    catch (InterruptedException e)
    {
      MyLog.e("Thread.sleep InterruptedException[" + e.getLocalizedMessage() + "]");
      e.printStackTrace();
    }
  }

  /**
   * Each byte becomes two uppercase hex digits from its high and low nibble; the & 0xF drops sign
   * extension, so (byte)0xA5, which is -91, gives -91 >> 4 = -6, & 0xF = 10, 'A', then '5'. Only
   * the first len bytes are printed.
   */
  public static final String ByteToHex(byte[] buffer, int len, String split)
  {
    char[] sHEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', 
      '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    StringBuffer tResult = new StringBuffer(buffer.length * 2);
    for (int index = 0; index < len; index++)
    {
      tResult.append(sHEX[(buffer[index] >> 4 & 0xF)]);
      tResult.append(sHEX[(buffer[index] & 0xF)]);
      if (index < buffer.length - 1)
      {
        tResult.append(split);
      }
    }
    return tResult.toString();
  }

  /**
   * Clamps src into [min, max], then maps it linearly onto [zoomMin, zoomMax]: src 15 with range
   * 10..20 and zoom 0..100 gives 0.5 * 100 + 0 = 50, and src 25 clamps to 20 and gives 100. When
   * min equals max the division is 0/0 and the result is NaN.
   */
  public static final float ProportionalZoom(float src, float min, float max, float zoomMin, float zoomMax)
  {
    if (src < min)
    {
      src = min;
    }
    if (src > max)
    {
      src = max;
    }
    return (src - min) / (max - min) * (zoomMax - zoomMin) + zoomMin;
  }

  public static final int DP2PX(Context tContext, int tDP)
  {
    float scale = tContext.getResources().getDisplayMetrics().density;

    // Adding 0.5 before the cast rounds positive values to nearest: 3 dp at density 1.5 is 4.5,
    // plus 0.5 gives 5.
    return(int)(tDP * scale + 0.5F);
  }

  public static final String GetChannel(Context tContext, String tKey)
  {
    return GetChannel(tContext, tKey, null);
  }

  /**
   * Reads a key from the application's manifest meta-data and turns it into a String with
   * toString, so numeric entries work too; tDefault comes back when the key is absent or the
   * package lookup fails.
   */
  public static final String GetChannel(Context tContext, String tKey,
		  									   String tDefault)
  {
    try
    {
      // GET_META_DATA is needed for metaData to be filled.
      ApplicationInfo tInfo = tContext.getPackageManager().getApplicationInfo(tContext.getPackageName(), PackageManager.GET_META_DATA);

      if (tInfo != null)
      {
        if (tInfo.metaData != null)
        {
          Object value = tInfo.metaData.get(tKey);
          if (value != null)
          {
            tDefault = value.toString();
          }
        }
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return tDefault;
  }

  /**
   * Returns true if the path already exists, as directory or file; otherwise returns what mkdirs
   * reports, which also creates missing parents.
   */
  public static final boolean CreateDirtory(String tDirtory)
  {
    File tFile = new File(tDirtory);
    boolean tResult = false;
    
    if(tFile.exists())
    {
      tResult = true;
    }
    else
    {
      if(!tDirtory.endsWith(File.separator))
      {
        tDirtory = tDirtory + File.separator;
      }
      tResult = tFile.mkdirs();
    }
    return tResult;
  }
  
  /**
   * Returns the first non-loopback IPv4 address of the first interface, in enumeration order, that
   * passes the multicast probe and has one; null when none qualifies or enumeration throws.
   */
  public static final InetAddress getLocalAddress()
  {
    try
    {
      Enumeration<NetworkInterface> ei = NetworkInterface.getNetworkInterfaces();
      while(ei.hasMoreElements())
      {
        NetworkInterface tNet = ei.nextElement();
        if(AddressCanReachable(tNet))
        {
          Enumeration<InetAddress> tAddr = tNet.getInetAddresses();
          while(tAddr.hasMoreElements())
          {
            InetAddress tInetAddress = tAddr.nextElement();
            if(!tInetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(tInetAddress.getHostAddress()))
            {
              return tInetAddress;
            }
          }
        }
      }
    }
    catch (SocketException e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  public static boolean AddressCanReachable(NetworkInterface tNet)
  {
    MulticastSocket socket = null;
    try
    {
      socket = new MulticastSocket(5353);
      InetAddress group = InetAddress.getByName("224.0.0.1");
      socket.setNetworkInterface(tNet);
      socket.joinGroup(group);
      byte[] data = new byte[1];
      DatagramPacket dp = new DatagramPacket(data, data.length, group, 5353);
      socket.send(dp);
      socket.leaveGroup(group);
      socket.close();
      return true;
    }
    catch (IOException tE)
    {
      tE.getMessage();
    }
    finally
    {
      if (socket != null)
      {
        socket.close();
        socket = null;
      }
    }
    return false;
  }

  public static final class H264
  {
    public static final byte[] getSPS(byte[] buffer)
    {
      // In H.264, NAL type 7 is the SPS and type 8 the PPS.
      return getNAL_Frame(buffer, 7);
    }
    
    public static final byte[] getPPS(byte[] buffer)
    {
      return getNAL_Frame(buffer, 8);
    }

    /**
     * Walks the 4-byte start codes in order; the byte after each one holds the NAL type in its low
     * 5 bits. The copy runs from the matching start code, included, to the next start code or the
     * buffer's end; null when no unit of that type is found.
     */
    public static final byte[] getNAL_Frame(byte[] buffer, int unit_type)
    {
      int i = getStartCodeIndex(0, buffer);
      int type;
      int start_index;
      byte[] tResult = null;	

      while(i != -1)
      {
        type = buffer[(i + 4)] & 0x1F;
        if (type == unit_type)
        {
          start_index = getStartCodeIndex(i + 4, buffer);
          if(start_index == -1)
          {
            start_index = buffer.length;
          }
          tResult = new byte[start_index - i];
          System.arraycopy(buffer, i, tResult, 0, tResult.length);
          break;
        }
        else
        {
          i = getStartCodeIndex(i + 4, buffer);
        }
      }
      return tResult;
    }

    /**
     * Only the 4-byte form 00 00 00 01 matches; returns the index of its first zero at or after
     * start_pos, or -1.
     */
    public static final int getStartCodeIndex(int start_pos, byte[] buffer)
    {
      int i = start_pos;
      while(i + 3 < buffer.length)
      {
        if((buffer[i] == 0) && (buffer[(i + 1)] == 0) && (buffer[(i + 2)] == 0) && (buffer[(i + 3)] == 1))
        {
          return i;
        }
        i = i + 1;
      }
      return -1;
    }
  }

  public final static class H265
  {
    /**
     * A header byte of 0x40 shifts right to 32, 0x42 to 33 and 0x44 to 34.
     */
    private static final int NAL_VPS = 32;
    private static final int NAL_SPS = 33;
    private static final int NAL_PPS = 34;
    
    /**
     * Returns the VPS, SPS and PPS as one block, start codes included, or null. length bounds the
     * absolute index i, so it acts as an end position; with offset 0, as Decode calls it, the two
     * coincide.
     */
    public static byte[] getCsd0(byte[] data, int offset, int length)
    {
      byte[] buf = null;
      int vps = -1;
      int sps = -1;
      int pps = -1;
      //第一遍搜索,搜索VPS位置. 00 00 00 01 40
      for (int i=offset; i<(length - 4); i++)
      {
        // Matches the 3-byte start code; a zero just before it widens the recorded start to the
        // 4-byte form.
        if (0x00 == data[i] && 0x00 == data[i + 1] && 0x01 == data[i + 2])
        {
          byte nal_spec = data[i + 3];
          int type = ((nal_spec >> 1) & 0x3f); // NAL unit type: bits 1..6 of the header byte
          if (NAL_VPS == type)
          {
            if (0x00 == data[i - 1])
              vps = i - 1;
            else
              vps = i;
            break;
          }
        }
      }
      
      //第二遍搜索,搜索SPS位置. 00 00 00 01 42
      for (int i=Math.max(vps, offset); i<(length - 4); i++)
      {
        if (0x00 == data[i] && 0x00 == data[i + 1] && 0x01 == data[i + 2])
        {
          byte nal_spec = data[i + 3];
          int type = ((nal_spec >> 1) & 0x3f);
          if (NAL_SPS == type)
          {
            if (0x00 == data[i - 1])
              sps = i - 1;
            else
              sps = i;
            break;
          }
        }
      }
      
      //第三遍搜索,搜索PPS位置. 00 00 00 01 44
      for (int i=Math.max(sps, offset); i<(length - 4); i++)
      {
        if (0x00 == data[i] && 0x00 == data[i + 1] && 0x01 == data[i + 2])
        {
          byte nal_spec = data[i + 3];
          int type = ((nal_spec >> 1) & 0x3f);
          if (NAL_PPS == type)
          {
            if (0x00 == data[i - 1])
              pps = i - 1;
            else
              pps = i;
            break;
          }
        }
      }
      
      MyLog.i("vps==" + vps + "  sps==" + sps + "    pps==" + pps);
      if((vps != -1) && (sps != -1) && (pps != -1))
      {
        int begin = vps;
        int end = -1;
        // Starts past the PPS's own start code, so end is the start code that follows the PPS.
        for(int i=pps + 4; i<length - 4; i++)
        {
          if ((0x00 == data[i]) && (0x00 == data[i + 1]) && (0x01 == data[i + 2]))
          {
            if (0x00 == data[i - 1])
            {
              end = i - 1;
            }
            else
            {
              end = i;
            }
            break;
          }
        }
        // The block ends where the next start code after the PPS begins, so a PPS with no start
        // code after it within length gives null.
        if((end != -1) && (end >= begin))
        {
          buf = new byte[end - begin];
          System.arraycopy(data, begin, buf, 0, buf.length);
        }
      }
      return buf;
    }
  }

  /**
   * Compares case-insensitively against every codec the device lists; below API 16 it returns
   * false without looking.
   */
  @SuppressLint("NewApi") public static boolean IsMediaCodecName(String tName)
  {
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    {
      String tMediaCodecName;
      int tCount = MediaCodecList.getCodecCount(); //获取MediaCodec对象个数
      for(int index=0; index<tCount; index++)
      {
        tMediaCodecName = MediaCodecList.getCodecInfoAt(index).getName();

        tMediaCodecName = tMediaCodecName.toLowerCase(Locale.getDefault());
        if(tMediaCodecName.equals(tName.toLowerCase(Locale.getDefault())))
        {
          return true;
        }
      }
    }
    return false;
  }
  
  public static String ModifyFileName(String tFileName)
  {
    // For example, "a b:c+d" becomes "a_b.c-d".
    return tFileName.replace(":", ".").replace(" ", "_").replace("+", "-");
  }
  
  /**
   * Builds a UUID from hashes of the Android ID, device ID and SIM serial; the "" + concatenations
   * turn a null into the text "null" instead of throwing. An Android ID under 10 characters, or
   * any exception such as a missing phone permission, switches to the stored random ID.
   */
  public static String GenerateDeviceUUID(Context tContext)
  {
    String tUniqueID = null;
    try
    {
      TelephonyManager tm = (TelephonyManager)tContext.getSystemService(Context.TELEPHONY_SERVICE);
      final String tmDevice = "" + tm.getDeviceId();
      final String tmSerial = "" + tm.getSimSerialNumber();
      final String tmAndroidID = "" + android.provider.Settings.Secure.getString(tContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

      MyLog.i("DeviceID:" + tmDevice + " SimSerialNumber:" + tmSerial + " AndroidID:" + tmAndroidID);
      if(tmAndroidID.isEmpty() || tmAndroidID.length() < 10)
      {
        tUniqueID = Util.UniqueRandomID(tContext);
      }
      else
      {
        // The high 64 bits come from the Android ID hash; the low 64 combine the device ID hash
        // shifted up 32 bits with the serial hash.
        UUID tUUID = new UUID(tmAndroidID.hashCode(), (long)tmDevice.hashCode() << 32 | tmSerial.hashCode());
        tUniqueID = tUUID.toString();
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      tUniqueID = Util.UniqueRandomID(tContext);
    }
    return tUniqueID;
  }

  /**
   * Creates a random UUID once and saves it in the private PREF_UNIQUE_ID preferences, so later
   * calls, in this run or after a restart, return the same value; synchronized so two first calls
   * cannot both generate one.
   */
  private synchronized static String UniqueRandomID(Context tContext)
  {
    final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    SharedPreferences sharedPrefs = tContext.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
    String tUniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
    if (tUniqueID == null)
    {
      tUniqueID = UUID.randomUUID().toString();
      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putString(PREF_UNIQUE_ID, tUniqueID);
      editor.commit();
    }
    return tUniqueID;
  }
}
