/*
 * Order submission reply whose OrderSubmit payload holds the order id, a waiting-payment order
 * count, a payment-needed flag and an amount.
 */
package com.rallario.response;

public class OrderSubmitResponse extends BaseResponse {

    public OrderSubmit data;

    public OrderSubmit getData() {
        return data;
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing OrderSubmitResponse; it
     * has no setters.
     */
    public class OrderSubmit {
        private String OrderId;
        private int WaitBuyerPayOrderCount;
        private boolean IsNeedPayment;
        private double Amount;

        public String getOrderId() {
            return OrderId;
        }

        public int getWaitBuyerPayOrderCount() {
            return WaitBuyerPayOrderCount;
        }

        public boolean isIsNeedPayment() {
            return IsNeedPayment;
        }

        public double getAmount() {
            return Amount;
        }
    }
}
