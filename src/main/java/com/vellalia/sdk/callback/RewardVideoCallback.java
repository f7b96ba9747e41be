/*
 * Callback interface for the start, load, click, completion and error events of a reward video.
 */
package com.vellalia.sdk.callback;

public interface RewardVideoCallback {

	void videoStart(String adId);

	void videoLoad();

	void videoClick(String adId);

	void videoComplete(String adId);

	void videoError(String error);
}
