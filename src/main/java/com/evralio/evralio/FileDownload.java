/*
 * Mutable record for one download in a batch; its creator fills every field, and the helpers below
 * are keyed on its type string.
 */
package com.evralio.evralio;

import android.app.DownloadManager;
import android.net.Uri;

public class FileDownload {
    public long id;
    public String downloadRequestCode;
    /**
     * Holds the text status set by its user, such as "started", "complete" or "failed".
     */
    public String status;
    public DownloadManager.Request request;
    public Uri remoteLocation;
    public DeviceFile file;
    public String type;
    public String name;

    public String mimeType() {
        String retval = null;

        switch (type) {
            case "photo":
                retval = "image/*";
                break;
            case "video":
                retval = "video/*";
                break;
        }

        return retval;
    }

    public boolean isType(String type) {
        // Exact, case-sensitive comparison with the stored type.
        return this.type.equals(type);
    }
}
