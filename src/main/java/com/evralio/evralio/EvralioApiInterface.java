/*
 * Declares a single endpoint: a POST to push_notification_devices, relative to the base URL, that
 * returns the raw response body.
 */
package com.evralio.evralio;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EvralioApiInterface {
    @POST("push_notification_devices")
    Call<ResponseBody> createOrUpdatePushNotificationDevice(@Body PushNotificationDeviceRequest body);
}
