/*
 * Shows a paged list of orders filtered by the status code passed in the launching intent. Each
 * row offers actions that depend on that order's status: pay, cancel, confirm receipt, remind
 * shipping, request after-sales service, view shipping or comment. OrderListTask fetches a page
 * through DataInterface into the orders list, which the adapter shares by reference, so every
 * change to orders is followed by notifyDataSetChanged. Pull gestures on ListViewEx reset or
 * advance pageIndex before starting that task, and pageCount from the last response limits how far
 * paging goes. Row buttons go through orderStatusManager, which opens a screen or starts one of
 * the two action tasks.
 */
package com.rallario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.response.BaseResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.response.OrderListResponse;
import com.rallario.results.OrderInfo;
import com.rallario.results.OrderProductInfo;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ImageViewEx;
import com.rallario.widget.ListViewEx;
import com.rallario.ydf.R;
import com.rallario.ydf.pay.PayActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built over the same list object as orders, so the activity changes orders directly and then
	 * notifies this adapter instead of handing it new data.
	 */
	private OrderListAdapter orderAdapter;
	private List<OrderInfo> orders = new ArrayList<OrderInfo>();
	
	private ListViewEx listViewEx;

	/**
	 * True while a load was started by a pull gesture; it stops the blocking progress dialog for
	 * first-page loads and is cleared by onLoaded.
	 */
	private boolean isRefresh = false;
	/**
	 * 1-based page to request; reset to 1 on pull-down, tab switch or a returning detail screen,
	 * which also makes the next non-null response clear orders first.
	 */
	private int pageIndex = 1;
	/**
	 * Total pages from the last successful response; while it is 0 before the first load, bottom
	 * paging stays off because pageIndex < pageCount is false.
	 */
	private int pageCount = 0;
	private int pageSize = 20;
	/**
	 * Status code from the intent extra "orderStatus", default 0; the shipment tabs overwrite it
	 * with 2 or 3, and values 6 and up select the service-order query.
	 */
	private int orderStatus = 0;//入参

	private View alreadySentNoView;
	private View alreadySentView;
	private TextView txtAlreadySentNo;
	private TextView txtAlreadySent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_layout);
		// Read before setTitle, which picks the title and the filter bar from this value.
		orderStatus = getIntent().getIntExtra("orderStatus", 0);
		setTitle();
		View emptyView = findViewById(R.id.line_emty_view);
		listViewEx = (ListViewEx) findViewById(R.id.listView_orders);
		listViewEx.setEmptyView(emptyView);
		orderAdapter = new OrderListAdapter(this, orders);
		listViewEx.setAdapter(orderAdapter);

		listViewEx.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
			@Override
			public boolean onBottomOverScrolling(int progress) {
				// A bottom pull only triggers a load past 80 progress and while more pages remain.
				if (progress > 80 && pageIndex < pageCount) {
					return true;
				}
				return false;
			}

			@Override
			public boolean onTopOverScrolling(int progress) {
				if (progress > 80) {
					return true;
				}
				return false;
			}

			@Override
			public boolean isShowBottom() {
				return pageIndex < pageCount;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				// A top pull restarts at page 1, and a bottom pull advances one page. For example,
				// pageIndex 2 of pageCount 3 becomes 3, while at 3 of 3 it returns false and
				// nothing loads.
				if (isTop) {
					pageIndex = 1;
				} else {
					if (pageIndex < pageCount) {
						pageIndex++;
					} else {
						return false;
					}
				}
				// Set before the task starts so its onPreExecute skips the progress dialog for
				// this pull.
				isRefresh = true;
				new OrderListTask().execute();
				return true;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

		});

		listViewEx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderInfo orderInfo = orders.get(position);
				if (orderInfo != null) {
					Intent intent = new Intent(getBaseContext(), OrderDetailActivity.class);
					intent.putExtra("OrderId", orderInfo.getOrderId());
					// Request code 1000 lets onActivityResult reload page 1 when the detail screen
					// returns RESULT_OK.
					startActivityForResult(intent, 1000);
				}
			}
		});

		// The first load starts here; its result arrives on the main thread after onCreate
		// returns, by which time the count TextViews below are assigned.
		new OrderListTask().execute();

		alreadySentNoView = findViewById(R.id.line_already_sent_no);
		alreadySentNoView.setOnClickListener(this);

		alreadySentView = findViewById(R.id.line_already_sent);
		alreadySentView.setOnClickListener(this);

		txtAlreadySentNo = (TextView) findViewById(R.id.txt_already_sent_no);
		txtAlreadySent = (TextView) findViewById(R.id.txt_already_sent);

		// With isFirst true this only highlights the not-yet-shipped tab; orderStatus is left as
		// read from the intent and no second load starts.
		switchAlreadySentView(R.id.line_already_sent_no, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			pageIndex = 1;
			new OrderListTask().execute();
		}
	}

	/**
	 * Shared by each row's detail area and both buttons; the position tag set in getView picks the
	 * order, and the view id picks the action.
	 */
	View.OnClickListener orderItemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Tags are Integer positions written in getView, so toString followed by parseInt
			// recovers the index into orders.
			int location = Integer.parseInt(v.getTag().toString());
			OrderInfo orderInfo = orders.get(location);
			if (orderInfo != null) {
				switch (v.getId()) {
				// Opened without a request code, so unlike a list item click, returning from here
				// does not reload the list.
				case R.id.tv_orderInfo:
					Intent intent = new Intent(getBaseContext(), OrderDetailActivity.class);
					intent.putExtra("OrderId", orderInfo.getOrderId());
					startActivity(intent);
					break;
				// The meaning of both buttons depends on status: the pay button passes isOk true
				// and the cancel button false, and orderStatusManager decides what each does.
				case R.id.but_pay_order:
					orderStatusManager(orderInfo, true);
					break;
				case R.id.but_cancel_order:
					orderStatusManager(orderInfo, false);
					break;
				}
			}
		}
	};

	/**
	 * When the user clicks (isFirst false), this sets orderStatus to 2 for not yet shipped or 3
	 * for shipped and reloads from page 1. Any other id leaves the status unchanged but still
	 * reloads.
	 */
	private void switchAlreadySentView(int rid, boolean isFirst) {
		switch (rid) {
		case R.id.line_already_sent_no:
			alreadySentView.setSelected(false);
			alreadySentNoView.setSelected(true);
			if (!isFirst) {
				orderStatus = 2;
			}
			break;
		case R.id.line_already_sent:
			alreadySentNoView.setSelected(false);
			alreadySentView.setSelected(true);
			if (!isFirst) {
				orderStatus = 3;
			}
			break;
		default:
			break;
		}
		if (!isFirst) {
			pageIndex = 1;
			new OrderListTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switchAlreadySentView(v.getId(), false);
	}

	/**
	 * Titles by status: 1 awaiting payment; 2 and 3 awaiting receipt, with the shipment filter bar
	 * shown; 5 completed; 6 to 10 returns and exchanges. Any other value keeps the generic
	 * order-list title.
	 */
	private void setTitle() {
		View statusFilterView = findViewById(R.id.lin_order_status_filter);
		String title = "订单列表";
		switch (orderStatus) {
		case 1:
			title = "待付款";//买家未付款
			break;
		case 2:
		case 3:
			title = "待收货";//已经付款待收货，已经发货待收货
			statusFilterView.setVisibility(View.VISIBLE);
			break;
		case 5:
			title = "已完成";//交易完成
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			title = "退换货";//退换货
			break;
		}
		TextView titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(title);
	}

	/**
	 * Runs confirm-receipt (isConfirm true) or cancel (false) for one order, then updates that
	 * OrderInfo in place rather than reloading the page.
	 */
	class OrderConfirmOrCancelTask extends AsyncTask<Void, Void, BaseResponse> {
		String orderId = "";
		boolean isConfirm = false; 
		OrderInfo orderInfo = null;
		
		public OrderConfirmOrCancelTask(OrderInfo orderInfo,boolean isConfirm){
			this.orderId = orderInfo.getOrderId();
			this.isConfirm =isConfirm;
			this.orderInfo = orderInfo; 
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			return isConfirm ? DataInterface.orderConfirm(orderId) : DataInterface.orderCancel(orderId);
		}

		@Override
		protected void onPreExecute() {
			if (isConfirm) {
				showProgressDialog("正在确认收货...");
			} else {
				showProgressDialog("正在取消订单...");
			}
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			String msg = "";
			if (isConfirm) {
				msg = "确认收货";
			} else {
				msg = "取消订单";
			}
			// A null result is reported as a retry-later failure, and a nonzero code as a plain
			// failure.
			if (result != null) {
				if (result.getCode() == 0) {
					Toast.makeText(getBaseContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
					// Status 5 is completed and 4 cancelled; the adapter has no branch for 4, so a
					// cancelled row hides both buttons.
					orderInfo.setOrderStatus(isConfirm ? 5 : 4);
					orderAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getBaseContext(), msg + "失败！", Toast.LENGTH_SHORT).show();
				}			
			}
			else {
				Toast.makeText(getBaseContext(), msg + "失败,请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Sends a text message naming the order through DataInterface: isServe true sends an
	 * after-sales request, and false sends a shipping reminder.
	 */
	class OrderSendMessageTask extends AsyncTask<Void, Void, BaseResponse> {
		String orderId = "";
		boolean isServe = false; 
		
		public OrderSendMessageTask(String orderId,boolean isServe){
			this.orderId = orderId;
			this.isServe =isServe; 
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			return isServe ? DataInterface.sendMessage("售后申请",String.format("订单[%s]申请售后服务，请尽快联系用户！", orderId)) : DataInterface.sendMessage("提醒发货",String.format("订单[%s]提醒发货，请尽快安排发货！", orderId));
		}

		@Override
		protected void onPreExecute() {
			if (isServe) {
				showProgressDialog("正在申请售后服务...");
			} else {
				showProgressDialog("正在发送提醒发货...");
			}
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			String msg = "";
			if (isServe) {
				msg = "售后申请";
			} else {
				msg = "发送提醒发货";
			}
			if (result != null) {
				if (result.getCode() == 0) {
					AlertDialogEx dialogEx = new AlertDialogEx(OrderListActivity.this);
					// Success is shown in a dialog the user must dismiss, while failures use a
					// toast.
					dialogEx.setTitle(msg).setCancelButton("确定", null).show(isServe ? "售后申请已发送，客服将尽快和您联系!" : "发送提醒发货成功，商家将尽快安排发货！");
				}else{
					Toast.makeText(getBaseContext(), msg + "失败！", Toast.LENGTH_SHORT).show();
				}			
			}
			else {
				Toast.makeText(getBaseContext(), msg + "失败,请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class OrderListTask extends AsyncTask<String, Void, ListBaseResponse<OrderListResponse<OrderInfo>>> {

		@Override
		protected ListBaseResponse<OrderListResponse<OrderInfo>> doInBackground(String... params) {
			ListBaseResponse<OrderListResponse<OrderInfo>> result;
			String orderStatusParam = String.valueOf(orderStatus);
			// Statuses 6 to 10 are fetched together from the service-order call as the list
			// "6,7,8,9,10", whichever single value of 6 or more was passed in.
			if (orderStatus >= 6) {
				orderStatusParam = "6,7,8,9,10";
				result = DataInterface.getMyServiceOrderList(orderStatusParam, pageSize, pageIndex);
			} else {
				result = DataInterface.getMyOrderList(orderStatus, pageSize, pageIndex);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// The blocking dialog appears only for a first page not started by a pull, since pulls
			// use the list's own loading indicator, hidden in onPostExecute.
			if (pageIndex == 1) {
				if (!isRefresh) {
					showProgressDialog();
				}
			}

		}

		@Override
		protected void onPostExecute(ListBaseResponse<OrderListResponse<OrderInfo>> result) {
			dismissProgressDialog();
			listViewEx.hideOverScrollLoading();
			// A failed request steps pageIndex back, so the next bottom pull asks for the same
			// page again.
			if (result == null) {
				pageIndex--;
			} else {
				// The first page replaces the list and later pages append to it. Clearing happens
				// before the code check, so a nonzero code on page 1 leaves the list empty.
				if (pageIndex == 1) {
					orders.clear();
				}

				if (result.getCode() == 0) {
					OrderListResponse<OrderInfo> response = result.getData();
					if (response == null) {
						orderAdapter.notifyDataSetChanged();
						return;
					}
					// Both tab counters, not yet shipped and shipped, are refreshed from every
					// successful response.
					txtAlreadySentNo.setText("" + response.getNonDeliveryCount());// 待发货
					txtAlreadySent.setText("" + response.getDeliveryCount());// 已发货

					// The response derives the page count from pageSize; this value limits
					// onLoading and isShowBottom.
					pageCount = response.getPageCount(pageSize);
					List<OrderInfo> list = response.getResults();
					if (list != null && list.size() > 0) {
						orders.addAll(list);// 订单集合
					}
				}else{
					Toast.makeText(getBaseContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				orderAdapter.notifyDataSetChanged();
			}
		}
	}

	class OrderListAdapter extends BaseAdapter {
		/**
		 * Two decimal places with at least one integer digit, e.g. 5 shows as 5.00 and 0.5 as
		 * 0.50.
		 */
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		private LayoutInflater inflater;
		private List<OrderInfo> orderList;

		public OrderListAdapter(Context mContext, List<OrderInfo> list) {
			this.inflater = LayoutInflater.from(mContext);
			this.orderList = list;
		}

		@Override
		public int getCount() {
			return this.orderList.size();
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.order_list_item, null);
				holder.productImage = (ImageViewEx) convertView.findViewById(R.id.img_order); // 商品图片
				holder.nameTxt = (TextView) convertView.findViewById(R.id.tv_order_name); // 商品名称
				holder.skuTxt = (TextView) convertView.findViewById(R.id.tv_sku); // sku串(商品型号)
				holder.priceTxt = (TextView) convertView.findViewById(R.id.tv_product_price); // 商品单价
				holder.orderDate = (TextView) convertView.findViewById(R.id.tv_order_data); // 下单时间
				holder.totalPriceTxt = (TextView) convertView.findViewById(R.id.tv_total_price);// 合计
				holder.countDescTxt = (TextView) convertView.findViewById(R.id.tv_countDesc); // 具体描述
				holder.butPayOrder = (TextView) convertView.findViewById(R.id.but_pay_order); // 立即付款
				holder.butCancelOrder = (TextView) convertView.findViewById(R.id.but_cancel_order); // 取消订单
				holder.orderInfoView = convertView.findViewById(R.id.tv_orderInfo); // item,订单详情
				holder.butCancelOrder.setOnClickListener(orderItemClickListener); 
				holder.orderInfoView.setOnClickListener(orderItemClickListener);
				holder.butPayOrder.setOnClickListener(orderItemClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				OrderInfo orderInfo = orderList.get(position);
				List<OrderProductInfo> items = orderInfo.getItems();
				int productCount = 0;
				// Only the first product is shown, while productCount is the number of lines; e.g.
				// three items show 共3件商品, meaning three items in total.
				if (items != null && items.size() > 0) {
					productCount = items.size();
					OrderProductInfo product = items.get(0);
					holder.productImage.setImageURL(product.getThumbnailsUrl());
					holder.nameTxt.setText(product.getDescription());
					// The SKU code is followed by four spaces, the quantity and " M".
					holder.skuTxt.setText(product.getSkuCode() +  String.format("    %s M", product.getQuantity()));
					holder.priceTxt.setText(decimalFormat.format(product.getPrice()));
				}
				holder.totalPriceTxt.setText(decimalFormat.format(orderInfo.getTotal()));
				holder.orderDate.setText(orderInfo.getOrderDate());
				holder.countDescTxt.setText(String.format("共%s件商品", productCount));
				// Button labels by status: 1 pay now and cancel order, 2 remind shipping and
				// after-sales, 3 confirm receipt and view shipping, 5 rate order and after-sales.
				// These match the cases in orderStatusManager.
				if (orderInfo.getOrderStatus() == 1) {
					holder.butPayOrder.setText("立即付款");
					holder.butPayOrder.setVisibility(View.VISIBLE);
					
					holder.butCancelOrder.setText("取消订单");
					holder.butCancelOrder.setVisibility(View.VISIBLE);
				
				} else if (orderInfo.getOrderStatus() == 2) {// 待发货状态
					holder.butPayOrder.setText("提醒发货");
					holder.butPayOrder.setVisibility(View.VISIBLE);
					
					holder.butCancelOrder.setText("售后申请");
					holder.butCancelOrder.setVisibility(View.VISIBLE);
					
				} else if (orderInfo.getOrderStatus() == 3) {
					holder.butPayOrder.setText("确认收货");
					holder.butPayOrder.setVisibility(View.VISIBLE);
					
					holder.butCancelOrder.setText("查看物流");
					holder.butCancelOrder.setVisibility(View.VISIBLE);

				} else if (orderInfo.getOrderStatus() == 5) {
					holder.butPayOrder.setText("评价订单");
					holder.butPayOrder.setVisibility(View.VISIBLE);
					
					holder.butCancelOrder.setText("售后申请");
					holder.butCancelOrder.setVisibility(View.VISIBLE);
					
				}else{
					// Other statuses make both buttons INVISIBLE, so the row keeps its layout
					// space.
					holder.butPayOrder.setText("取消订单");
					holder.butPayOrder.setVisibility(View.INVISIBLE);
					
					holder.butCancelOrder.setText("取消订单");
					holder.butCancelOrder.setVisibility(View.INVISIBLE);
				}
				holder.butPayOrder.setTag(position);
				holder.butCancelOrder.setTag(position);
				holder.orderInfoView.setTag(position);
			}
			return convertView;
		}

		class ViewHolder {
			private ImageViewEx productImage; // 商品图片
			private TextView nameTxt; // 商品名称
			private TextView skuTxt; // sku串(商品型号)
			private TextView priceTxt; // 商品单价
			private TextView orderDate; // 下单时间
			private TextView totalPriceTxt; // 合计
			private TextView countDescTxt; // 具体描述
			private TextView butPayOrder; // 立即付款
			private TextView butCancelOrder; // 取消订单
			private View orderInfoView; // item,订单详情
		}
	}

	/**
	 * Maps the order's status and the pressed button to an action, where isOk true means the pay
	 * button; statuses other than 1, 2, 3 and 5 do nothing.
	 */
	private void orderStatusManager(OrderInfo orderInfo,boolean isOk) {
		if (orderInfo != null) {
			final String orderId = orderInfo.getOrderId();
			switch (orderInfo.getOrderStatus()) {
			case 1:// 买家未付款
				if (isOk) {// 立即付款
					Intent intent = new Intent(getBaseContext(), PayActivity.class);
					// The whole OrderInfo goes as an extra, so OrderInfo must be Serializable or
					// Parcelable.
					intent.putExtra("OrderProducts", orderInfo);
					startActivity(intent);
				} else {// 取消订单
					AlertDialogEx dialogEx = new AlertDialogEx(this);
					// Cancellation runs only after the dialog's confirm button; isOk is false
					// here, so the task cancels.
					dialogEx.setTitle("订单取消").setCancelButton("取消", null).setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
						@Override
						public void onClick(AlertDialogEx dialog, int button) {
							new OrderConfirmOrCancelTask(orderInfo,isOk).execute();
						}
					});
					dialogEx.show("确定要取消订单？");
				}
				break;
			case 2:// 待发货状态
				if (isOk) {// 提醒发货
					// Reminder and after-sales messages are sent at once, without a confirmation
					// dialog.
					new OrderSendMessageTask(orderId,false).execute();
				} else {// 售后申请
					new OrderSendMessageTask(orderId,true).execute();
				}
				break;
			case 3:// 待收货
				if (isOk) {//确认收货 
					AlertDialogEx dialogEx = new AlertDialogEx(this);
					dialogEx.setTitle("订单收货确认").setCancelButton("取消", null).setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
						@Override
						public void onClick(AlertDialogEx dialog, int button) {
							// isOk is true here, so the task confirms receipt and marks the order
							// 5 on success.
							new OrderConfirmOrCancelTask(orderInfo,isOk).execute();
						}
					});
					dialogEx.show("确认已收到订单所有商品？");
				} else {//查看物流
					Intent intent = new Intent(getBaseContext(), OrderShipperActivity.class);
					intent.putExtra("OrderId", orderId);
					intent.putExtra("OrderProducts", orderInfo);
					startActivity(intent);
				}
				break;
			case 5:// 交易完成
				if (isOk) {// 评论订单
					Intent intent = new Intent();
					intent.setClass(getBaseContext(), OrderCommentActivity.class);
					intent.putExtra("OrderId", orderId);
					intent.putExtra("OrderProducts", orderInfo);
					startActivity(intent);
				} else {//发起售后申请
					new OrderSendMessageTask(orderId,true).execute();
				}
				break;
			}
		}
	}

}
