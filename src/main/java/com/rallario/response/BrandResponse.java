/*
 * Settable list of BrandInfo results with a total record count; unlike the other list holders it
 * offers no page-count helper.
 */
package com.rallario.response;

import com.rallario.data.BrandInfo;

import java.util.List;

public class BrandResponse {

    private int TotalNumOfRecords;
    /**
     * Stays null until set.
     */
    private List<BrandInfo> Results;

    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }

    public void setTotalNumOfRecords(int totalNumOfRecords) {
        TotalNumOfRecords = totalNumOfRecords;
    }

    public List<BrandInfo> getResults() {
        return Results;
    }

    public void setResults(List<BrandInfo> results) {
        Results = results;
    }
}
