/*
 * Imitates TurbolinksView as a frame holding a pull-to-refresh layout; showing the web view moves
 * it into that layout, and a pull reloads the page.
 */
package com.basecamp.turbolinks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Stand-in for the Turbolinks Android library (no registry here serves it): holds the session's web
 * view while it shows a page; pulling down reloads the page when pull-to-refresh is enabled.
 */
public class TurbolinksView extends FrameLayout {
    private SwipeRefreshLayout refreshLayout;

    public TurbolinksView(Context context) {
        super(context);
        init();
    }

    public TurbolinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TurbolinksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TurbolinksView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        refreshLayout = new SwipeRefreshLayout(getContext());
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void showWebView(final WebView webView, boolean pullToRefreshEnabled) {
        if (webView.getParent() != refreshLayout) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            refreshLayout.addView(webView);
        }

        refreshLayout.setEnabled(pullToRefreshEnabled);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                webView.reload();
            }
        });
    }
}
