/*
 * Reply wrapping a DataResponse payload with no status fields of its own.
 */
package com.rallario.response;

public class UpdateCartItemresponse {
    private DataResponse data;

    public DataResponse getData() {
        return data;
    }
}
