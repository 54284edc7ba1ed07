/*
 * Read-only holder of one cart link string.
 */
package com.rallario.results;

//购物车的链接地址
public class CartItemUrl {

	String carurl;

	public String getCarurl() {
		return carurl;
	}
	
}
