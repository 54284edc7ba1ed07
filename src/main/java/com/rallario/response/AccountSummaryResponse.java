/*
 * Carries a member's account summary as one MemberSummary under data. It holds balance, spending,
 * points, grade, avatar and username, plus counts for orders by status, returns, refunds,
 * replacements, unread coupons and vouchers, and cart items. Nothing here assigns any field, so
 * every value comes from outside. Unset fields keep Java defaults: zero for numbers and null for
 * strings and for data.
 */
package com.rallario.response;

public class AccountSummaryResponse extends BaseResponse {
    /**
     * Returns null until data is filled, so callers should check it before reading members.
     */
    private MemberSummary data;

    public MemberSummary getData() {
        return data;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing AccountSummaryResponse; it
     * offers getters only.
     */
    public class MemberSummary {
        private int AlreadySentOrderCount;
        private String Avatar;
        private double Balance;
        private int CartItemCount;
        private double Expenditure;
        private int FinishOrderCount;
        private String Grade;
        private int MyPurchaseApplicationCount;
        private int OrderCount;
        /**
         * Points is held as a String, unlike the numeric Balance and Expenditure, so callers must
         * parse it before doing arithmetic.
         */
        private String Points;
        private int RefundCount;
        private int ReplacementCount;
        private int ReturnCount;
        private int UnreadCouponCount;
        private int UnreadVoucherCount;
        private String Username;
        private int WaitPayOrderCount;

        public int getFinishOrderCount() {
            return FinishOrderCount;
        }

        public int getReturnCount() {
            return ReturnCount;
        }

        public String getAvatar() {
            return Avatar;
        }

        public int getMyPurchaseApplicationCount() {
            return MyPurchaseApplicationCount;
        }

        public String getUsername() {
            return Username;
        }

        public String getGrade() {
            return Grade;
        }

        public String getPoints() {
            return Points;
        }

        public double getBalance() {
            return Balance;
        }

        public double getExpenditure() {
            return Expenditure;
        }

        public int getOrderCount() {
            return OrderCount;
        }

        public int getWaitPayOrderCount() {
            return WaitPayOrderCount;
        }

        public int getAlreadySentOrderCount() {
            return AlreadySentOrderCount;
        }

        public int getRefundCount() {
            return RefundCount;
        }

        public int getReplacementCount() {
            return ReplacementCount;
        }

        public int getUnreadCouponCount() {
            return UnreadCouponCount;
        }

        public int getUnreadVoucherCount() {
            return UnreadVoucherCount;
        }

        public int getCartItemCount() {
            return CartItemCount;
        }
    }
}
