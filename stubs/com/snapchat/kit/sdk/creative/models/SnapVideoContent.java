package com.snapchat.kit.sdk.creative.models;

import com.snapchat.kit.sdk.creative.media.SnapVideoFile;

/**
 * Stand-in for Snap Creative Kit (no registry here serves it): a video to send.
 */
public class SnapVideoContent extends SnapContent {
    public SnapVideoContent(SnapVideoFile videoFile) {
        super(videoFile.getFile(), "video/*");
    }
}
