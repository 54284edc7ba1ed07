/*
 * Shows one order, fetched from the server by the id in the "OrderId" extra, with two action
 * buttons whose meaning depends on the order status. onCreate binds the views and starts
 * OrderDetailTask, whose result is stored in orderInfo and drawn by showOrderInfo. Button clicks
 * go to orderStatusManager. By status, it opens the pay, shipping or comment screen, sends a
 * message through OrderSendMessageTask, or confirms or cancels the order through
 * OrderConfirmOrCancelTask after a dialog. A successful confirm or cancel changes the shared
 * orderInfo status locally, redraws the screen, and sets RESULT_OK for the caller.
 */
package com.rallario.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.response.BaseResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.results.OrderInfo;
import com.rallario.results.OrderProductInfo;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ImageViewEx;
import com.rallario.ydf.R;
import com.rallario.ydf.pay.PayActivity;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView txt_order_status, txt_order_yf, txt_order_yfx, order_payPrice, 
		txt_order_cDate, txt_order_sn, txt_order_rPhone, txt_order_rName, txt_order_rAddress, txt_order_remark  ,txt_order_pay_sn;
	private Button butPayOrder ,butCancelOrder;
	private GridView productGrid;
	
	private String orderId = "";
	/**
	 * Indexed directly by the order status code. Index 0 holds the default label, and
	 * getOrderStatusString reads the array only for positive codes.
	 */
	private String [] statusStrings = new String[]{"未知状态", "未付款", "已付款,等待发货", "已发货", "已取消/已关闭", "已完成", "申请退款", "申请退货", "申请换货", "已退款", "已退货"};
	
	private OrderInfo orderInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_layout);
		
		orderId = getIntent().getStringExtra("OrderId");
		// With no id the views are never bound and no request is sent, so the screen keeps its
		// layout defaults and the buttons have no listeners.
		if (TextUtils.isEmpty(orderId)){
			Toast.makeText(this, "订单编号错误！", Toast.LENGTH_SHORT).show();
		}else{
			butPayOrder = (Button) findViewById(R.id.but_order_operate);
			butPayOrder.setOnClickListener(this);
			butCancelOrder = (Button) findViewById(R.id.but_order_cancel);
	        butCancelOrder.setOnClickListener(this);
			txt_order_status = (TextView) findViewById(R.id.txt_order_status);
			txt_order_yf = (TextView) findViewById(R.id.txt_order_yf);
			txt_order_yfx = (TextView) findViewById(R.id.txt_order_yfx);
			order_payPrice = (TextView) findViewById(R.id.order_payPrice);
			txt_order_sn = (TextView) findViewById(R.id.txt_order_sn);
			//第三方支付交易号
			txt_order_pay_sn = (TextView) findViewById(R.id.txt_order_pay_sn);
			txt_order_cDate = (TextView) findViewById(R.id.txt_order_cDate);
			txt_order_rPhone = (TextView) findViewById(R.id.txt_order_rPhone);
			txt_order_rName = (TextView) findViewById(R.id.txt_order_rName);
			txt_order_rAddress = (TextView) findViewById(R.id.txt_order_rAddress);
			txt_order_remark = (TextView) findViewById(R.id.txt_order_remark);
			productGrid = (GridView) findViewById(R.id.gv_order_products);
			
			new OrderDetailTask().execute();
		}
	}
	
	/**
	 * Returns the default label for a code of 0 or below; for example, status 3 yields
	 * statusStrings[3].
	 */
	private String getOrderStatusString(int status){
		String statusStr = "未知状态";
		if (status > 0){
			statusStr = statusStrings[status];
		}
		return statusStr;
	}
	
	/**
	 * Called after loading and again after a successful confirm or cancel. It refills every field
	 * from orderInfo and rebuilds the grid adapter, and does nothing until orderInfo is set.
	 */
	private void showOrderInfo(){
		if (orderInfo == null){
			return;
		}
		
		// Amounts render with exactly two decimals; for example, 12.5 becomes "12.50" and 0
		// becomes "0.00".
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		
		txt_order_status.setText(getOrderStatusString(orderInfo.getOrderStatus()));
		txt_order_yf.setText("￥" + decimalFormat.format(orderInfo.getFreight()));
		order_payPrice.setText("￥" + decimalFormat.format(orderInfo.getTotal()));
		txt_order_sn.setText(orderInfo.getOrderId());
		//第三方支付交易号
		txt_order_pay_sn.setText(orderInfo.getGatewayOrderId());
		txt_order_cDate.setText(orderInfo.getOrderDate());
		txt_order_rPhone.setText(orderInfo.getCellphone());
		txt_order_rName.setText(orderInfo.getReciver());
		txt_order_rAddress.setText(orderInfo.getAddress());
		txt_order_remark.setText(orderInfo.getComments());
		
		productGrid.setAdapter(new OrderListAdapter(this, orderInfo.getItems()));
		
		// Statuses 1, 2, 3 and 5 show both buttons, with labels matching the branches in
		// orderStatusManager. Every other status makes them invisible.
		if(orderInfo.getOrderStatus()==1)
		{
			butPayOrder.setText("立即付款");//1 未付款
			butPayOrder.setVisibility(View.VISIBLE);
			butCancelOrder.setText("取消订单");
			butCancelOrder.setVisibility(View.VISIBLE);
		}
		else if(orderInfo.getOrderStatus()==2)
		{
			butPayOrder.setText("提醒发货");//2 已付款
			butPayOrder.setVisibility(View.VISIBLE);
			butCancelOrder.setText("售后申请");
			butCancelOrder.setVisibility(View.VISIBLE);
		}
		else if(orderInfo.getOrderStatus()==3)
		{
			butPayOrder.setText("确认收货");//3 已发货
			butPayOrder.setVisibility(View.VISIBLE);
			butCancelOrder.setText("查看物流");
			butCancelOrder.setVisibility(View.VISIBLE);
		}
		else if(orderInfo.getOrderStatus()==5)
		{
			butPayOrder.setText("评价订单");//5 已完成
			butPayOrder.setVisibility(View.VISIBLE);
			butCancelOrder.setText("售后申请");
			butCancelOrder.setVisibility(View.VISIBLE);
		}
		else
		{
			butPayOrder.setText("取消订单");
			butPayOrder.setVisibility(View.INVISIBLE);
			
			butCancelOrder.setText("取消订单");
			butCancelOrder.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The operate button maps to isOk true and the cancel button to false. orderStatusManager
		// picks the action from that flag together with the current status.
		if (v.getId() == R.id.but_order_operate){
			orderStatusManager(orderInfo, true);
		}else if (v.getId() == R.id.but_order_cancel){
			orderStatusManager(orderInfo, false);
		}
	}
	
	class OrderListAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<OrderProductInfo> productList;
		
		DecimalFormat decimalFormat= new DecimalFormat("#0.00");
		
		public OrderListAdapter(Context mContext, List<OrderProductInfo> list){
			inflater = LayoutInflater.from(mContext);
			productList = list;
		}
		
		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			return productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.order_detail_item, null);
				holder.productImage = (ImageViewEx) convertView.findViewById(R.id.img_order);
				holder.nameTxt = (TextView) convertView.findViewById(R.id.tv_order_name);
				holder.skuTxt = (TextView) convertView.findViewById(R.id.tv_sku);
				holder.priceTxt = (TextView) convertView.findViewById(R.id.tv_product_price);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (holder != null){
				OrderProductInfo product = productList.get(position);
				if (product != null){
					holder.productImage.setImageURL(product.getThumbnailsUrl());
					holder.nameTxt.setText(product.getDescription());
					// The quantity is appended after four spaces; for example, a quantity of 3
					// adds "    3 M" to the SKU text.
					holder.skuTxt.setText(product.getSkuContent() + String.format("    %s M", product.getQuantity()));
					holder.priceTxt.setText(decimalFormat.format(product.getPrice()));
				}
			}
			
			return convertView;
		}
		
		class ViewHolder{
			private ImageViewEx productImage;
			private TextView nameTxt, skuTxt, priceTxt;
		}
	}
	
	class OrderDetailTask extends AsyncTask<Void, Void, ListBaseResponse<OrderInfo>>{

		@Override
		protected ListBaseResponse<OrderInfo> doInBackground(Void... arg0) {
			// Uses the activity's orderId field read in onCreate.
			return DataInterface.getOrderDetail(orderId);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载订单详情..");
		}

		@Override
		protected void onPostExecute(ListBaseResponse<OrderInfo> result) {
			dismissProgressDialog();
			
			// A non-null response may still carry null data; in that case showOrderInfo returns
			// without drawing.
			if (result != null){
				orderInfo = result.getData();
				showOrderInfo();
			}else{
				Toast.makeText(OrderDetailActivity.this, "加载订单详情失败！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	
	/**
	 * Dispatches on the status of the given order. Status 1 opens PayActivity or cancels after a
	 * confirm dialog. Status 2 sends a shipping reminder or an after-sales message. Status 3
	 * confirms receipt after a dialog or opens OrderShipperActivity. Status 5 opens
	 * OrderCommentActivity or sends an after-sales message. Other statuses and a null order do
	 * nothing.
	 */
	private void orderStatusManager(final OrderInfo orderInfo, final boolean isOk){
		if (orderInfo == null){
			return;
		}
		
		final AlertDialogEx dialogEx ;
		final String orderId = orderInfo.getOrderId();
		switch (orderInfo.getOrderStatus()) {
		case 1:
			//未付款
			if (isOk){
				//付款
				Intent intent = new Intent(getBaseContext(), PayActivity.class);
				intent.putExtra("OrderProducts", orderInfo);
				startActivity(intent);
			}else{
				
                dialogEx = new AlertDialogEx(this);
                dialogEx.setTitle("订单取消").setCancelButton("取消", null)
                        .setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogEx dialog, int button) {
                                // The task receives the same OrderInfo object the activity holds,
                                // so its status update is what showOrderInfo redraws.
                                new OrderConfirmOrCancelTask(orderInfo, isOk).execute();
                            }
                        });
                dialogEx.show("确定要取消订单？");
				
			}
			break;

		case 2:
			//提醒发货
			if (isOk){
				// isServe false selects the shipping-reminder text; true selects the after-sales
				// text.
				new OrderSendMessageTask(orderId, false).execute();
			}else{
				//售后申请
				new OrderSendMessageTask(orderId, true).execute();
			}
			break;
			
		case 3:
			//确认收货
			//查看物流
			if (isOk){
				
                dialogEx = new AlertDialogEx(this);
                dialogEx.setTitle("订单收货确认").setCancelButton("取消", null)
                        .setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogEx dialog, int button) {
                                new OrderConfirmOrCancelTask(orderInfo, isOk).execute();
                            }
                        });
                dialogEx.show("确认已收到订单所有商品？");
				
			}else{
				Intent intent = new Intent(getBaseContext(), OrderShipperActivity.class);
				intent.putExtra("OrderId", orderId);
				intent.putExtra("OrderProducts", orderInfo);
				startActivity(intent);
			}
			break;
			
		case 5:
			if (!isOk){
				//售后申请
				new OrderSendMessageTask(orderId, true).execute();
			}else{
				//评价订单
				Intent intent = new Intent(getBaseContext(), OrderCommentActivity.class);
				intent.putExtra("OrderId", orderId);
				// OrderCommentActivity reads "OrderId" and the serialized order under
				// "OrderProducts" to list the products that can be commented on.
				intent.putExtra("OrderProducts", orderInfo);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	//发送订单消息：提醒发货或售后申请
	class OrderSendMessageTask extends AsyncTask<Void, Void, BaseResponse>{
		String orderId = "";
		/**
		 * Chooses both the message sent in doInBackground and the texts shown in onPostExecute.
		 */
		boolean isServe = false;
		
		public OrderSendMessageTask(String orderId, boolean isServe){
			this.orderId = orderId;
			this.isServe = isServe;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			if (isServe){
				// Each variant sends a title and a body with the order id inserted by
				// String.format; for example, an orderId of "A1" appears between the brackets.
				return DataInterface.sendMessage("售后申请", String.format("订单[%s]申请售后服务，请尽快联系用户！", orderId));
			}else{
				return DataInterface.sendMessage("提醒发货", String.format("订单[%s]提醒发货，请尽快安排发货！", orderId));
			}
		}
		
		@Override
		protected void onPreExecute() {
			
			showProgressDialog("正在发送提醒发货...");
		}


		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			
			String msg = "售后申请";
			if (!isServe){
				msg = "发送提醒发货";
			}
			
			// Code 0 shows a dialog whose success text is chosen by isServe. A non-zero code or a
			// null response shows a toast built from msg.
			if (result != null){
				if (result.getCode() == 0){
					new AlertDialogEx(OrderDetailActivity.this).setTitle("订单收货确认").setCancelButton("确定", null).show(isServe?"售后申请已发送，客服将尽快和您联系!":"发送提醒发货成功，商家将尽快安排发货！");
				}else{
					Toast.makeText(getBaseContext(), msg + "失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getBaseContext(), msg + "失败,请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//订单确认/取消
	class OrderConfirmOrCancelTask extends AsyncTask<Void, Void, BaseResponse>{

		String orderId = "";
		boolean isConfirm = false;
		OrderInfo orderInfo = null;
		
		/**
		 * orderInfo must be non-null because its id is read here; orderStatusManager returns
		 * earlier on null.
		 */
		public OrderConfirmOrCancelTask(OrderInfo orderInfo, boolean isConfirm){
			this.orderId = orderInfo.getOrderId();
			this.isConfirm = isConfirm;
			this.orderInfo = orderInfo;
		}
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			// isConfirm true confirms receipt and false cancels. onPreExecute and onPostExecute
			// pick their texts from the same flag.
			if (isConfirm){
				return DataInterface.orderConfirm(orderId);
			}else{
				return DataInterface.orderCancel(orderId);
			}
		}
		
		@Override
		protected void onPreExecute() {
			
			if (isConfirm){
				showProgressDialog("正在确认收货...");
			}else{
				showProgressDialog("正在取消订单...");
			}
		}


		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			
			String msg = "确认收货";
			if (!isConfirm){
				msg = "取消订单";
			}
			
			if (result != null){
				if (result.getCode() == 0){
					// RESULT_OK tells the launching activity that the order changed. It is set on
					// each success, before the screen is closed.
					setResult(RESULT_OK);
					Toast.makeText(getBaseContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
					//更新订单状态
					orderInfo.setOrderStatus(isConfirm?5:4);
					// Status 5 redraws with the comment and after-sales buttons; status 4 makes
					// both buttons invisible and shows statusStrings[4].
					showOrderInfo();
				}else{
					Toast.makeText(getBaseContext(), msg + "失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getBaseContext(), msg + "失败,请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
