/*
 * Shows one base-domain page from the shared Turbolinks session, with the page title in the action
 * bar and an up button. The URL comes in through the "intentUrl" extra. visitUrl is the single
 * path that sets both location and the session-wide pull-to-refresh state, turning it off for URLs
 * ending in "/comments". onRestart applies both again because other activities change the shared
 * session.
 */
package com.evralio.evralio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.basecamp.turbolinks.TurbolinksAdapter;
import com.basecamp.turbolinks.TurbolinksSession;

/**
 * One page per activity. A "replace" visit reuses this activity. Any other action pushes a new
 * one, so back returns here. Off-domain links open in the browser.
 */
public class NavigationActivity extends AppCompatActivity implements TurbolinksAdapter {
    private static final String INTENT_URL = "intentUrl";

    private EvralioTurbolinksView turbolinksView;
    private String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navigation);

        turbolinksView = findViewById(R.id.turbolinks_view);
        // A missing extra becomes "", so the endsWith checks never meet null.
        location = getIntent().getStringExtra(INTENT_URL) != null ? getIntent().getStringExtra(INTENT_URL) : "";

        visitUrl(location);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Decided from location when the menu is first created; a later replace visit does not
        // rebuild the menu.
        if (location.endsWith("/comments")) {
            getMenuInflater().inflate(R.menu.comments_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Behavior of the different action buttons
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.refresh:
                // Resetting the session makes the following visit load the page afresh instead of
                // reusing it.
                TurbolinksSession.getDefault(this).resetToColdBoot();
                visitUrl(location);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void visitUrl(String newLocation) {
        // Pull-to-refresh is a setting on the shared session, so it is set for each new URL before
        // visiting.
        setPullToRefresh(newLocation);

        location = newLocation;
        TurbolinksSession.getDefault(this).activity(this).adapter(this).view(turbolinksView).visit(newLocation);
    }

    private void setPullToRefresh(String newLocation) {
        if (newLocation.endsWith("/comments")) {
            Log.d(this.getClass().getName(),"pull to refresh disabled");
            TurbolinksSession.getDefault(this).setPullToRefreshEnabled(false);
        } else {
            Log.d(this.getClass().getName(),"pull to refresh enabled");
            TurbolinksSession.getDefault(this).setPullToRefreshEnabled(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another activity may have changed the shared pull-to-refresh setting, so it is set again
        // for this page.
        setPullToRefresh(location);
        TurbolinksSession.getDefault(this).activity(this).adapter(this).restoreWithCachedSnapshot(true).view(turbolinksView).visit(location);
    }

    @Override
    public void onPageFinished() {
        // Both this and visitCompleted set the title, so the action bar is updated whichever
        // callback the session reports.
        String title = TurbolinksSession.getDefault(this).getWebView().getTitle();
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onReceivedError(int errorCode) {
        // nothing to do here
    }

    @Override
    public void visitCompleted() {
        String title = TurbolinksSession.getDefault(this).getWebView().getTitle();
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void pageInvalidated() {
        // nothing to do here
    }

    @Override
    public void visitProposedToLocationWithAction(String newLocation, String action) {
        Uri uri = Uri.parse(newLocation);
        // Off-domain links go to the browser, away from the bridge. "replace" stays in this
        // activity. Other actions push a new instance.
        if (!CustomUriBuilder.isFromBaseDomain(uri)) {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (action.equals("replace")) {
            visitUrl(newLocation);
        } else {
            Intent intent = new Intent(this, NavigationActivity.class);
            intent.putExtra(INTENT_URL, newLocation);
            startActivity(intent);
        }
    }

    @Override
    public void requestFailedWithStatusCode(int statusCode) {
        // nothing to do here
    }
}
