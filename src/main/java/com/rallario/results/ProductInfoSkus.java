/*
 * Holds a sale price and a stock count as package-private ints with no accessors.
 */
package com.rallario.results;

public class ProductInfoSkus {
	int SalePrice;
	int Stock;
}
