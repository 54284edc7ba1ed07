/*
 * Generic result page with a total count; getPageCount rounds up, returning the total when
 * pageSize is 1 or less.
 */
package com.rallario.response;

import java.util.List;

public class BaseDataResponse<E> {

    private int TotalNumOfRecords;
    private List<E> Results;

    public List<E> getResults() {
        return Results;
    }

    public int getPageCount(int pageSize) {
        return pageSize > 1 ? (TotalNumOfRecords / pageSize + (TotalNumOfRecords % pageSize == 0 ? 0 : 1)) : TotalNumOfRecords;
    }
}
