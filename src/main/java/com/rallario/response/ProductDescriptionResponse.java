/*
 * Reply adding a ProductDescriptionData payload to the code and msg inherited from SuperResponse.
 */
package com.rallario.response;

import com.rallario.data.ProductDescriptionData;

public class ProductDescriptionResponse extends SuperResponse {

    private ProductDescriptionData data;

    public ProductDescriptionData getData() {
        return data;
    }
}
