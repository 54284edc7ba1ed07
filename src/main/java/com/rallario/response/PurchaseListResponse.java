/*
 * Paged purchase list reply holding PurchaseListInfo results and the overall record count.
 */
package com.rallario.response;

import com.rallario.results.PurchaseListInfo;

import java.util.List;

public class PurchaseListResponse {

    private List<PurchaseListInfo> Results;

    private int TotalNumOfRecords;

    public List<PurchaseListInfo> getResults() {
        return Results;
    }

    /**
     * Rounds up only on a remainder: 40 records at size 20 gives exactly 2 pages, while 41 gives
     * 3; sizes of 1 or less return the count.
     */
    public int getPageCount(int pageSize) {
        if (pageSize <= 1) {
            return TotalNumOfRecords;
        } else {
            int count = TotalNumOfRecords / pageSize;
            if (TotalNumOfRecords % pageSize != 0) {
                count++;
            }
            return count;
        }
    }
}
