/*
 * Stores the SDK's strings and floats in one private preferences file, fetched again from the
 * context on every call. Missing keys read as an empty string or 0f. Writes go through apply(), so
 * they reach memory at once and disk later.
 */
package com.vellalia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the SDK.
 */
public class SPUtil {

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences("vellalia_sdk", Context.MODE_PRIVATE);
    }

    public static String getStringSP(Context context, String key) {
        return getSP(context).getString(key, "");
    }

    public static void setStringSP(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).apply();
    }

    public static float getFloatSP(Context context, String key) {
        return getSP(context).getFloat(key, 0f);
    }

    public static void setFloatSP(Context context, String key, float value) {
        getSP(context).edit().putFloat(key, value).apply();
    }
}
