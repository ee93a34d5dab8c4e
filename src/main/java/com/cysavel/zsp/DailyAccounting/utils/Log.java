/*
 * Thin static wrappers that pass the tag and message to android.util.Log at debug, info and error
 * level; String.valueOf turns a null message into the text "null".
 */
package com.cysavel.zsp.DailyAccounting.utils;

/**
 * 日志工具：转给 android.util.Log
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
