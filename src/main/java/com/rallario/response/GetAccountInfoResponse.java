/*
 * Exposes one AccountInfoData under data; nothing in this class assigns it.
 */
package com.rallario.response;

import com.rallario.data.AccountInfoData;

public class GetAccountInfoResponse extends BaseResponse {
    private AccountInfoData data;

    public AccountInfoData getData() {
        return data;
    }


}
