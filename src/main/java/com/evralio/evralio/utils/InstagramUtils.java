/*
 * Hands downloaded media to Instagram. A single file is sent straight to Instagram with a send
 * intent. With several files Instagram is only launched, after an optional notice explaining the
 * manual steps; the user can switch that notice off, and the choice is kept in shared preferences.
 */
package com.evralio.evralio.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.evralio.evralio.FileDownload;
import com.evralio.evralio.SharedPreferencesService;

import java.util.ArrayList;

public class InstagramUtils {
    public static String APP_NAME = "Instagram";
    public static String PACKAGE_NAME = "com.instagram.android";

    public static boolean isAppInstalled(Context context) {
        return DeviceUtils.isAppInstalled(context, PACKAGE_NAME, APP_NAME);
    }

    /**
     * Preference key read with a default of true, so the notice appears until the user opts out.
     */
    private static String SHOW_INSTAGRAM_MULTI_MEDIA_POST_NOTICE = "show_instagram_multi_media_post_notice";

    public static void share(final Context context, ArrayList<FileDownload> downloads) {
        // Exactly one file takes the share intent; zero or several take the launch path.
        if (downloads.size() == 1) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // setPackage aims the intent at Instagram alone, so no chooser appears; startActivity
            // throws ActivityNotFoundException when no Instagram activity can take it.
            shareIntent.setPackage(PACKAGE_NAME);

            FileDownload download = downloads.get(0);

            shareIntent.setType(download.mimeType());
            shareIntent.putExtra(Intent.EXTRA_STREAM, download.file.getContentUri(context));

            context.startActivity(shareIntent);
        } else {
            SharedPreferencesService sharedPreferences = SharedPreferencesService.sharedInstance();
            if (sharedPreferences.getBoolean(SHOW_INSTAGRAM_MULTI_MEDIA_POST_NOTICE, true)) {
                // The negative button is labelled Don't show this again and its listener stores
                // false; the positive Got It button only dismisses. Both listeners launch
                // Instagram after dismissing.
                AlertDialogUtils.noticeWithAction(
                        context,
                        "Instagram Multi-Image Post",
                        "Instagram does not allow opening their editor with multiple files. Evralio will launch the Instagram app and you will need to click the create button. You will then see your media files available for selection.",
                        "Don't show this again",
                        "Got It",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferencesService.sharedInstance().putBoolean(SHOW_INSTAGRAM_MULTI_MEDIA_POST_NOTICE, false);
                                dialog.dismiss();
                                launchInstagram(context);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                launchInstagram(context);
                            }
                        }
                );
            } else {
                launchInstagram(context);
            }
        }
    }

    private static void launchInstagram(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launchable activity.
        Intent launchInstagram = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
        context.startActivity(launchInstagram);
    }
}
