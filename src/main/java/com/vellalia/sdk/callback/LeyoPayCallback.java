/*
 * Reports a payment outcome as a success, a cancellation or a failure, keyed by order id.
 */
package com.vellalia.sdk.callback;

public interface LeyoPayCallback {

	void onSuccess(String productId, String orderid, String data);

	void onCancel(String orderid);

	void onFailed(String orderid, String msg);
}
