package com.snapchat.kit.sdk.creative.media;

import android.media.MediaMetadataRetriever;

import com.snapchat.kit.sdk.creative.exceptions.SnapMediaSizeException;
import com.snapchat.kit.sdk.creative.exceptions.SnapVideoLengthException;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for Snap Creative Kit (no registry here serves it): checks files against Snapchat's limits of
 * 100 MB and, for videos, 60 seconds.
 */
public class SnapMediaFactory {
    private static final long MAX_MEDIA_BYTES = 100L * 1024 * 1024;
    private static final long MAX_VIDEO_MILLISECONDS = 60 * 1000;

    public SnapPhotoFile getSnapPhotoFromFile(File file) throws SnapMediaSizeException {
        checkSize(file);
        return new SnapPhotoFile(file);
    }

    public SnapVideoFile getSnapVideoFromFile(File file) throws SnapMediaSizeException, SnapVideoLengthException {
        checkSize(file);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String duration;
        try {
            retriever.setDataSource(file.getAbsolutePath());
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }

        if (duration != null && Long.parseLong(duration) > MAX_VIDEO_MILLISECONDS) {
            throw new SnapVideoLengthException();
        }

        return new SnapVideoFile(file);
    }

    private void checkSize(File file) throws SnapMediaSizeException {
        if (file.length() > MAX_MEDIA_BYTES) {
            throw new SnapMediaSizeException();
        }
    }
}
