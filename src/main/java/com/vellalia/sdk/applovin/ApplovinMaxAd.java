/*
 * Drives AppLovin MAX full-screen and banner ads for one activity and forwards revenue to the game
 * callback, AppsFlyer and Firebase. Loading and showing go through mHandler messages, so work
 * started from the timer thread or from the public methods runs on the handler's thread. Each
 * full-screen ad is reloaded after it is hidden. A request to show an ad that is not ready sets a
 * pending flag, which the load callback turns into a show. The latest paid revenue is kept in
 * mPrice and reused by the reward callbacks.
 */
package com.vellalia.sdk.applovin;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.vellalia.sdk.Contants;
import com.vellalia.sdk.af.AFUtil;
import com.vellalia.sdk.callback.RewardVideoCallback;
import com.vellalia.sdk.firebase.FirebaseUtil;
import com.vellalia.tt.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton around AppLovin MAX rewarded, interstitial and banner ads. init(Application) starts
 * the SDK, and initSDK(Activity) binds the activity, preloads a rewarded and an interstitial ad and
 * starts the banner timer.
 */
public class ApplovinMaxAd {

    /**
     * Set by initSDK and used as the context for every ad object, for the banner views and for
     * exitGame, so initSDK must run before any load or show.
     */
    private Activity mActivity;

    private String TAG = "system.out";

    public static ApplovinMaxAd instance;

    public static ApplovinMaxAd getInstance() {
        if (instance == null) {
            synchronized (ApplovinMaxAd.class) {
                instance = new ApplovinMaxAd();
            }
        }
        return instance;
    }

