/*
 * Generic wrapper holding one data value of any type, exposed read-only.
 */
package com.rallario.response;

public class AddreResponse<T> {

    private T data;

    public T getData() {
        return data;
    }
}
