/*
 * Reply wrapping one payload of the raw generic data type.
 */
package com.rallario.response;

public class SubOrdersResponse {

    private data data;

    public data getData() {
        return data;
    }

}
