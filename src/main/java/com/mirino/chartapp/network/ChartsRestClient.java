/*
 * Sends one POST for a store chart page and returns its HTML. The URL is built from the chart's
 * category and chart name. The request goes through the configured proxy if there is one, carries
 * the shared browser headers and the optional cookie, and sends the paging parameters as a form
 * body. A single shared instance is kept per process.
 */
package com.mirino.chartapp.network;

import android.content.Context;
import android.text.TextUtils;

import com.mirino.chartapp.Config;
import com.mirino.chartapp.dao.ChartInfo;
import com.mirino.chartapp.store.Constants;
import com.mirino.chartapp.util.LogUtils;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.Map;

import static com.mirino.chartapp.util.LogUtils.LOGE;
import static com.mirino.chartapp.util.LogUtils.LOGI;

public class ChartsRestClient {

    private static ChartsRestClient mInstance;
    private static final String TAG = LogUtils.makeLogTag(ChartsRestClient.class);
    private Context mContext;
    private static final String API_URL_TOP_CHART = "https://play.google.com/store/apps/collection/%s";
    private static final String API_URL_SUB_CATEGORY = "https://play.google.com/store/apps/category/%s/collection/%s";

    private ChartsRestClient(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context decides the stored application context; contexts passed later are
     * ignored.
     */
    public static synchronized ChartsRestClient instance(Context context) {
        if (mInstance == null) {
            mInstance = new ChartsRestClient(context);
        }
        return mInstance;
    }

    public String fetchData(ChartInfo chartInfo, Map<String, String> params, String cookie) {
        String url = getUrlFor(chartInfo.getCategory(), chartInfo.getChart());
        LOGI(TAG, "Fetching data from " + url);
        HttpRequest request = HttpRequest.post(url);
        Config.proxyIfConfigured(request);
        request.headers(Constants.CHROME_HEADERS);
        if (!TextUtils.isEmpty(cookie)) {
            request.header(Constants.COOKIE, cookie);
        }
        request.form(params);

        // Stays null unless the status is 200, so callers get null both for a non-200 reply and
        // for a transport failure.
        String response = null;
        try {
            if (request.ok()) {
                response = request.body();
            }
        } catch (HttpRequest.HttpRequestException e) {
            LOGE(TAG, "Failed fetching data from " + url, e);
        }
        return response;
    }

    /**
     * An empty or null category selects the top-chart form. For example, chart "topselling_free"
     * gives .../apps/collection/topselling_free, while adding category "GAME" gives
     * .../apps/category/GAME/collection/topselling_free.
     */
    private String getUrlFor(String category, String chart) {
        return TextUtils.isEmpty(category) ? String.format(API_URL_TOP_CHART, chart) :
                String.format(API_URL_SUB_CATEGORY, category, chart);
    }
}
