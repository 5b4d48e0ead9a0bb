/*
 * Receives JSON messages from page JavaScript through postMessage and turns each one into an app
 * action. A message carries an action string and an optional data object; sign-in, sign-out and
 * password reset go to AuthenticationService, and UI actions go to whichever delegates are
 * registered. JavaScript interface calls run off the UI thread, so every delegate call and the
 * external-URL launch are posted to the main looper. The delegates live on the one shared
 * instance, so callers set them there, and an action whose delegate is unset is dropped.
 */
package com.evralio.evralio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

public class WebAppInterface {
    /**
     * Built by sharedInstance on its first call, using the context given at that time.
     */
    private static WebAppInterface _sharedInstance;
    private SignInDelegate signInDelegate;
    private SignOutDelegate signOutDelegate;
    private MainActivityDelegate mainActivityDelegate;
    Context mContext;

    public interface SignInDelegate {
        void signInSuccessful();
    }

    public interface SignOutDelegate {
        void signOutSuccessful();
    }

    public interface MainActivityDelegate {
        void setSubtitle(String value);
        void alert(JSONObject data);
        void popAndReloadController();
        void publishToInstagram(JSONObject data);
        void publishToTiktok(JSONObject data);
        void publishToSnapchat(JSONObject data);
        void publishToFacebookStory(JSONObject data);
    }

    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        mContext = c;
    }

    /**
     * Returns the single instance, creating it on the first call; the context passed on any later
     * call is not used.
     */
    public static WebAppInterface sharedInstance(Context context) {
        if (_sharedInstance == null) {
            _sharedInstance = new WebAppInterface(context);
        }

        return _sharedInstance;
    }

    public void setSignInDelegate(SignInDelegate delegate) {
        this.signInDelegate = delegate;
    }

    public void setSignOutDelegate(SignOutDelegate delegate) {
        this.signOutDelegate = delegate;
    }

    public void setMainActivityDelegate(MainActivityDelegate delegate) {
        this.mainActivityDelegate = delegate;
    }

    /**
     * Posts to a Handler on the context's main looper, so the runnable runs later on the UI
     * thread, after postMessage has returned.
     */
    private void runOnMainThread(Runnable runnable) {
        Handler mainHandler = new Handler(mContext.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Called from the page's JavaScript. A parse error, a missing action or an exception while
     * handling is logged and dropped, and an unknown action does nothing.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        logMessage("Received post message.");

        try {
            JSONObject jsonObj = new JSONObject(message);
            logMessage(jsonObj.optString("action"));

            // getString throws when action is missing, which sends control to the catch; the
            // optString call above only logs it.
            String action = jsonObj.getString("action");
            // data can be null; the publish and alert actions then pass null to the delegate, and
            // set_subtitle throws and is logged.
            final JSONObject jsonData = jsonObj.optJSONObject("data");
            switch(action) {
                case "sign_in":
                    // signIn finishes on this thread before the delegate callback is posted.
                    signIn(jsonData);

                    if (signInDelegate != null) {
                        runOnMainThread(new Runnable() {
                            public void run() {
                                signInDelegate.signInSuccessful();
                            }
                        });
                    }

                    break;
                case "sign_out":
                    signOut();

                    if (signOutDelegate != null) {
                        runOnMainThread(new Runnable() {
                            public void run() {
                                signOutDelegate.signOutSuccessful();
                            }
                        });
                    }

                    break;
                case "reset_password":
                    resetPassword(jsonData);
                    break;
                case "set_subtitle":
                    // Read here rather than in the runnable, so a missing value throws before the
                    // delegate could be called.
                    final String value = jsonData.getString("value");
                    if (mainActivityDelegate != null) {
                        runOnMainThread(new Runnable() {
                            public void run() {
                                mainActivityDelegate.setSubtitle(value);
                            }
                        });
                    }
                    break;
                case "publish_to_instagram":
                    if (mainActivityDelegate != null) {
                        runOnMainThread(new Runnable() {
                            public void run() {
                                mainActivityDelegate.publishToInstagram(jsonData);
                            }
                        });
                    }
                    break;
                case "publish_to_tiktok":
                    if (mainActivityDelegate != null) {
                        runOnMainThread(new Runnable() {
                            public void run() {
                                mainActivityDelegate.publishToTiktok(jsonData);
                            }
                        });
                    }
                    break;
                case "publish_to_snapchat":
                    if (mainActivityDelegate != null) {
                        runOnMainThread(new Runnable() {
                            public void run() {
                                mainActivityDelegate.publishToSnapchat(jsonData);
                            }
                        });
                    }
                    break;
                case "publish_to_facebook_story":
                    if (mainActivityDelegate != null) {
                        runOnMainThread(new Runnable() {
                            public void run() {
                                mainActivityDelegate.publishToFacebookStory(jsonData);
                            }
                        });
                    }
                    break;
                case "alert":
                    if (mainActivityDelegate != null) {
                        runOnMainThread(new Runnable() {
                            public void run() {
                                mainActivityDelegate.alert(jsonData);
                            }
                        });
                    }
                    break;
                case "pop_and_reload_controller":
                    if (mainActivityDelegate != null) {
                        runOnMainThread(new Runnable() {
                            public void run() {
                                mainActivityDelegate.popAndReloadController();
                            }
                        });
                    }
                    break;
                case "open_external_url":
                    // Runs even with no delegate registered; a missing url gives optString's empty
                    // string.
                    runOnMainThread(new Runnable() {
                        public void run() {
                            String url = jsonData.optString("url");
                            Uri uri = CustomUriBuilder.uriFromString(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that
                            // is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                logMessage(e.getMessage());
                            }
                        }
                    });

                    break;
            }
        } catch (Exception e) {
            logMessage(e.getMessage());
        }
    }

    private void signIn(JSONObject jsonData) {
        // The push-notification device is registered after the sign-in data is handed to
        // AuthenticationService.
        AuthenticationService.sharedInstance().signIn(jsonData);
        EvralioApi.createOrUpdatePushNotificationDevice();
    }

    private void signOut() {
        AuthenticationService.sharedInstance().signOut();
    }

    private void resetPassword(JSONObject jsonData) {
        AuthenticationService.sharedInstance().resetPassword(jsonData);
    }

    private void logMessage(String message) {
        final String className = getClass().getName();
        Log.d(className, message);
    }
}
