/*
 * Sends the first downloaded file to Snapchat through Creative Kit, as video or photo content
 * depending on the download's type, with an optional caption. Size and length limit errors from
 * the media factory become notices shown to the user instead of being thrown. Only the first
 * download is read, so the list must not be empty.
 */
package com.evralio.evralio.utils;

import android.content.Context;

import com.evralio.evralio.FileDownload;
import com.snapchat.kit.sdk.SnapCreative;
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitApi;
import com.snapchat.kit.sdk.creative.exceptions.SnapMediaSizeException;
import com.snapchat.kit.sdk.creative.exceptions.SnapVideoLengthException;
import com.snapchat.kit.sdk.creative.media.SnapMediaFactory;
import com.snapchat.kit.sdk.creative.media.SnapPhotoFile;
import com.snapchat.kit.sdk.creative.media.SnapVideoFile;
import com.snapchat.kit.sdk.creative.models.SnapContent;
import com.snapchat.kit.sdk.creative.models.SnapPhotoContent;
import com.snapchat.kit.sdk.creative.models.SnapVideoContent;

import java.util.ArrayList;

public class SnapchatUtils {
    public static String APP_NAME = "Snapchat";
    public static String PACKAGE_NAME = "com.snapchat.android";

    public static boolean isAppInstalled(Context context) {
        return DeviceUtils.isAppInstalled(context, PACKAGE_NAME, APP_NAME);
    }

    public static void share(Context context, ArrayList<FileDownload> downloads, String caption) {
        SnapCreativeKitApi snapCreativeKitApi = SnapCreative.getApi(context);
        SnapMediaFactory snapMediaFactory = SnapCreative.getMediaFactory(context);

        FileDownload download = downloads.get(0);
        // Any download not typed as video is treated as a photo.
        SnapContent snapContent = null;

        try {
            if (download.isType("video")) {
                SnapVideoFile snapVideoFile = snapMediaFactory.getSnapVideoFromFile(download.file);
                snapContent = new SnapVideoContent(snapVideoFile);
            } else {
                SnapPhotoFile snapPhotoFile = snapMediaFactory.getSnapPhotoFromFile(download.file);
                snapContent = new SnapPhotoContent(snapPhotoFile);
            }

            // caption must be non-null; an empty caption leaves the content without caption text.
            if (!caption.isEmpty()) {
                snapContent.setCaptionText(caption);
            }
            snapCreativeKitApi.send(snapContent);
        } catch (SnapMediaSizeException e) {
            AlertDialogUtils.simpleNotice(context, "Media is too large", "Media must be 100MB or less.");
        } catch (SnapVideoLengthException e) {
            AlertDialogUtils.simpleNotice(context, "Video is too long", "Video must be 60 seconds or shorter.");
        }
    }
}
