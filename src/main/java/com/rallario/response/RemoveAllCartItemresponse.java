/*
 * Reply wrapping a DataResponse payload, with no inherited status fields.
 */
package com.rallario.response;

public class RemoveAllCartItemresponse {
    private DataResponse data;

    public DataResponse getData() {
        return data;
    }
}
