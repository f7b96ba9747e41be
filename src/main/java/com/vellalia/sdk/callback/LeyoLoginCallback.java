/*
 * Callback interface that receives a login result as a guid and token.
 */
package com.vellalia.sdk.callback;

public interface LeyoLoginCallback {

	void onLoginResult(String guid, String token);
}
