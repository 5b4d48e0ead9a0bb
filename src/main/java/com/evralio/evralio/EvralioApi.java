/*
 * Lazily builds one shared Retrofit client for the EvralioApiInterface endpoints and sends the
 * device's push-notification registration. Every request passes through an OkHttp interceptor that
 * adds the user's authentication key as a query parameter, a token Authorization header and an
 * extended User-Agent. These values are read from AuthenticationService on each request, so
 * credentials changed after the client is built are still used.
 * createOrUpdatePushNotificationDevice reads the OneSignal subscription, posts it, and signs the
 * user out on a 401 reply.
 */
package com.evralio.evralio;

import android.os.Build;

import com.onesignal.OneSignal;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EvralioApi {
    /**
     * Built on the first api() call and returned unchanged by every later one.
     */
    private static EvralioApiInterface instance;

    private static void initInstance() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder;

                HttpUrl url = original.url();
                // Every request URL gets the authentication_key query parameter added to the
                // parameters it already has.
                HttpUrl newUrl = url.newBuilder()
                    .addQueryParameter("authentication_key", AuthenticationService.sharedInstance().getUserAuthenticationKey())
                    .build();

                // Obtain the actual user agent string and append a custom tag to identify the requests from this app
                String oldUA = System.getProperty("http.agent", "");
                // With an http.agent such as "Dalvik/2.1.0 (Linux)", the result is that string, a
                // space, then the suffix; with no property set, it is the suffix alone.
                String newUA = oldUA.isEmpty() ? UserAgentService.getUserAgentSuffix() : oldUA + " " + UserAgentService.getUserAgentSuffix();

                // header() replaces any existing Authorization or User-Agent value rather than
                // adding a second one; method and body are carried over unchanged.
                requestBuilder = original.newBuilder()
                        .header("Authorization",
                                "Token token=" + AuthenticationService.sharedInstance().getUserAuthenticationSecret())
                        .header("User-Agent", newUA)
                        .method(original.method(), original.body())
                        .url(newUrl);

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        OkHttpClient client = httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
            // The evralio.api.url system property points the client at another server, such as a test's.
            .baseUrl(System.getProperty("evralio.api.url", "https://www.service.example/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

        instance = retrofit.create(EvralioApiInterface.class);
    }

    public static EvralioApiInterface api() {
        if (instance == null) {
            initInstance();
        }

        return instance;
    }

    // PushNotification device
    private static boolean makingPushNotificationDeviceRequest = false;

    public static void createOrUpdatePushNotificationDevice() {
        String playerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();

        // Returns without a request when the user is signed out or OneSignal has no player ID yet.
        if (!AuthenticationService.sharedInstance().isAuthenticated() || playerId == null || playerId.isEmpty()) {
            return;
        }

        String pushToken = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getPushToken();
        // Null model or release values are sent as empty strings; the push token is passed as read
        // and may be null.
        String deviceType = Build.MODEL != null ? Build.MODEL : "";
        String osVersion = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";
        String deviceId = AuthenticationService.sharedInstance().getDeviceId();

        // Build a device object
        PushNotificationDevice device = new PushNotificationDevice();
        device.setPlatform("Android");
        device.setOneSignalPlayerId(playerId);
        device.setPushToken(pushToken);
        device.setDeviceType(deviceType);
        device.setOsVersion(osVersion);
        device.setDeviceId(deviceId);

        // Skip if a request is already in flight
        if (makingPushNotificationDeviceRequest) {
            return;
        }

        // Cleared in both callbacks, so the next call can send again once this request ends either
        // way.
        makingPushNotificationDeviceRequest = true;

        api().createOrUpdatePushNotificationDevice(new PushNotificationDeviceRequest(device)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                makingPushNotificationDeviceRequest = false;
                
                // Only 401 leads to a sign-out; every other status code is ignored.
                if (response.code() == 401) {
                    // Unauthorized: sign the user out
                    AuthenticationService.sharedInstance().signOut();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                makingPushNotificationDeviceRequest = false;
            }
        });
    }
}
