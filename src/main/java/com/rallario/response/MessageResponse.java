/*
 * Holds one page of MessageInfo results and the overall record count used for paging.
 */
package com.rallario.response;

import com.rallario.data.MessageInfo;

import java.util.List;

public class MessageResponse {

    private List<MessageInfo> Results;

    private int TotalNumOfRecords;

    public List<MessageInfo> getResults() {
        return Results;
    }

    /**
     * Rounds up: 25 records at size 10 gives 2, plus 1 for the remainder of 5, so 3 pages; a size
     * of 1 or less returns the record count, which also avoids dividing by zero.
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
