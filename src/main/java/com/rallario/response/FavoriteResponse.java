/*
 * Generic page of results with a total count; getPageCount rounds up. For example, 11 records at
 * size 5 give 3 pages, and size 1 or less returns 11.
 */
package com.rallario.response;

import java.util.List;

public class FavoriteResponse<E> {

    private List<E> Results;
    private int TotalNumOfRecords;

    public List<E> getResults() {
        return Results;
    }

    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }


    public int getPageCount(int pageSize) {
        return pageSize > 1 ? (TotalNumOfRecords / pageSize + (TotalNumOfRecords % pageSize == 0 ? 0 : 1)) : TotalNumOfRecords;
    }
}
