package com.evralio.evralio;

import android.app.Application;

import com.bugsnag.android.Bugsnag;

public class EvralioApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferencesService.init(this);
        UserAgentService.init(this);
        // The API key comes from the manifest's meta-data.
        Bugsnag.init(this);
    }
}
