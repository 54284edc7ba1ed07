/*
 * Sends an add-to-cart request for one SKU and quantity through DataInterface.addToCart on a
 * background thread. Back on the UI thread it shows a short success toast only when a response
 * object came back, and a null result shows nothing.
 */
package com.rallario.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rallario.response.BaseResponse;
import com.rallario.utils.DataInterface;

public class AddToCartTask extends AsyncTask<Void, Void, BaseResponse> {
	int productId;
	int quantity;

	Context ctx;

	String skuid;

	public AddToCartTask(Context ctx, String skuid, int productId, int quantity) {
		this.skuid = skuid;
		this.productId = productId;
		this.quantity = quantity;
		this.ctx = ctx;
	}

	@Override
	protected BaseResponse doInBackground(Void... params) {
		return DataInterface.addToCart(skuid, productId, quantity);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		if (result != null) {
			Toast.makeText(ctx, "加入成功", Toast.LENGTH_SHORT).show();
		}
	}
}
