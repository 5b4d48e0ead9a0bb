package com.snapchat.kit.sdk.creative.api;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.snapchat.kit.sdk.creative.models.SnapContent;

/**
 * Stand-in for Snap Creative Kit (no registry here serves it): hands the media and its caption to the Snapchat
 * app, through the app's own file provider.
 */
public class SnapCreativeKitApi {
    private static final String SNAPCHAT_PACKAGE = "com.snapchat.android";

    private final Context context;

    public SnapCreativeKitApi(Context context) {
        this.context = context;
    }

    public void send(SnapContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(SNAPCHAT_PACKAGE);
        intent.setType(content.getMimeType());
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", content.getFile()));
        intent.putExtra(Intent.EXTRA_TEXT, content.getCaptionText());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
