/*
 * Robolectric tests of the ApplovinMaxAd singleton as MainActivity drives it: rewarded video
 * through RewardVideoCallback, interstitials, the banner timer and onExit. The callback records
 * each event as a string in events, and the tests compare that list or count log lines through
 * Launch.logged. Each test clears the static instance first and restores the reward ad unit id
 * afterwards, because one test empties that shared static field.
 */
package com.vellalia.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.vellalia.sdk.Contants;
import com.vellalia.sdk.applovin.ApplovinMaxAd;
import com.vellalia.sdk.callback.RewardVideoCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Read when the test object is built, before any test changes it, so restore can put the
     * original back.
     */
    private final String rewardId = Contants.APPLOVIN_REWARD_ID;
    private final List<String> events = new ArrayList<>();

    /**
     * Records calls in order; start, click and complete carry the ad id passed in, which the
     * assertions expect to be the string 0.0125.
     */
    private final RewardVideoCallback callback = new RewardVideoCallback() {
        public void videoStart(String adId) {
            events.add("start " + adId);
        }

        public void videoLoad() {
            events.add("load");
        }

        public void videoClick(String adId) {
            events.add("click " + adId);
        }

        public void videoComplete(String adId) {
            events.add("complete " + adId);
        }

        public void videoError(String error) {
            events.add("error " + error);
        }
    };

    @Before
    public void newInstance() {
        // ApplovinMaxAd is a singleton: each test starts from a new one.
        ApplovinMaxAd.instance = null;
    }

    /**
     * Contants fields are static and outlive a test, so without this the empty id set in
     * rewardedVideoWithNoAdReady would leak into later tests.
     */
    @After
    public void restore() {
        Contants.APPLOVIN_REWARD_ID = rewardId;
    }

    /** The Activity created, its preloads not yet answered. */
    private MainActivity created() {
        // create() alone, unlike the setup() in Launch.start, neither resumes the activity nor
        // idles the looper afterwards.
        return Robolectric.buildActivity(MainActivity.class).create().get();
    }

    @Test
    public void rewardedVideoShowsThePreloadedAdAndLoadsTheNext() {
        Launch.start();
        ApplovinMaxAd.getInstance().showReward(callback);

        // Waits up to 2000 ms for the load that follows the close; the expected order shows the
        // preloaded ad starting and completing before the next load arrives.
        assertTrue(Launch.until(() -> events.contains("load"), 2000));
        assertEquals(Arrays.asList("start 0.0125", "complete 0.0125", "load"), events);
        assertEquals(1, Launch.logged("logEvent ads_success", "ecpm=0.0125", "currency=USD"));
        assertEquals(1, Launch.logged("logEvent Ad_Impression_Revenue", "value=0.0"));
    }

    @Test
    public void rewardedVideoWithNoAdReady() {
        // it loads one and shows it once
        created();
        ApplovinMaxAd.getInstance().showReward(callback);
        // A condition that never holds turns until into 200 ms of looper time, so every posted
        // callback gets its turn.
        Launch.until(() -> false, 200);
        // Counted with frequency rather than by comparing the whole list, since load events may
        // also be recorded; the ad must start and complete exactly once.
        assertEquals(1, Collections.frequency(events, "start 0.0125"));
        assertEquals(1, Collections.frequency(events, "complete 0.0125"));

        // a reset pending show does not play
        events.clear();
        ApplovinMaxAd.instance = null;
        created();
        ApplovinMaxAd.getInstance().showReward(callback);
        // Resetting right after showReward drops the pending show, so the list must hold only two
        // load events and no start.
        ApplovinMaxAd.getInstance().ResetShowRewardAd();
        Launch.until(() -> false, 200);
        assertEquals(Arrays.asList("load", "load"), events);

        // a failed load reaches videoError
        events.clear();
        ApplovinMaxAd.instance = null;
        Contants.APPLOVIN_REWARD_ID = "";
        // Launch.start runs after the id is emptied, so the new instance preloads with the empty
        // id and the show ends in a single videoError with the no-fill message.
        Launch.start();
        ApplovinMaxAd.getInstance().showReward(callback);
        Launch.until(() -> false, 200);
        assertEquals(Arrays.asList("error No fill: empty ad unit id"), events);
    }

    @Test
    public void interstitialShowsThePreloadedAdOrLoadsOneAndShowsIt() {
        Launch.start();
        // The first call uses the ad preloaded during Launch.start.
        ApplovinMaxAd.getInstance().showInter();
        // the second call finds none ready: it loads one and shows it once loaded
        ApplovinMaxAd.getInstance().showInter();
        Launch.until(() -> false, 200);

        assertEquals(2, Launch.logged("applovin inter onAdDisplayed"));
        assertEquals(2, Launch.logged("applovin inter onAdHidden"));
        // the preload, the second call's load, and one after each close
        assertEquals(4, Launch.logged("applovin inter onAdLoaded"));
    }

    @Test
    public void bannerTimerShowsTheBannerThenClosesIt() {
        MainActivity activity = Launch.start();

        // the timer's first tick comes after 30 s
        assertTrue(Launch.until(() -> activity.findViewById(R.id.applovin_banner_container) != null, 35000));
        ViewGroup container = activity.findViewById(R.id.applovin_banner_container);
        // One more 100 ms of looper time before the banner view's visibility is read.
        Launch.until(() -> false, 100);
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());

        // the next tick, 20 s later, closes it through closeBanner
        assertTrue(Launch.until(() -> activity.findViewById(R.id.applovin_banner_container) == null, 25000));
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        // only the banner's own layout is cleared, not the activity's content
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void onExitFinishesTheActivity() {
        MainActivity activity = Launch.start();
        // onExit is expected to finish the activity once the posted work runs, hence the 100 ms of
        // looper time before isFinishing is checked.
        ApplovinMaxAd.getInstance().onExit();
        Launch.until(() -> false, 100);

        assertTrue(activity.isFinishing());
    }
}
