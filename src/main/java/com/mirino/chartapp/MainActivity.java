/*
 * The app's single screen saves any work list that comes with the launch, then lets the user
 * update charts or send a heartbeat from the options menu. An update runs on a new thread. It gets
 * store info from GooglePlaySetup, parses the remaining work with ChartInfo, fetches each chart
 * with ChartsApi and posts it with OpasaApi, marking each accepted id done in Constants. show()
 * hands the resulting text back to the UI thread. The heartbeat runs on the UI thread: it records
 * the ping time in Constants and displays it with the device id and stored country.
 */
package com.mirino.chartapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.mirino.chartapp.dao.ChartInfo;
import com.mirino.chartapp.dao.GooglePlayInfo;
import com.mirino.chartapp.network.ChartsApi;
import com.mirino.chartapp.network.GooglePlaySetup;
import com.mirino.chartapp.network.OpasaApi;
import com.mirino.chartapp.store.Constants;
import com.mirino.chartapp.util.UUID;

import java.util.List;

/**
 * The start. A launch intent may carry the work list, a JSON array of chart ids, as the string
 * extra "work". The options menu updates those charts or sends a heartbeat.
 */
public class MainActivity extends Activity {

    public static final String EXTRA_WORK = "work";
    private TextView mMainText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainText = findViewById(R.id.mainText);
        // A launch without this extra leaves whatever work list is already stored untouched.
        String work = getIntent().getStringExtra(EXTRA_WORK);
        if (work != null) {
            Constants.saveWork(this, work);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_update_charts:
                // Android forbids network calls on the main thread, so the update runs on a fresh
                // thread; each selection of the item starts its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        show(updateCharts());
                    }
                }).start();
                return true;
            case R.id.action_send_heartbeat:
                // Stored before the text is built, so the displayed ping time is the one just set.
                Constants.setPingTimeNow(this);
                show("Device " + UUID.id(this) + ", country " + Constants.getCountry(this)
                        + ", ping time " + Constants.getLastPingTime(this));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs off the main thread: posts each chart of the work list, marking it done once the chart
     * service accepts it.
     */
    private String updateCharts() {
        // A null info stops the update before the country or the work list is touched.
        GooglePlayInfo info = GooglePlaySetup.getInfo();
        if (info == null) {
            return "Store setup failed";
        }
        Constants.setCountry(this, info.getCountry());
        // Only unfinished ids are parsed; with no work list the result is empty and the text reads
        // "Posted 0 of 0 charts".
        List<ChartInfo> charts = ChartInfo.parse(Constants.getWorkLeft(this));
        int posted = 0;
        for (ChartInfo chart : charts) {
            String apps = ChartsApi.getInstance(this).getChartsData(chart, info);
            // A refused chart is not marked done, so it stays for the next update; e.g. with work
            // [1,2] and chart 2 refused, the text is "Posted 1 of 2 charts" and [2] remains.
            if (OpasaApi.updateChart(chart, info.getCountry(), apps)) {
                Constants.markWorkDone(this, chart.getId());
                posted++;
            }
        }
        return "Posted " + posted + " of " + charts.size() + " charts";
    }

    /**
     * May be called from any thread: the TextView may only change on the UI thread, so the text is
     * posted there.
     */
    private void show(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainText.setText(text);
            }
        });
    }
}
