/*
 * Generic wrapper exposing one data value and a message string, both read-only.
 */
package com.rallario.response;

public class HomePagerClassifyResponsse<T> {
    private String msg;
    private T data;

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
