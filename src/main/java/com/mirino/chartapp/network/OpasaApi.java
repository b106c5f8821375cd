/*
 * Talks to the chart service: one call turns a list of chart ids into chart descriptions, and the
 * other uploads a scraped chart for today. Both POST form data and count a reply as good only when
 * the HTTP status is 200 and the JSON body has "success" set to true. Every other outcome,
 * exceptions included, is logged and reported as null or false.
 */
package com.mirino.chartapp.network;

import com.mirino.chartapp.Config;
import com.mirino.chartapp.dao.ChartInfo;
import com.mirino.chartapp.util.LogUtils;
import com.mirino.chartapp.util.Misc;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.mirino.chartapp.util.LogUtils.LOGE;
import static com.mirino.chartapp.util.LogUtils.LOGI;

public class OpasaApi {

    /**
     * Both URLs are fixed when the class loads, so the base URL property must be set before the
     * class is first used.
     */
    private static final String OPASA_CHARTS_API_URL = Config.getOpasaBaseUrl() + "/op/charts";
    private static final String OPASA_CHART_FROM_ID_API_URL = Config.getOpasaBaseUrl() + "/op/chartapp/chartdetail";

    private static final String TAG = LogUtils.makeLogTag(OpasaApi.class);
    private static final String GOOGLE_PLAY_STORE = "gm";

    public static JSONArray getChartItemsFromIds(String chartIds) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", chartIds);
        HttpRequest request = HttpRequest.post(OPASA_CHART_FROM_ID_API_URL);
        request.form(params);
        String response = null;
        try {
            if (request.ok()) {
                response = request.body();
                LOGI(TAG, "Opasa get chart items response code " + request.code());
                JSONObject jsonResponse = new JSONObject(response);
                // A false "success" falls through to the null return, the same as a failure.
                if (jsonResponse.getBoolean("success")) {
                    return jsonResponse.getJSONArray("data");
                }
            }
        } catch (Exception e) {
            LOGE(TAG, "Failed to post opasa update", e);
        }
        return null;
    }

    public static boolean updateChart(ChartInfo chartInfo, String country, String apps) {
        boolean success = false;
        Map<String, String> params = new HashMap<>();
        params.put("date", Misc.getTodayChartKey());
        params.put("chart", chartInfo.getChartKey());
        params.put("store", GOOGLE_PLAY_STORE);
        params.put("json", apps);
        // country must have at least two characters, because this call runs outside the try and a
        // shorter value throws to the caller. "country" gets the first two characters (for example
        // "ab" from "abc"), while "country2" carries the whole value.
        params.put("country", country.substring(0, 2));
        params.put("country2", country);
        HttpRequest request = HttpRequest.post(OPASA_CHARTS_API_URL);
        request.form(params);
        String response = null;
        try {
            if (request.ok()) {
                response = request.body();
                LOGI(TAG, "Opasa update response " + response + request.code());
                JSONObject jsonResponse = new JSONObject(response);
                success = jsonResponse.getBoolean("success");
            }
        } catch (Exception e) {
            LOGE(TAG, "Failed to post opasa update", e);
        }
        return success;
    }
}
