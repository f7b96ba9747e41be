/*
 * Starts a Facebook login that asks for the public_profile read permission and hands the result
 * back as a JSON string. fbLogin stores the Activity in shared static state, registers a result
 * listener on the LoginManager singleton, and only then starts the login. On success it keeps the
 * user id, shows it in a toast through the static handler, and passes the user id and token to the
 * caller's callback. A cancelled or failed login is only logged.
 */
package com.vellalia.sdk.fb;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.vellalia.sdk.callback.FBLoginResultCallback;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FbUtil {

	private static Activity mActivity;
	private static String TAG = "system.out";
	private static String userId;
	private static final int TIP = 0x0000;
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that first loads this
	 * class, so the toast runs on that thread and uses whichever Activity was stored last.
	 */
	private static Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIP:							
				Toast.makeText(mActivity, "userId: "+userId, Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	public static void initSDK(Activity activity) {

		mActivity = activity;
	}

	public static void fbLogin(Activity activity, final FBLoginResultCallback callback) {

		mActivity = activity;

		LoginManager.getInstance().registerCallback(CallbackManager.Factory.create(), new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				userId = accessToken.getUserId();
				// The toast is queued before the callback runs, and it reads the static userId
				// that was set just above.
				mHandler.sendEmptyMessage(TIP);
				try {
					JSONObject data = new JSONObject();
					data.put("userId", userId);
					data.put("token", accessToken.getToken());
					// The callback receives an object of the form {"userId": ..., "token": ...}.
					callback.onLoginResult(data.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel() {
				Log.e(TAG, "------->>>>>>>>fbLogin onCancel........... ");
			}

			@Override
			public void onError(FacebookException error) {
				Log.e(TAG, "------->>>>>>>>fbLogin onError........... " + error.getMessage());
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
	}
}
