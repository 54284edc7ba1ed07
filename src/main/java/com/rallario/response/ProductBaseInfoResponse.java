/*
 * Reply adding a ProductBaseInfoData payload to the inherited code and msg.
 */
package com.rallario.response;

import com.rallario.data.ProductBaseInfoData;

public class ProductBaseInfoResponse extends SuperResponse {

    private ProductBaseInfoData data;

    public ProductBaseInfoData getData() {
        return data;
    }
}
