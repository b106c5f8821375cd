/*
 * Static wrappers over android.util.Log; makeLogTag uses the class's simple name, so all messages
 * from one class share a tag, e.g. "SystemPropertiesProxy".
 */
package com.mirino.chartapp.util;

import android.util.Log;

/**
 * Log helpers over android.util.Log, with one tag per class.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGI(String tag, String message) {
        Log.i(tag, message);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
