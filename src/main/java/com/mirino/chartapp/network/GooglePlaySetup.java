/*
 * Finds the store's country and session cookie once per process by loading the store's apps page.
 * getInfo caches the result of runSetup. runSetup fetches the page, pulls the country out of an
 * inline script configuration array with a regular expression, and joins the name=value parts of
 * every Set-Cookie header. The resulting GooglePlayInfo supplies the cookie for chart requests and
 * the country for reporting.
 */
package com.mirino.chartapp.network;

import android.text.TextUtils;

import com.mirino.chartapp.Config;
import com.mirino.chartapp.dao.GooglePlayInfo;
import com.mirino.chartapp.store.Constants;
import com.mirino.chartapp.util.LogUtils;
import com.crashlytics.android.Crashlytics;
import com.github.kevinsawicki.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import static com.mirino.chartapp.util.LogUtils.LOGE;
import static com.mirino.chartapp.util.LogUtils.LOGI;

public class GooglePlaySetup {

    private static GooglePlayInfo mGooglePlayInfo;
    private static final String TAG = LogUtils.makeLogTag(GooglePlaySetup.class);
    private static final String INFO_PATTERN = "_CONFIG=(.*?]]];)";
    private static final String SET_COOKIE = "Set-Cookie";
    private static final String COOKIE_VALUE_DELIMITER = ";";
    private static final String PLAY_URL = "https://play.google.com/store/apps";

    private GooglePlaySetup() {
    }

    /**
     * A null result is not cached, so a failed setup is retried on the next call; synchronization
     * makes concurrent callers wait for the single fetch.
     */
    public static synchronized GooglePlayInfo getInfo() {
        if (mGooglePlayInfo == null) {
            mGooglePlayInfo = runSetup();
        }
        return mGooglePlayInfo;
    }

    private static GooglePlayInfo runSetup() {
        GooglePlayInfo info = null;
        HttpRequest request = HttpRequest.get(PLAY_URL);
        Config.proxyIfConfigured(request);
        request.headers(Constants.CHROME_HEADERS);
        String body = null;
        try {
            body = request.body();
        } catch (HttpRequest.HttpRequestException e) {
            LOGE(TAG, "Failed to fetch country info", e);
        }

        // A failed fetch leaves body null, and the method then returns null. The status code is
        // not checked, so any body that could be read is parsed.
        if (!TextUtils.isEmpty(body)) {
            String country = parseCountry(body);
            if (TextUtils.isEmpty(country)) {
                LOGE(TAG, "Failed to parse country");
            } else {
                LOGI(TAG, "Found country " + country);
                String cookie = parseCookie(request.getConnection());
                LOGI(TAG, "Cookie parsed");
                info = new GooglePlayInfo(country, cookie);
            }
        }
        return info;
    }

    private static String parseCountry(String body) {
        Pattern pattern = Pattern.compile(INFO_PATTERN);
        Matcher matcher = pattern.matcher(body);
        String country = "zz";
        // The lazy group runs from after "_CONFIG=" to the first "]]];", and since '.' does not
        // match line breaks, both must sit on one line. The country is the string at index 19 of
        // the first inner array of the first element; with no match or a failed lookup, "zz" is
        // returned.
        if (matcher.find()) {
            String matchedString = matcher.group(1);
            try {
                JSONArray jsonArray = new JSONArray(matchedString);
                country = jsonArray.getJSONArray(0).getJSONArray(0).getString(19);
            } catch (Exception e) {
                LOGE(TAG, "Failed to parse " + matchedString);
                Crashlytics.log("Failed to parse body for country " + body);
                Crashlytics.logException(e);
            }
        }
        return country.toLowerCase();
    }

    private static String parseCookie(HttpURLConnection conn) {
        String headerName;
        StringBuilder valueStringBuilder = new StringBuilder();
        // Index 0 of HttpURLConnection's header list is the status line, which has no key, so
        // scanning starts at 1 and stops at the first missing key.
        int i = 1;
        while ((headerName = conn.getHeaderFieldKey(i)) != null) {
            if (headerName.equalsIgnoreCase(SET_COOKIE)) {
                // Only the part before the first ';' is kept. For example, headers "A=1; Path=/"
                // and "B=2; HttpOnly" give "A=1;B=2;", and a reply with no Set-Cookie headers
                // gives an empty string.
                valueStringBuilder.append(conn.getHeaderField(i).split(COOKIE_VALUE_DELIMITER)[0]);
                valueStringBuilder.append(COOKIE_VALUE_DELIMITER);
            }
            i++;
        }
        return valueStringBuilder.toString();
    }

}
