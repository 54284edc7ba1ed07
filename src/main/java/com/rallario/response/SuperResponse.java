/*
 * Base reply holding the code and msg strings, both read-only here.
 */
package com.rallario.response;

public class SuperResponse {

    private String code;

    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
