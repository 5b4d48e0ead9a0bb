/*
 * Imitates the Turbolinks session: one app-wide web view, moved into the given TurbolinksView on
 * each visit, sending page events to the current adapter and proposing every followed link to it
 * as an advance.
 */
package com.basecamp.turbolinks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the Turbolinks Android library (no registry here serves it): one shared web view that
 * each visit moves into the given TurbolinksView and loads. Page events go to the current adapter,
 * and links the user follows are proposed to it instead of being loaded.
 */
public class TurbolinksSession {
    private static TurbolinksSession defaultInstance;

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private TurbolinksAdapter adapter;
    private TurbolinksView view;
    private String location;
    private boolean restoreWithCachedSnapshot;
    private boolean coldBoot = true;
    private boolean pullToRefreshEnabled = true;

    public static TurbolinksSession getDefault(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new TurbolinksSession(context.getApplicationContext());
        }

        return defaultInstance;
    }

    private TurbolinksSession(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                adapter.onPageFinished();
                adapter.visitCompleted();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                adapter.onReceivedError(errorCode);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                adapter.requestFailedWithStatusCode(errorResponse.getStatusCode());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                adapter.visitProposedToLocationWithAction(url, "advance");
                return true;
            }
        });
        webView.addJavascriptInterface(this, "TurbolinksNative");
    }

    public TurbolinksSession activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public TurbolinksSession adapter(TurbolinksAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public TurbolinksSession view(TurbolinksView view) {
        this.view = view;
        return this;
    }

    public TurbolinksSession restoreWithCachedSnapshot(boolean restoreWithCachedSnapshot) {
        this.restoreWithCachedSnapshot = restoreWithCachedSnapshot;
        return this;
    }

    /**
     * Restoring the snapshot of the location already shown keeps the page; any other visit loads it.
     */
    public void visit(String location) {
        view.showWebView(webView, pullToRefreshEnabled);

        // Every visit except restoring the location already shown loads the full URL in this stub,
        // whereas the library, after its cold boot, has the page's Turbolinks script make the
        // visit.
        if (!(restoreWithCachedSnapshot && !coldBoot && location.equals(this.location))) {
            webView.loadUrl(location);
        }

        this.location = location;
        restoreWithCachedSnapshot = false;
        coldBoot = false;
    }

    public void resetToColdBoot() {
        coldBoot = true;
    }

    public void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        this.pullToRefreshEnabled = pullToRefreshEnabled;
    }

    public WebView getWebView() {
        return webView;
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * Called by the page's script for a Turbolinks visit; runs the adapter on the main thread.
     */
    @JavascriptInterface
    public void visitProposedToLocationWithAction(final String location, final String action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.visitProposedToLocationWithAction(location, action);
            }
        });
    }
}
