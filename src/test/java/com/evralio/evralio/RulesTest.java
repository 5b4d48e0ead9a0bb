/*
 * Checks single rules in isolation, without the main screen. These are the MIME type of a
 * FileDownload, the user agent suffix, which URIs belong to the site and what scheme a bare URL
 * gets. The rest cover when the user counts as signed in and how Instagram sharing treats one file
 * versus several.
 */
package com.evralio.evralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.evralio.evralio.utils.InstagramUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * The rules the jobs rest on, one group each.
 */
public class RulesTest extends AppTest {
    /**
     * Builds a FileDownload by its fields, with its file in an Evralio folder under the public
     * Pictures directory.
     */
    private static FileDownload download(String type) {
        FileDownload download = new FileDownload();
        download.type = type;
        download.name = "one.jpg";
        download.file = new DeviceFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Evralio"), "one.jpg");
        return download;
    }

    @Test
    public void mimeTypeFollowsTheFileType() {
        assertEquals("image/*", download("photo").mimeType());
        assertEquals("video/*", download("video").mimeType());
        // A type other than photo or video, here audio, gives null.
        assertNull(download("audio").mimeType());
    }

    @Test
    public void userAgentSuffixIsAddedOnce() {
        // The suffix is appended after a space; a string that already has it comes back unchanged,
        // so a second call adds nothing.
        String withSuffix = UserAgentService.getUserAgent("Mozilla/5.0");
        assertEquals("Mozilla/5.0 Evralio/2.4.3(24) EvralioMobile(Android)", withSuffix);
        assertEquals(withSuffix, UserAgentService.getUserAgent(withSuffix));
    }

    @Test
    public void baseDomainAndSchemes() {
        // The www host and the bare domain count; a host that only begins with the domain, or a
        // mailto address at it, does not.
        assertTrue(CustomUriBuilder.isFromBaseDomain(Uri.parse("https://www.service.example/mobile")));
        assertTrue(CustomUriBuilder.isFromBaseDomain(Uri.parse("https://service.example/")));
        assertFalse(CustomUriBuilder.isFromBaseDomain(Uri.parse("https://service.example.elsewhere.example/")));
        assertFalse(CustomUriBuilder.isFromBaseDomain(Uri.parse("mailto:help@service.example")));
        // No scheme gets https; an http URL keeps http.
        assertEquals("https://elsewhere.example/a", CustomUriBuilder.uriFromString("elsewhere.example/a").toString());
        assertEquals("http://elsewhere.example/a", CustomUriBuilder.uriFromString("http://elsewhere.example/a").toString());
    }

    @Test
    public void signedInNeedsKeyAndSecretAndTheDeviceIdIsKept() throws Exception {
        assertFalse(AuthenticationService.sharedInstance().isAuthenticated());
        // A key without a secret is not a sign-in.
        AuthenticationService.sharedInstance().signIn(new JSONObject().put("authentication_key", "K"));
        assertFalse(AuthenticationService.sharedInstance().isAuthenticated());

        String deviceId = AuthenticationService.sharedInstance().getDeviceId();
        // Initialising the preferences again keeps the same device id.
        SharedPreferencesService.init(app);
        assertEquals(deviceId, AuthenticationService.sharedInstance().getDeviceId());
    }

    @Test
    public void instagramSendsOneFileAndRemembersDontShowAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(InstagramUtils.PACKAGE_NAME);
        ArrayList<FileDownload> one = new ArrayList<>();
        one.add(download("video"));
        ArrayList<FileDownload> two = new ArrayList<>(one);
        two.add(download("video"));

        // One file goes straight to Instagram as a send intent with a content URI, no notice
        // shown.
        InstagramUtils.share(activity, one);
        Intent send = nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Two files bring up the notice; its negative button still opens Instagram and, as the
        // next share shows, stops the notice from appearing again.
        InstagramUtils.share(activity, two);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InstagramUtils.PACKAGE_NAME, nextStartedActivity().getComponent().getPackageName());
        // Clearing the recorded dialogs lets the null check below prove no new notice was shown.
        ShadowDialog.reset();
        InstagramUtils.share(activity, two);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(InstagramUtils.PACKAGE_NAME, nextStartedActivity().getComponent().getPackageName());
    }
}
