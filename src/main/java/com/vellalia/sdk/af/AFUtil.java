/*
 * Reports attribution and in-app events to AppsFlyer through static helpers that share one stored
 * activity. initSDK must run first: it saves the activity, registers a conversion listener that
 * only logs results, and starts the SDK, and a successful start sends a login event. Each event
 * method builds a key-value map and passes it to logEvent, using the saved activity or its
 * application context, with callbacks that only write to the log. loginEvent, purchaseEvent and
 * rewardEvent return without sending anything while no activity has been saved.
 */
package com.vellalia.sdk.af;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.vellalia.sdk.Contants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AFUtil {

    private static String TAG = "system.out";

    /**
     * Set by initSDK and read by every event method; being static, it holds the activity passed
     * most recently, for the life of the process.
     */
    private static Activity mActivity;

    public static void initSDK(Activity mActivity) {

        // Stored before the SDK starts, so the loginEvent call in the start callback finds it
        // non-null.
        AFUtil.mActivity = mActivity;

        Log.v(TAG, "------->>>>>>>>AFUtil initSDK........... ");

        // The four conversion and attribution callbacks only log; the data they receive is neither
        // kept nor forwarded.
        AppsFlyerLib.getInstance().init(Contants.AF_DEV_KEY, new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

                Log.i(TAG, "------->>>>>>>>AF init onConversionDataSuccess........... ");
            }

            @Override
            public void onConversionDataFail(String s) {

                Log.e(TAG, "------->>>>>>>>AF init onConversionDataFail........... " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

                Log.i(TAG, "------->>>>>>>>AF init onAppOpenAttribution........... ");
            }

            @Override
            public void onAttributionFailure(String s) {

                Log.e(TAG, "------->>>>>>>>AF init onAttributionFailure........... " + s);
            }
        }, mActivity);

        // start follows init with the same key; its listener reports whether the session launch
        // succeeded.
        AppsFlyerLib.getInstance().start(mActivity, Contants.AF_DEV_KEY, new AppsFlyerRequestListener() {

            @Override
            public void onSuccess() {

                Log.i(TAG, "------->>>>>>>>AF start onSuccess........... ");

                // The login event is sent only after a successful start, never from onError.
                loginEvent();
            }

            @Override
            public void onError(int errorCode, String errorDesc) {

                Log.e(TAG, "------->>>>>>>>AF start onError...........code: " + errorCode + " ,msg: " + errorDesc);
            }
        });
    }

    /*
     * 获取af的id
     * */
    public static String getAFID(Activity activity) {

        // Uses the activity passed in rather than the stored one, and returns whatever UID the SDK
        // gives for it.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
    }

    /*
     * af广告收益事件上报
     * */
    public static void afAdEvent(String mPrice) {

        Map<String, Object> eventValues = new HashMap<String, Object>();
        // Currency is fixed to USD, so mPrice must already be in US dollars; it is sent as the
        // string given, e.g. "0.0125", without parsing.
        eventValues.put("af_currency", "USD");//币种
        eventValues.put("af_revenue", mPrice);

        Log.i(TAG, "------->>>>>>>>afAdEvent........... " + eventValues);

        // Sent under the event name af_rv_ad_view, with the stored activity as context.
        AppsFlyerLib.getInstance().logEvent(mActivity, "af_rv_ad_view", eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "------->>>>>>>>afAdEvent onSuccess........... ");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {

                Log.i(TAG, "------->>>>>>>>afAdEvent onError...........code: " + errorCode + " ,msg: " + errorDesc);
            }
        });
    }

    /*
     * 事件打点
     * */
    public static void afLogEvent(String eventName, JSONObject mData) {

        Map<String, Object> eventValues = new HashMap<String, Object>();

        // A null mData still sends the event, with an empty map.
        if (mData != null) {

            Iterator<String> keys = mData.keys();
            while (keys.hasNext()) {

                String key = keys.next();
                // optString turns every value into text, so {"level":3} is sent as level -> "3",
                // and a nested object is sent as its JSON string.
                String value = mData.optString(key);
                eventValues.put(key, value);
            }
        }

        // No listener is passed, so success or failure of this event is not logged.
        AppsFlyerLib.getInstance().logEvent(mActivity, eventName, eventValues);
    }

    public static void loginEvent() {
        // Before initSDK has stored an activity, the event is dropped silently.
        if (mActivity == null) {
            return;
        }

        // Passes null as the value map, so the login event carries only its name.
        AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), "login", null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {

                Log.i(TAG, "------->>>>>>>>AF loginEvent onSuccess........... ");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {

                Log.e(TAG, "------->>>>>>>>AF loginEvent onError...........code: " + errorCode + " ,msg: " + errorDesc);
            }
        });
    }

    public static void purchaseEvent(String price, String currency) {
        if (mActivity == null) {
            return;
        }

        Map<String, Object> eventValues = new HashMap<String, Object>();
        // Price and currency are passed through unchanged, as strings, under the keys price and
        // currency.
        eventValues.put("price", price);
        eventValues.put("currency", currency);

        AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), "purchase_success", eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "------->>>>>>>>AF purchaseEvent onSuccess........... ");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.e(TAG, "------->>>>>>>>AF purchaseEvent onError...........code: " + errorCode + " ,msg: " + errorDesc);
            }
        });
    }

    public static void rewardEvent(String ecpm, String ad_unit_id, String ad_source, String currency) {
        if (mActivity == null) {
            return;
        }

        Map<String, Object> eventValues = new HashMap<String, Object>();
        // Keys are renamed on the way out: ad_unit_id is sent as ad_id and ad_source as source_id.
        eventValues.put("ecpm", ecpm);
        eventValues.put("ad_id", ad_unit_id);
        eventValues.put("source_id", ad_source);
        eventValues.put("currency", currency);

        AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), "ads_success", eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "------->>>>>>>>AF rewardEvent onSuccess........... ");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.e(TAG, "------->>>>>>>>AF rewardEvent onError...........code: " + errorCode + " ,msg: " + errorDesc);
            }
        });
    }
}
