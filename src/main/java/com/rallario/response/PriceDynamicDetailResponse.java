/*
 * Price-history detail reply: data wraps a record total and a list of InnerResults rows, each with
 * a name, row number, lastID, price, price difference and time string.
 */
package com.rallario.response;

import java.util.List;

public class PriceDynamicDetailResponse extends BaseResponse {
    DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * Non-static inner class, and InnerResults sits one level deeper, so each row instance is
     * bound to a DataEntity instance; with no setters anywhere, values come from outside.
     */
    public class DataEntity {
        int TotalNumOfRecords;
        List<InnerResults> Results;

        public int getTotalNumOfRecords() {
            return TotalNumOfRecords;
        }

        public List<InnerResults> getResults() {
            return Results;
        }

        public class InnerResults {
            String Name;
            int RowNumber;
            int lastID;
            double DiffPrice;
            double Price;
            /**
             * The time is kept as raw text; nothing here parses it.
             */
            String AddTime;

            public String getName() {
                return Name;
            }

            public int getRowNumber() {
                return RowNumber;
            }

            public int getLastID() {
                return lastID;
            }

            public double getDiffPrice() {
                return DiffPrice;
            }

            public double getPrice() {
                return Price;
            }

            public String getAddTime() {
                return AddTime;
            }
        }
    }
}
