/*
 * Holds one invoice entry read-only: its title, an int invoice type and the IsLatest flag.
 */
package com.rallario.results;

public class ReceiptResulit {

	String Title;
	//发票类型
	int InvoiceType;
	//判断最后一条是否为新的发票信息
	boolean IsLatest;
	
	public String getTitle() {
		return Title;
	}

	public int getInvoiceType() {
		return InvoiceType;
	}

	public boolean isIsLatest() {
		return IsLatest;
	}

}
