package com.applovin.mediation;

/** Stand-in for an AppLovin MAX reward (an ad service, not rebuilt here). */
public interface MaxReward {

    int getAmount();

    String getLabel();
}
