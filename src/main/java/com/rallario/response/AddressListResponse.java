/*
 * A page of AddressInfo results plus the total record count used to derive a page count.
 */
package com.rallario.response;

import com.rallario.results.AddressInfo;

import java.util.List;

/**
 * 地址列表
 */
public class AddressListResponse {
    private int TotalNumOfRecords;
    private List<AddressInfo> Results;

    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }

    public void setTotalNumOfRecords(int totalNumOfRecords) {
        TotalNumOfRecords = totalNumOfRecords;
    }

    public List<AddressInfo> getResults() {
        return Results;
    }

    public void setResults(List<AddressInfo> results) {
        Results = results;
    }

    /**
     * Rounds up when pageSize exceeds 1, so 25 records at size 10 give 3 pages. A size of 1 or
     * less, even zero, returns the record count.
     */
    public int getPageCount(int pageSize) {
        return pageSize > 1 ? (TotalNumOfRecords / pageSize + (TotalNumOfRecords % pageSize == 0 ? 0 : 1)) : TotalNumOfRecords;
    }
}
