/*
 * Holds the QQ app id plus the openid and token saved by the latest login.
 */
package com.rallario.ydf.qq;

public class QQConfig {
    public static final String QQ_APPID = "YOUR_QQ_APP_ID";

    public static String QQ_OpenId;
    public static String QQ_Token;
}
