/*
 * Catch-all generic payload shared by several replies, with fields for app credentials and tokens,
 * session keys, paging through TotalNumOfRecords and a List of T Results, product details with
 * images and skus, account display and authentication values, a path and a timestamp. Only the
 * credential, token, session and paging fields have setters; the rest can only be read. The fields
 * are package-private, so other classes in this package can reach them directly.
 */
package com.rallario.response;

import com.rallario.results.ProductBI_Imag;
import com.rallario.results.ProductBI_Skus;

import java.io.Serializable;
import java.util.List;

/**
 * Replies that declare this class without a type argument use the raw type, so getResults there
 * returns an unchecked raw List.
 */
public class data<T> implements Serializable {

    List<ProductBI_Imag> ImageUrls;
    List<ProductBI_Skus> Skus;
    String path;
    String AppSecret;
    int TotalNumOfRecords;
    List<T> Results;
    String AppId;
    String AccessToken;
    int ExpiresIn;
    String SessionKey;
    String SessionSecret;
    boolean IsSuccess;
    /**
     * Preferred price, held as a float.
     */
    float SalePrice;//首选价格
    String Title;
    int ProductId;
    String Description;
    int Quantity;
    /**
     * Account name.
     */
    String DisplayName;//账号名称
    /**
     * Credential.
     */
    String AuthenTicket;//凭证
    String AuthenUserId;//userId
    String Timestamp;

    public String getAppSecret() {
        return AppSecret;
    }

    public void setAppSecret(String appSecret) {
        this.AppSecret = appSecret;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        this.AppId = appId;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.AccessToken = accessToken;
    }

    public int getExpiresIn() {
        return ExpiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.ExpiresIn = expiresIn;
    }

    public String getSessionKey() {
        return SessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.SessionKey = sessionKey;
    }

    public String getSessionSecret() {
        return SessionSecret;
    }

    public void setSessionSecret(String sessionSecret) {
        this.SessionSecret = sessionSecret;
    }

    /**
     * Has a getter but no setter, so it stays false unless set from outside.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }


    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }

    public void setTotalNumOfRecords(int TotalNumOfRecords) {
        this.TotalNumOfRecords = TotalNumOfRecords;
    }

    public List<T> getResults() {
        return Results;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setResults(List<T> results) {
        this.Results = results;
    }

    public float getSalePrice() {
        return SalePrice;
    }

    public String getTitle() {
        return Title;
    }

    public List<ProductBI_Imag> getImageUrls() {
        return ImageUrls;
    }

    public List<ProductBI_Skus> getSkus() {
        return Skus;
    }

    public int getProductId() {
        return ProductId;
    }

    public String getDescription() {
        return Description;
    }

    public int getQuantity() {
        return Quantity;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getAuthenTicket() {
        return AuthenTicket;
    }

    public String getAuthenUserId() {
        return AuthenUserId;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public String getPath() {
        return path;
    }
}
