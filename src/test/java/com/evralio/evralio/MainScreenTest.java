/*
 * Drives a signed-in MainActivity and checks its page stack, kept in a TurbolinksViewContainer,
 * against what the shared web view loaded. Setup signs in, builds the activity through resume and
 * takes the web view's client. Calling that client stands in for the web view reporting link
 * clicks and finished loads. Bridge actions are sent with post and checked through the action bar,
 * dialogs, the stack and started intents.
 */
package com.evralio.evralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The signed-in main screen, its page stack and the bridge's actions.
 */
public class MainScreenTest extends AppTest {
    private static final String HOME = "https://www.service.example/mobile";

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private TurbolinksViewContainer container;
    private WebViewClient client;

    @Before
    public void signedInOnTheMainScreen() throws Exception {
        signIn("key", "secret");
        // setup() runs create, start and resume, so HOME has been visited and is alone on the
        // stack when each test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        container = main.findViewById(R.id.turbolinks_view_container);
        client = shadowOf(webView()).getWebViewClient();
    }

    /**
     * A page counts as shown only when the container's first entry, the web view's last loaded URL
     * and the view holding the web view all agree. The web view sits in a refresh layout inside
     * the entry's TurbolinksView, hence the two getParent calls.
     */
    private void assertShows(String url) {
        assertEquals(url, container.getFirst().url);
        assertEquals(url, shadowOf(webView()).getLastLoadedUrl());
        assertEquals(container.getFirst().view, webView().getParent().getParent());
    }

    @Test
    public void pagesArePushedReplacedAndPoppedWithTheirTitles() {
        // A followed link on the site is proposed as an advance and pushes a second page.
        client.shouldOverrideUrlLoading(webView(), HOME + "/posts");
        assertEquals(2, container.size());
        assertShows(HOME + "/posts");
        client.onPageFinished(webView(), HOME + "/posts");
        assertEquals(webView().getTitle(), main.getSupportActionBar().getTitle());

        // A replace swaps the top page, so the stack stays at two.
        main.visitProposedToLocationWithAction(HOME + "/posts/1", "replace");
        assertEquals(2, container.size());
        assertShows(HOME + "/posts/1");

        client.shouldOverrideUrlLoading(webView(), "https://elsewhere.example/");
        assertEquals(Intent.ACTION_VIEW, nextStartedActivity().getAction());
        // This path opens a new NavigationActivity with the URL in its intentUrl extra instead of
        // joining the stack.
        client.shouldOverrideUrlLoading(webView(), HOME + "/posts/1/comments");
        Intent comments = nextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(HOME + "/posts/1/comments", comments.getStringExtra("intentUrl"));
        assertEquals(2, container.size());

        controller.pause().stop().restart().start().resume();
        assertShows(HOME + "/posts/1");

        // Back pops a page while two are stacked; with only HOME left it finishes the activity.
        main.onBackPressed();
        assertEquals(1, container.size());
        assertShows(HOME);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bridgeSetsTheSubtitleAlertsPopsAndReloadsAndOpensUrls() throws Exception {
        post("set_subtitle", new JSONObject().put("value", "Drafts"));
        assertEquals("Drafts", main.getSupportActionBar().getSubtitle());

        post("alert", new JSONObject().put("title", "Saved").put("message", "Your post is saved."));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Saved", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Your post is saved.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // A page is pushed first so pop_and_reload_controller has one to drop; afterwards HOME is
        // again the top page and the last URL loaded.
        client.shouldOverrideUrlLoading(webView(), HOME + "/posts");
        post("pop_and_reload_controller", new JSONObject());
        assertEquals(1, container.size());
        assertShows(HOME);

        // A URL without a scheme reaches the browser with https added.
        post("open_external_url", new JSONObject().put("url", "elsewhere.example/help"));
        Intent browser = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/help", browser.getDataString());
    }

    @Test
    public void signOutReturnsToTheSignInPageAndResetPasswordKeepsTheNewSecret() throws Exception {
        post("reset_password", new JSONObject().put("authentication_secret", "new secret"));
        assertEquals("new secret", AuthenticationService.sharedInstance().getUserAuthenticationSecret());
        assertEquals("key", AuthenticationService.sharedInstance().getUserAuthenticationKey());

        post("sign_out", new JSONObject());
        assertFalse(AuthenticationService.sharedInstance().isAuthenticated());
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
