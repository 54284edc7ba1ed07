/*
 * Serializable, but SuperResponse is not, so code and msg are left out of serialization.
 */
package com.rallario.response;

import java.io.Serializable;

public class SearchResponse<T> extends SuperResponse implements Serializable{

    private T data;

    public T getData() {
        return data;
    }

}
