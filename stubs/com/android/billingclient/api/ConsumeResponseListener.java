package com.android.billingclient.api;

/** Stand-in for Google Play Billing (a billing service, not rebuilt here). */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
