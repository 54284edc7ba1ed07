/*
 * Paged product list reply holding ProductListInfo results and the overall record count.
 */
package com.rallario.response;

import com.rallario.results.ProductListInfo;

import java.util.List;

public class ProductListResponse {

    private List<ProductListInfo> Results;

    private int TotalNumOfRecords;

    public List<ProductListInfo> getResults() {
        return Results;
    }

    /**
     * Rounds up: 41 records at size 20 gives 2, plus 1 for the remainder of 1, so 3 pages; sizes
     * of 1 or less return the count itself.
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
