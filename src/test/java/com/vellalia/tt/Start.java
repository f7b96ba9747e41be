/*
 * Runs the SDK calls in the order the game would make them, with each SDK log line and each game:
 * line printed to the console. After the logins and analytics calls, the looper runs 1 s so their
 * answers can arrive; the reward and interstitial shows then get 500 ms. The purchase is chained:
 * pay runs only once the product pull succeeds. The login server is stopped in finally, even when
 * a call throws.
 */
package com.vellalia.tt;

import android.util.Log;

import com.vellalia.sdk.Contants;
import com.vellalia.sdk.af.AFUtil;
import com.vellalia.sdk.applovin.ApplovinMaxAd;
import com.vellalia.sdk.callback.RewardVideoCallback;
import com.vellalia.sdk.fb.FbUtil;
import com.vellalia.sdk.firebase.FirebaseUtil;
import com.vellalia.sdk.gp.LeyoGooglePay;
import com.vellalia.sdk.gp.LeyoGooglePayProductListCallback;
import com.vellalia.sdk.gp.LeyoGooglePayPurchaseCallback;
import com.vellalia.sdk.http.LoginApiUtil;
import com.vellalia.sdk.ta.ThinkingAnalyticsSDKUtil;
import com.vellalia.stub.LoginServer;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (mvn -q test -Dtest=Start): launches MainActivity under Robolectric, Android's host
 * here, with the login stand-in running and the log on the console, then makes the calls that the
 * Unity game makes. It runs about 55 s, so that the banner timer shows and closes the banner.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Game lines are logged under this tag and printed through ShadowLog like the SDK's own lines.
     */
    private static final String TAG = "system.out";

    @Test
    public void start() throws Exception {
        // Set before anything starts, so the log lines of the start itself also reach the console.
        ShadowLog.stream = System.out;
        LoginServer server = LoginServer.start();
        try {
            MainActivity activity = Launch.start();

            LoginApiUtil.login(activity, (guid, token) -> Log.i(TAG, "game: login guid " + guid + " token " + token));
            LoginApiUtil.loginByApi(activity, (guid, token) -> Log.i(TAG, "game: loginByApi guid " + guid + " token " + token));
            FbUtil.fbLogin(activity, data -> Log.i(TAG, "game: fbLogin " + data));
            Log.i(TAG, "game: AF id " + AFUtil.getAFID(activity));
            AFUtil.afLogEvent("level_up", new JSONObject("{\"level\":2}"));
            AFUtil.afAdEvent("0.0125");
            FirebaseUtil.logEvent("level_up", new JSONObject("{\"level\":2}"));
            FirebaseUtil.adLogEvent("0.0125", "USD");
            ThinkingAnalyticsSDKUtil.track("level_up", new JSONObject("{\"level\":2}"));
            // 1 s of looper time for the login, Facebook and analytics answers to arrive.
            Launch.until(() -> false, 1000);

            ApplovinMaxAd.getInstance().showReward(new RewardVideoCallback() {
                public void videoStart(String adId) {
                    Log.i(TAG, "game: videoStart " + adId);
                }

                public void videoLoad() {
                    Log.i(TAG, "game: videoLoad");
                }

                public void videoClick(String adId) {
                    Log.i(TAG, "game: videoClick " + adId);
                }

                public void videoComplete(String adId) {
                    Log.i(TAG, "game: videoComplete " + adId);
                }

                public void videoError(String error) {
                    Log.i(TAG, "game: videoError " + error);
                }
            });
            ApplovinMaxAd.getInstance().showInter();
            Launch.until(() -> false, 500);

            final LeyoGooglePay pay = LeyoGooglePay.getInstance();
            final LeyoGooglePayPurchaseCallback purchase = new LeyoGooglePayPurchaseCallback() {
                // A successful purchase reports revenue to AppsFlyer with the fixed price and
                // currency from Contants, not with values from the purchase.
                public void onSuccess(Purchase purchase) {
                    AFUtil.purchaseEvent(Contants.PRICE, Contants.CURRENCY_CODE);
                }

                public void onCancel() {
                    Log.i(TAG, "game: pay canceled");
                }

                public void onFailed(String errMsg) {
                    Log.i(TAG, "game: pay failed " + errMsg);
                }
            };
            // pay only accepts a product that has been pulled, so it is called from the pull's
            // onSuccess.
            pay.pullProductInfoList(Arrays.asList(Contants.PRODUCT_ID), new LeyoGooglePayProductListCallback() {
                public void onSuccess(List<SkuDetails> productList) {
                    pay.pay(Contants.PRODUCT_ID, "desc", "name", purchase);
                }

                public void onFailed(String errMsg) {
                    Log.i(TAG, "game: pull failed " + errMsg);
                }
            });

            // the banner timer's first tick shows the banner, the next closes it
            Launch.until(() -> false, 52000);
            ApplovinMaxAd.getInstance().onExit();
            // onExit finishes the activity once the looper runs, so the logged value is expected
            // to be true.
            Launch.until(() -> false, 100);
            Log.i(TAG, "game: exited " + activity.isFinishing());
        } finally {
            // In finally, so the server's port is freed even if a call throws.
            server.stop();
        }
    }
}
