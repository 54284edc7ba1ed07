/*
 * Read-only snapshot of a shopping cart. It holds the bought lines in CartItems, the gifts in
 * GiftItems, and cart-level totals for weight, price, tax, points and quantity. It also holds four
 * promotion kinds (reduction, gift, point multiplier, free freight), each given by an id, a name
 * and a flag. The outer fields have only getters, so only code inside the class or reflection can
 * fill them. CartItems has a setter for every field, while GiftItems is read-only. Both nested
 * types are inner (non-static) classes, so each of their instances is bound to an enclosing
 * CartItemResults.
 */
package com.rallario.results;

import java.io.Serializable;
import java.util.List;

//所有购物车内容的实体类
public class CartItemResults implements Serializable{

	/**
	 * Neither list has an initializer, so both are null until assigned. Callers walking the lines
	 * must handle null as well as empty.
	 */
	private List<CartItems> CartItems;
	private List<GiftItems> GiftItems;
	private int Id;
	private int ReducedPromotionId;// 优惠券促销活动ID
	private String ReducedPromotionName;// 优惠券促销活动名称
	/**
	 * Stored apart from IsReduced, and nothing here ties the flag to the amount. A reader has to
	 * check both rather than infer one from the other.
	 */
	private double ReducedPromotionAmount;// 优惠券促销活动减免
	private boolean IsReduced;// 是否减免
	private int SendGiftPromotionId;// 赠送礼品促销活动ID
	private String SendGiftPromotionName;// 赠送礼品促销活动名称
	private boolean IsSendGift;// 是否赠送礼品促销活动
	private int SentTimesPointPromotionId;// 积分倍数赠送促销活动ID
	private String SentTimesPointPromotionName;// 积分倍数赠送促销活动
	private boolean IsSendTimesPoint;// 是否积分倍数赠送活动
	/**
	 * A double, so fractional multipliers such as 1.5 fit. It is read together with
	 * IsSendTimesPoint, which nothing here derives from it.
	 */
	private double TimesPoint;// 积分赠送倍数
	private int FreightFreePromotionId;// 免运费促销活动ID
	private String FreightFreePromotionName;// 免运费促销活动名称
	private boolean IsFreightFree;// 是否免运费促销活动
	private double Weight;
	private double TotalWeight;
	/**
	 * Money totals are doubles, so sums such as 0.1 + 0.2 come out as 0.30000000000000004. Round
	 * before display or before any equality test.
	 */
	private double Total;
	private int TotalNeedPoint;
	private int Point;// 积分数量
	/**
	 * An int, so any point-to-cash value kept here has whole-unit precision only.
	 */
	private int PointMoney;// 积分换算成现金
	private double Amount;// 商品实际金额
	private double OriginalAmount;
	private double TotalTax;// 税费小计
	private double TotalIncludeTax;// 商品金额含税
	private int Quantity;// 商品数量（实买数量）
	private int SkuQuantity;// 购买单品数量（购买该商品的总数量）
	
	/**
	 * Returns the stored list itself, not a copy, so adding or removing through the result changes
	 * this cart object.
	 */
	public List<CartItems> getCartItems() {
		return CartItems;
	}

	public List<GiftItems> getGiftItems() {
		return GiftItems;
	}

	public int getId() {
		return Id;
	}

	public int getReducedPromotionId() {
		return ReducedPromotionId;
	}

	public String getReducedPromotionName() {
		return ReducedPromotionName;
	}

	public double getReducedPromotionAmount() {
		return ReducedPromotionAmount;
	}

	public boolean isIsReduced() {
		return IsReduced;
	}

	public int getSendGiftPromotionId() {
		return SendGiftPromotionId;
	}

	public String getSendGiftPromotionName() {
		return SendGiftPromotionName;
	}

	public boolean isIsSendGift() {
		return IsSendGift;
	}

	public int getSentTimesPointPromotionId() {
		return SentTimesPointPromotionId;
	}

	public String getSentTimesPointPromotionName() {
		return SentTimesPointPromotionName;
	}

	public boolean isIsSendTimesPoint() {
		return IsSendTimesPoint;
	}

	public double getTimesPoint() {
		return TimesPoint;
	}

	public int getFreightFreePromotionId() {
		return FreightFreePromotionId;
	}

	public String getFreightFreePromotionName() {
		return FreightFreePromotionName;
	}

	public boolean isIsFreightFree() {
		return IsFreightFree;
	}

	public double getWeight() {
		return Weight;
	}

	public double getTotalWeight() {
		return TotalWeight;
	}

	public double getTotal() {
		return Total;
	}

