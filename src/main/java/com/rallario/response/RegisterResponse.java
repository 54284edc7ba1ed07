/*
 * Registration reply with its own code and msg strings plus a payload of the raw generic data
 * type.
 */
package com.rallario.response;

public class RegisterResponse {

    private data data;

    private String code;

    private String msg;

    public data getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
