/*
 * Checks how NavigationActivity handles a comment thread: the page title and the refresh menu,
 * in-place replacement, links to other sites, new pages, and the up button.
 */
package com.evralio.evralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

/**
 * A comment thread in NavigationActivity.
 */
public class CommentsTest extends AppTest {
    private static final String COMMENTS = "https://www.service.example/mobile/posts/1/comments";

    @Test
    public void commentsPageHasRefreshAndNoPullToRefresh() {
        Intent intent = new Intent(app, NavigationActivity.class).putExtra("intentUrl", COMMENTS);
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        // Robolectric's WebView loads nothing, so the page-finished callback is driven by hand.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), COMMENTS);
        assertEquals(webView().getTitle(), navigation.getSupportActionBar().getTitle());
        // A disabled parent around the WebView is how the absence of pull-to-refresh shows.
        assertFalse(((ViewGroup) webView().getParent()).isEnabled());

        Menu menu = new RoboMenu(navigation);
        navigation.onCreateOptionsMenu(menu);
        assertEquals("Refresh", menu.findItem(R.id.refresh).getTitle().toString());
        // Loading a blank page first means the refresh item's reload of the thread can be
        // observed.
        webView().loadUrl("about:blank");
        shadowOf(navigation).clickMenuItem(R.id.refresh);
        assertEquals(COMMENTS, shadowOf(webView()).getLastLoadedUrl());

        // A replace visit stays in this activity, so no new activity is started.
        navigation.visitProposedToLocationWithAction(COMMENTS + "?page=2", "replace");
        assertEquals(COMMENTS + "?page=2", shadowOf(webView()).getLastLoadedUrl());
        assertNull(nextStartedActivity());
        // An off-domain link starts a VIEW intent and leaves the loaded page unchanged.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "https://elsewhere.example/");
        assertEquals(Intent.ACTION_VIEW, nextStartedActivity().getAction());
        assertEquals(COMMENTS + "?page=2", shadowOf(webView()).getLastLoadedUrl());
        // Any other in-domain page opens a further NavigationActivity carrying its URL.
        navigation.visitProposedToLocationWithAction("https://www.service.example/mobile/users/2", "advance");
        Intent next = nextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.service.example/mobile/users/2", next.getStringExtra("intentUrl"));

        // The up button finishes the activity.
        shadowOf(navigation).clickMenuItem(android.R.id.home);
        assertTrue(navigation.isFinishing());
    }
}
