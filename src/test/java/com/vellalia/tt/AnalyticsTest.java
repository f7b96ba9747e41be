/*
 * Robolectric tests of the analytics wrappers, checked against the log: AppsFlyer events through
 * AFUtil, Firebase events and the cached revenue through FirebaseUtil, and ThinkingAnalytics
 * tracks through ThinkingAnalyticsSDKUtil. Each test starts MainActivity first, since
 * MainApplication and MainActivity initialize the wrappers, then counts log lines that contain
 * every expected part.
 */
package com.vellalia.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellalia.sdk.SPUtil;
import com.vellalia.sdk.af.AFUtil;
import com.vellalia.sdk.firebase.FirebaseUtil;
import com.vellalia.sdk.ta.ThinkingAnalyticsSDKUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Launch.start();
    }

    @Test
    public void appsFlyerEvents() throws Exception {
        // The AppsFlyer id must be digits, a hyphen, then at least one more character.
        assertTrue(AFUtil.getAFID(activity).matches("\\d+-.+"));

        AFUtil.afAdEvent("0.02");
        AFUtil.afLogEvent("level_up", new JSONObject("{\"level\":3}"));
        // A null JSONObject is accepted and comes out in the log as an empty map, {}.
        AFUtil.afLogEvent("no_values", null);
        AFUtil.purchaseEvent("0.99", "USD");
        AFUtil.rewardEvent("0.5", "unit-1", "source-1", "USD");
        AFUtil.loginEvent();
        Launch.until(() -> false, 100);

        assertEquals(1, Launch.logged("logEvent af_rv_ad_view", "af_revenue=0.02", "af_currency=USD"));
        assertEquals(1, Launch.logged("logEvent level_up {level=3}"));
        assertEquals(1, Launch.logged("logEvent no_values {}"));
        assertEquals(1, Launch.logged("logEvent purchase_success", "price=0.99", "currency=USD"));
        assertEquals(1, Launch.logged("logEvent ads_success", "ecpm=0.5", "ad_id=unit-1", "source_id=source-1"));
        // one login event from the start, one from the call
        assertEquals(2, Launch.logged("AF loginEvent onSuccess"));
        assertEquals(1, Launch.logged("AF purchaseEvent onSuccess"));
        assertEquals(1, Launch.logged("AF rewardEvent onSuccess"));
    }

    @Test
    public void firebaseTotalRevenueIsReportedOnceItReachesOneCent() throws Exception {
        // 0.004 is below one cent, so it is only added to the float cache under TaichiTroasCache
        // and no total event is logged.
        FirebaseUtil.totalAdsRevenueEvent(activity, 0.004);
        assertEquals(1, Launch.logged("logEvent Ad_Impression_Revenue", "value=0.004"));
        assertEquals(0, Launch.logged("logEvent Total_Ads_Revenue_001"));
        // The cache is a float, so the check allows 1e-6 of rounding.
        assertEquals(0.004f, SPUtil.getFloatSP(activity, "TaichiTroasCache"), 1e-6);

        // 0.004 + 0.007 = 0.011 reaches one cent: the total event is logged with a value beginning
        // with 0.01 and the cache goes back to 0.
        FirebaseUtil.totalAdsRevenueEvent(activity, 0.007);
        assertEquals(1, Launch.logged("logEvent Total_Ads_Revenue_001", "value=0.01"));
        assertEquals(0f, SPUtil.getFloatSP(activity, "TaichiTroasCache"), 0);

        FirebaseUtil.adLogEvent("0.02", "USD");
        FirebaseUtil.logEvent("level_up", new JSONObject("{\"level\":3}"));
        assertEquals(1, Launch.logged("logEvent Ad_Impression_Revenue", "price=0.02", "currency=USD"));
        // The JSONObject is turned into a Bundle before logging, as the Bundle[...] text shows.
        assertEquals(1, Launch.logged("logEvent level_up Bundle[{level=3}]"));
    }

    @Test
    public void thinkingAnalyticsEventsCarryTheChannel() throws Exception {
        ThinkingAnalyticsSDKUtil.track("level_up", new JSONObject("{\"level\":3}"));
        // Channel equals Contants.CHANNEL and is merged into every track, next to the event's own
        // properties.
        assertEquals(1, Launch.logged("track level_up", "\"Channel\":\"googleplay\"", "\"level\":3"));

        // Each call gives one purchase track: the state is sent only when it is non-empty, and the
        // reason likewise, which the two zero counts check; the state track also carries
        // product_id from Contants.PRODUCT_ID.
        ThinkingAnalyticsSDKUtil.purchaseEvent("6", "");
        ThinkingAnalyticsSDKUtil.purchaseEvent("", "1");
        assertEquals(1, Launch.logged("track purchase", "\"state\":\"6\"", "\"product_id\":\"remove_ads\"", "\"Channel\""));
        assertEquals(1, Launch.logged("track purchase", "\"reason\":\"1\""));
        assertEquals(0, Launch.logged("track purchase", "\"state\":\"6\"", "\"reason\""));
        assertEquals(0, Launch.logged("track purchase", "\"reason\":\"1\"", "\"state\""));
    }
}
