/*
 * Shows an order screen of five text views and, once created, fetches payment-mode data in the
 * background. PayRequestTask sends fixed channel, platform and version parameters to the URL
 * through HttpUtil, parses the reply into an ApyResponse and logs its title on the UI thread.
 */
package com.rallario;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.TextView;

import com.rallario.response.ApyResponse;
import com.rallario.utils.HttpUtil;
import com.rallario.ydf.R;

public class ApyActivity extends FragmentActivity {

	private TextView orderid;
	private TextView amount;
	private TextView spend;
	private TextView gpfd;
	private TextView payment;
	HttpUtil httpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apy_layout);

		orderid = (TextView) findViewById(R.id.orderid);
		amount = (TextView) findViewById(R.id.amount);
		spend = (TextView) findViewById(R.id.spend);
		gpfd = (TextView) findViewById(R.id.gpfd);
		payment = (TextView) findViewById(R.id.payment);
		String paymentModeUrl = "http://api.shop.example/api/Order/PaymentMode?accessToken";
		// execute runs doInBackground on a worker thread and then onPostExecute on the UI thread,
		// which keeps the network call off the main thread.
		new PayRequestTask().execute(paymentModeUrl);
	}

	private void run() {

		String orderids = orderid.getText().toString();

	}

	class PayRequestTask extends AsyncTask<String, Void, ApyResponse> {

		@Override
		protected ApyResponse doInBackground(String... params) {
			// Each run builds a new HttpUtil for the given URL and stores it in the activity's
			// field.
			httpUtil = new HttpUtil(params[0]);
			httpUtil.clearParams();
			httpUtil.addParam("channel", 1);
			httpUtil.addParam("platform", 3);
			httpUtil.addParam("ver", "1.0");
			return httpUtil.convertToObject(httpUtil.getResponse(),
					ApyResponse.class);
		}

		@Override
		protected void onPostExecute(ApyResponse result) {
			// A null result is ignored; otherwise the title inside the response data is logged
			// under the tag Apy.
			if (result == null) {
			}
			else{
				Log.i("Apy", result.getData().getTitle());
			}
			super.onPostExecute(result);
		}

	}

}
