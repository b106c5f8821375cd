/*
 * Returns one id per process and caches it in a static field after the first synchronized lookup.
 * It tries a system property first, then a value in the shared preferences file, and otherwise
 * makes a random UUID and stores it for later runs.
 */
package com.mirino.chartapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mirino.chartapp.store.Constants;

/**
 * Class to provide BlueStacks UUID.
 */
public class UUID {

    private static final String PREFERENCE_KEY = "UUID";
    private static String uuid = null;

    public static synchronized String id(Context context) {
        if (!TextUtils.isEmpty(uuid))
            return uuid;

        // A value found here is cached but never written to preferences, so it is read again in
        // each new process.
        uuid = SystemPropertiesProxy.get(context, "bst.config.guid");
        if (!TextUtils.isEmpty(uuid))
            return uuid;

        SharedPreferences pref = context.getSharedPreferences(Constants.PREF_FILE, Context.MODE_PRIVATE);
        uuid = pref.getString(PREFERENCE_KEY, null);
        if (uuid == null) {
            uuid = java.util.UUID.randomUUID().toString();
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(PREFERENCE_KEY, uuid);
            editor.commit();
        }
        return uuid;
    }
}
