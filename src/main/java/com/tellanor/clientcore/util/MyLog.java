package com.tellanor.clientcore.util;

/**
 * Logging bridge to the native ClientCore library; every method is native and needs the library
 * loaded by the static block.
 */
public class MyLog
{
  public interface LogFunc
  {
    void OnLog(String paramString);
  }

  static
  {
    System.loadLibrary("ClientCore");
  }

  public static final native void AddLogFunc(String paramString, LogFunc paramLogFunc);

  public static final native void RemoveLogFunc(String paramString);

  public static final native void e(String paramString);

  public static final native void i(String paramString);

  public static final native void setEnable(boolean paramBoolean);
  
  public static final native void setFileSaver(String path);

  public static final native void w(String paramString);
}
