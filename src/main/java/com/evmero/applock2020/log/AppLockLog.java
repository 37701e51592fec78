/*
 * Logging wrapper that forwards each call to android.util.Log only while logEnable is true; the
 * flag starts false, so nothing is written until code in this package sets it.
 */
package com.evmero.applock2020.log;

import android.util.Log;

public class AppLockLog {
  static boolean logEnable;
  public static final String TAG = "AppLock";

  public static void d(String tag, String msg) {
    if (logEnable)
      Log.d(tag, msg);
  }

  public static void i(String tag, String msg) {
    if (logEnable)
      Log.i(tag, msg);
  }

  public static void e(String tag, String msg) {
    if (logEnable)
      Log.e(tag, msg);
  }

  public static void w(String tag, String msg) {
    if (logEnable)
      Log.w(tag, msg);
  }

  public static void v(String tag, String msg){
    if(logEnable)
      Log.v(tag, msg);
  }
}
