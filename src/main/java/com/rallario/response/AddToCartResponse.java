/*
 * Adds a single field of type data, read through getData.
 */
package com.rallario.response;

/**
 * 加入购物车
 */
public class AddToCartResponse extends SuperResponse {
    private data data;
    public data getData(){
        return data;
    }
}
