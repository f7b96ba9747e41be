package com.applovin.mediation;

/** Stand-in for an AppLovin MAX error (an ad service, not rebuilt here). */
public interface MaxError {

    int getCode();

    String getMessage();
}
