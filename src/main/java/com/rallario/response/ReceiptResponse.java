/*
 * Generic reply wrapping a single payload of caller-chosen type T.
 */
package com.rallario.response;

public class ReceiptResponse<T> {

    private T data;

    public T getData() {
        return data;
    }

}
