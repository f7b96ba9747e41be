package com.appsflyer.attribution;

/** Stand-in for AppsFlyer's request listener (ad attribution, not rebuilt here). */
public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int errorCode, String errorDesc);
}
