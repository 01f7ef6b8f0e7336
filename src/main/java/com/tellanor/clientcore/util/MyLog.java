/*
 * Forwards log lines and logging settings to the native ClientCore library, which the static block
 * loads on first use; every method is native, and LogFunc is the callback type registered and
 * removed by name.
 */
package com.tellanor.clientcore.util;

public class MyLog
{
  public interface LogFunc
  {
    void OnLog(String line);
  }

  static
  {
    System.loadLibrary("ClientCore");
  }

  public static final native void AddLogFunc(String name, LogFunc func);

  public static final native void RemoveLogFunc(String name);

  public static final native void e(String line);

  public static final native void i(String line);

  public static final native void setEnable(boolean enable);
  
  public static final native void setFileSaver(String path);

  public static final native void w(String line);
}
