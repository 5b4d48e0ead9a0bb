/*
 * Base class for Robolectric tests that start every test as a fresh app. Before each test it
 * resets the singletons to null through reflection and captures crash reports instead of sending
 * them. Its helpers play the outside world: bridge messages from a page, installed apps, finished
 * downloads, and waits for work that comes back from other threads.
 */
package com.evralio.evralio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.basecamp.turbolinks.TurbolinksSession;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.bugsnag.android.Delivery;
import com.bugsnag.android.Report;
import com.bugsnag.android.SessionTrackingPayload;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each test runs a new app: the singletons a previous test left are dropped, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    /**
     * A copy-on-write list, because reports are added on the delivery thread while the test reads
     * them on the main thread.
     */
    protected final List<Report> reports = new CopyOnWriteArrayList<>();

    @Before
    public void newProcess() throws Exception {
        // No report or session leaves the machine: reports are kept for the test to read.
        Bugsnag.getClient().getConfig().setDelivery(new Delivery() {
            @Override
            public void deliver(SessionTrackingPayload payload, Configuration config) {
            }

            @Override
            public void deliver(Report report, Configuration config) {
                reports.add(report);
            }
        });
        // These field names must match the private statics exactly; renaming one fails every test
        // here with NoSuchFieldException.
        setStatic(WebAppInterface.class, "_sharedInstance", null);
        setStatic(TurbolinksSession.class, "defaultInstance", null);
        setStatic(EvralioApi.class, "instance", null);
        // Reset so that no push-device request is marked as in progress from an earlier test.
        setStatic(EvralioApi.class, "makingPushNotificationDeviceRequest", false);
        // A fresh FileProvider cache so that content paths are resolved against this test's app.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        app = RuntimeEnvironment.getApplication();
        // As on a device, Pictures/ lies in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void signIn(String key, String secret) throws Exception {
        AuthenticationService.sharedInstance().signIn(new JSONObject().put("authentication_key", key).put("authentication_secret", secret));
    }

    /** What a page does through the bridge. */
    protected void post(String action, JSONObject data) throws Exception {
        // The bridge takes one JSON string with action and data. Idling the main looper runs what
        // the message posted before the test checks.
        WebAppInterface.sharedInstance(app).postMessage(new JSONObject().put("action", action).put("data", data).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app that the launcher can start. */
    protected void install(String packageName) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        // The package alone is not enough: a MAIN/LAUNCHER activity is added as well, so
        // launch-intent lookups for the app also succeed.
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** DownloadManager ends a download (it numbers them from 0) with the status, and broadcasts it. */
    protected void finishDownload(long id, int status) {
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        // Cancelled or unknown ids have no request, yet the broadcast is still sent, so tests can
        // check that such events are ignored.
        if (request != null) {
            shadowOf(request).setStatus(status);
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected WebView webView() {
        return TurbolinksSession.getDefault(app).getWebView();
    }

    /** Runs the main thread until the condition holds, for work that other threads hand back to it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, each draining the main looper; the
        // assertion fails if the condition never holds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }
}
