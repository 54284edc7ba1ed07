/*
 * List reply of PaymentMode results with the total record count; unlike the paged replies it has
 * no page-count helper.
 */
package com.rallario.response;

import com.rallario.results.PaymentMode;

import java.util.List;

public class PaymentModeResponse {
    private int TotalNumOfRecords;
    private List<PaymentMode> Results;

    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }

    public List<PaymentMode> getResults() {
        return Results;
    }
}
