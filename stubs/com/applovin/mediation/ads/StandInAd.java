package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's full-screen ads (an ad service, not rebuilt here). loadAd makes the
 * ad ready, or fails for an empty ad unit id; showAd of a ready ad plays it through at once and
 * pays REVENUE. Every answer comes on the main looper.
 */
abstract class StandInAd implements MaxAd {

    /** What the stand-in pays for each impression, in USD. */
    static final double REVENUE = 0.0125;

    static final String TAG = "AppLovinMax";

    final String adUnitId;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static MaxError error(final int code, final String message) {
        return new MaxError() {
            public int getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }
        };
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public double getRevenue() {
        return REVENUE;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + adUnitId);
        post(() -> {
            if (adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, error(204, "No fill: empty ad unit id"));
            } else {
                ready = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public void showAd() {
        final boolean shown = ready;
        ready = false;
        Log.i(TAG, "showAd " + adUnitId + " ready: " + shown);
        post(() -> {
            if (!shown) {
                listener.onAdDisplayFailed(this, error(-23, "Ad is not ready"));
                return;
            }
            listener.onAdDisplayed(this);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(this);
            }
            played();
            listener.onAdHidden(this);
        });
    }

    /** What a kind of ad answers between its revenue and its close. */
    void played() {
    }
}
