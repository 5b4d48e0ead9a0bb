/*
 * Persists the signed-in user's authentication key and secret, plus a per-install device id,
 * through the shared SharedPreferencesService. signIn and resetPassword write the values, signOut
 * removes the credentials, and isAuthenticated reads them back.
 */
package com.evralio.evralio;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Keeps the signed-in user's key and secret in SharedPreferencesService, so they survive a restart.
 */
public class AuthenticationService {
    /**
     * These are the preference keys, and the first two are also the JSON field names that signIn
     * and resetPassword read.
     */
    private static final String AUTHENTICATION_KEY = "authentication_key";
    private static final String AUTHENTICATION_SECRET = "authentication_secret";
    private static final String DEVICE_ID = "device_id";

    private static AuthenticationService _sharedInstance;

    public static AuthenticationService sharedInstance() {
        if (_sharedInstance == null) {
            _sharedInstance = new AuthenticationService();
        }

        return _sharedInstance;
    }

    private SharedPreferencesService preferences() {
        return SharedPreferencesService.sharedInstance();
    }

    public void signIn(JSONObject data) {
        // optString yields "" for a missing field, so a response without a key stores an empty
        // value and isAuthenticated then stays false.
        preferences().putString(AUTHENTICATION_KEY, data.optString(AUTHENTICATION_KEY));
        preferences().putString(AUTHENTICATION_SECRET, data.optString(AUTHENTICATION_SECRET));
    }

    public void signOut() {
        // Both credentials go in one commit. device_id is left in place, so getDeviceId keeps its
        // value across sign-outs.
        preferences().editor().remove(AUTHENTICATION_KEY).remove(AUTHENTICATION_SECRET).commit();
    }

    public void resetPassword(JSONObject data) {
        // Only the secret is replaced; the stored key stays as it was.
        preferences().putString(AUTHENTICATION_SECRET, data.optString(AUTHENTICATION_SECRET));
    }

    public boolean isAuthenticated() {
        return !getUserAuthenticationKey().isEmpty() && !getUserAuthenticationSecret().isEmpty();
    }

    public String getUserAuthenticationKey() {
        return preferences().getString(AUTHENTICATION_KEY, "");
    }

    public String getUserAuthenticationSecret() {
        return preferences().getString(AUTHENTICATION_SECRET, "");
    }

    /**
     * Made once for this install and kept, so the server sees the same device after each sign-in.
     */
    public String getDeviceId() {
        // An empty value stands for "not yet made", so the first call generates and stores a
        // random UUID and later calls return that same value.
        String deviceId = preferences().getString(DEVICE_ID, "");

        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            preferences().putString(DEVICE_ID, deviceId);
        }

        return deviceId;
    }
}
