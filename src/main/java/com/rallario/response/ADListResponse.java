/*
 * Wraps a single data value of any type, readable through getData.
 */
package com.rallario.response;

public class ADListResponse<T> {
    private T data;

    public T getData() {
        return data;
    }
}
