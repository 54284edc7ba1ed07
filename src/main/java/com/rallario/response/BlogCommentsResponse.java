/*
 * A page of BlogCommentInfo results with a settable total record count that drives getPageCount.
 */
package com.rallario.response;

import com.rallario.results.BlogCommentInfo;

import java.util.List;

public class BlogCommentsResponse {
    private int TotalNumOfRecords;
    private List<BlogCommentInfo> Results;

    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }

    public void setTotalNumOfRecords(int totalNumOfRecords) {
        TotalNumOfRecords = totalNumOfRecords;
    }

    public List<BlogCommentInfo> getResults() {
        return Results;
    }

    public void setResults(List<BlogCommentInfo> results) {
        Results = results;
    }

    /**
     * With 20 records, size 10 gives exactly 2 pages and size 7 gives 3. A pageSize of 0 or 1
     * returns 20, so there is no division by zero.
     */
    public int getPageCount(int pageSize) {
        return pageSize > 1 ? (TotalNumOfRecords / pageSize + (TotalNumOfRecords % pageSize == 0 ? 0 : 1)) : TotalNumOfRecords;
    }
}
