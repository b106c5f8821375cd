/*
 * Collects one chart's app list from the store page by page and returns it as a JSON array string
 * of [package, icon URL, title] triples. getChartsData asks ChartsRestClient for each page with
 * the store cookie. processParsedAppsData then picks the app entries out of the HTML with the
 * chart's CSS selector and appends them to a shared array. The length of that array sets the next
 * page's offset, and a pause follows each request.
 */
package com.mirino.chartapp.network;

import android.content.Context;
import android.os.SystemClock;

import com.mirino.chartapp.dao.ChartInfo;
import com.mirino.chartapp.dao.GooglePlayInfo;
import com.mirino.chartapp.util.LogUtils;
import com.mirino.chartapp.util.Misc;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import static com.mirino.chartapp.util.LogUtils.LOGI;

public class ChartsApi {

    private static final String TAG = LogUtils.makeLogTag(ChartsApi.class);
    private final int DEFAULT_CHUNK_SIZE = 60;
    private static ChartsApi mInstance;
    private Context mContext;
    private ChartsRestClient mRestClient;

    public ChartsApi(Context context) {
        mContext = context;
        mRestClient = ChartsRestClient.instance(context);
    }

    public static synchronized ChartsApi getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ChartsApi(context.getApplicationContext());
        }
        return mInstance;
    }

    public String getChartsData(ChartInfo chartInfo, GooglePlayInfo googlePlayInfo) {
        JSONArray chartJson = new JSONArray();
        // The loop ends once the collected count reaches getTotalApps or a page yields no matching
        // entries. Example with totalApps 100: the first call carries no paging fields and gets 60
        // entries. The second sends start=60 and num=60, and after another 60 entries the count is
        // 120, so the loop stops.
        boolean success = true;
        for (boolean firstCall = true; success && chartJson.length() < chartInfo.getTotalApps();
             firstCall = false) {
            Map<String, String> params = new HashMap<>();
            // The first request relies on the server's default page size; later ones ask for
            // DEFAULT_CHUNK_SIZE entries starting after those already held.
            if (!firstCall) {
                params.put("start", String.valueOf(chartJson.length()));
                params.put("num", String.valueOf(DEFAULT_CHUNK_SIZE));
            }
            params.put("numChildren", "0");
            params.put("ipf", "1");
            params.put("xhr", "1");
            String response = mRestClient.fetchData(chartInfo, params, googlePlayInfo.getCookie());
            success = processParsedAppsData(response, chartInfo.getAppsCssSelector(), chartJson);
            LOGI(TAG, "Sleeping...");
            // The pause runs after every request, the last one included.
            SystemClock.sleep(TimeUnit.SECONDS.toMillis(Misc.randomInt(5)));
        }

        return chartJson.toString();
    }

    private boolean processParsedAppsData(String response, String appsCssSelector, JSONArray chartJson) {
        boolean success = false;
        Document doc = Jsoup.parse(response);
        Elements appsList = doc.select(appsCssSelector);
        // Returns false when the selector matches nothing, which is what ends paging in
        // getChartsData. Each matched element must contain an img.cover-image, because get(0) on
        // an empty selection throws.
        if (appsList.size() != 0) {
            for (Element app : appsList) {
                String packageName = app.attr("data-docid");
                Element coverImage = app.select("img.cover-image").get(0);
                String title = coverImage.attr("alt");
                String icon = coverImage.attr("src");

                JSONArray appDetails = new JSONArray();
                appDetails.put(packageName);
                appDetails.put(icon);
                appDetails.put(title);
                chartJson.put(appDetails);
            }
            success = true;
        }
        return success;
    }
}
