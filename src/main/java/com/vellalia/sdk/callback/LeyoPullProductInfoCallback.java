/*
 * Callback interface that receives product details mapped by string key.
 */
package com.vellalia.sdk.callback;

import com.android.billingclient.api.SkuDetails;

import java.util.Map;

public interface LeyoPullProductInfoCallback {

	void onPullProductInfoResult(Map<String, SkuDetails> data);
}
