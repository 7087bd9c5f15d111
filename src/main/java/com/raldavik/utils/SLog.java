/*
 * Wraps android.util.Log so each call is forwarded only when canPrint is true, which happens when
 * DeBug reports debug mode or openPrint has been called at runtime. isOpen is static and no method
 * here sets it back to false, so once opened, logging stays on for the life of the process.
 */
package com.raldavik.utils;

import android.util.Log;

/**
 * 对LOG进行统一的控制 根据需要进行设置
 * 
 */
public class SLog {

  /**
   * These values match android.util.Log's priorities, VERBOSE 2 through ASSERT 7, but no method
   * here reads them.
   */
  public static final int ASSERT = 7;
  public static final int DEBUG = 3;
  public static final int ERROR = 6;
  public static final int INFO = 4;
  public static final int VERBOSE = 2;
  public static final int WARN = 5;

  /**
   * Static state shared process-wide. Set only by openPrint.
   */
  private static boolean isOpen = false;

  /**
   * 开启输出日志
   */
  public static void openPrint() {
    isOpen = true;
  }
  
  /**
   * 是否开启日志输出
   */
  public static boolean canPrint(){
    // Either condition alone enables output. With the "release" mode, only openPrint can turn
    // logging on.
    return isDebugMode || isOpen;
  }

  /**
   * 是否调试模式
   */

  public static final boolean isDebugMode = DeBug.isDeBug();
  
  public static final String YangBin = "nyb";

  public static final String YangFan = "yf";
  
  public static final String WenBin = "lwb";
  
  public static final String WeiXiang = "wwx";

  public static void d(String tag, String msg) {
    if (SLog.canPrint()) {
      Log.d(tag, msg);
    }
  }

  public static void d(String tag, String msg, Throwable tr) {
    if (SLog.canPrint()) {
      Log.d(tag, msg, tr);
    }
  }

  public static void i(String tag, String msg) {
    if (SLog.canPrint()) {
      Log.i(tag, msg);
    }
  }

  public static void i(String tag, String msg, Throwable tr) {
    if (SLog.canPrint()) {
      Log.i(tag, msg, tr);
    }
  }

  public static void e(String tag, String msg) {
    if (SLog.canPrint()) {
      Log.e(tag, msg);
    }
  }

  public static void e(String tag, String msg, Throwable tr) {
    if (SLog.canPrint()) {
      Log.e(tag, msg, tr);
    }
  }

  public static void v(String tag, String msg) {
    if (SLog.canPrint()) {
      Log.v(tag, msg);
    }
  }

  public static void v(String tag, String msg, Throwable tr) {
    if (SLog.canPrint()) {
      Log.v(tag, msg, tr);
    }
  }

  public static void w(String tag, String msg) {
    if (SLog.canPrint()) {
      android.util.Log.w(tag, msg);
    }
  }

  public static void w(String tag, String msg, Throwable tr) {
    if (SLog.canPrint()) {
      Log.w(tag, msg, tr);
    }
  }

  public static void w(String tag, Throwable tr) {
    if (SLog.canPrint()) {
      Log.w(tag, tr);
    }
  }

  public static void wtf(String tag, String msg) {
    if (SLog.canPrint()) {
      Log.wtf(tag, msg);
    }
  }

  public static void wtf(String tag, String msg, Throwable tr) {
    if (SLog.canPrint()) {
      Log.wtf(tag, msg, tr);
    }
  }

  public static void wtf(String tag, Throwable tr) {
    if (SLog.canPrint()) {
      Log.wtf(tag, tr);
    }
  }

  /**
   * Not gated by canPrint, so it returns the trace text whether or not logging is enabled.
   */
  public static String getStackTraceString(Throwable tr) {
    return Log.getStackTraceString(tr);
  }
}
