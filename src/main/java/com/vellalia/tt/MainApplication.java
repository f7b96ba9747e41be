/*
 * Application start: initializes the ApplovinMaxAd singleton and ThinkingAnalytics before any
 * activity's onCreate runs.
 */
package com.vellalia.tt;

import android.app.Application;

import com.vellalia.sdk.applovin.ApplovinMaxAd;
import com.vellalia.sdk.ta.ThinkingAnalyticsSDKUtil;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        ApplovinMaxAd.getInstance().init(this);
        ThinkingAnalyticsSDKUtil.initSDK(this);
    }
}
