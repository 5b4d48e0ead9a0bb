package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the TikTok open SDK (no registry here serves it): videos to share, by local path.
 */
public class VideoObject {
    public ArrayList<String> mVideoPaths;
}
