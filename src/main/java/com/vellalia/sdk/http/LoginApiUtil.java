/*
 * Logs a device into the login service and reports the outcome through a LeyoLoginCallback as a
 * userId and token pair, with two empty strings meaning no login. Both entry points post a JSON
 * body of the form {"code": <id from IDUtil>} to the same login URL with app-identifying headers,
 * then save the returned token and userId in shared preferences. login goes through the shared
 * NetManager, so its callback runs on the main thread, while loginByApi uses its own
 * AsyncHttpClient and falls back to the saved pair when the request fails. Each entry point stores
 * its Activity in mActivity before any headers are built, because getHeaders and the loginByApi
 * handler read that field.
 */
package com.vellalia.sdk.http;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.vellalia.sdk.Contants;
import com.vellalia.sdk.IDUtil;
import com.vellalia.sdk.SPUtil;
import com.vellalia.sdk.callback.LeyoLoginCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApiUtil {

    private static String TAG = "system.out";
    /**
     * Shared by both login paths and overwritten on every call; getHeaders reads it to look up the
     * app version, so it must be set before getHeaders runs.
     */
    private static Activity mActivity;

    public static void login(final Activity activity, final LeyoLoginCallback callback) {

        // Set first because getHeaders, evaluated as an argument below, reads mActivity for the
        // version header.
        mActivity = activity;

        JSONObject params = new JSONObject();
        try {
            // A failed put only prints the stack trace, and the request still goes out with
            // whatever params holds.
            params.put("code", IDUtil.getUserId(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response text arrives in onReqSuccess on the main thread; a non-2xx status or a
        // network error arrives in onReqFailed instead.
        NetManager.getInstance(activity).doPostWithJson(Contants.LEYO_LOGIN_URL,params.toString(),getHeaders(),new NetManager.ReqCallBack<String>(){

            @Override
            public void onReqSuccess(String result) {
                Log.i(TAG, "------->>>>>>>>LoginApiUtil onReqSuccess........... ");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 登录成功后获取返回的token和userId,存储起来
                    String token = jsonObject.getString("token");
                    // Stored under LEYO_LOGIN_TOKEN, the key loginByApi reads back when its own
                    // request fails.
                    SPUtil.setStringSP(activity, Contants.LEYO_LOGIN_TOKEN,token);
                    // getString throws if a key is absent. If "userId" is missing, the token is
                    // already saved and the callback gets an empty login.
                    String userId = jsonObject.getString("userId");
                    SPUtil.setStringSP(activity, Contants.LEYO_LOGIN_USER_ID,userId);
                    if (callback != null) {
                        callback.onLoginResult(userId, token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onLoginResult("", "");
                    }
                }

            }

            // On this path a failure is logged, and the callback gets an empty login.
            @Override
            public void onReqFailed(String errorMsg) {
                Log.e(TAG, "------->>>>>>>>LoginApiUtil onReqFailed........... " + errorMsg);
                if (callback != null) {
                    callback.onLoginResult("", "");
                }
            }
        });
    }


    /**
     * Builds the header map for NetManager, which URL-encodes each value before sending it.
     */
    private static HashMap getHeaders() {
        HashMap headers = new HashMap();
        headers.put("X-LEYO-APP-ID", Contants.X_LEYO_APP_ID);
        headers.put("X-LEYO-APP-NAME", Contants.X_LEYO_APP_NAME);
        headers.put("X-LEYO-CHANNEL", Contants.X_LEYO_APP_CHANNEL);
        headers.put("X-LEYO-VERSION", getVersion(mActivity));

        return headers;
    }


    /**
     * Reads the versionName of the running app's package; if the package lookup fails, the default
     * "1.0" is returned.
     */
    private static String getVersion(Activity context) {
        String version = "1.0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * On failure, this path returns the token and userId saved by an earlier successful login, or
     * an empty login when none is saved.
     */
    public static void loginByApi(final Activity context, final LeyoLoginCallback callback) {
        // Set before the headers and the handler below read mActivity.
        mActivity = context;
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(TAG, "------->>>>>>>>loginByApi onFailure........... " + throwable.getMessage());

                    // 请求失败时使用已存储的token和userId
                    String token = SPUtil.getStringSP(mActivity, Contants.LEYO_LOGIN_TOKEN);
                    String userId = SPUtil.getStringSP(mActivity, Contants.LEYO_LOGIN_USER_ID);
                    // Both stored values must be non-empty, otherwise the callback gets an empty
                    // login.
                    if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
                        callback.onLoginResult(userId, token);
                    } else {
                        callback.onLoginResult("", "");
                    }

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i(TAG, "------->>>>>>>>loginByApi onSuccess........... ");
                    try {
                        // Parsed the same way as in login: a missing "token" or "userId" key lands
                        // in the catch and gives an empty login, though a token read before that
                        // point stays saved.
                        JSONObject jsonObject = new JSONObject(responseString);
                         //登录成功后获取返回的token和userId,存储起来
                        String token = jsonObject.getString("token");
                        SPUtil.setStringSP(mActivity, Contants.LEYO_LOGIN_TOKEN,token);

                        String userId = jsonObject.getString("userId");
                        SPUtil.setStringSP(mActivity, Contants.LEYO_LOGIN_USER_ID,userId);
                        callback.onLoginResult(userId, token);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onLoginResult("", "");
                    }
                }



            };

           // Headers added to the client go on every request it sends; this client sends one.
           client.addHeader("X-LEYO-APP-ID", Contants.X_LEYO_APP_ID);
           client.addHeader("X-LEYO-APP-NAME", Contants.X_LEYO_APP_NAME);
           client.addHeader("X-LEYO-VERSION", getVersion(mActivity));
           client.addHeader("X-LEYO-CHANNEL", Contants.CHANNEL);

            JSONObject params = new JSONObject();
            params.put("code", IDUtil.getUserId(context));

            Log.i(TAG, "------->>>>>>>>loginByApi params........... " + params);
            // The JSON text is sent as UTF-8 bytes, for example {"code":"abc"}.
            ByteArrayEntity entity = new ByteArrayEntity(params.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            client.post(mActivity, Contants.LEYO_LOGIN_URL, entity, "application/json", handler);


        } catch (Exception e) {
            // Any exception thrown while building or sending the request ends here with only a
            // stack trace, so on this path the callback is not called.
            e.printStackTrace();
        }
    }
}
