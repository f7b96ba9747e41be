package com.vellalia.sdk;

/**
 * Keys, ad unit ids and login settings of the SDK. The keys and ids are placeholders that this
 * game's own build fills in; LEYO_LOGIN_URL points at the login stand-in on this machine.
 */
public class Contants {

    public static boolean isDebug = false;

    public static String AF_DEV_KEY = "af-dev-key";

    public static String APPLOVIN_REWARD_ID = "reward-ad-unit-id";
    public static String APPLOVIN_INTER_ID = "inter-ad-unit-id";
    public static String APPLOVIN_BANNER_ID = "banner-ad-unit-id";

    public static String TA_APP_ID = "ta-app-id";
    public static String TA_SERVER_URL = "http://127.0.0.1:18766";

    public static String CHANNEL = "googleplay";

    // 支付打点的商品信息
    public static String PRODUCT_ID = "remove_ads";
    public static String PRICE = "0.99";
    public static String PAY_MONEY = "0.99";
    public static String CURRENCY_CODE = "USD";

    public static String LEYO_LOGIN_URL = "http://127.0.0.1:18765/login";
    // SPUtil keys of the last login
    public static String LEYO_LOGIN_TOKEN = "leyo_login_token";
    public static String LEYO_LOGIN_USER_ID = "leyo_login_user_id";

    public static String X_LEYO_APP_ID = "app-id";
    public static String X_LEYO_APP_NAME = "Vellalia TT";
    public static String X_LEYO_APP_CHANNEL = CHANNEL;
}
