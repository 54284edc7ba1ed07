/*
 * Mutable holder for application credentials and session values, each with a getter and setter. It
 * carries the app id and secret, an access token with its expiry count, and a session key and
 * secret.
 */
package com.rallario.response;

public class AppTokenResponse {
    String AppSecret;
    String AppId;
    String AccessToken;
    /**
     * Expiry is a plain int with no unit stated here; it stays zero until set.
     */
    int ExpiresIn;

    public String getAppSecret() {
        return AppSecret;
    }

    public void setAppSecret(String appSecret) {
        AppSecret = appSecret;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public int getExpiresIn() {
        return ExpiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        ExpiresIn = expiresIn;
    }

    /**
     * Package-private like the fields above, so same-package code can bypass the accessors.
     */
    String SessionKey;
    String SessionSecret;

    public String getSessionKey() {
        return SessionKey;
    }

    public void setSessionKey(String sessionKey) {
        SessionKey = sessionKey;
    }

    public String getSessionSecret() {
        return SessionSecret;
    }

    public void setSessionSecret(String sessionSecret) {
        SessionSecret = sessionSecret;
    }


}
