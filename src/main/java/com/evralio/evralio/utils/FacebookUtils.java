/*
 * Shares one downloaded media file to a Facebook story through the story intent action. Only the
 * first download is used, so the list must not be empty.
 */
package com.evralio.evralio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evralio.evralio.FileDownload;

import java.util.ArrayList;

public class FacebookUtils {
    public static String APP_NAME = "Facebook";
    public static String PACKAGE_NAME = "com.facebook.katana";
    public static String STORY_ACTION = "com.facebook.stories.ADD_TO_STORY";
    public static String APP_ID_EXTRA = "com.facebook.platform.extra.APPLICATION_ID";

    public static boolean isAppInstalled(Context context) {
        return DeviceUtils.isAppInstalled(context, PACKAGE_NAME, APP_NAME);
    }

    public static void share(Activity activity, ArrayList<FileDownload> downloads) {
        FileDownload download = downloads.get(0);

        Intent intent = new Intent(STORY_ACTION);
        // The content URI and MIME type come from the download, and the read-grant flag lets the
        // receiving app open that URI.
        intent.setDataAndType(download.file.getContentUri(activity), download.mimeType());
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(APP_ID_EXTRA, "YOUR_FACEBOOK_APP_ID");
        try {
            activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            AlertDialogUtils.simpleNotice(activity, "Facebook Publishing Error", "Please login to your Facebook App, then completely close it, and finally restart it to allow Evralio to publish your Story", "Got It");
        }
    }
}
