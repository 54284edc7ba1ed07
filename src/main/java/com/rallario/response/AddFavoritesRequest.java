/*
 * Mutable request object with a getter and setter pair for a buyer id and a current type; both
 * ints start at zero until set.
 */
package com.rallario.response;

import com.rallario.results.BaseJsonRequest;

/**
 * Detail:收藏
 *
 */
public class AddFavoritesRequest extends BaseJsonRequest {
    private int BuyerId;
    private int currentType;

    public int getBuyerId() {
        return BuyerId;
    }

    public void setBuyerId(int buyerId) {
        BuyerId = buyerId;
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }
}
