/*
 * Payment reply whose WxPayInfo payload carries an order id, trade number, prepay id, timestamp,
 * nonestr and sign, all as strings and exposed only through getters.
 */
package com.rallario.response;

public class PayResponse extends BaseResponse {

    private WxPayInfo data;

    public WxPayInfo getData() {
        return data;
    }

    /**
     * Non-static inner class with no setters or field-taking constructor, so its fields are filled
     * from outside this code.
     */
    public class WxPayInfo {
        private String order_id;
        private String out_trade_no;
        private String prepay_id;
        /**
         * Kept as a string, not a number.
         */
        private String timestamp;
        private String nonestr;
        private String sign;

        public String getOrder_id() {
            return order_id;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getNonestr() {
            return nonestr;
        }

        public String getSign() {
            return sign;
        }
    }
}
