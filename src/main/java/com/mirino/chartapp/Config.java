package com.mirino.chartapp;

import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.concurrent.TimeUnit;

/**
 * The chart service's base URL and the store proxy can be set with the Java system properties
 * chartapp.opasa.url, chartapp.proxy.host and chartapp.proxy.port.
 */
public class Config {

    public static final long PING_INTERVAL = TimeUnit.MINUTES.toMillis(30);
    private static String OPASA_BASE_URL = System.getProperty("chartapp.opasa.url", "https://charts-service.example");
    public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID"; // Sender ID(Project Number) for GCM
    public static String PROXY_HOST = System.getProperty("chartapp.proxy.host");
    public static int PROXY_PORT = Integer.getInteger("chartapp.proxy.port", 0);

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
