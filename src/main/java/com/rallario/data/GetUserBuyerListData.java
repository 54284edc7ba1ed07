package com.rallario.data;

/**
 * 代购买手列表项（UserBuyer/GetUserBuyerList），与 BuyerListInfo 同一结构
 */
public class GetUserBuyerListData extends BuyerListInfo {

}
