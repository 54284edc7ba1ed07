/*
 * Holds a single DataResponse, declared without a type argument, under data.
 */
package com.rallario.response;

public class ApyResponse{
    DataResponse data;

    public DataResponse getData() {
        return data;
    }
}
