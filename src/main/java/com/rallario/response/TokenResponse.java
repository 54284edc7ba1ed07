/*
 * Reply wrapping a raw data payload, which declares the token and session fields.
 */
package com.rallario.response;

public class TokenResponse {
    private data data;

    public data getData() {
        return data;
    }
}