	public int getTotalNeedPoint() {
		return TotalNeedPoint;
	}

	public int getPoint() {
		return Point;
	}

	public int getPointMoney() {
		return PointMoney;
	}

	public double getAmount() {
		return Amount;
	}

	public double getOriginalAmount() {
		return OriginalAmount;
	}

	public double getTotalTax() {
		return TotalTax;
	}

	public double getTotalIncludeTax() {
		return TotalIncludeTax;
	}

	public int getQuantity() {
		return Quantity;
	}

	public int getSkuQuantity() {
		return SkuQuantity;
	}
	
	/**
	 * One cart line. As a non-static inner class, it keeps a reference to its enclosing
	 * CartItemResults. Serializing a line with Java serialization therefore also writes the whole
	 * outer cart, and code outside the class must create one with an outer instance (cart.new
	 * CartItems()).
	 */
	public class CartItems implements Serializable{

		private String SkuId;// 商品SKU唯一ID
		private int ProductId;// 商品ID
		private String SKU;// SKU编码
		private String Name;// 商品名称
		private double MemberPrice;// 商品现价
		private String ThumbnailUrl40;// 商品缩略图地址
		private String ThumbnailUrl60;// 商品缩略图地址
		private String ThumbnailUrl100;// 商品缩略图地址
		private double Weight;// 商品重量
		private String SkuContent;// SKU内容
		private int Quantity;// 购买单品数量（购买该商品的总数量）
		private int PromotionId;// 活动ID
		private int PromoteType;// 商品促销类型
		private String PromotionName;// 促销名称
		private double AdjustedPrice;// 商品价格（该价格是扣除了会员价、商品优惠价格的实际销售价格）
		private int ShippQuantity;// 可配送数量
		private boolean IsSendGift;// 是否赠送礼品
		/**
		 * SubTotal is stored, not computed, so the setters never recalculate it. With
		 * AdjustedPrice 10.0 and SubTotal 20.0, changing Quantity from 2 to 3 still leaves
		 * SubTotal at 20.0 until setSubTotal is called.
		 */
		private double SubTotal;// 单品小计
		private boolean IsFreeShipping;// 是否免运费（true:免运费 false：非免运费）
		/**
		 * SubWeight is also stored. It does not follow changes to Weight or Quantity.
		 */
		private double SubWeight;// 单品小计重量
		private double TaxRate;// 税率
		private int TaxRateId;// 税率ID
		private int TemplateId;// 模板ID
		private int StoreId;// 门店ID
		private int SupplierId;// 供应商ID
		private String SupplierName;// 供应商名称
		private boolean IsCustomsClearance;// 是否报关（true：需要报关   false：不用报关）
		/**
		 * Stock and ShippQuantity are independent of Quantity. Nothing here caps Quantity by
		 * either, so a line can hold Quantity 5 with Stock 2.
		 */
		private int Stock;// 库存数量
		private String StockDesc;// 库存描述，例如有货、无货等相关提示语句
		
