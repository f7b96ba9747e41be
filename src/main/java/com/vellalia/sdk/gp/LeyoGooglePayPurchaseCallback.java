/*
 * Receives one purchase outcome: the completed purchase, a cancellation, or a failure message.
 */
package com.vellalia.sdk.gp;

import com.android.billingclient.api.Purchase;

public interface LeyoGooglePayPurchaseCallback {
	void onSuccess(Purchase purchase);
	void onCancel();
	void onFailed(String errMsg);
}
