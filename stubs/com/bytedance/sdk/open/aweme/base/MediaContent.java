package com.bytedance.sdk.open.aweme.base;

/**
 * Stand-in for the TikTok open SDK (no registry here serves it): an ImageObject or a VideoObject.
 */
public class MediaContent {
    public Object mMediaObject;
}