		/**
		 * Each setter stores its value as given, with no null, range or sign check. Negative
		 * prices or quantities are accepted.
		 */
		public void setSkuId(String skuId) {
			SkuId = skuId;
		}
		public void setProductId(int productId) {
			ProductId = productId;
		}
		public void setSKU(String sKU) {
			SKU = sKU;
		}
		public void setName(String name) {
			Name = name;
		}
		public void setMemberPrice(double memberPrice) {
			MemberPrice = memberPrice;
		}
		public void setThumbnailUrl40(String thumbnailUrl40) {
			ThumbnailUrl40 = thumbnailUrl40;
		}
		public void setThumbnailUrl60(String thumbnailUrl60) {
			ThumbnailUrl60 = thumbnailUrl60;
		}
		public void setThumbnailUrl100(String thumbnailUrl100) {
			ThumbnailUrl100 = thumbnailUrl100;
		}
		public void setWeight(double weight) {
			Weight = weight;
		}
		public void setSkuContent(String skuContent) {
			SkuContent = skuContent;
		}
		public void setQuantity(int quantity) {
			Quantity = quantity;
		}
		public void setPromotionId(int promotionId) {
			PromotionId = promotionId;
		}
		public void setPromoteType(int promoteType) {
			PromoteType = promoteType;
		}
		public void setPromotionName(String promotionName) {
			PromotionName = promotionName;
		}
		public void setAdjustedPrice(double adjustedPrice) {
			AdjustedPrice = adjustedPrice;
		}
		public void setShippQuantity(int shippQuantity) {
			ShippQuantity = shippQuantity;
		}
		public void setIsSendGift(boolean isSendGift) {
			IsSendGift = isSendGift;
		}
		public void setSubTotal(double subTotal) {
			SubTotal = subTotal;
		}
		public void setIsFreeShipping(boolean isFreeShipping) {
			IsFreeShipping = isFreeShipping;
		}
		public void setSubWeight(double subWeight) {
			SubWeight = subWeight;
		}
		public void setTaxRate(double taxRate) {
			TaxRate = taxRate;
		}
		public void setTaxRateId(int taxRateId) {
			TaxRateId = taxRateId;
		}
		public void setTemplateId(int templateId) {
			TemplateId = templateId;
		}
		public void setStoreId(int storeId) {
			StoreId = storeId;
		}
		public void setSupplierId(int supplierId) {
			SupplierId = supplierId;
		}
		public void setSupplierName(String supplierName) {
			SupplierName = supplierName;
		}
		public void setIsCustomsClearance(boolean isCustomsClearance) {
			IsCustomsClearance = isCustomsClearance;
		}
		public void setStock(int stock) {
			Stock = stock;
		}
		public void setStockDesc(String stockDesc) {
			StockDesc = stockDesc;
		}
		public String getSkuId() {
			return SkuId;
		}
		public int getProductId() {
			return ProductId;
		}
		public String getSKU() {
			return SKU;
		}
		public String getName() {
			return Name;
		}
		public double getMemberPrice() {
			return MemberPrice;
		}
		public String getThumbnailUrl40() {
			return ThumbnailUrl40;
		}
		public String getThumbnailUrl60() {
			return ThumbnailUrl60;
		}
		public String getThumbnailUrl100() {
			return ThumbnailUrl100;
		}
		public double getWeight() {
			return Weight;
		}
		public String getSkuContent() {
			return SkuContent;
		}
		public int getQuantity() {
			return Quantity;
		}
		public int getPromotionId() {
			return PromotionId;
		}
		public int getPromoteType() {
			return PromoteType;
		}
		public String getPromotionName() {
			return PromotionName;
		}
		public double getAdjustedPrice() {
			return AdjustedPrice;
		}
		public int getShippQuantity() {
			return ShippQuantity;
		}
		public boolean isIsSendGift() {
			return IsSendGift;
		}
		public double getSubTotal() {
			return SubTotal;
		}
		public boolean isIsFreeShipping() {
			return IsFreeShipping;
		}
		public double getSubWeight() {
			return SubWeight;
		}
		public double getTaxRate() {
			return TaxRate;
		}
		public int getTaxRateId() {
			return TaxRateId;
		}
		public int getTemplateId() {
			return TemplateId;
		}
		public int getStoreId() {
			return StoreId;
		}
		public int getSupplierId() {
			return SupplierId;
		}
		public String getSupplierName() {
			return SupplierName;
		}
		public boolean isIsCustomsClearance() {
			return IsCustomsClearance;
		}
		public int getStock() {
			return Stock;
		}
		public String getStockDesc() {
			return StockDesc;
		}
		
	}
	
	/**
	 * One gift line, read-only. Like CartItems, it is a non-static inner class bound to its
	 * enclosing cart.
	 */
	public class GiftItems implements Serializable{
		
		private int GiftId;// 赠品ID
		private String Name;// 赠品名称
		private double CostPrice;// 赠品标准价格
		private int NeedPoint;// 兑换所需积分数量
		private int Quantity;// 赠品数量
		private String ThumbnailUrl40;// 缩略图地址
		private String ThumbnailUrl60;// 缩略图地址
		private String ThumbnailUrl100;// 缩略图地址
		private int PromoType;// 赠品促销类型
		/**
		 * Stored, not derived: nothing multiplies NeedPoint by Quantity. With NeedPoint 50 and
		 * Quantity 2, this returns whatever was assigned, not necessarily 100.
		 */
		private int SubPointTotal;// 单品小计需要积分数量
		
		public int getGiftId() {
			return GiftId;
		}

		public String getName() {
			return Name;
		}

		public double getCostPrice() {
			return CostPrice;
		}

		public int getNeedPoint() {
			return NeedPoint;
		}

		public int getQuantity() {
			return Quantity;
		}

		public String getThumbnailUrl40() {
			return ThumbnailUrl40;
		}

		public String getThumbnailUrl60() {
			return ThumbnailUrl60;
		}

		public String getThumbnailUrl100() {
			return ThumbnailUrl100;
		}

		public int getPromoType() {
			return PromoType;
		}

		public int getSubPointTotal() {
			return SubPointTotal;
		}
		
	}
}
