/*
 * Keeps a stack of web views inside a RelativeLayout, pairing each view with its URL as a
 * TurbolinksLocation, with the newest at the head of the deque. push and pop keep the deque and
 * the child views in step: each push adds its view as a child, and each pop removes that same
 * view. replace and popToRoot are built on those two calls, and the getters read the head. Touch
 * dispatch is wrapped so that an exception raised while delivering a touch is reported to Bugsnag
 * with the stack's size, its URLs and the network state, and is then rethrown.
 */
package com.evralio.evralio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.basecamp.turbolinks.TurbolinksView;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Callback;
import com.bugsnag.android.Report;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

public class TurbolinksViewContainer extends RelativeLayout {
    /**
     * ArrayDeque.push inserts at the front, so the head is the most recent location and getFirst
     * returns the top of the stack, not the root.
     */
    private Deque<TurbolinksLocation> locations = new ArrayDeque<>();

    public TurbolinksViewContainer(Context context) {
        super(context);
    }

    /**
     * Reporting does not swallow the failure: both handlers rethrow the caught exception, so the
     * touch fails exactly as it would without the wrapper.
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            // Connectivity is read before notify and captured in a final boolean so the anonymous
            // callback can use it.
            ConnectivityManager cm =
                    (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            final boolean isConnectedToInternet = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            Bugsnag.notify(e, new Callback() {
                @Override
                public void beforeNotify(Report report) {
                    report.getError().addToTab("EXTRA CONTEXT", "location", "TurbolinksViewContainer#dispatchTouchEvent");
                    report.getError().addToTab("EXTRA CONTEXT", "exception", "IndexOutOfBoundsException");
                    report.getError().addToTab("EXTRA CONTEXT", "locationsSize", locations.size());
                    report.getError().addToTab("EXTRA CONTEXT", "isConnectedToInternet", isConnectedToInternet);

                    // The URL fields are added only when the stack is non-empty, because getFirst
                    // on an empty ArrayDeque throws NoSuchElementException.
                    if (locations.size() > 0) {
                        report.getError().addToTab("EXTRA CONTEXT", "topLocation", locations.getFirst().url);
                        report.getError().addToTab("EXTRA CONTEXT", "allLocations", Arrays.toString(locations.toArray()));
                    }
                }
            });
            throw e;
        } catch (Exception e) {
            ConnectivityManager cm =
                    (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            final boolean isConnectedToInternet = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            Bugsnag.notify(e, new Callback() {
                @Override
                public void beforeNotify(Report report) {
                    report.getError().addToTab("EXTRA CONTEXT", "location", "TurbolinksViewContainer#dispatchTouchEvent");
                    report.getError().addToTab("EXTRA CONTEXT", "exception", "Exception");
                    report.getError().addToTab("EXTRA CONTEXT", "locationsSize", locations.size());
                    report.getError().addToTab("EXTRA CONTEXT", "isConnectedToInternet", isConnectedToInternet);

                    if (locations.size() > 0) {
                        report.getError().addToTab("EXTRA CONTEXT", "topLocation", locations.getFirst().url);
                        report.getError().addToTab("EXTRA CONTEXT", "allLocations", Arrays.toString(locations.toArray()));
                    }
                }
            });
            throw e;
        }
    }

    public TurbolinksViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TurbolinksViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int size() {
        return locations.size();
    }

    /**
     * Makes the view fill the container and gives it a fresh generated id before adding it, so
     * getFirstViewId can return it; the new location becomes the head.
     */
    public void push(String url, TurbolinksView turbolinksView) {
        turbolinksView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        turbolinksView.setId(View.generateViewId());
        Log.d(getClass().getName(), String.valueOf(turbolinksView.getId()));
        TurbolinksLocation location = new TurbolinksLocation(url, turbolinksView);
        locations.push(location);
        addView(turbolinksView);
    }

    /**
     * Removes the head location and its child view; on an empty stack ArrayDeque.pop throws
     * NoSuchElementException.
     */
    public void pop() {
        TurbolinksLocation location = locations.pop();
        removeView(location.view);
    }

    public TurbolinksLocation getFirst() {
        return locations.getFirst();
    }

    /**
     * Id assigned by push through View.generateViewId.
     */
    public Integer getFirstViewId() {
        return locations.getFirst().view.getId();
    }

    /**
     * Swaps the top view for a new one, so the size stays the same; the stack must not be empty,
     * or pop throws before anything is pushed.
     */
    public void replace(String url, TurbolinksView turbolinksView) {
        pop();
        push(url, turbolinksView);
    }

    public boolean isEmpty() {
        return locations.isEmpty();
    }

    /**
     * Pops until only the first pushed location is left; for example, 4 locations take three pops,
     * and 0 or 1 take none.
     */
    public void popToRoot() {
        while (locations.size() > 1) {
            pop();
        }
    }
}
