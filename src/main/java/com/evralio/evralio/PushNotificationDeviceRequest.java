/*
 * Wraps a device so that Gson writes the request body as an object whose single
 * "push_notification_device" key holds the device's fields.
 */
package com.evralio.evralio;

import com.google.gson.annotations.SerializedName;

public class PushNotificationDeviceRequest {
    @SerializedName("push_notification_device")
    private PushNotificationDevice pushNotificationDevice;

    public PushNotificationDeviceRequest(PushNotificationDevice pushNotificationDevice) {
        this.pushNotificationDevice = pushNotificationDevice;
    }
}
