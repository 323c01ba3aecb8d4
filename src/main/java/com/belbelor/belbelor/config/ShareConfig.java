/*
 * Holds compile-time string constants that pair an app identifier with a secret or key for each of
 * four sharing services.
 */
package com.belbelor.belbelor.config;

public class ShareConfig {
    public static final String WX_APPID = "YOUR_WX_APP_ID";
    public static final String WX_APPSECRET = "YOUR_WX_APP_SECRET";

    public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";
    public static final String SINA_APPSECRET = "YOUR_SINA_APP_SECRET";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public static final String TWITTER_APP_KEY = "YOUR_TWITTER_APP_KEY";
    public static final String TWITTER_APPSECRET = "YOUR_TWITTER_APP_SECRET";
}
