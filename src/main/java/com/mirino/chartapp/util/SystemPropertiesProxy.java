/*
 * Reads a platform system property by loading android.os.SystemProperties through the context's
 * class loader and invoking its static get(String).
 */
package com.mirino.chartapp.util;

import android.content.Context;

import static com.mirino.chartapp.util.LogUtils.LOGE;

/**
 * Reads android.os.SystemProperties, which the SDK hides, through reflection.
 */
public class SystemPropertiesProxy {

    private static final String TAG = LogUtils.makeLogTag(SystemPropertiesProxy.class);

    private SystemPropertiesProxy() {
    }

    /**
     * Returns the property's value, or "" when it is not set or cannot be read.
     */
    public static String get(Context context, String key) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            // The receiver is null because get is static; any failure, even a missing class or
            // method, is logged with its cause and reported as unset.
            return (String) systemProperties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            LOGE(TAG, "Failed to read system property " + key, e);
            return "";
        }
    }
}
