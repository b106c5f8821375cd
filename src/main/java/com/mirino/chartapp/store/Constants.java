/*
 * Keeps small pieces of app state in one private SharedPreferences file: a country, the last ping
 * time, and a JSON array of pending chart ids that is valid for a limited time. It also fills a
 * shared map of request headers. The three work-list methods are synchronized on the class, so
 * their read, filter and rewrite steps cannot interleave with each other. Every write uses commit,
 * so it is saved before the method returns.
 */
package com.mirino.chartapp.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mirino.chartapp.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class Constants {
    public static final String COOKIE = "Cookie";
    /**
     * Filled by the static block when the class loads; it is a public mutable HashMap, so every
     * caller shares one instance.
     */
    public static final Map<String, String> CHROME_HEADERS = new HashMap<>();
    private static final String TAG = LogUtils.makeLogTag(Constants.class);
    public static final String PREF_COUNTRY = "country";
    public static final String PREF_PING_TIME = "pingTime";
    public static final String PREF_WORK_LEFT = "work_left";
    public static final String PREF_WORK_EXPIRY = "work_expiry";
    public static final String PREF_FILE = "Constants";
    /**
     * Four hours, 14,400,000 ms; each saveWork call sets the expiry to the current time plus this
     * span.
     */
    public static final long WORK_VALIDITY_DURATION = TimeUnit.HOURS.toMillis(4);

    public static String getCountry(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return preferences.getString(PREF_COUNTRY, null);
    }

    public static void setCountry(Context context, String country) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // A null or empty country is ignored, so the value already stored is kept.
        if (!TextUtils.isEmpty(country)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREF_COUNTRY, country);
            editor.commit();
        }
    }

    public static long getLastPingTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // Returns 0 if no ping has been recorded yet.
        return preferences.getLong(PREF_PING_TIME, 0);
    }

    public static void setPingTimeNow(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_PING_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public static synchronized String getWorkLeft(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        long workExpiry = preferences.getLong(PREF_WORK_EXPIRY, 0);
        // Check if the work is not expired
        if (System.currentTimeMillis() <= workExpiry) {
            return preferences.getString(PREF_WORK_LEFT, null);
        }
        return null;
    }

    public static synchronized void saveWork(Context context, String workLeftJson) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_WORK_LEFT, workLeftJson);
        // A null list is written too, which SharedPreferences treats as removing the key; the
        // expiry is refreshed either way.
        editor.putLong(PREF_WORK_EXPIRY, System.currentTimeMillis() + WORK_VALIDITY_DURATION);
        editor.commit();
    }

    public static synchronized void markWorkDone(Context context, int chartId) {
        // The class lock is held here and taken again in getWorkLeft and saveWork, so no other
        // work update can run between the read and the rewrite; absent or expired work makes this
        // a no-op.
        String workLeft = getWorkLeft(context);
        if (TextUtils.isEmpty(workLeft)) {
            return;
        }

        try {
            JSONArray workLeftJsonarray = new JSONArray(workLeft);
            JSONArray freshArray = new JSONArray();
            for (int i = 0; i < workLeftJsonarray.length(); i++) {
                // Every entry equal to chartId is dropped, not just the first. A non-integer
                // entry throws, and the stored list is left unchanged.
                if (workLeftJsonarray.getInt(i) != chartId)
                    freshArray.put(workLeftJsonarray.getInt(i));
            }
            // Example: [3,5,3] with chartId 3 leaves [5], saved with a new four-hour expiry; [5]
            // with chartId 5 leaves nothing, so the list is cleared.
            if (freshArray.length() > 0)
                saveWork(context, freshArray.toString());
            else
                saveWork(context, null);
        } catch (JSONException e) {
            LogUtils.LOGE(TAG, "Failed ");
        }
    }

    static {
        // Runs once at class load, before any caller can read the map.
        CHROME_HEADERS.put("origin", "https://play.google.com");
        CHROME_HEADERS.put("user-agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
        CHROME_HEADERS.put("accept-language", "en-US,en;q=0.5");
        CHROME_HEADERS.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
    }
}
