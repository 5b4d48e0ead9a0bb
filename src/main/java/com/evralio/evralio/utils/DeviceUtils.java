/*
 * Checks whether another app's package is on the device. When it is missing, the same call shows a
 * dialog whose button opens that package's store page.
 */
package com.evralio.evralio.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class DeviceUtils {
    /**
     * When the app is missing, offers its store page and answers false.
     */
    public static boolean isAppInstalled(Context context, String packageName, String appName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is the only
            // path to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Because the dialog is shown here, callers that get false need no prompt of their
            // own.
            askToViewPackageInStore(context, packageName, appName);
            return false;
        }
    }

    public static void askToViewPackageInStore(final Context context, final String packageName, String appName) {
        AlertDialogUtils.noticeWithAction(
                context,
                appName + " Not Installed",
                "Please install the " + appName + " app to publish to it.",
                "View in Store",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    }
                }
        );
    }
}
