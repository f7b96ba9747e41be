/*
 * Callback interface that receives one string through its onBudan method.
 */
package com.vellalia.sdk.callback;

public interface LeyoBudanCallback {

	void onBudan(String data);
}
