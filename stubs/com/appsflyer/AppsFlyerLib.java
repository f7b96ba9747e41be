/*
 * Nothing is sent over the network: events only go to the log, and logEvent with a listener always
 * reports success.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK (ad attribution, not rebuilt here): it keeps the dev key, logs
 * the events that it would send and answers on the main looper. start fails without a dev key.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        Log.i(TAG, "init " + devKey);
    }

    public void start(Context context, String devKey, final AppsFlyerRequestListener listener) {
        if (devKey != null) {
            this.devKey = devKey;
        }
        final boolean noKey = TextUtils.isEmpty(this.devKey);
        Log.i(TAG, "start " + this.devKey);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noKey) {
                listener.onError(41, "No dev key");
            } else {
                listener.onSuccess();
            }
        });
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            // Made on the device and kept in the app's preferences until app data is cleared.
            uid = System.currentTimeMillis() + "-" + Long.toUnsignedString(UUID.randomUUID().getLeastSignificantBits());
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, final AppsFlyerRequestListener listener) {
        logEvent(context, eventName, eventValues);
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }
}
