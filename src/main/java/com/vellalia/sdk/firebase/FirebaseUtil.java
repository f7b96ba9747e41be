/*
 * Sends analytics events to Firebase Analytics from static methods. initSDK must run first: until
 * then the analytics instance is null, and every method that logs checks for null and does
 * nothing. totalAdsRevenueEvent logs each ad revenue amount on its own. It also adds the amount to
 * a running total kept in shared preferences under "TaichiTroasCache", and logs that total as one
 * event once it reaches 0.01. logEvent turns a JSON object into a bundle of string parameters.
 */
package com.vellalia.sdk.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vellalia.sdk.SPUtil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 Firebase
*/
public class FirebaseUtil {

    private static String TAG = "system.out";
    private static Activity mActivity;
    /**
     * Stays null until initSDK sets it, and each logging method checks it before use.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void initSDK(Activity activity) {

        FirebaseUtil.mActivity = activity;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    /*广告打点
     * price  - 该笔广告的收益
     *
     * currency - 该收益的币种
     */
    public static void adLogEvent(String price, String currency) {

        // If the SDK has not been initialised, no event is sent and there is no error.
        if(mFirebaseAnalytics != null){
            Bundle bundle = new Bundle();
            // Price and currency are passed through as strings, exactly as the caller gives them.
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            bundle.putString(FirebaseAnalytics.Param.PRICE, price);
            Log.i(TAG,"------->>>>>>>>Firebase adLogEvent...........bundle: "+bundle.toString());
            mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", bundle);
        }
    }


    //TaiChi  -  TrueROAS For Firebases
    //========================================================
    /* 通过firebaseAnalytics上传
     * eventName - 事件名
     * value - 收益，币种为USD
     */
    private static void LogTaichiTroasFirebaseAdRevenueEvent(String eventName, double value){

        if(mFirebaseAnalytics != null) {

            Bundle bundle = new Bundle();
            // The value is stored as a double, and the currency is always reported as USD.
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");

            Log.i(TAG,"------->>>>>>>>Firebase LogTaichiTroasFirebaseAdRevenueEvent...........event: "+eventName+" ,bundle: "+bundle.toString());
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /* 
     * _currentTaichiTroasCache - 当前的收益累加缓存，当累计到0.01时上报，上报时归0
     */
    public static void totalAdsRevenueEvent(Activity _activity, double _ecpm){
        //Ad_Impression_Revenue
        LogTaichiTroasFirebaseAdRevenueEvent("Ad_Impression_Revenue", _ecpm);

        //Total_Ads_Revenue_001
        float _currentTaichiTroasCache = SPUtil.getFloatSP(_activity, "TaichiTroasCache");
        //cache money
        float _currentvalue = (float) (_currentTaichiTroasCache + _ecpm);
        // The running total is read from shared preferences, so it carries over between calls and
        // between app launches. The per-impression event above is logged first, on every call.
        Log.i(TAG,"------->>>>>>>>totalAdsRevenueEvent...........currentTaichiTroasCache: "+_currentvalue);
        // Example: a stored 0.004 plus an ecpm of 0.007 gives 0.011, which is reported. A stored
        // 0.004 plus 0.003 gives 0.007, which is below the threshold and is written back.
        if (_currentvalue >= 0.01) {
            // The whole accumulated sum is reported, not just 0.01. The sum has been narrowed to
            // float, so small rounding differences are possible.
            LogTaichiTroasFirebaseAdRevenueEvent("Total_Ads_Revenue_001", _currentvalue);
            // The total is reset to zero after reporting, so any amount above 0.01 is not carried
            // into the next total.
            SPUtil.setFloatSP(_activity, "TaichiTroasCache", 0f);
        }else{
            // A total below the threshold is saved so the next call can add to it.
            SPUtil.setFloatSP(_activity, "TaichiTroasCache", _currentvalue);
        }
    }
    //========================================================


    /**
     * 输出打点
     */
    public static void logEvent(String eventName, JSONObject jsonObject) {

        if(mFirebaseAnalytics != null){
            Bundle bundle = new Bundle();

            // A null JSON object still logs the event, but with an empty bundle.
            if(jsonObject != null){
                //以Json格式传进来的数据转作bundle输出
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // optString turns every value into text, so a number such as 3 is sent as "3"
                    // and a nested object is sent as its JSON text.
                    String val = jsonObject.optString(key);
                    bundle.putString(key, val);
                }
            }

            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }
}
