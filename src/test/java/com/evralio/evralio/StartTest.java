/*
 * Starts the app as a user would, once signed out and once signed in, and prints the screen
 * reached. Signed out, MainActivity finishes and hands over to LoginActivity. That screen loads
 * the sign-in page in the shared web view with the user agent suffix and the evralioMobileApp
 * bridge. Signed in, MainActivity loads the mobile home page.
 */
package com.evralio.evralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: starts the launcher as a user does and prints the screen.
 */
public class StartTest extends AppTest {
    /**
     * Prints the activity, its title and the web view's last URL to standard output so a run shows
     * where the app landed.
     */
    private void show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle()
                + "\", web view at " + shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void signedOutStartOpensTheSignInPage() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(main.isFinishing());

        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        show(login);
        assertEquals("https://www.service.example/mobile/sign_in", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(webView().getSettings().getUserAgentString().endsWith(" Evralio/2.4.3(24) EvralioMobile(Android)"));
        assertTrue(shadowOf(webView()).getJavascriptInterface("evralioMobileApp") instanceof WebAppInterface);
    }

    @Test
    public void signedInStartShowsTheMainPage() throws Exception {
        signIn("key", "secret");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main);
        assertEquals("https://www.service.example/mobile", shadowOf(webView()).getLastLoadedUrl());
    }
}
