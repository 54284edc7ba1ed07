/*
 * Shows a paged list of group-buy products with pull-to-refresh and load-more, plus two images
 * that open a product list with preset extras. The overscroll listener decides when to load and
 * sets pageIndex. GetGroupBuyTask then fetches that page and either replaces (page 1) or extends
 * the shared products list that the adapter reads. Each row runs its own countdown: a thread sends
 * one message a second to a Handler that redraws the digits on the main thread. isShowTime,
 * cleared in onDestroy, ends those loops.
 */
package com.rallario.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallario.BaseActivity;
import com.rallario.data.GroupBuyProduct;
import com.rallario.response.BaseDataResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ImageViewEx;
import com.rallario.widget.ListViewEx;
import com.rallario.ydf.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeiPinHuiActivity extends BaseActivity implements View.OnClickListener{

	private ListViewEx productLV;
	private GroupBuyProductAdapter mAdapter;
	
	/**
	 * pageIndex counts from 1. pageCount is refreshed by each successful response; starting at 1
	 * means no load-more until the first page arrives.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int pageCount = 1;
	
	private List<GroupBuyProduct> products = new ArrayList<GroupBuyProduct>();
	
	/**
	 * True while an overscroll load runs, so the task skips the progress dialog; onLoaded clears
	 * it.
	 */
	private boolean isRefresh = false;
	private boolean isShowTime = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weipinhui_layout);
		
		findViewById(R.id.image_sale).setOnClickListener(this);
		findViewById(R.id.image_free).setOnClickListener(this);
		
		
		View emptyView = findViewById(R.id.line_emty_view);
		
		productLV = (ListViewEx)findViewById(R.id.lv_groupbuy);
		mAdapter = new GroupBuyProductAdapter(this, products);
		productLV.setAdapter(mAdapter);
		productLV.setEmptyView(emptyView);
		productLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen with the product's group-buy id passed as "productId".
				GroupBuyProduct productInfo = products.get(position);
				if(productInfo!=null){
					Intent intent = new Intent(WeiPinHuiActivity.this,
							DetailGoodsActivity.class);
					intent.putExtra("productId", productInfo.getGroupBuyId());
					startActivity(intent);
				}
					
			}
			
		});
		productLV.setOnOverScrollListener(new ListViewEx.OnOverScrollListener(){

			@Override
			public boolean onBottomOverScrolling(int progress) {
				// Releasing past 80 loads more only while pages remain beyond pageIndex.
				return progress>80 && pageIndex<pageCount;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				// A top pull reloads from page 1 and a bottom pull moves to the next page.
				// Returning false on the last page means nothing is loaded.
				if(isTop)
					pageIndex = 1;
				else if(pageIndex>=pageCount){
					return false;
				}
				else
					pageIndex++;
				
				isRefresh = true;
				new GetGroupBuyTask().execute();
				return true;
			}

			@Override
			public boolean onTopOverScrolling(int progress) {
				return progress>80;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean isShowBottom() {
				return pageIndex<pageCount;
			}
		});
		
		// The first load runs with isRefresh false, so it shows the progress dialog.
		new GetGroupBuyTask().execute();
	}
	
	class GetGroupBuyTask extends AsyncTask<Void, Void, ListBaseResponse<BaseDataResponse<GroupBuyProduct>>>{

		@Override
		protected ListBaseResponse<BaseDataResponse<GroupBuyProduct>> doInBackground(Void... params) {
			// Reads pageIndex when the background step runs, so the listener must set it before
			// execute.
			return DataInterface.getGroupBuyProducts(pageIndex, pageSize);
		}	
		
		@Override
		protected void onPreExecute() {
			if(!isRefresh)
				showProgressDialog();
		}		
		
		@Override
		protected void onPostExecute(
				ListBaseResponse<BaseDataResponse<GroupBuyProduct>> result) {
			// Both loading indicators are dismissed whatever the outcome.
			dismissProgressDialog();
			productLV.hideOverScrollLoading();
			
			if(result!=null && result.getCode() == 0){
				// Page 1 replaces the list, and later pages append: with pageSize 10, page 2 adds
				// rows 11 to 20.
				if(pageIndex == 1)
					products.clear();
				
				BaseDataResponse<GroupBuyProduct> data = result.getData();
				
				if(data!=null){
					pageCount = data.getPageCount(pageSize);
					List<GroupBuyProduct> list = data.getResults();
					if(list!=null&&list.size()>0)
						products.addAll(list);
				}
				mAdapter.notifyDataSetChanged();
			}else{
				// On failure pageIndex steps back, so the next bottom pull asks for the same page
				// again.
				pageIndex--;
			}
		}		
	}

	@Override	
	public void onClick(View v) {
		// Both images open ProducListActivity with search shown. Any other id returns before
		// startActivity.
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.image_sale: 
			intent.putExtra("title", "促销专区");
			intent.putExtra("showSearch", true);
			intent.putExtra("TopId", 29);
			intent.setClass(this,ProducListActivity.class);
			break;
		case R.id.image_free: {
			intent.putExtra("title", "包邮专区");
			intent.putExtra("showSearch", true);
			intent.putExtra("IsfreeShipping", 1);
			intent.setClass(this,ProducListActivity.class);
		}
			break;	
		default:
			return;
		}
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the flag makes each running countdown thread leave its loop after its current
		// sleep.
		isShowTime = false;
		super.onDestroy();
	}
	
	class GroupBuyProductAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<GroupBuyProduct> pList;
		
		/**
		 * Prices always show two decimals: 5 becomes "5.00".
		 */
		DecimalFormat decimalFormat=new DecimalFormat("#0.00"); 
		
		public GroupBuyProductAdapter(Context context, List<GroupBuyProduct> list){
			inflater=LayoutInflater.from(context);
			pList = list;
		}
		@Override
		public int getCount() {
			return pList.size();
		}


		@Override
		public Object getItem(int position) {
			return pList.get(position);
		}


		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupBuyProduct product = pList.get(position);
			
			ViewHolder holder = null;
			// A recycled row keeps its holder and therefore its timer, which startShowTime stops
			// before starting a new one.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.groupbuy_product_list_item, null);
				holder.productImage = (ImageViewEx)convertView.findViewById(R.id.product_image);
				holder.nameTxt = (TextView)convertView.findViewById(R.id.tvName);
				holder.priceTxt = (TextView)convertView.findViewById(R.id.tv_product_price);
				holder.dayTxt = (TextView)convertView.findViewById(R.id.tv_day);
				holder.hourTxt = (TextView)convertView.findViewById(R.id.tv_hour);
				holder.minuteTxt = (TextView)convertView.findViewById(R.id.tv_minute);
				holder.secondTxt = (TextView)convertView.findViewById(R.id.tv_second);
				holder.sTitleTxt = (TextView)convertView.findViewById(R.id.tv_start_title);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			if(holder!=null)
			{
				holder.productImage.setImageURL(product.getImageUrl());
				holder.nameTxt.setText(product.getProductName());
				holder.priceTxt.setText(decimalFormat.format(product.getPrice()));
				
				holder.startShowTime(product.getStartDate(), product.getEndDate());
			}
			return convertView;
		}
		
		/**
		 * Holds one row's views and that row's countdown. The timer belongs to the row, not to the
		 * product shown in it.
		 */
		class ViewHolder{
			private ImageViewEx productImage;
			private TextView nameTxt;
			private TextView priceTxt;
			private TextView dayTxt;
			private TextView hourTxt;
			private TextView minuteTxt;
			private TextView secondTxt;
			private TextView sTitleTxt;
			
			private Thread timeThread;
			Handler limitHandler;
			/**
			 * Remaining whole seconds. The handler decrements it, and the worker thread reads it
			 * to decide when to stop.
			 */
			long totalTime = 0;
			
			// Counts down to the start time if it is still ahead, otherwise to the end time.
			private void startShowTime(String startTime, String endTime)
			{
				// Stops the countdown started for the row's previous product, so two threads never
				// drive the same digits.
				if(timeThread != null && !timeThread.isInterrupted())
				{
					timeThread.interrupt();
				}

				SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date startDate = null;
				Date endDate = null;
				Date nowDate =  new Date();
				// A parse failure leaves a date null. A null start falls through to the end check,
				// and both null give the ended state.
				try {
					startDate = dateFormat.parse(startTime);
					endDate = dateFormat.parse(endTime);
				} catch (ParseException e) {
					 
				}
				
				String sTitle = "";
				// A start 120000 ms ahead counts down to the start (120 s after the division
				// below); once the start has passed, the countdown runs to the end date instead.
				if(startDate != null && startDate.after(nowDate))
				{
					totalTime = startDate.getTime()-nowDate.getTime();
					sTitle = "开始";
				}
				else if(endDate != null && endDate.after(nowDate))
				{
					totalTime = endDate.getTime()-nowDate.getTime();
					sTitle = "最后";
				}
				else
				{
					totalTime = 0;
					sTitle = "已结束";
				}
				
				// Converts ms to whole seconds, truncating: 1500 ms becomes 1, and under 1000 ms
				// becomes 0, which shows the ended digits.
				totalTime = totalTime/1000;
				// The Handler is made on the thread calling getView, so handleMessage runs there
				// and may set text. It decrements before drawing: 90061 s first shows 1 day, 1
				// hour, 1 minute, 0 seconds (90060 s).
				limitHandler = new Handler(){
					public void handleMessage(Message msg) {
						totalTime--;
						long day = totalTime/3600/24;
						long hour = totalTime/3600%24;
						long minute = totalTime%3600/60;
						long second = (totalTime%3600)%60;
						dayTxt.setText(""+day);
						hourTxt.setText(""+hour);
						minuteTxt.setText(""+minute);
						secondTxt.setText(""+second);
						// At zero the adapter redraws. getView then calls startShowTime again, so
						// the row moves from the start countdown to the end countdown or the ended
						// state.
						if(totalTime <= 0 )
						{
							notifyDataSetChanged();
						}
					}
				};
				
				if(totalTime > 0)
				{
					timeThread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Sends one tick per second until the handler has counted totalTime
							// down to 0 or the activity is destroyed. An interrupt from a newer
							// startShowTime ends the thread at once.
							while(totalTime > 0 && isShowTime)
							{
								limitHandler.sendEmptyMessage(0);
								try {
									Thread.sleep(1*1000);
								} catch (InterruptedException e) {
									return;
								}
							}
							
						}
					});
					timeThread.start();
				}
				else
				{
					// Nothing left to count: the digits show 0, as after the last tick, not what a
					// recycled row showed for its previous product.
					dayTxt.setText("0");
					hourTxt.setText("0");
					minuteTxt.setText("0");
					secondTxt.setText("0");
				}
				
				sTitleTxt.setText(sTitle);
			}
		}
	}
}
