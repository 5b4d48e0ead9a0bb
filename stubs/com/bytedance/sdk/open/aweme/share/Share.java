package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;

/**
 * Stand-in for the TikTok open SDK (no registry here serves it): a share request.
 */
public class Share {
    public static class Request {
        public MediaContent mMediaContent;
    }
}
