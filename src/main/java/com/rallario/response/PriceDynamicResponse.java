/*
 * Price-history list reply with the same row shape as PriceDynamicDetailResponse, but built from
 * static nested classes with setters on every level, so the tree can be created or edited in code
 * as well as read. The outer data field holds a DataEntity, which holds the record total and a
 * list of ResultsEntity rows.
 */
package com.rallario.response;

import java.util.List;

public class PriceDynamicResponse extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * Replaces the whole payload; passing null makes getData return null.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without a PriceDynamicResponse instance.
     */
    public static class DataEntity {
        private int TotalNumOfRecords;
        private List<ResultsEntity> Results;

        public int getTotalNumOfRecords() {
            return TotalNumOfRecords;
        }

        /**
         * Stored as given; nothing checks it against the size of Results.
         */
        public void setTotalNumOfRecords(int TotalNumOfRecords) {
            this.TotalNumOfRecords = TotalNumOfRecords;
        }

        public List<ResultsEntity> getResults() {
            return Results;
        }

        /**
         * Stores the list reference itself, so later changes to the caller's list show up here.
         */
        public void setResults(List<ResultsEntity> Results) {
            this.Results = Results;
        }

        /**
         * Also static, so a row can be made on its own, e.g. new
         * PriceDynamicResponse.DataEntity.ResultsEntity().
         */
        public static class ResultsEntity {

            private int RowNumber;
            private int lastID;
            private String Name;
            private double DiffPrice;
            private double Price;
            private String AddTime;

            public int getRowNumber() {
                return RowNumber;
            }

            public void setRowNumber(int RowNumber) {
                this.RowNumber = RowNumber;
            }

            public int getLastID() {
                return lastID;
            }

            public void setLastID(int lastID) {
                this.lastID = lastID;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public double getDiffPrice() {
                return DiffPrice;
            }

            /**
             * DiffPrice and Price are independent fields; no setter derives one from the other.
             */
            public void setDiffPrice(double DiffPrice) {
                this.DiffPrice = DiffPrice;
            }

            public double getPrice() {
                return Price;
            }

            public void setPrice(double Price) {
                this.Price = Price;
            }

            public String getAddTime() {
                return AddTime;
            }

            public void setAddTime(String AddTime) {
                this.AddTime = AddTime;
            }
        }
    }
}
