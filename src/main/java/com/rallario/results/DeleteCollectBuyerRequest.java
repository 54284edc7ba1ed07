/*
 * Request listing buyer-favourite ids to delete. addBuyer wraps each id in a DeleteCollectBuyer
 * and appends it to a list created on the first call. It keeps duplicates and accepts any int,
 * including zero and negatives.
 */
package com.rallario.results;

import java.util.ArrayList;
import java.util.List;

public class DeleteCollectBuyerRequest extends BaseJsonRequest {

	private List<DeleteCollectBuyer> Items;
	
	public void addBuyer(int id){
		if (Items == null) {
			Items = new ArrayList<DeleteCollectBuyerRequest.DeleteCollectBuyer>();
		}
		DeleteCollectBuyer buyer = new DeleteCollectBuyer();
		buyer.setBuyerCollectId(id);
		Items.add(buyer);
	}
	
	class DeleteCollectBuyer{

		private int BuyerCollectId;// 买家收藏ID

		public int getBuyerCollectId() {
			return BuyerCollectId;
		}

		public void setBuyerCollectId(int buyerCollectId) {
			BuyerCollectId = buyerCollectId;
		}
	}

}
