/*
 * Sets up the ThinkingAnalytics SDK once and sends events through it, keeping the SDK instance in
 * a static field. initSDK must run first: it creates the instance, attaches the channel as a super
 * property, turns on automatic tracking of install, start, end, screen view, click and crash
 * events, and records the distinct and device ids. purchaseEvent builds its event and passes it to
 * track, which does nothing while the instance is still null.
 */
package com.vellalia.sdk.ta;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.vellalia.sdk.Contants;
import com.vellalia.sdk.IDUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDKUtil {

    private static String TAG = "system.out";
    /**
     * Null until initSDK runs; track checks it before each use.
     */
    private static ThinkingAnalyticsSDK thinkingAnalyticsSDK;
    /**
     * Public and filled only by initSDK, so it is null before then.
     */
    public static String distinctId;
    /**
     * Filled from the SDK's getDeviceId in initSDK.
     */
    public static String accountId;

    public static void initSDK(Application application){
        TDConfig config = TDConfig.getInstance(application,Contants.TA_APP_ID, Contants.TA_SERVER_URL);
        thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(config);

        ThinkingAnalyticsSDK.enableTrackLog(true);

        try {
            JSONObject superJson = new JSONObject();
            superJson.put("Channel", Contants.CHANNEL);
            // Super properties are added to every event tracked afterwards, so each one carries
            // "Channel".
            thinkingAnalyticsSDK.setSuperProperties(superJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        thinkingAnalyticsSDK.enableAutoTrack(eventTypeList);

        distinctId = thinkingAnalyticsSDK.getDistinctId();
        accountId = thinkingAnalyticsSDK.getDeviceId();
        String userId = IDUtil.getUserId(application);
        Log.i(TAG, "------->>>>>>>>ThinkingAnalyticsSDKUtil initSDK...........distinctId: " + distinctId + " ,accountId: " + accountId+" ,userId: "+userId);
    }


    public static void purchaseEvent(String activityStatus,String reason) {
        try {
            JSONObject eventJson = new JSONObject();
            eventJson.put("product_id", Contants.PRODUCT_ID);
            eventJson.put("price", Contants.PRICE);
            eventJson.put("huobi_jine", Contants.PAY_MONEY);
            eventJson.put("huobi_zhonglei", Contants.CURRENCY_CODE);
            // state and reason are added only when non-empty, so a null or "" value leaves the key
            // out of the event instead of sending an empty one.
            if(!TextUtils.isEmpty(activityStatus)) {
                eventJson.put("state", activityStatus);
            }

            if (!TextUtils.isEmpty(reason)) {
                eventJson.put("reason", reason);
            }

            ThinkingAnalyticsSDKUtil.track("purchase", eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void track(String eventName, JSONObject eventJson) {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.track(eventName, eventJson);
        }
    }
}
