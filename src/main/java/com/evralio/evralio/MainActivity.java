/*
 * The main screen runs the signed-in web app. onCreate sends signed-out users to LoginActivity;
 * otherwise it binds the shared TurbolinksSession to a JavaScript bridge, a custom user agent and
 * this activity as delegate, then pushes the mobile root page. Link visits are routed by
 * visitProposedToLocationWithAction: off-domain links go to another app, comment threads go to
 * NavigationActivity, and everything else is pushed onto or replaces the top of the view
 * container. A publish request from the page copies the caption, downloads the files tagged with a
 * request code, and onDownloadCompleted uses that code to pick the share helper.
 */
package com.evralio.evralio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.basecamp.turbolinks.TurbolinksAdapter;
import com.basecamp.turbolinks.TurbolinksSession;
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TiktokOpenApi;
import com.evralio.evralio.utils.AlertDialogUtils;
import com.evralio.evralio.utils.ClipboardUtils;
import com.evralio.evralio.utils.FacebookUtils;
import com.evralio.evralio.utils.InstagramUtils;
import com.evralio.evralio.utils.ProgressBarUtils;
import com.evralio.evralio.utils.SnapchatUtils;
import com.evralio.evralio.utils.TiktokUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The main screen: each page in its own view on the TurbolinksViewContainer, so back returns to the
 * page below. Signed-out users are sent to LoginActivity.
 */
