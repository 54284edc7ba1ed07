/*
 * One serializable shape carrying several groups of fields: product details with images and SKUs,
 * a generic page of results with a total count, and a success flag. It also holds application
 * token and session values and login identity values. Each getter reads one field, and only the
 * paging and token fields have setters. The type parameter T applies only to Results.
 */
package com.rallario.response;

import com.rallario.results.ProductBI_Imag;
import com.rallario.results.ProductBI_Skus;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so Java serialization also needs every held object, such as the image
 * and SKU list entries, to be serializable.
 */
public class DataResponse<T> implements Serializable {
    String Description;
    int Quantity;
    int ProductId;
    String SkuId;
    float SalePrice;
    String Title;
    double Amount;
    /**
     * The image and SKU lists are returned as held, not copied, so changes made through the
     * getters affect this object.
     */
    List<ProductBI_Imag> ImageUrls;
    List<ProductBI_Skus> Skus;
    int TotalNumOfRecords;
    /**
     * Element type T; stays null until set or filled from outside.
     */
    List<T> Results;

    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }

    public void setTotalNumOfRecords(int totalNumOfRecords) {
        TotalNumOfRecords = totalNumOfRecords;
    }

    public List<T> getResults() {
        return Results;
    }

    public void setResults(List<T> results) {
        Results = results;
    }

    /**
     * The field it reads is declared below, since Java field order does not affect access; the
     * flag defaults to false.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    boolean IsSuccess;
    String AppSecret;
    String AppId;
    String AccessToken;
    /**
     * ExpiresIn defaults to zero until set; no unit is stated here.
     */
    int ExpiresIn;
    String SessionKey;
    String SessionSecret;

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

    String DisplayName;
    String AuthenTicket;
    String AuthenUserId;
    String Timestamp;


    public String getSkuId() {
        return SkuId;
    }

    String Tag;

    String Remark;

}
