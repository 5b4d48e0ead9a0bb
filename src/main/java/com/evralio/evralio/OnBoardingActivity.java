/*
 * Runs the base-domain flow that starts from sign-in, one page per activity, with the URL passed
 * in the "intentUrl" extra. visitUrl sets location and visits it, and onRestart attaches the
 * shared session again and shows the cached snapshot. Each push, up and back runs a sideways
 * slide, so forward and backward moves animate in opposite directions. Unlike NavigationActivity,
 * it sets no title, menu or pull-to-refresh state.
 */
package com.evralio.evralio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.basecamp.turbolinks.TurbolinksAdapter;
import com.basecamp.turbolinks.TurbolinksSession;

/**
 * Works like NavigationActivity, but also animates pushes and pops sideways.
 */
public class OnBoardingActivity extends AppCompatActivity implements TurbolinksAdapter {
    private static final String INTENT_URL = "intentUrl";

    private EvralioTurbolinksView turbolinksView;
    private String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the navigation layout, which has to contain the turbolinks_view id used below.
        setContentView(R.layout.activity_navigation);

        turbolinksView = findViewById(R.id.turbolinks_view);
        location = getIntent().getStringExtra(INTENT_URL) != null ? getIntent().getStringExtra(INTENT_URL) : "";

        visitUrl(location);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void visitUrl(String intentUrl) {
        location = intentUrl;
        TurbolinksSession.getDefault(this).activity(this).adapter(this).view(turbolinksView).visit(location);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Behavior of the different action buttons
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Called right after finish() so the closing uses the leftward slide, the mirror
                // of the push animation.
                this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the same slide as the up button, so both ways out look alike.
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_right);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TurbolinksSession.getDefault(this).activity(this).adapter(this).restoreWithCachedSnapshot(true).view(turbolinksView).visit(location);
    }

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
        Uri uri = Uri.parse(location);
        if (!CustomUriBuilder.isFromBaseDomain(uri)) {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (action.equals("replace")) {
            // A replace visit reloads this activity in place, with no new activity and no
            // animation.
            visitUrl(location);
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
}
