package com.bytedance.sdk.open.tiktok;

import android.app.Activity;

import com.bytedance.sdk.open.tiktok.api.TiktokOpenApi;

/**
 * Stand-in for the TikTok open SDK (no registry here serves it): makes the API for an activity.
 */
public class TikTokOpenApiFactory {
    public static TiktokOpenApi create(Activity activity) {
        return new TiktokOpenApi(activity);
    }
}
