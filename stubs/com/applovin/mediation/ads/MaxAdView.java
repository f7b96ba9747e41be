package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

/**
 * Stand-in for AppLovin MAX's banner view (an ad service, not rebuilt here): a real FrameLayout
 * whose loadAd answers onAdLoaded on the main looper, or onAdLoadFailed for an empty ad unit id.
 */
public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(StandInAd.TAG, "banner loadAd " + adUnitId);
        StandInAd.post(() -> {
            if (adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, StandInAd.error(204, "No fill: empty ad unit id"));
            } else {
                listener.onAdLoaded(() -> StandInAd.REVENUE);
            }
        });
    }

    public void stopAutoRefresh() {
        Log.i(StandInAd.TAG, "banner stopAutoRefresh " + adUnitId);
    }
}
