/*
 * Cart reply extending BaseResponse whose CartItemResults payload can be read or replaced through
 * getData and setData.
 */
package com.rallario.response;

import com.rallario.results.CartItemResults;

public class ShoppingCartResponse extends BaseResponse {
    private CartItemResults data;

    public CartItemResults getData() {
        return data;
    }

    public void setData(CartItemResults data) {
        this.data = data;
    }
}
