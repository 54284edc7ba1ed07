/*
 * Same shape as BrandResponse, but its results are BrandInfo.BrandSeries entries, the nested type
 * from BrandInfo. It has a settable total count and no page-count helper.
 */
package com.rallario.response;

import com.rallario.data.BrandInfo;

import java.util.List;

public class BrandSeriesResponse {

    private int TotalNumOfRecords;
    private List<BrandInfo.BrandSeries> Results;

    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }

    public void setTotalNumOfRecords(int totalNumOfRecords) {
        TotalNumOfRecords = totalNumOfRecords;
    }

    public List<BrandInfo.BrandSeries> getResults() {
        return Results;
    }

    public void setResults(List<BrandInfo.BrandSeries> results) {
        Results = results;
    }
}