public class MainActivity extends AppCompatActivity implements TurbolinksAdapter, WebAppInterface.MainActivityDelegate,
        WebAppInterface.SignOutDelegate, DownloadManagerWrapper.Delegate {
    /**
     * Extra key under which a URL is handed to NavigationActivity.
     */
    private static final String INTENT_URL = "intentUrl";
    /**
     * Request codes travel with a download batch and come back unchanged in the delegate
     * callbacks, so the completion step knows which app to share to.
     */
    private static final String INSTAGRAM = "instagram";
    private static final String TIKTOK = "tiktok";
    private static final String SNAPCHAT = "snapchat";
    private static final String FACEBOOK_STORY = "facebook_story";

    /**
     * A stack of TurbolinksLocation entries. getFirst is the page on top, and size counts the
     * pages stacked.
     */
    private TurbolinksViewContainer turbolinksViewContainer;
    private ProgressBar progressBar;
    private DownloadManagerWrapper downloadManagerWrapper;
    private TiktokOpenApi tiktokOpenApi;

    // Lifecycle events

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The return is needed because signOutSuccessful finishes the activity; without it, the
        // layout and session setup would still run. downloadManagerWrapper then stays null, which
        // onDestroy checks for.
        if (!AuthenticationService.sharedInstance().isAuthenticated()) {
            signOutSuccessful();
            return;
        }

        setContentView(R.layout.activity_main);

        turbolinksViewContainer = findViewById(R.id.turbolinks_view_container);
        progressBar = findViewById(R.id.progress_bar);

        TurbolinksSession session = TurbolinksSession.getDefault(this);
        WebAppInterface webAppInterface = WebAppInterface.sharedInstance(getApplicationContext());
        // Page scripts reach the bridge by the name "evralioMobileApp".
        session.addJavascriptInterface(webAppInterface, "evralioMobileApp");

        // Set a custom user agent string
        String newUA = UserAgentService.getUserAgent(session.getWebView().getSettings().getUserAgentString());
        session.getWebView().getSettings().setUserAgentString(newUA);

        // The bridge is a shared instance, so these delegate settings point its callbacks at this
        // activity.
        webAppInterface.setMainActivityDelegate(this);
        webAppInterface.setSignOutDelegate(this);

        // "Evralio" names the folder under Pictures/ where the files land.
        downloadManagerWrapper = new DownloadManagerWrapper(this, "Evralio");
        downloadManagerWrapper.setDelegate(this);
        tiktokOpenApi = TikTokOpenApiFactory.create(this);

        // A push, not a replace, so the container starts with one page and back from it leaves the
        // activity.
        visitUrl("https://www.service.example/mobile", false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The session's WebView is shared with other activities, so after returning here the top
        // page is shown again from its cached snapshot.
        visitTopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The wrapper registered itself on the application context; unregistering it lets it and
        // this activity go.
        if (downloadManagerWrapper != null) {
            getApplicationContext().unregisterReceiver(downloadManagerWrapper);
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops one page while more than one is stacked; on the last page it takes the default
        // action and leaves the activity.
        if (turbolinksViewContainer.size() > 1) {
            popLocation();
        } else {
            super.onBackPressed();
        }
    }

    private void visitUrl(String url, boolean replace) {
        // Each visit gets its own view, so a popped page's view is still there to be shown again.
        EvralioTurbolinksView turbolinksView = new EvralioTurbolinksView(this);

        if (replace) {
            turbolinksViewContainer.replace(url, turbolinksView);
        } else {
            turbolinksViewContainer.push(url, turbolinksView);
        }

        // The default session is shared, so activity, adapter and view are bound again on every
        // visit before loading.
        TurbolinksSession.getDefault(this).activity(this).adapter(this).view(turbolinksView).visit(url);
    }

    private void visitTopLocation() {
        TurbolinksLocation location = turbolinksViewContainer.getFirst();
        // Reuses the stored view and URL of the top page, showing its cached snapshot right away.
        TurbolinksSession.getDefault(this).activity(this).adapter(this).restoreWithCachedSnapshot(true).view(location.view).visit(location.url);
    }

    private void popLocation() {
        turbolinksViewContainer.pop();
        visitTopLocation();
    }

    private void setTitleFromPage() {
        getSupportActionBar().setTitle(TurbolinksSession.getDefault(this).getWebView().getTitle());
    }

    // TurbolinksAdapter

    @Override
    public void onPageFinished() {
        setTitleFromPage();
    }

    @Override
    public void onReceivedError(int errorCode) {
        // nothing to do here
    }

    @Override
    public void visitCompleted() {
        setTitleFromPage();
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
        } else if (location.endsWith("/comments")) {
            Intent intent = new Intent(this, NavigationActivity.class);
            intent.putExtra(INTENT_URL, location);
            startActivity(intent);
        } else {
            // Action "replace" swaps the top page; any other action, such as "advance", pushes a
            // new one.
            visitUrl(location, action.equals("replace"));
        }
    }

    @Override
    public void requestFailedWithStatusCode(int statusCode) {
        // nothing to do here
    }

    // MainActivityDelegate

    @Override
    public void setSubtitle(String value) {
        getSupportActionBar().setSubtitle(value);
    }

    @Override
    public void alert(JSONObject data) {
        AlertDialogUtils.simpleNotice(this, data.optString("title"), data.optString("message"));
    }

    @Override
    public void popAndReloadController() {
        // Only acts when a page lies below. The cold boot makes the page below load fresh rather
        // than from its snapshot.
        if (turbolinksViewContainer.size() > 1) {
            TurbolinksSession.getDefault(this).resetToColdBoot();
            popLocation();
        }
    }

    @Override
    public void publishToInstagram(JSONObject data) {
        // The download starts only if the helper reports the target app as installed.
        if (InstagramUtils.isAppInstalled(this)) {
            download(data, INSTAGRAM);
        }
    }

    @Override
    public void publishToTiktok(JSONObject data) {
        if (TiktokUtils.isAppInstalled(this, tiktokOpenApi)) {
            download(data, TIKTOK);
        }
    }

    @Override
    public void publishToSnapchat(JSONObject data) {
        if (SnapchatUtils.isAppInstalled(this)) {
            download(data, SNAPCHAT);
        }
    }

    @Override
    public void publishToFacebookStory(JSONObject data) {
        if (FacebookUtils.isAppInstalled(this)) {
            download(data, FACEBOOK_STORY);
        }
    }

    private void download(JSONObject data, String downloadRequestCode) {
        // The caption is on the clipboard before the download starts, and the progress bar stays
        // up until a delegate callback hides it.
        ClipboardUtils.copy(this, data.optString("caption"));
        ProgressBarUtils.show(this, progressBar);
        // The whole request goes along as meta, so its caption is available again in
        // onDownloadCompleted for Snapchat.
        downloadManagerWrapper.download(data.optJSONArray("files"), downloadRequestCode, data);
    }

    // SignOutDelegate

    @Override
    public void signOutSuccessful() {
        startActivity(new Intent(this, LoginActivity.class));
        // finish takes this screen off the back stack, so back from LoginActivity does not return
        // here.
        finish();
    }

    // DownloadManagerWrapper.Delegate

    @Override
    public void onDownloadCompleted(ArrayList<FileDownload> downloads, String downloadRequestCode, JSONObject downloadRequestMeta) {
        ProgressBarUtils.hide(this, progressBar);

        // An unknown code only hides the progress bar.
        switch (downloadRequestCode) {
            case INSTAGRAM:
                InstagramUtils.share(this, downloads);
                break;
            case TIKTOK:
                TiktokUtils.share(tiktokOpenApi, downloads);
                break;
            case SNAPCHAT:
                SnapchatUtils.share(this, downloads, downloadRequestMeta.optString("caption"));
                break;
            case FACEBOOK_STORY:
                FacebookUtils.share(this, downloads);
                break;
        }
    }

    @Override
    public void onDownloadFailed(FileDownload failedDownload, String downloadRequestCode, JSONObject downloadRequestMeta) {
        ProgressBarUtils.hide(this, progressBar);
        // failedDownload is the file whose failure ended the batch.
        AlertDialogUtils.simpleNotice(this, "Download Failed", "Downloading " + failedDownload.name + " failed. Please try again.");
    }
}
