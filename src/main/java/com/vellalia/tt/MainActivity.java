/*
 * Launcher activity that starts each SDK module in onCreate, then forwards pause, resume and
 * destroy to the ApplovinMaxAd singleton so the ad side follows the activity's life. That
 * singleton has already had init with the Application in MainApplication, which runs before any
 * activity exists; here it gets the activity through initSDK.
 */
package com.vellalia.tt;

import android.app.Activity;
import android.os.Bundle;

import com.vellalia.sdk.af.AFUtil;
import com.vellalia.sdk.applovin.ApplovinMaxAd;
import com.vellalia.sdk.fb.FbUtil;
import com.vellalia.sdk.firebase.FirebaseUtil;
import com.vellalia.sdk.gp.LeyoGooglePay;

/**
 * The game's launcher activity: it sets the SDK going; the game's scripts then call the SDK.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StartTest expects AppsFlyer's login event, the billing setup and both ad preloads to
        // follow from these calls alone.
        AFUtil.initSDK(this);
        FirebaseUtil.initSDK(this);
        FbUtil.initSDK(this);
        ApplovinMaxAd.getInstance().initSDK(this);
        LeyoGooglePay.getInstance().init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplovinMaxAd.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplovinMaxAd.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplovinMaxAd.getInstance().onDestroy(this);
    }
}
