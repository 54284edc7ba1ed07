/*
 * Wraps a static DataEntity holding a settable total count and a results list of unknown element
 * type.
 */
package com.rallario.response;

import java.util.List;

public class GetIndustryInfoCommentResponse extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int TotalNumOfRecords;
        /**
         * List<?> lets callers read elements only as Object and blocks adding anything but null.
         */
        private List<?> Results;

        public int getTotalNumOfRecords() {
            return TotalNumOfRecords;
        }

        public void setTotalNumOfRecords(int TotalNumOfRecords) {
            this.TotalNumOfRecords = TotalNumOfRecords;
        }

        public List<?> getResults() {
            return Results;
        }
    }
}
