package com.mirino.chartapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part: starts the stand-ins of stubs/ once per JVM at the ports that the settings
 * name (stopped when the JVM exits), launches the app's launcher activity from the manifest and
 * selects its menu items.
 */
public final class Host {

    private Host() {
    }

    /**
     * synchronized plus the flag make a second call in the same JVM do nothing; the flag is set
     * only after both servers answer, so a failed start is tried again on the next call.
     */
    public static synchronized void startStandIns() throws Exception {
        if (System.getProperty("chartapp.stubs.running") != null) {
            return;
        }
        // chartapp.stubs.dir must be set, as new File(null) throws NullPointerException.
        File dir = new File(System.getProperty("chartapp.stubs.dir"));
        dir.mkdirs();
        String storePort = String.valueOf(Config.PROXY_PORT);
        // The chart service port is taken from the Opasa base URL; a URL with no explicit port
        // gives -1 here.
        String servicePort = String.valueOf(URI.create(Config.getOpasaBaseUrl()).getPort());
        start(dir, "store", storePort, new File(dir, "truststore.p12").getPath());
        start(dir, "chart_service", servicePort);
        System.setProperty("chartapp.stubs.running", "true");
    }

    private static void start(File dir, String name, String port, String... args) throws Exception {
        // The script path is relative to the working directory, and python3 must be on the PATH.
        ProcessBuilder builder = new ProcessBuilder("python3", "stubs/" + name + ".py", port);
        builder.command().addAll(Arrays.asList(args));
        final Process process = builder.redirectErrorStream(true)
                .redirectOutput(new File(dir, name + ".log")).start();
        // Destroyed when the JVM exits normally, so the servers do not outlive the test run.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls by connecting every 100 ms; gives up after 301 failed tries (about 30 s), or as
        // soon as the process has died.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("localhost", Integer.parseInt(port))) {
                return;
            } catch (IOException e) {
                if (!process.isAlive() || tries > 300) {
                    throw new IllegalStateException("Stand-in " + name + " did not start", e);
                }
                Thread.sleep(100);
            }
        }
    }

    /** Clears a static cache of the app's, which outlives a test. */
    public static void clearStatic(Class<?> owner, String field) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on owner itself; the receiver is null
        // because the field is static.
        Field cache = owner.getDeclaredField(field);
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** What the chart service stand-in accepted, as JSON. */
    public static String accepted() {
        return HttpRequest.get(Config.getOpasaBaseUrl() + "/op/accepted").body();
    }

    /** Launches the manifest's launcher activity, with the work list as its "work" extra when given. */
    public static Activity launch(String work) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Taken from the manifest, so the harness follows whichever activity the app declares as
        // its launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (work != null) {
            intent.putExtra("work", work);
        }
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the activity visible, so onCreate has
        // already stored the work list when this returns.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Selects an item of the activity's options menu and returns mainText once the activity has changed it. */
    public static String select(Activity activity, int itemId) throws InterruptedException {
        TextView mainText = activity.findViewById(R.id.mainText);
        // Read before selecting, so the loop below can detect the change.
        String before = mainText.getText().toString();
        // As the window does: the options menu is created, then the item is selected.
        Menu menu = new PopupMenu(activity, mainText).getMenu();
        // For the options panel this calls onCreateOptionsMenu, which inflates R.menu.main into
        // this menu.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
        // Waits up to 1200 × 50 ms, about a minute, idling the main looper each time so that
        // show()'s posted Runnable runs; if the text never changes, the unchanged text is returned
        // rather than an error, and an item that sets the same text as before waits the full
        // minute.
        for (int tries = 0; before.equals(mainText.getText().toString()) && tries < 1200; tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return mainText.getText().toString();
    }
}
