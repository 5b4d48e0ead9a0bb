package com.snapchat.kit.sdk.creative.media;

import java.io.File;

/**
 * Stand-in for Snap Creative Kit (no registry here serves it): a checked photo file.
 */
public class SnapPhotoFile {
    private final File file;

    SnapPhotoFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
