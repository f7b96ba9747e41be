/*
 * Callback interface that receives a Facebook login result as one string.
 */
package com.vellalia.sdk.callback;

public interface FBLoginResultCallback {

	void onLoginResult(String data);
}
