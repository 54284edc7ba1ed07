/*
 * Carries a success flag and a quantity; IsSuccess is a Boolean object, so it can be null, which
 * throws if unboxed to boolean.
 */
package com.rallario.results;

public class ShopCatrResults {

	Boolean IsSuccess;

	public Boolean getIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(Boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	int Quantity;
}
