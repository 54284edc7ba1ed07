/*
 * Generic reply adding a payload of type T to the code and msg from SuperResponse.
 */
package com.rallario.response;

public class SearchKWResponse<T> extends SuperResponse {

    private T data;

    public T getData() {
        return data;
    }
}
