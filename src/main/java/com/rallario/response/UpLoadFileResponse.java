/*
 * Upload reply extending BaseResponse whose payload is a single string.
 */
package com.rallario.response;

public class UpLoadFileResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}
