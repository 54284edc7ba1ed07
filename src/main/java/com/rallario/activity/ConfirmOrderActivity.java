/*
 * Shows a checkout screen for the cart rows passed in the intent, lets the user pick a delivery
 * address, payment mode, invoice choice and shipping time, and submits the order. On creation it
 * sums the row prices and then runs three background loads in a fixed chain: payment modes, then
 * shipping times, then addresses. Each load is started from the previous one's onPostExecute, so
 * one progress dialog covers all three and the last one closes it. The selections payId,
 * shippingTime, isInvoice and addressInfo are activity fields shared by the choice dialogs,
 * onActivityResult and checkOrderInfo. OrderSubmitTask sends the request, and its result decides
 * between reporting an error, finishing the screen or handing an OrderInfo to PayActivity.
 */
package com.rallario.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.MainActivity;
import com.rallario.response.AddressListResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.response.OrderSubmitResponse;
import com.rallario.response.PaymentModeResponse;
import com.rallario.response.ShippingDateModeResponse;
import com.rallario.response.ShippingDateModeResponse.ShippingDateMode;
import com.rallario.results.AddressInfo;
import com.rallario.results.CartItemResults;
import com.rallario.results.CartItemResults.CartItems;
import com.rallario.results.ConfirmOrderRequest;
import com.rallario.results.OrderInfo;
import com.rallario.results.OrderProductInfo;
import com.rallario.results.PaymentMode;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ImageViewEx;
import com.rallario.ydf.R;
import com.rallario.ydf.pay.PayActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Request code for the address picker; onActivityResult reads the returned address only when
	 * this code comes back with RESULT_OK.
	 */
	private final int SELECT_ADDRESS = 1000;
	private TextView txt_order_rAddress, txt_order_rName, txt_order_rPhone;
	private TextView txt_shipping, txt_paytype, txt_invoice;
	private EditText edt_remark;
	/**
	 * Cart rows read from the intent extra; when this is null or empty, onCreate finishes the
	 * activity, and the other methods rely on it being non-empty.
	 */
	private List<CartItemResults.CartItems> orderProducts = null;
	/**
	 * "#0.00" prints two decimals and at least one integer digit, e.g. 0.5 becomes "0.50" and
	 * 1234.5 becomes "1234.50".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("#0.00");
	private TextView tv_totalpice;
	/**
	 * GetAllPaymentMode fills this list and listPays from the same response in the same order, so
	 * one dialog position indexes both: the name for display, the mode for its id.
	 */
	private List<PaymentMode> listPaymentModes = new ArrayList<PaymentMode>();
	private List<String> listPays = new ArrayList<String>();
	private List<String> listShipingTimes = new ArrayList<String>();
	private String[] arrayInvoice = { "不开发票", "普通发票" };
	private boolean isInvoice = false;// 是否开发票
	/**
	 * Zero means no mode is selected; checkOrderInfo will not submit while it is zero, and
	 * GetAllPaymentMode assigns the first mode's id only while it is still zero.
	 */
	private int payId = 0;// 支付方式ID
	/**
	 * Sent as is if the shipping-time list never loads; GetShippingDateMode replaces it with the
	 * first server option.
	 */
	private String shippingTime = "不限";// 配送时间
	private AddressInfo addressInfo = null;
	/**
	 * Sum of quantity times adjusted price over orderProducts, computed once in onCreate and later
	 * given to PayActivity as the order amount.
	 */
	private double totalPrice = 0;
	/**
	 * Built in onCreate with one entry per cart row, in row order, and attached to the OrderInfo
	 * sent to PayActivity.
	 */
	private List<OrderProductInfo> listProductInfos = new ArrayList<OrderProductInfo>();
	/**
	 * Switches checkOrderInfo between one sku, quantity and product per request and a list of sku
	 * ids, and is also passed to DataInterface.orderSubmit.
	 */
	private boolean isBuy = false;//是否直接购买

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order_layout);

		isBuy = getIntent().getBooleanExtra("IsBuy", false);
		orderProducts = (List<CartItems>) getIntent().getSerializableExtra(
				"Order_Products");

		tv_totalpice = (TextView) findViewById(R.id.txt_order_total_price);
		// Views and listeners are wired only in this branch; with no products a toast is shown and
		// the activity finishes before any task starts.
		if (orderProducts != null && orderProducts.size() > 0) {
			for (CartItems cartItems : orderProducts) {
				// E.g. rows of 2 × 9.5 and 1 × 3 give 19 + 3 = 22.0, shown as "22.00".
				totalPrice += (cartItems.getQuantity() * cartItems
						.getAdjustedPrice());
				OrderProductInfo orderProductInfo = new OrderProductInfo();
				orderProductInfo.setQuantity(cartItems.getQuantity());
				orderProductInfo.setAdujstedPrice(String.valueOf(cartItems
						.getAdjustedPrice()));
				orderProductInfo.setPrice(cartItems.getMemberPrice());
				orderProductInfo.setThumbnailsUrl(cartItems.getThumbnailUrl40());
				listProductInfos.add(orderProductInfo);
			}

			tv_totalpice.setText(priceFormat.format(totalPrice));

			ListView lvProduct = (ListView) findViewById(R.id.lv_order_products);
			lvProduct.setAdapter(new OrderProductAdapter(this, orderProducts));

			txt_invoice = (TextView) findViewById(R.id.txt_invoice);
			txt_paytype = (TextView) findViewById(R.id.txt_paytype);
			txt_shipping = (TextView) findViewById(R.id.txt_shipping);
			txt_shipping.setText(shippingTime);
			edt_remark = (EditText) findViewById(R.id.edt_remark);

			txt_order_rAddress = (TextView) findViewById(R.id.txt_order_rAddress);
			txt_order_rName = (TextView) findViewById(R.id.txt_order_rName);
			txt_order_rPhone = (TextView) findViewById(R.id.txt_order_rPhone);

			findViewById(R.id.line_order_invoice).setOnClickListener(this);
			findViewById(R.id.line_order_paytype).setOnClickListener(this);
			findViewById(R.id.line_order_shipping).setOnClickListener(this);
			findViewById(R.id.line_select_address).setOnClickListener(this);
			findViewById(R.id.but_order_confirm).setOnClickListener(this);
			findViewById(R.id.txt_to_cart).setOnClickListener(this);

			// Runs after the text views are found, because each chained task writes into them from
			// onPostExecute.
			initOrderInfo();
		} else {
			Toast.makeText(getBaseContext(), "请选择要结算的商品！", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	/**
	 * 初始化订单信息
	 */
	private void initOrderInfo() {
		// The dialog stays up across all three chained tasks and is dismissed only in
		// AddressListTask.onPostExecute.
		showProgressDialog("初始化订单信息..");
		new GetAllPaymentMode().execute();
	}

	/**
	 * Checks the address first and then the payment mode, showing a toast and stopping at the
	 * first one missing; only when both are set does it fill a ConfirmOrderRequest and start
	 * OrderSubmitTask.
	 */
	private void checkOrderInfo() {

		ConfirmOrderRequest cOrderRequest = new ConfirmOrderRequest();

		if (addressInfo == null) {
			Toast.makeText(getBaseContext(), "请选择收货地址！", Toast.LENGTH_SHORT)
					.show();
		} else if (payId == 0) {
			Toast.makeText(getBaseContext(), "请选择支付方式！", Toast.LENGTH_SHORT)
					.show();
		} else {
			cOrderRequest.setShippingAddress(addressInfo);
			cOrderRequest.setIsNeedInvoice(isInvoice);
			cOrderRequest.setPaymentTypeId(payId);
			cOrderRequest.setShippingDate(shippingTime);
			cOrderRequest.setRemark(edt_remark.getText().toString());
			//如果是直接购买
			for (CartItems cartItems : orderProducts) {
				// In direct-purchase mode each pass overwrites the single sku field, so the
				// request ends with the last row's sku id, while quantity and product id come from
				// the first row; in cart mode every row's sku id is appended.
				if(isBuy){
					cOrderRequest.setSkuId(cartItems.getSkuId());
					cOrderRequest.setQuantity(orderProducts.get(0).getQuantity());
					cOrderRequest.setProductId(orderProducts.get(0).getProductId());
				}else {
					cOrderRequest.addOrderSkuId(cartItems.getSkuId());
				}
			}
			List<ConfirmOrderRequest.OrderSkuId> skus = cOrderRequest.getSkuIds();
			// Because && binds tighter than ||, this reads as (sku list non-empty) or isBuy, so a
			// direct purchase is submitted without looking at the sku list.
			if (skus != null && skus.size() != 0 || isBuy){
				new OrderSubmitTask().execute(cOrderRequest);
			}else{
				Toast.makeText(getBaseContext(), "订单无结算商品，请选择要结算的商品！",Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	public void onClick(View v) {
		// A new dialog is built for every click, but only the three choice rows show it.
		AlertDialogEx alertDialogEx = new AlertDialogEx(this);
		alertDialogEx.setCancelButton("取消", null);
		switch (v.getId()) {
		case R.id.line_select_address:// 选择收货地址
			Intent intent = new Intent(getBaseContext(),
					AddressListActivity.class);
			intent.putExtra("Select_Address", true);
			// The picked address comes back through onActivityResult under SELECT_ADDRESS.
			startActivityForResult(intent, SELECT_ADDRESS);
			break;
		case R.id.txt_to_cart://到购物车
			// Uses the static MainActivity.mainActivity reference to switch to the cart frame,
			// then closes this screen.
			MainActivity.mainActivity.showFrame(MainActivity.MY_CART);
			finish();
			break;
		case R.id.line_order_invoice:// 发票
			alertDialogEx.setTitle("选择是否开发票");
			alertDialogEx.setItems(arrayInvoice, new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 is the no-invoice entry; any other position asks for an invoice.
					isInvoice = (position != 0);

					txt_invoice.setText(arrayInvoice[position]);
				}
			});
			alertDialogEx.show();
			break;
		case R.id.line_order_paytype:// 支付方式
			alertDialogEx.setTitle("选择支付方式");
			alertDialogEx.setItems(listPays, new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The same position indexes listPaymentModes and listPays because both were
					// filled from one response in one order.
					payId = listPaymentModes.get(position).getId();
					txt_paytype.setText(listPays.get(position));
				}
			});
			alertDialogEx.show();
			break;
		case R.id.line_order_shipping:// 配送时间
			alertDialogEx.setTitle("选择配送时间");
			alertDialogEx.setItems(listShipingTimes, new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The chosen name itself is the value later sent as the shipping date.
					shippingTime = listShipingTimes.get(position);
					txt_shipping.setText(listShipingTimes.get(position));
				}
			});
			alertDialogEx.show();
			break;
		case R.id.but_order_confirm:// 提交订单
			checkOrderInfo();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker keeps the previous addressInfo; a RESULT_OK with no address extra
		// sets it to null without changing the shown text, so checkOrderInfo asks for an address
		// again.
		if (requestCode == SELECT_ADDRESS && resultCode == RESULT_OK) {
			addressInfo = (AddressInfo) data
					.getSerializableExtra("Select_Address");
			if (addressInfo != null) {
				// Joins province, city, district and street with single spaces into one line.
				txt_order_rAddress.setText(String.format("%s %s %s %s",
						addressInfo.getProvince(), addressInfo.getCity(),
						addressInfo.getDistrict(), addressInfo.getAddress()));
				txt_order_rName.setText(addressInfo.getReceiver());
				String phone = addressInfo.getCellphone();
				// Falls back to the landline number when the cellphone is null or empty.
				if (TextUtils.isEmpty(addressInfo.getCellphone()))
					phone = addressInfo.getTelephone();
				txt_order_rPhone.setText(phone);
			}
		}
	}

	/**
	 * 订单提交
	 */
	private class OrderSubmitTask extends
			AsyncTask<ConfirmOrderRequest, Void, OrderSubmitResponse> {

		@Override
		protected OrderSubmitResponse doInBackground(
				ConfirmOrderRequest... params) {
			// When the token check fails, nothing is sent; a local response with a non-zero code
			// and a login-expired message is returned so onPostExecute takes its failure branch.
			if (!DataInterface.checkUpdateAppToken()) {
				OrderSubmitResponse response = new OrderSubmitResponse();
				response.setCode(40010);
				response.setMsg("登录已过期，请重新登录！");
				return response;
			}

			// params[0] is the single request passed in by checkOrderInfo.
			return DataInterface.orderSubmit(params[0], isBuy);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在提交订单..");
		}

		@Override
		protected void onPostExecute(final OrderSubmitResponse result) {
			// Closes the dialog opened in onPreExecute before any result dialog appears.
			dismissProgressDialog();
			AlertDialogEx alertDialogEx = new AlertDialogEx(
					ConfirmOrderActivity.this);
			// Shared by the continue-shopping button and the plain confirm buttons; each of them
			// closes this screen.
			AlertDialogEx.OnClickListener clickListener = new AlertDialogEx.OnClickListener() {
				@Override
				public void onClick(AlertDialogEx dialog, int button) {
					finish();
				}
			};
			// A null result gets a message but leaves the screen open, so the user can submit
			// again.
			if (result == null) {// 订单提交失败
				alertDialogEx.show("订单提交失败,请稍后在试！");

			} else {
				// Code 0 means success; any other code shows the server message with the code in
				// brackets and keeps the screen open.
				if (result.getCode() == 0) {// 订单提交成功
					alertDialogEx.setCancelButton("继续购物", clickListener);
					
					final OrderSubmitResponse.OrderSubmit orderSubmit = result
								.getData();
					if (orderSubmit == null) {
						alertDialogEx.setConfirmButton("确定", clickListener);
						
						alertDialogEx.setMessage("订单已提交，但无订单消息，请前往订单中心查看结果!");
						alertDialogEx.show();
					} else {
						// The server decides whether payment is still due and gives the amount
						// that is shown to the user.
						if (orderSubmit.isIsNeedPayment()) {// 去支付
							alertDialogEx
									.show("订单提交成功", "订单还需支付 ￥"
											+ (orderSubmit.getAmount())
											+ "元，请尽快支付!");
							

							alertDialogEx.setConfirmButton("去支付",
									new AlertDialogEx.OnClickListener() {
										@Override
										public void onClick(
												AlertDialogEx dialog, int button) {

											// The server amount goes into total and the local
											// totalPrice into amount, together with the chosen
											// payId and the rows built in onCreate.
											OrderInfo orderInfo = new OrderInfo();
											orderInfo.setOrderId(orderSubmit
													.getOrderId());
											orderInfo.setTotal(orderSubmit
													.getAmount());
											orderInfo.setAmount(totalPrice);
											orderInfo.setPaymentTypeId(payId);
											orderInfo
													.setItems(listProductInfos);

											Intent intent = new Intent(
													getBaseContext(),
													PayActivity.class);
											intent.putExtra("OrderProducts",
													orderInfo);
											startActivity(intent);
											finish();
										}
									});
						} else {// 无需支付
							alertDialogEx.setConfirmButton("确定", clickListener);
							alertDialogEx.show("订单提交成功", "我们会尽快处理订单，请耐心等待..");

						}
					}
				} else {// 订单提交失败
					alertDialogEx.setConfirmButton("确定", null);
					alertDialogEx.show("订单提交失败", result.getMsg() + "【 "
							+ result.getCode() + " 】");
				}
			}
		}
	}

	/**
	 * 获取收货地址
	 */
private class AddressListTask extends
			AsyncTask<Void, Void, ListBaseResponse<AddressListResponse>> {

		@Override
		protected ListBaseResponse<AddressListResponse> doInBackground(
				Void... params) {
			// Called with the fixed arguments 20 and 1; only addresses in this one response are
			// considered.
			return DataInterface.getAddressList(20, 1);
		}

		@Override
		protected void onPostExecute(
				ListBaseResponse<AddressListResponse> result) {
			// This task is the last in the chain, so it closes the progress dialog opened in
			// initOrderInfo.
			dismissProgressDialog();
			if (result != null && result.getCode() == 0) {
				AddressListResponse response = result.getData();
				if (response != null) {
					List<AddressInfo> list = response.getResults();
					if (list != null && list.size() > 0) {
						// The result is the last entry flagged latest or default; with no flags it
						// is the first entry, unless addressInfo was already set by the picker, in
						// which case that one stays. For example, [A, B latest, C default] gives
						// C, [A default, B latest] gives B, and [A, B] gives A.
						for (AddressInfo addInfo : list) {
							if(addressInfo == null){
								addressInfo = addInfo;
							}
							if(addInfo.isIsLatest()){
								addressInfo = addInfo;
							}
							if(addInfo.isIsDefault()){
								addressInfo = addInfo;
							}
						}

					}
					
					if (addressInfo != null) {
						txt_order_rAddress.setText(String.format("%s %s %s %s",
								addressInfo.getProvince(), addressInfo.getCity(),
								addressInfo.getDistrict(), addressInfo.getAddress()));
						txt_order_rName.setText(addressInfo.getReceiver());
						String phone = addressInfo.getCellphone();
						if (TextUtils.isEmpty(addressInfo.getCellphone()))
							phone = addressInfo.getTelephone();
						txt_order_rPhone.setText(phone);
						
					}
				}
			}
		}
	}
	/**
	 * 配送时间
	 */
	private class GetShippingDateMode
			extends
			AsyncTask<Void, Void, ListBaseResponse<ShippingDateModeResponse>> {

		@Override
		protected ListBaseResponse<ShippingDateModeResponse> doInBackground(
				Void... params) {
			return DataInterface.getShippingDateMode();
		}

		@Override
		protected void onPostExecute(
				ListBaseResponse<ShippingDateModeResponse> result) {
			// Starts the address load before checking this result, so the chain goes on even when
			// shipping times fail to load.
			new AddressListTask().execute();
			if (result != null
					&& result.getCode() == 0) {
				ShippingDateModeResponse response = result.getData();
				if (response != null) {
					List<ShippingDateMode> shippingDateModes = response.getResults();
					if (shippingDateModes != null && shippingDateModes.size() > 0) {

						for (ShippingDateMode shippingDateMode : shippingDateModes) {
							listShipingTimes.add(shippingDateMode.getName());
						}
						// The default "不限" is replaced by the first server option only when the
						// list is non-empty, and the screen shows the option that will be sent.
						shippingTime = listShipingTimes.get(0);
						txt_shipping.setText(shippingTime);
					}
				}
			}
		}
	}

	/**
	 * 支付方式
	 */
	private class GetAllPaymentMode
			extends
			AsyncTask<Void, Void, ListBaseResponse<PaymentModeResponse>> {

		@Override
		protected ListBaseResponse<PaymentModeResponse> doInBackground(
				Void... params) {
			return DataInterface.getPaymentModes();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(
				ListBaseResponse<PaymentModeResponse> result) {
			// Starts the shipping-time load first, so a failed payment-mode request does not stop
			// the chain.
			new GetShippingDateMode().execute();
			if (result != null
					&& result.getCode() == 0) {
				PaymentModeResponse response = result.getData();
				if (response != null) {
					List<PaymentMode> pays = response.getResults();
					if (pays != null && pays.size() > 0) {
						listPaymentModes.addAll(pays);

						for (PaymentMode pay : pays) {
							// Only the first mode is selected automatically; the later modes only
							// add their names to the list.
							if (payId == 0) {
								payId = pay.getId();
								txt_paytype.setText(pay.getName());
							}

							listPays.add(pay.getName());
						}
					}
				}
			}

		}
	}

	/**
	 * One row per cart item, showing the thumbnail, name, sku text, unit price, quantity and line
	 * total.
	 */
	class OrderProductAdapter extends BaseAdapter {
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");

		public OrderProductAdapter(Context mContext, List<CartItems> list) {
			inflater = LayoutInflater.from(mContext);
			orderList = list;

		}

		private LayoutInflater inflater;
		private List<CartItems> orderList;

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// On first use it inflates the row and stores its child views in a ViewHolder tag; a
			// recycled row reuses that tag and skips the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.confirm_order_product_item, null);
				holder.productImage = (ImageViewEx) convertView
						.findViewById(R.id.img_product);
				holder.nameTxt = (TextView) convertView
						.findViewById(R.id.tv_product_name);
				holder.skuTxt = (TextView) convertView
						.findViewById(R.id.tv_product_sku);
				holder.priceTxt = (TextView) convertView
						.findViewById(R.id.tv_product_price);
				holder.numTxt = (TextView) convertView
						.findViewById(R.id.tv_product_num);
				holder.totalPriceTxt = (TextView) convertView
						.findViewById(R.id.tv_product_price_total);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (holder != null) {
				final CartItems product = orderList.get(position);
				if (product != null) {
					holder.productImage.setImageURL(product.getThumbnailUrl40());
					holder.nameTxt.setText(product.getName());
					holder.numTxt.setText(String.valueOf(product.getQuantity()));
					// The line total is quantity times adjusted price, e.g. 3 × 2.5 shows "7.50".
					holder.totalPriceTxt
							.setText(decimalFormat.format(product.getQuantity()
									* product.getAdjustedPrice()));
					holder.skuTxt.setText(product.getSkuContent());
					holder.priceTxt.setText(decimalFormat.format(product.getAdjustedPrice()));

				}
			}

			return convertView;
		}

		class ViewHolder {
			private ImageViewEx productImage;
			private TextView nameTxt, skuTxt;
			private TextView priceTxt, numTxt, totalPriceTxt;
		}
	}
}
