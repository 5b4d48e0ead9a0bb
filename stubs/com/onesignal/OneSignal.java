package com.onesignal;

import java.util.UUID;

/**
 * Stand-in for the OneSignal push SDK (no registry here serves it): this device's subscription, with
 * a player id and a push token made once for the device.
 */
public class OneSignal {
    private static OSPermissionSubscriptionState permissionSubscriptionState;

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        if (permissionSubscriptionState == null) {
            permissionSubscriptionState = new OSPermissionSubscriptionState();
        }

        return permissionSubscriptionState;
    }

    public static class OSPermissionSubscriptionState {
        private final OSSubscriptionState subscriptionStatus = new OSSubscriptionState();

        public OSSubscriptionState getSubscriptionStatus() {
            return subscriptionStatus;
        }
    }

    public static class OSSubscriptionState {
        private final String userId = UUID.randomUUID().toString();
        private final String pushToken = UUID.randomUUID().toString();

        public String getUserId() {
            return userId;
        }

        public String getPushToken() {
            return pushToken;
        }
    }
}
