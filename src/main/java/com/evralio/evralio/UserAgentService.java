/*
 * Builds the app's user-agent suffix and appends it to a web view's default user agent. init must
 * run first to replace the bare base string with app label, version name, version code and base;
 * until then the suffix is only the base string.
 */
package com.evralio.evralio;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class UserAgentService {
    private static String userAgent = "EvralioMobile(Android)";
    private static String fullUserAgent = userAgent;

    public static void init(Context context) {
        fullUserAgent = getUserAgent(context);
    }

    private static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A non-zero labelRes means the label is a string resource; otherwise the plain-text label
        // is used.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    private static int getVersionCode() {
        return 24;
    }

    private static String getVersionName() {
        return "2.4.3";
    }

    private static String getUserAgent(Context context) {
        return getAppName(context)
                + "/" + getVersionName()
                + "(" + getVersionCode() + ") "
                + userAgent;
    }

    public static String getUserAgentSuffix() {
        return fullUserAgent;
    }

    /**
     * Appends the suffix only when it is not already present, so feeding this method its own
     * output adds the suffix once.
     */
    public static String getUserAgent(String defaultUserAgent) {
        if (!defaultUserAgent.contains(fullUserAgent)) {
            return defaultUserAgent + " " + getUserAgentSuffix();
        } else {
            return defaultUserAgent;
        }
    }
}
