/*
 * A product that can be linked to a blog, plus a local flag for marking it in a selection list.
 */
package com.rallario.results;

/**
 * 写博客时可关联的商品（Blog/GetProducts）
 */
public class BlogGetProductInfo {

	private int ProductId;
	private String ProductName;
	private String ProductImg;
	private boolean select;// 本地选中状态，服务器不返回

	public int getProductId() {
		return ProductId;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getProductImg() {
		return ProductImg;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * Changes only local state; nothing here sends the selection to the server.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}
}
