package com.facebook.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for Facebook login (a sign-in service, not rebuilt here): it signs in one local
 * account of this install, whose id is made once and kept, with a fresh token at each sign-in,
 * and answers the registered callback on the main looper.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("FacebookLogin", "logIn " + permissions);
        SharedPreferences sp = activity.getSharedPreferences("facebook", Activity.MODE_PRIVATE);
        String userId = sp.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            sp.edit().putString("user_id", userId).apply();
        }
        final LoginResult result = new LoginResult(new AccessToken(UUID.randomUUID().toString(), userId));
        final FacebookCallback<LoginResult> answer = callback;
        new Handler(Looper.getMainLooper()).post(() -> answer.onSuccess(result));
    }
}
