/*
 * List reply of ShippingDateMode entries, each holding only a name, plus the total record count.
 */
package com.rallario.response;

import java.util.List;

public class ShippingDateModeResponse {

    private int TotalNumOfRecords;

    private List<ShippingDateMode> Results;

    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }

    public List<ShippingDateMode> getResults() {
        return Results;
    }

    /**
     * Non-static inner class, and the only type in this file with a setter.
     */
    public class ShippingDateMode {

        private String Name;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }
}