    public void init(Application mApplication) {

        // In debug builds the mediation debugger is opened as soon as the SDK instance is
        // obtained.
        if (Contants.isDebug) {

            AppLovinSdk.getInstance(mApplication).showMediationDebugger();
        }

        AppLovinSdk.getInstance(mApplication).setMediationProvider("max");
        // Completion is only logged; ad loading does not wait for it and is started separately by
        // initSDK.
        AppLovinSdk.initializeSdk(mApplication, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized
                Log.v(TAG, "------->>>>>>>>AppLovinSdk onSdkInitialized........... ");
            }
        });
    }

    private boolean debug = false;

    private String reward_page = "";

    public void initSDK(Activity mActivity) {
        this.mActivity = mActivity;

        // Both preloads are posted to the handler, so they run on its thread after initSDK
        // returns, rewarded first.
        mHandler.sendEmptyMessage(LOAD_REWARD);
        mHandler.sendEmptyMessage(LOAD_INTER);

        initTimer();
    }

    private void initTimer() {

        // A new Timer is created on each call, so each call to initSDK adds another timer that
        // toggles the banner.
        Timer timer = new Timer();
        // The first tick comes after 30 s and then one every 20 s, and each tick flips the banner:
        // shown at 30 s, removed at 50 s, shown again at 70 s, and so on.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts a message; the view changes happen in the handler.
                mHandler.sendEmptyMessage(SHOW_BANNER);
                // 定时执行代码
            }
        }, 30000, 20000);

    }

    private MaxAdView mMaxAdView;

    /**
     * Pending-show flag: set when showInter finds no ready ad, and cleared and acted on in
     * onAdLoaded.
     */
    private boolean isShowInter = false;

    /*
     * 加载插屏
     * */
    private void loadInter() {

        // The interstitial object is created once and reused for every later load.
        if (mMaxInterstitialAd == null) {
            mMaxInterstitialAd = new MaxInterstitialAd(Contants.APPLOVIN_INTER_ID, mActivity);
        }

        mMaxInterstitialAd.setListener(mMaxAdListener);

        mMaxInterstitialAd.loadAd();
    }

    public void showInter() {

        // Does nothing until loadInter has created the ad, which first happens through initSDK.
        if (mMaxInterstitialAd != null) {
            if (mMaxInterstitialAd.isReady()) {
                mMaxInterstitialAd.showAd();
            } else {
                isShowInter = true;
                loadInter();
            }
        }
    }

    private MaxAdListener mMaxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin inter onAdLoaded........... ");

            // Only a load requested by showInter is displayed at once; a preload just waits for
            // the next showInter.
            if (isShowInter) {
                isShowInter = false;
                mMaxInterstitialAd.showAd();
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin inter onAdDisplayed........... ");
        }

        @Override
        public void onAdHidden(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin inter onAdHidden........... ");
            // Reloads after each close so the next showInter usually finds a ready ad.
            loadInter();
        }

        @Override
        public void onAdClicked(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin inter onAdClicked........... ");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {

            Log.e(TAG, "------->>>>>>>>applovin inter onAdLoadFailed...........code: " + error.getCode() + " ,msg= " + error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            Log.e(TAG, "------->>>>>>>>applovin inter onAdDisplayFailed...........code: " + error.getCode() + " ,msg= " + error.getMessage());
            // A failed display triggers a fresh load, whereas a failed load is only logged.
            loadInter();
        }
    };

    private MaxInterstitialAd mMaxInterstitialAd;

    /**
     * Message codes understood by mHandler.
     */
    private final int INIT_SDK = 0;

    private final int LOAD_REWARD = 1;
    private final int SHOW_REWARD = 2;

    private final int LOAD_INTER = 3;
    private final int SHOW_INTER = 4;

    private final int SHOW_BANNER = 5;

    private final int EXIT_GAME = 6;

    /**
     * True means the next SHOW_BANNER tick shows the banner; every tick flips it.
     */
    private boolean isShowBanner = true;

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that built the
     * singleton, and every case below runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_SDK:

                    break;

                case LOAD_REWARD:

                    loadReward();
                    break;

                case SHOW_REWARD:

                    // SHOW_REWARD is posted only after isReady returned true or from onAdLoaded,
                    // so the rewarded ad has been created by this point.
                    mMaxRewardedAd.showAd();
                    break;

                case LOAD_INTER:

                    loadInter();
                    break;

                case SHOW_INTER:
                    showInter();
                    break;

                case EXIT_GAME:
                    exitGame();
                    break;

                case SHOW_BANNER:

                    if (isShowBanner) {
                        isShowBanner = false;

                        showBanner();
                    } else {
                        isShowBanner = true;

                        closeBanner();
                    }
                    break;
            }
        }
    };

    public void onExit() {

        mHandler.sendEmptyMessage(EXIT_GAME);
    }

    /**
     * Latest revenue as text from String.valueOf(double), e.g. 0.0125 gives "0.0125"; it is empty
     * until the first revenue callback and is not cleared between ads.
     */
    private String mPrice = "";

    /**
     * Registered only on the rewarded ad, so interstitial and banner revenue never updates mPrice.
     */
    private MaxAdRevenueListener mMaxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {

            // The country code is read only for the log line.
            AppLovinSdkConfiguration sdkConfiguration = AppLovinSdk.getInstance(mActivity).getConfiguration();

            String countryCode = sdkConfiguration.getCountryCode();

            mPrice = String.valueOf(ad.getRevenue());

            Log.i(TAG, "------->>>>>>>>onAdRevenuePaid...........mPrice: " + mPrice + " ,countryCode: " + countryCode);

            if (mRewardVideoCallback != null) {

                // The game's videoStart is driven by this revenue callback and receives that
                // revenue.
                mRewardVideoCallback.videoStart(mPrice);
            }
        }
    };

    /*
     * 加载激励视频
     * */
    private void loadReward() {

        String mAdUnitId = Contants.APPLOVIN_REWARD_ID;

        Log.i(TAG, "------->>>>>>>>loadReward...........ad unit id: " + mAdUnitId);

        // The rewarded ad object is fetched once; its listeners are set again on every load.
        if (mMaxRewardedAd == null) {

            mMaxRewardedAd = MaxRewardedAd.getInstance(mAdUnitId, mActivity);

        }

        mMaxRewardedAd.setListener(mMaxRewardedAdListener);

        mMaxRewardedAd.setRevenueListener(mMaxAdRevenueListener);

        mMaxRewardedAd.loadAd();
    }

    /**
     * Pending-show flag for the rewarded ad, set by showReward and consumed in onAdLoaded.
     */
    private boolean isShowReward;

    /**
     * Clears a pending show, so the next rewarded ad to load is kept instead of being shown
     * automatically.
     */
    public void ResetShowRewardAd() {
        isShowReward = false;
    }

    public void showReward(RewardVideoCallback mRewardVideoCallback) {

        // The callback is replaced on each call, so events from an ad already on screen go to the
        // newest callback.
        this.mRewardVideoCallback = mRewardVideoCallback;

        if (mMaxRewardedAd != null && mMaxRewardedAd.isReady()) {

            mHandler.sendEmptyMessage(SHOW_REWARD);
        } else {

            // The flag is set before LOAD_REWARD is posted, so the onAdLoaded that follows the
            // load sees it.
            isShowReward = true;

            mHandler.sendEmptyMessage(LOAD_REWARD);
        }
    }


    private RewardVideoCallback mRewardVideoCallback;

    private MaxRewardedAd mMaxRewardedAd;

    private MaxRewardedAdListener mMaxRewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onRewardedVideoStarted(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin reward onRewardedVideoStarted...........getRevenue: " + ad.getRevenue());
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin reward onRewardedVideoCompleted........... ");
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {

            Log.i(TAG, "------->>>>>>>>applovin reward onUserRewarded...........getRevenue: " + ad.getRevenue());
            Log.i(TAG, "------->>>>>>>>applovin reward onUserRewarded getAmount: " + reward.getAmount() + ",getLabel: " + reward.getLabel());

            // mPrice holds whatever the revenue callback set last; the unit and source ids are
            // sent empty and the currency is fixed to USD.
            AFUtil.rewardEvent(mPrice, "", "", "USD");

            if (mRewardVideoCallback != null) {

                mRewardVideoCallback.videoComplete(mPrice);
            }
        }

        @Override
        public void onAdLoaded(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin reward onAdLoaded........... ");

            // videoLoad fires on every load, including preloads and reloads after a close,
            // whenever a callback has been set.
            if (mRewardVideoCallback != null) {

                mRewardVideoCallback.videoLoad();
            }

            if (isShowReward) {
                isShowReward = false;
                mHandler.sendEmptyMessage(SHOW_REWARD);
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {

            // An empty mPrice is sent as 0, because Double.parseDouble would throw on an empty
            // string.
            Log.i(TAG, "------->>>>>>>>applovin reward onAdDisplayed........... ");

            // revenue may not have been reported yet
            FirebaseUtil.totalAdsRevenueEvent(mActivity, mPrice.isEmpty() ? 0 : Double.parseDouble(mPrice));
        }

        @Override
        public void onAdHidden(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin reward onAdHidden...........getRevenue: " + ad.getRevenue());

            // Reloads after every close so that the next showReward can show at once.
            mHandler.sendEmptyMessage(LOAD_REWARD);
        }

        @Override
        public void onAdClicked(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin reward onAdClicked........... ");

            if (mRewardVideoCallback != null) {

                mRewardVideoCallback.videoClick(mPrice);
            }

        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {

            Log.e(TAG, "------->>>>>>>>applovin reward onAdLoadFailed...........code: " + error.getCode() + " ,msg: " + error.getMessage());

            if (mRewardVideoCallback != null) {

                // Load failures reach the game through videoError but are not retried here; a
                // later showReward posts another load.
                mRewardVideoCallback.videoError(error.getMessage());
            }

        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            Log.e(TAG, "------->>>>>>>>applovin reward onAdDisplayFailed...........code: " + error.getCode() + " ,msg: " + error.getMessage());

            if (mRewardVideoCallback != null) {

                mRewardVideoCallback.videoError(error.getMessage());
            }

            // After a display failure the ad is reloaded, unlike after a load failure.
            mHandler.sendEmptyMessage(LOAD_REWARD);
        }
    };

    /**
     * Banner height in pixels, applied to both the inflated layout and the ad view.
     */
    private int height = 180;

    private View banner_view;

    private ViewGroup banner_container;

    private void showBanner() {
        // Any earlier banner is hidden and removed first, so each tick builds a new layout and a
        // new MaxAdView.
        closeBanner();

        initBannerView();

        mMaxAdView = new MaxAdView(Contants.APPLOVIN_BANNER_ID, mActivity);
        mMaxAdView.setListener(mMaxAdViewAdListener);

        mMaxAdView.setLayoutParams( new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, height ) );
        mMaxAdView.setBackgroundColor(Color.TRANSPARENT);
        // Kept hidden until onAdLoaded makes it visible, so no empty slot is shown.
        mMaxAdView.setVisibility(View.GONE);

        banner_container.addView(mMaxAdView);

        mMaxAdView.loadAd();

    }

    /**
     * Inflates the banner layout and adds it over the activity content, anchored bottom-centre;
     * banner_container is looked up only after addContentView has attached the layout.
     */
    private void initBannerView() {
        //加载banner布局
        banner_view = mActivity.getLayoutInflater().inflate(R.layout.applovin_banner_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mActivity.addContentView(banner_view, layoutParams);
        banner_container = mActivity.findViewById(R.id.applovin_banner_container);
    }

    public void closeBanner() {

        if (mMaxAdView != null) {
            mMaxAdView.setVisibility(View.GONE);

            // Auto refresh is stopped so the old view stops fetching new ads.
            mMaxAdView.stopAutoRefresh();
        }

        if (banner_view != null && banner_container != null) {
            // Removes all children of the container's parent view, which takes the container and
            // its ad view off the screen.
            ViewGroup parent = (ViewGroup) banner_container.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    private MaxAdViewAdListener mMaxAdViewAdListener = new MaxAdViewAdListener() {
        @Override
        public void onAdExpanded(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin banner onAdExpanded........... ");
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin banner onAdCollapsed........... ");
        }

        @Override
        public void onAdLoaded(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin banner onAdLoaded........... ");

            // Only a successful load reveals the view that showBanner left GONE.
            mMaxAdView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin banner onAdDisplayed........... ");
        }

        @Override
        public void onAdHidden(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin banner onAdHidden........... ");

            // A hidden banner is removed the same way as on a timer tick.
            closeBanner();
        }

        @Override
        public void onAdClicked(MaxAd ad) {

            Log.i(TAG, "------->>>>>>>>applovin banner onAdClicked........... ");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {

            Log.e(TAG, "------->>>>>>>>applovin banner onAdLoadFailed...........code: " + error.getCode() + " ,msg: " + error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            Log.e(TAG, "------->>>>>>>>applovin banner onAdDisplayFailed...........code: " + error.getCode() + " ,msg: " + error.getMessage());
        }
    };

    /**
     * The lifecycle hooks are empty; ads are neither paused nor destroyed along with the activity.
     */
    public void onPause(Activity mActivity) {

    }

    private void exitGame() {

        // Reached through EXIT_GAME, so finish runs on the handler's thread.
        mActivity.finish();
    }

    public void onResume(Activity mActivity) {

    }

    public void onDestroy(Activity mActivity) {

        Log.i(TAG, "------->>>>>>>>SDKAgent onDestroy........... ");
    }
}
