/*
 * Checks the links on the sign-in page and in OnBoardingActivity: off-domain links open another
 * app, in-domain links slide in an OnBoardingActivity, replace visits stay in place, and both up
 * and back finish the activity with a slide-out animation.
 */
package com.evralio.evralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.basecamp.turbolinks.TurbolinksSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Links on the sign-in page and the pages opened from it.
 */
public class LinksTest extends AppTest {
    private static final String PASSWORD_PAGE = "https://www.service.example/mobile/password/new";

    @Test
    public void signInPageLinksOpenTheBrowserOrAnOnBoardingPage() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // An off-domain link starts a VIEW intent carrying that exact URL.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "https://elsewhere.example/terms");
        Intent browser = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/terms", browser.getDataString());

        // An in-domain link opens OnBoardingActivity with the URL as an extra and the
        // slide-in-from-right enter animation.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), PASSWORD_PAGE);
        Intent onBoarding = nextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), onBoarding.getComponent().getClassName());
        assertEquals(PASSWORD_PAGE, onBoarding.getStringExtra("intentUrl"));
        assertEquals(R.anim.slide_in_from_right, shadowOf(login).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void onBoardingReplacesInPlaceAndSlidesOutOnUpAndBack() {
        Intent intent = new Intent(app, OnBoardingActivity.class).putExtra("intentUrl", PASSWORD_PAGE);
        ActivityController<OnBoardingActivity> controller = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup();
        assertEquals(PASSWORD_PAGE, shadowOf(webView()).getLastLoadedUrl());

        // What the page's script calls for a Turbolinks visit.
        TurbolinksSession turbolinks = (TurbolinksSession) shadowOf(webView()).getJavascriptInterface("TurbolinksNative");
        turbolinks.visitProposedToLocationWithAction(PASSWORD_PAGE + "?sent=1", "replace");
        // The visit completes on the main looper, so the looper is drained before the loaded URL
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PASSWORD_PAGE + "?sent=1", shadowOf(webView()).getLastLoadedUrl());
        assertNull(nextStartedActivity());

        // Up finishes the activity with the slide-out-right exit animation.
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        assertTrue(controller.get().isFinishing());
        assertEquals(R.anim.slide_out_right, shadowOf(controller.get()).getPendingTransitionExitAnimationResourceId());

        // A second instance is built for the back check because the first one is already
        // finishing.
        OnBoardingActivity other = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertEquals(R.anim.slide_out_right, shadowOf(other).getPendingTransitionExitAnimationResourceId());
    }
}
