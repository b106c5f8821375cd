package com.mirino.chartapp;

import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.concurrent.TimeUnit;

public class Config {

    public static final long PING_INTERVAL = TimeUnit.MINUTES.toHours(30);
    private static String OPASA_BASE_URL = "https://charts-service.example";
    public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID"; // Sender ID(Project Number) for GCM
    public static String PROXY_HOST = null;
    public static int PROXY_PORT;

    /**
     * Applies the proxy only when PROXY_HOST is non-empty. PROXY_PORT is then used as is and
     * defaults to 0 if never set.
     */
    public static void proxyIfConfigured(HttpRequest request) {
        if (!TextUtils.isEmpty(PROXY_HOST)) {
            request.useProxy(PROXY_HOST, PROXY_PORT);
        }
    }

    public static String getOpasaBaseUrl() {
        return OPASA_BASE_URL;
    }
}
