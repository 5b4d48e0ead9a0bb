/*
 * Checks for TikTok through its open API and shares downloaded files to it by absolute file path.
 * When the API reports the app missing, isAppInstalled passes the package and app name to
 * DeviceUtils.askToViewPackageInStore before returning false, so the check has a side effect.
 */
package com.evralio.evralio.utils;

import android.content.Context;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.tiktok.api.TiktokOpenApi;
import com.evralio.evralio.FileDownload;

import java.util.ArrayList;

public class TiktokUtils {
    public static String APP_NAME = "TikTok";
    public static String PACKAGE = "com.zhiliaoapp.musically";

    public static boolean isAppInstalled(Context context, TiktokOpenApi tiktokOpenApi) {
        if (tiktokOpenApi.isAppInstalled()) {
            return true;
        }

        DeviceUtils.askToViewPackageInStore(context, PACKAGE, APP_NAME);
        return false;
    }

    /**
     * Every download's path is included, but the media type comes from the first download alone;
     * for example, a video followed by a photo is sent as one video object holding both paths.
     */
    public static void share(TiktokOpenApi tiktokOpenApi, ArrayList<FileDownload> downloads) {
        Share.Request request = new Share.Request();
        ArrayList<String> localMediaPaths = new ArrayList<>();

        for (int i = 0; i < downloads.size(); i++) {
            String path = downloads.get(i).file.getAbsolutePath();
            localMediaPaths.add(path);
        }

        if (downloads.get(0).isType("video")) {
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = localMediaPaths;

            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = videoObject;
            request.mMediaContent = mediaContent;
        } else if (downloads.get(0).isType("photo")) {
            ImageObject imageObject = new ImageObject();
            imageObject.mImagePaths = localMediaPaths;

            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = imageObject;
            request.mMediaContent = mediaContent;
        }

        tiktokOpenApi.share(request);
    }
}
