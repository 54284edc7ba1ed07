/*
 * Reply extending BaseResponse with a DataResponse payload read through getData.
 */
package com.rallario.response;

public class RemoveCarrespons extends BaseResponse {

    private DataResponse data;

    public DataResponse getData() {
        return data;
    }
}
