/*
 * Checks that Launch.start alone sets the SDK going: AppsFlyer logs one login success and a login
 * event, billing setup finishes with response code 0, and the rewarded and the interstitial ad
 * each preload once.
 */
package com.vellalia.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startSetsTheSdkGoing() {
        Launch.start();

        // AppsFlyer's start succeeded and sent the login event.
        assertTrue(Launch.until(() -> Launch.logged("AF loginEvent onSuccess") == 1, 2000));
        assertEquals(1, Launch.logged("logEvent login null"));
        // Billing connected, ads preloaded.
        assertEquals(1, Launch.logged("onBillingSetupFinished...........responseCode: 0"));
        assertEquals(1, Launch.logged("applovin reward onAdLoaded"));
        assertEquals(1, Launch.logged("applovin inter onAdLoaded"));
    }
}
