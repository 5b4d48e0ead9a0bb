/*
 * Imitates the TikTok share API by sending the paths as content URIs from the app's own file
 * provider, in one send-multiple intent addressed to the TikTok package.
 */
package com.bytedance.sdk.open.tiktok.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.share.Share;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the TikTok open SDK (no registry here serves it): asks the package manager for the TikTok app and
 * hands it the files of a share request, through the app's own file provider.
 */
public class TiktokOpenApi {
    private static final String TIKTOK_PACKAGE = "com.zhiliaoapp.musically";

    private final Activity activity;

    public TiktokOpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean isAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(TIKTOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean share(Share.Request request) {
        if (request.mMediaContent == null) {
            return false;
        }

        Object media = request.mMediaContent.mMediaObject;
        boolean isVideo = media instanceof VideoObject;
        ArrayList<String> paths = isVideo ? ((VideoObject) media).mVideoPaths : ((ImageObject) media).mImagePaths;
        ArrayList<Uri> uris = new ArrayList<>();

        for (String path : paths) {
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)));
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setPackage(TIKTOK_PACKAGE);
        intent.setType(isVideo ? "video/*" : "image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        return true;
    }
}
