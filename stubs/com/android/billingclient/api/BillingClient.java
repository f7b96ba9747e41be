/*
 * Every call is answered on the main looper without reaching Google Play. Purchases live only in
 * this client's map, so a new client owns nothing, unlike Play, where ownership lasts across
 * clients.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's client (a billing service, not rebuilt here). It answers on
 * the main looper and logs what it would send. It answers unpaid: a purchase flow ends in
 * USER_CANCELED. Only a test may make flows end paid, through answerPaidForTests.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final String TAG = "BillingClient";
    private static boolean answerPaid;

    private final PurchasesUpdatedListener listener;
    /** The purchases not yet consumed, by product id. */
    private final Map<String, Purchase> owned = new HashMap<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The test hook: flows launched after answerPaidForTests(true) end paid. */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        Log.i(TAG, "querySkuDetailsAsync " + params.type + " " + params.skus);
        final List<SkuDetails> details = new ArrayList<>();
        // A details object is made for every id requested, with no check against a product
        // catalogue, unlike Play, which returns only products that are set up.
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        post(() -> responseListener.onSkuDetailsResponse(ok(), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        Log.i(TAG, "launchBillingFlow " + sku + " account: " + params.accountId + " profile: " + params.profileId);
        // No purchase screen is shown; the flow ends by itself.
        if (!answerPaid) {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        } else if (owned.containsKey(sku)) {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned"), null));
        } else {
            final Purchase purchase = new Purchase(UUID.randomUUID().toString());
            owned.put(sku, purchase);
            final List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            post(() -> listener.onPurchasesUpdated(ok(), purchases));
        }
        return ok();
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        Log.i(TAG, "consumeAsync " + params.purchaseToken);
        post(() -> {
            // Answers OK even when no purchase holds the token.
            owned.values().removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
            responseListener.onConsumeResponse(ok(), params.purchaseToken);
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        Log.i(TAG, "queryPurchasesAsync " + skuType);
        post(() -> responseListener.onQueryPurchasesResponse(ok(), new ArrayList<>(owned.values())));
    }
}
