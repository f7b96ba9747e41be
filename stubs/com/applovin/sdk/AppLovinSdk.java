package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

/**
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): it starts at once, answers on
 * the main looper and logs what it would send.
 */
public class AppLovinSdk {

    private static final String TAG = "AppLovinSdk";
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk " + context.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(INSTANCE.getConfiguration()));
    }

    public void setMediationProvider(String provider) {
        Log.i(TAG, "setMediationProvider " + provider);
    }

    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger");
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return () -> Locale.getDefault().getCountry();
    }
}
