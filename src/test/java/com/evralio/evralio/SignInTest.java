/*
 * Runs sign-in and push device registration against a local MockWebServer, which the app reaches
 * through the evralio.api.url system property. Each test points that property at the server and
 * restores its old value after; answers are queued before the app calls out. One test signs in
 * through the bridge and checks the stored credentials and the recorded request. The other checks
 * the rules on when the device is sent.
 */
package com.evralio.evralio;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Signing in on the sign-in page, and registering the device for push on a local server.
 */
public class SignInTest extends AppTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own server and answer queue.
     */
    private final MockWebServer server = new MockWebServer();
    private String apiUrl;

    @Before
    public void startServer() throws Exception {
        server.start();
        apiUrl = System.getProperty("evralio.api.url");
        System.setProperty("evralio.api.url", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        System.setProperty("evralio.api.url", apiUrl);
        server.shutdown();
    }

    @Test
    public void signInStoresCredentialsRegistersTheDeviceAndOpensTheMainScreen() throws Exception {
        // One 201 answer for the device registration that sign-in sets off.
        server.enqueue(new MockResponse().setResponseCode(201));
        // Signed out, the main screen starts LoginActivity, and that very intent builds the
        // sign-in screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity login = Robolectric.buildActivity(LoginActivity.class, nextStartedActivity()).setup().get();

        post("sign_in", new JSONObject().put("authentication_key", "K").put("authentication_secret", "S"));

        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("authentication_secret")));
        Intent main = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferencesService.init(app);
        assertEquals("K", AuthenticationService.sharedInstance().getUserAuthenticationKey());
        assertEquals("S", AuthenticationService.sharedInstance().getUserAuthenticationSecret());

        // The request may arrive after sign-in returns, so it is awaited for up to five seconds.
        RecordedRequest request = server.takeRequest(5, SECONDS);
        // The key travels in the query string, the secret in a Token header.
        assertEquals("POST /push_notification_devices?authentication_key=K HTTP/1.1", request.getRequestLine());
        assertEquals("Token token=S", request.getHeader("Authorization"));
        assertTrue(request.getHeader("User-Agent").endsWith("Evralio/2.4.3(24) EvralioMobile(Android)"));
        JSONObject device = new JSONObject(request.getBody().readUtf8()).getJSONObject("push_notification_device");
        OneSignal.OSSubscriptionState subscription = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus();
        assertEquals("Android", device.getString("platform"));
        assertEquals(subscription.getUserId(), device.getString("one_signal_player_id"));
        assertEquals(subscription.getPushToken(), device.getString("push_token"));
        assertEquals(AuthenticationService.sharedInstance().getDeviceId(), device.getString("device_id"));
        assertTrue(device.has("device_type") && device.has("os_version"));
    }

    @Test
    public void deviceIsSentOnlyWhenSignedInAndOnceAtATimeAndA401SignsOut() throws Exception {
        // One 401, held back 300 ms so the first request is still waiting when the next call
        // comes.
        server.enqueue(new MockResponse().setResponseCode(401).setHeadersDelay(300, MILLISECONDS));

        // Signed out, this call sends nothing, which the first recorded path below confirms.
        EvralioApi.createOrUpdatePushNotificationDevice();
        signIn("K", "S");
        EvralioApi.createOrUpdatePushNotificationDevice();
        EvralioApi.createOrUpdatePushNotificationDevice();

        assertEquals("/push_notification_devices?authentication_key=K", server.takeRequest(5, SECONDS).getPath());
        waitFor(() -> !AuthenticationService.sharedInstance().isAuthenticated());
        // Only one request reached the server, so the overlapping call made none.
        assertEquals(1, server.getRequestCount());
    }
}
