package com.evralio.evralio;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A downloaded file on this device, shared with other apps through GenericFileProvider.
 */
public class DeviceFile extends File {
    public DeviceFile(File directory, String name) {
        super(directory, name);
    }

    public Uri getContentUri(Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", this);
    }
}
