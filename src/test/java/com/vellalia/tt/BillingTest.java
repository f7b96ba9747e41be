/*
 * Robolectric tests of LeyoGooglePay's pull-then-pay flow against BillingClient: paying for a
 * product that was not pulled fails, an unpaid flow ends in onCancel with two purchase tracks, and
 * a paid one succeeds with its token consumed. Each test clears the private static m_Inst by
 * reflection before Launch.start, so MainActivity's init runs on a new instance, and switches the
 * paid answer off afterwards.
 */
package com.vellalia.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.vellalia.sdk.gp.LeyoGooglePay;
import com.vellalia.sdk.gp.LeyoGooglePayProductListCallback;
import com.vellalia.sdk.gp.LeyoGooglePayPurchaseCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final List<String> answers = new ArrayList<>();
    private LeyoGooglePay pay;
    private MainActivity activity;

    /**
     * Each answer is recorded as a string; a success carries the purchase token, so the consume
     * log can be matched to it.
     */
    private final LeyoGooglePayPurchaseCallback purchaseCallback = new LeyoGooglePayPurchaseCallback() {
        public void onSuccess(Purchase purchase) {
            answers.add("success " + purchase.getPurchaseToken());
        }

        public void onCancel() {
            answers.add("cancel");
        }

        public void onFailed(String errMsg) {
            answers.add("failed " + errMsg);
        }
    };

    /**
     * Reads the first two SKUs, so the list must have at least two entries; pull asks for exactly
     * gem_1 and gem_2.
     */
    private final LeyoGooglePayProductListCallback listCallback = new LeyoGooglePayProductListCallback() {
        public void onSuccess(List<SkuDetails> productList) {
            answers.add("pulled " + productList.get(0).getSku() + " " + productList.get(1).getSku());
        }

        public void onFailed(String errMsg) {
            answers.add("pull failed " + errMsg);
        }
    };

    @Before
    public void start() throws Exception {
        // newPay comes before Launch.start, so MainActivity.onCreate calls init on the new
        // instance and the connection can finish during the settle time.
        newPay();
        activity = Launch.start();
        pay = LeyoGooglePay.getInstance();
    }

    /** LeyoGooglePay is a singleton that inits once: each test starts from a new one. */
    private static void newPay() throws Exception {
        Field inst = LeyoGooglePay.class.getDeclaredField("m_Inst");
        inst.setAccessible(true);
        // The field is static, so the first null is the target object, which is ignored.
        inst.set(null, null);
    }

    @After
    public void unpaid() {
        // answerPaidForTests is static, so without this a paid answer would carry into the next
        // test.
        BillingClient.answerPaidForTests(false);
    }

    private void pull() {
        pay.pullProductInfoList(Arrays.asList("gem_1", "gem_2"), listCallback);
        // The list answer is awaited, then cleared, so each test sees only the answers to its own
        // calls.
        assertTrue(Launch.until(() -> answers.contains("pulled gem_1 gem_2"), 2000));
        answers.clear();
    }

    @Test
    public void payOfAPulledProductEndsInCancelWhileUnpaid() {
        pull();
        pay.pay("gem_2", "desc", "name", purchaseCallback);

        assertTrue(Launch.until(() -> answers.equals(Arrays.asList("cancel")), 2000));
        // The account and profile in the log are the name and desc arguments passed to pay.
        assertEquals(1, Launch.logged("launchBillingFlow gem_2 account: name profile: desc"));
        // The cancel is tracked twice: once with state 6, once with reason 1.
        assertEquals(1, Launch.logged("track purchase", "\"state\":\"6\""));
        assertEquals(1, Launch.logged("track purchase", "\"reason\":\"1\""));
    }

    @Test
    public void paidPurchaseIsConsumedAndSucceeds() {
        BillingClient.answerPaidForTests(true);
        pull();
        pay.pay("gem_1", "desc", "name", purchaseCallback);

        // Waits for the consume log; by then exactly one answer, a success, must be present.
        assertTrue(Launch.until(() -> Launch.logged("consume order is success") == 1, 2000));
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("success "));
        // substring(8) removes "success " (7 letters and a space), leaving the token, which must
        // be the one passed to consumeAsync.
        assertEquals(1, Launch.logged("consumeAsync " + answers.get(0).substring(8)));
    }

    @Test
    public void payOfAProductNotPulledFails() {
        // Nothing was pulled, so the product is unknown and onFailed is called at once, before any
        // looper run.
        pay.pay("gem_1", "desc", "name", purchaseCallback);

        assertEquals(Arrays.asList("failed 不存在的商品"), answers);
    }

    @Test
    public void everyPullIsAnswered() throws Exception {
        // a second pull answers the list pulled before
        pull();
        // The second pull needs its own answer too; pull would time out without it.
        pull();

        // a pull before the connection is set up fails
        newPay();
        pay = LeyoGooglePay.getInstance();
        // init on a new instance with no looper run after it, so the billing connection is not set
        // up yet and the pull fails at once.
        pay.init(activity);
        pay.pullProductInfoList(Arrays.asList("gem_1", "gem_2"), listCallback);
        assertEquals(Arrays.asList("pull failed 客户端还未与google商店建立好连接"), answers);
    }
}
