package com.snapchat.kit.sdk.creative.models;

import java.io.File;

/**
 * Stand-in for Snap Creative Kit (no registry here serves it): media to send, with an optional caption.
 */
public abstract class SnapContent {
    private final File file;
    private final String mimeType;
    private String captionText;

    SnapContent(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public String getCaptionText() {
        return captionText;
    }

    public File getFile() {
        return file;
    }

    public String getMimeType() {
        return mimeType;
    }
}
