/*
 * Receives the list of fetched SKU details, or an error message if the fetch failed.
 */
package com.vellalia.sdk.gp;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface LeyoGooglePayProductListCallback {
	void onSuccess(List<SkuDetails> productList); //拉取到的商品列表
	void onFailed(String errMsg);
}
