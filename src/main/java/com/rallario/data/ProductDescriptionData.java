/*
 * Carries a product id with its description text, both read-only through getters.
 */
package com.rallario.data;

public class ProductDescriptionData {
	int ProductId;
	String Description;
	public int getProductId() {
		return ProductId;
	}
	public String getDescription() {
		return Description;
	}
}
