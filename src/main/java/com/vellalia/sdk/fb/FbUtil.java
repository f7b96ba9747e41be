package com.vellalia.sdk.fb;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vellalia.sdk.callback.FBLoginResultCallback;

public class FbUtil {

	private static Activity mActivity;
	private static String TAG = "system.out";
	private static String userId;
	private static final int TIP = 0x0000;
	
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
	}
}
