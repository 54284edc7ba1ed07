/*
 * Mutable request object with a getter and setter for each field: entrust id, buyer id and
 * username, contact, over time, commission and content text.
 */
package com.rallario.response;

import com.rallario.results.BaseJsonRequest;

public class BuyerInviteRequest extends BaseJsonRequest {
    private int entrustId;
    private int BuyerId;
    private String BuyerUserName;
    private String Contact;
    /**
     * OverTime is kept as a String, so its format is whatever the caller supplies; nothing here
     * parses or checks it.
     */
    private String OverTime;
    /**
     * Commission is a double and accepts any value, including negative ones; no range is enforced.
     */
    private double Commission;
    private String Content;

    public int getEntrustId() {
        return entrustId;
    }

    public void setEntrustId(int entrustId) {
        this.entrustId = entrustId;
    }

    public int getBuyerId() {
        return BuyerId;
    }

    public void setBuyerId(int buyerId) {
        BuyerId = buyerId;
    }

    public String getBuyerUserName() {
        return BuyerUserName;
    }

    public void setBuyerUserName(String buyerUserName) {
        BuyerUserName = buyerUserName;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public String getOverTime() {
        return OverTime;
    }

    public void setOverTime(String overTime) {
        OverTime = overTime;
    }

    public double getCommission() {
        return Commission;
    }

    public void setCommission(double commission) {
        Commission = commission;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
