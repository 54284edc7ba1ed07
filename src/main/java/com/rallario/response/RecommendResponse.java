/*
 * Generic reply holding one payload of type T, with no code or msg.
 */
package com.rallario.response;

public class RecommendResponse<T> {

    private T data;

    public T getData() {
        return data;
    }
}
