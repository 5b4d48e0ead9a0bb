/*
 * A plain holder for the fields of a push-notification device, whose JSON names are set by the
 * SerializedName annotations. It has only setters, so its values are read back through Gson
 * serialization, and any field left unset stays null.
 */
package com.evralio.evralio;

import com.google.gson.annotations.SerializedName;

/**
 * The device that receives push notifications, as the server's push_notification_devices takes it.
 */
public class PushNotificationDevice {
    @SerializedName("platform")
    private String platform;
    @SerializedName("one_signal_player_id")
    private String oneSignalPlayerId;
    @SerializedName("push_token")
    private String pushToken;
    @SerializedName("device_type")
    private String deviceType;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("device_id")
    private String deviceId;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOneSignalPlayerId(String oneSignalPlayerId) {
        this.oneSignalPlayerId = oneSignalPlayerId;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
