package cn.thinkingdata.android;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ThinkingAnalytics SDK (its SDK is not served): track merges the super
 * properties into the event and, with the track log on, logs what it would send.
 */
public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    private static final String TAG = "ThinkingAnalytics";
    private static boolean trackLog;

    private final TDConfig config;
    private final JSONObject superProperties = new JSONObject();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return new ThinkingAnalyticsSDK(config);
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public void setSuperProperties(JSONObject properties) {
        copy(properties, superProperties);
    }

    /**
     * Only logs the types here, whereas the ThinkingAnalytics SDK would start tracking those
     * events automatically.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        Log.i(TAG, "enableAutoTrack " + eventTypes);
    }

    /** An id made once for this install. */
    private String installId(String key) {
        SharedPreferences sp = config.context.getSharedPreferences("thinkingdata", 0);
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    public String getDistinctId() {
        return installId("distinct_id");
    }

    public String getDeviceId() {
        return installId("device_id");
    }

    /**
     * Only merges and, with the track log on, logs the event; unlike the ThinkingAnalytics SDK,
     * nothing is queued or sent to the server URL.
     */
    public void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        copy(superProperties, event);
        copy(properties, event);
        if (trackLog) {
            Log.i(TAG, "track " + eventName + " to " + config.serverUrl + " app " + config.appId + ": " + event);
        }
    }

    private static void copy(JSONObject from, JSONObject to) {
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                to.put(key, from.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
