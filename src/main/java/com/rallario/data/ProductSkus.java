/*
 * Describes one SKU of a product, with its stock, its sale price and a list of quantity-range
 * prices held in the inner Items class.
 */
package com.rallario.data;

import java.io.Serializable;
import java.util.List;

public class ProductSkus implements Serializable{
	private String SkuId;
	private int Stock;
	private double	SalePrice;
	private List<Items> LadderPriceItems;
	 public String getSkuId(){
		 return SkuId;
	 }
	 public int getStock(){
		 return Stock;
	 }
	 public double getSalePrice(){
		 return SalePrice;
	 }
	 public List <Items> getLadderPriceItems(){
		 return LadderPriceItems;
	 }
	 /**
	  * Items is an inner class, so serializing an Items also writes its enclosing ProductSkus
	  * instance. Its begin and end bounds are returned as stored, with no check on their order.
	  */
	 public class Items implements Serializable{
		 private double Price;
		 private int IsSpot;
		 private int LadderValueBegin;
		 private int LadderValueEnd;
		 private String SkuId;
		 public double getPrice(){
			 return Price;
		 }
		 public int getIsSpot(){
			 return IsSpot;
		 }
		 public int getLadderValueBegin(){
			 return LadderValueBegin;
		 }
		 public int getLadderValueEnd(){
			 return LadderValueEnd;
		 }
		 public String getSkuId(){
			 return SkuId;
			}
	 }
}
