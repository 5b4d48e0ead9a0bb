package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the TikTok open SDK (no registry here serves it): photos to share, by local path.
 */
public class ImageObject {
    public ArrayList<String> mImagePaths;
}
