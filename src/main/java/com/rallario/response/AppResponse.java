/*
 * Exposes a single data-typed field through getData; nothing here assigns it.
 */
package com.rallario.response;

public class AppResponse extends BaseResponse {
    private data data;

    public data getData() {
        return data;
    }


}
