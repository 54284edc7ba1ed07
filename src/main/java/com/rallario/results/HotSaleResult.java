package com.rallario.results;

/**
 * 热销（Site/HotSale）的结果项。DataInterface.getHotSale 无调用者，也没有代码读取它的字段。
 */
public class HotSaleResult {

}
