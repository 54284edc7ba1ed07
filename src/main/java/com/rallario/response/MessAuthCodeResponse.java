/*
 * Reply whose whole payload is one string, read through getData.
 */
package com.rallario.response;

public class MessAuthCodeResponse extends BaseResponse {

    String data;

    public String getData() {
        return data;
    }

}
