/*
 * Checks that an exception thrown while the main screen's container handles a touch is sent to
 * Bugsnag with an EXTRA CONTEXT tab, and that the exception still reaches the caller.
 */
package com.evralio.evralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bugsnag.android.JsonStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.StringWriter;

/**
 * An exception while the main screen handles a touch is reported with its context, then rethrown.
 */
public class CrashReportTest extends AppTest {
    @Test
    public void touchExceptionIsReportedWithThePagesAndRethrown() throws Exception {
        signIn("key", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Following an in-domain link pushes a second page, which gives locationsSize 2 below.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "https://www.service.example/mobile/posts");
        TurbolinksViewContainer container = main.findViewById(R.id.turbolinks_view_container);

        View broken = new View(main);
        broken.setOnTouchListener((view, event) -> {
            throw new IndexOutOfBoundsException("no such pointer");
        });
        ((ViewGroup) container.getFirst().view).addView(broken);
        // Without measure and layout the child has no bounds, and the touch at (50, 50) would hit
        // nothing.
        container.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 100, 100);
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0);

        // The exception has to come back out of dispatchTouchEvent after it has been reported.
        assertThrows(IndexOutOfBoundsException.class, () -> container.dispatchTouchEvent(touch));

        // Delivery happens off the main thread, so the test waits until the report arrives.
        waitFor(() -> reports.size() == 1);
        StringWriter sent = new StringWriter();
        reports.get(0).getError().toStream(new JsonStream(sent));
        JSONObject tab = new JSONObject(sent.toString()).getJSONObject("metaData").getJSONObject("EXTRA CONTEXT");
        assertEquals("TurbolinksViewContainer#dispatchTouchEvent", tab.getString("location"));
        assertEquals("IndexOutOfBoundsException", tab.getString("exception"));
        assertEquals(2, tab.getInt("locationsSize"));
        assertTrue(tab.getBoolean("isConnectedToInternet"));
        assertEquals("https://www.service.example/mobile/posts", tab.getString("topLocation"));
        // allLocations lists the top page first, as getFirst gives it.
        assertEquals("[https://www.service.example/mobile/posts, https://www.service.example/mobile]", tab.getString("allLocations"));
    }
}
