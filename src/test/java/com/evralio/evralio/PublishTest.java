/*
 * Sends each publish action over the bridge with a caption and two files, then checks the
 * downloads, progress and hand-over that follow. Both files are queued with the DownloadManager at
 * once, and a progress bar shows until both finish. Only then is the target app started with the
 * files as content URIs. Each test installs the target package first, except the one checking the
 * store offer, and one fails the first download to check that the batch stops.
 */
package com.evralio.evralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * A page publishes two files to another app; they are downloaded, then handed on.
 */
public class PublishTest extends AppTest {
    private MainActivity main;
    private DownloadManager downloadManager;

    @Before
    public void signedInOnTheMainScreen() throws Exception {
        signIn("key", "secret");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private void publish(String action, String type) throws Exception {
        JSONArray files = new JSONArray()
                .put(new JSONObject().put("url", "https://cdn.service.example/1").put("type", type).put("name", "one.mp4"))
                .put(new JSONObject().put("url", "https://cdn.service.example/2").put("type", type).put("name", "two.mp4"));
        post(action, new JSONObject().put("caption", "Hello").put("files", files));
    }

    private void downloadBoth() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress_bar).getVisibility());
        finishDownload(0, DownloadManager.STATUS_SUCCESSFUL);
        finishDownload(1, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
    }

    private static Uri contentUri(String name) {
        // The expected location of a downloaded file as offered to other apps: the app's file
        // provider, then an Evralio folder under pictures, then the file name.
        return Uri.parse("content://com.evralio.evralio.fileprovider/pictures/Evralio/" + name);
    }

    private static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void instagramGetsTheFilesAfterItsNotice() throws Exception {
        install("com.instagram.android");
        publish("publish_to_instagram", "photo");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The caption is on the clipboard as soon as the action arrives, before any download
        // finishes.
        assertEquals("Hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Request 1 already holds the second file, so both downloads are queued together rather
        // than one after another.
        assertEquals(Uri.parse("https://cdn.service.example/2"), shadowOf(shadowOf(downloadManager).getRequest(1)).getUri());

        downloadBoth();
        // With two files Instagram gets a notice first; the app opens only after its positive
        // button is pressed and the main looper runs what the click posted.
        androidx.appcompat.app.AlertDialog notice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(notice).startsWith("Instagram does not allow opening their editor with multiple files."));
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.instagram.android", nextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void tiktokGetsThePathsOfTheFiles() throws Exception {
        install("com.zhiliaoapp.musically");
        publish("publish_to_tiktok", "video");
        downloadBoth();

        Intent share = nextStartedActivity();
        assertEquals("com.zhiliaoapp.musically", share.getPackage());
        assertEquals("video/*", share.getType());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(contentUri("one.mp4"), streams.get(0));
        assertEquals(contentUri("two.mp4"), streams.get(1));
    }

    @Test
    public void snapchatGetsTheFirstFileWithTheCaption() throws Exception {
        install("com.snapchat.android");
        publish("publish_to_snapchat", "video");
        downloadBoth();

        // Snapchat gets only the first file, plus the caption as text.
        Intent share = nextStartedActivity();
        assertEquals("com.snapchat.android", share.getPackage());
        assertEquals(contentUri("one.mp4"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Hello", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookStoryGetsTheFirstFile() throws Exception {
        install("com.facebook.katana");
        publish("publish_to_facebook_story", "photo");
        downloadBoth();

        Intent story = nextStartedActivity();
        assertEquals("com.facebook.stories.ADD_TO_STORY", story.getAction());
        assertEquals(contentUri("one.mp4"), story.getData());
        assertEquals("image/*", story.getType());
    }

    @Test
    public void missingAppOffersItsStorePage() throws Exception {
        // Snapchat is not installed here, so the action offers its store page and queues no
        // download.
        publish("publish_to_snapchat", "photo");

        androidx.appcompat.app.AlertDialog offer = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.snapchat.android", nextStartedActivity().getDataString());
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
    }

    @Test
    public void failedFileCancelsTheBatchAndSaysSo() throws Exception {
        install("com.instagram.android");
        publish("publish_to_instagram", "photo");

        // Failing the first file hides the bar, leaves no second request, names the failed file in
        // a dialog and starts no app.
        finishDownload(0, DownloadManager.STATUS_FAILED);
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
        assertNull(shadowOf(downloadManager).getRequest(1));
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("one.mp4"));
        assertNull(nextStartedActivity());
    }
}
