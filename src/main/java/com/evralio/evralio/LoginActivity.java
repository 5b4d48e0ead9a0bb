/*
 * Shows the sign-in page in the shared Turbolinks session and waits for the page to report success
 * through the JavaScript bridge. Links on the base domain open OnBoardingActivity with a slide
 * transition, and other links go to an outside app. On signInSuccessful it starts MainActivity and
 * finishes itself, leaving the sign-in screen off the back stack.
 */
package com.evralio.evralio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.basecamp.turbolinks.TurbolinksAdapter;
import com.basecamp.turbolinks.TurbolinksSession;

public class LoginActivity extends AppCompatActivity implements TurbolinksAdapter, WebAppInterface.SignInDelegate {
    /**
     * Extra key for the URL; OnBoardingActivity reads the same "intentUrl" key.
     */
    private static final String INTENT_URL = "intentUrl";

    private EvralioTurbolinksView turbolinksView;
    /**
     * URL of the last visit; onRestart visits it again.
     */
    private String location;


    // Lifecycle events

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        turbolinksView = findViewById(R.id.turbolinks_view);

        // The default session is shared by every activity, so each one attaches its own activity,
        // adapter and view before visiting.
        TurbolinksSession session = TurbolinksSession.getDefault(this);
        // Page scripts see the bridge as "evralioMobileApp". It is added before the first visit so
        // the sign-in page can call it.
        session.addJavascriptInterface(WebAppInterface.sharedInstance(getApplicationContext()), "evralioMobileApp");

        // Set a custom user agent string
        String newUA = UserAgentService.getUserAgent(session.getWebView().getSettings().getUserAgentString());
        // Set on the shared WebView, so later visits from any activity send this agent.
        session.getWebView().getSettings().setUserAgentString(newUA);

        visitUrl("https://www.service.example/mobile/sign_in");

        // Registered on the shared bridge instance so the page's sign-in call reaches this
        // activity.
        WebAppInterface.sharedInstance(getApplicationContext()).setSignInDelegate(this);
    }

    private void visitUrl(String intentUrl) {
        location = intentUrl;
        TurbolinksSession.getDefault(this).activity(this).adapter(this).view(turbolinksView).visit(location);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another activity may have taken the shared session, so it is attached here again and the
        // cached snapshot of location is shown.
        TurbolinksSession.getDefault(this).activity(this).adapter(this).restoreWithCachedSnapshot(true).view(turbolinksView).visit(location);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // TurbolinksAdapter

    @Override
    public void onPageFinished() {
        // nothing to do here
    }

    @Override
    public void onReceivedError(int errorCode) {
        // nothing to do here
    }

    @Override
    public void visitCompleted() {
        // nothing to do here
    }

    @Override
    public void pageInvalidated() {
        // nothing to do here
    }

    @Override
    public void visitProposedToLocationWithAction(String location, String action) {
        // This screen never visits in place: base-domain links always push an OnBoardingActivity,
        // whatever the action.
        Uri uri = Uri.parse(location);
        if (!CustomUriBuilder.isFromBaseDomain(uri)) {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            Intent intent = new Intent(this, OnBoardingActivity.class);
            intent.putExtra(INTENT_URL, location);
            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void requestFailedWithStatusCode(int statusCode) {
        // nothing to do here
    }


    // SignInDelegate

    @Override
    public void signInSuccessful() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP drops any activities above an existing MainActivity in the task, and finish()
        // removes this screen so back does not return to sign-in.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
