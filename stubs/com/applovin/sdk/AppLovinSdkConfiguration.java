package com.applovin.sdk;

/** Stand-in for AppLovin's SDK configuration (an ad service, not rebuilt here). */
public interface AppLovinSdkConfiguration {

    String getCountryCode();
}
