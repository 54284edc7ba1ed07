/*
 * Generic order list reply holding a page of results of type E, the DeliveryCount and
 * NonDeliveryCount figures, and the record total that drives page counting.
 */
package com.rallario.response;

import java.util.List;

public class OrderListResponse<E> {
    private List<E> Results;
    private int NonDeliveryCount;
    private int DeliveryCount;
    private int TotalNumOfRecords;

    public List<E> getResults() {
        return Results;
    }


    public int getNonDeliveryCount() {
        return NonDeliveryCount;
    }

    public int getDeliveryCount() {
        return DeliveryCount;
    }

    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }

    /**
     * Rounds up: 7 records at size 3 gives 7/3 = 2, remainder 1, so 3 pages; a size of 1, 0 or
     * less returns the total unchanged, so no division by zero happens.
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
