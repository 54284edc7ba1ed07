/*
 * Reply adding a ResetPwData payload to the code and msg from SuperResponse.
 */
package com.rallario.response;

import com.rallario.data.ResetPwData;

public class ResetPwResponse extends SuperResponse {

    private ResetPwData data;

    public ResetPwData getData() {
        return data;
    }
}
