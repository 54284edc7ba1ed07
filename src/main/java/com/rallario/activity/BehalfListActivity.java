/*
 * Shows a paged list of buyers fetched from the server, with pull-to-refresh at the top and
 * load-more at the bottom driven by ListViewEx's over-scroll callbacks. The callbacks and toSearch
 * set pageIndex, key and isRefresh, then start GetUserBuyerList. That task reads these fields in
 * the background. In onPostExecute it replaces buyerList on page 1 or appends to it on later
 * pages, updates pageCount and notifies BuyerAdapter, which holds the same list. Each row lets a
 * logged-in user favorite a buyer through FavoritesTask or open the invite screen; otherwise it
 * sends them to LoginActivity.
 */
package com.rallario.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.data.BuyerListInfo;
import com.rallario.data.GetUserBuyerListData;
import com.rallario.response.BaseDataResponse;
import com.rallario.response.BaseResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.utils.DataInterface;
import com.rallario.utils.UserMgr;
import com.rallario.widget.ListViewEx;
import com.rallario.widget.RoundImageView;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理列表
 *
 */
public class BehalfListActivity extends BaseActivity implements View.OnClickListener{


	private ListViewEx lvBuyer;
	private BuyerAdapter lvAdapter;
 
	/**
	 * 1-based index of the page last requested; paging callbacks and search move it before each
	 * load.
	 */
	private int pageIndex = 1;
	/**
	 * Total pages from the last successful response; starting at 1 means no load-more is offered
	 * until a response raises it.
	 */
	private int pageCount = 1;
	private int pageSize = 20;
	/**
	 * Filled only by GetBuyerListTask; the adapter shows buyerList, not this list.
	 */
	private	List<BuyerListInfo> buyerInfos = new ArrayList<BuyerListInfo>();
	
	
	/**
	 * Backing list shared by reference with BuyerAdapter: cleared when page 1 arrives, appended to
	 * for later pages.
	 */
	private List<GetUserBuyerListData> buyerList=new ArrayList<GetUserBuyerListData>();
	
	/**
	 * True while an over-scroll load runs, so onPreExecute skips the progress dialog because the
	 * list shows its own indicator; onLoaded resets it.
	 */
	private boolean isRefresh = false;
	/**
	 * Search text, kept between loads so later pages stay within the same search.
	 */
	private String key="";
	/**
	 * Filter values sent with every request; nothing in this class assigns them, so they stay
	 * empty and zero.
	 */
	private String Territory="";
	private String ClothCategory="";
	private int WorkYear=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.behalf_list_layout);
		initListView();
	}

	
	private void initListView() {
		View emptyView = findViewById(R.id.line_emty_view);
		lvBuyer = (ListViewEx) findViewById(R.id.lv_buyer);
		// Shown in place of the list whenever the adapter reports zero rows.
		lvBuyer.setEmptyView(emptyView);
		
	 
		findViewById(R.id.txt_to_ranking).setOnClickListener(this);
		findViewById(R.id.txt_to_search).setOnClickListener(this);


		lvAdapter = new BuyerAdapter(this,buyerList);
		lvBuyer.setAdapter(lvAdapter);
		lvBuyer.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
			
			@Override
			public boolean onTopOverScrolling(int progress) {
				// Top loading starts only once the pull progress passes 80.
				return progress > 80;
			}
			
			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				// A top pull reloads from page 1. A bottom pull advances one page only if more
				// remain; for example, pageIndex 2 of 3 becomes 3 and loads, while pageIndex 3 of
				// 3 returns false and starts nothing.
				if(isTop) {
					pageIndex = 1;
				} else {
					if(pageIndex < pageCount) {
						pageIndex++;
					}else {
						return false;
					}
				}
				// Set before execute so the task's onPreExecute already sees it and skips the
				// dialog.
				isRefresh = true;
				//刷新行的操作
				new GetUserBuyerList().execute();
				return true;
			}
			
			@Override
			public void onLoaded() {
				isRefresh = false;
			}
			
			@Override
			public boolean onBottomOverScrolling(int progress) {
				// Bottom loading needs both enough pull and at least one unloaded page.
				return progress > 80 && pageIndex < pageCount;
			}

			@Override
			public boolean isShowBottom() {
				//如果当前页面小于总页面的时候才显示
				return pageIndex < pageCount;
			}
		});
		
 
	
		// First load: pageIndex is 1 and isRefresh is false, so the progress dialog shows.
		new GetUserBuyerList().execute();//服务请求
	}
	
	

	//搜索
	private void toSearch(){
		// Back to page 1 so the response clears buyerList instead of appending to old results.
		pageIndex = 1;
		key = ((EditText) findViewById(R.id.edt_search)).getText().toString();
		new GetUserBuyerList().execute();//服务请求
	}
	
 
	/**
	 * Favorites the buyer whose id is passed as the first parameter. Code 0 counts as success;
	 * otherwise the server's message is shown, or a generic failure text when there was no
	 * response.
	 */
	class FavoritesTask extends AsyncTask<Integer, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Integer... params) {
			return DataInterface.addFavorites(params[0],1);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在收藏买手..");
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			if(result != null && result.getCode() == 0) {
				Toast.makeText(BehalfListActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
			}else{
				if(result != null){
					Toast.makeText(BehalfListActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(BehalfListActivity.this,"收藏失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}

 
	/**
	 * Renders buyerList rows; getItemId is simply the position.
	 */
	class BuyerAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<GetUserBuyerListData> pList;

		public BuyerAdapter(Context mContext, List<GetUserBuyerListData> list) {
			inflater = LayoutInflater.from(mContext); 
			// Keeps a reference, not a copy, so notifyDataSetChanged sees changes made to buyerList.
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
			final GetUserBuyerListData buyerInfo = pList.get(position);// 每一个对象
			ViewHolder holder = null;
			// Inflates only when there is no recycled row, and caches the child lookups in the tag
			// so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.behalf_list_item, null);
				 
				
				holder.headImg = (RoundImageView) convertView.findViewById(R.id.image_head);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tv_sex=(TextView)convertView.findViewById(R.id.tv_sex);
				
				holder.tv_degress = (TextView)convertView.findViewById(R.id.tv_degress);
				holder.txt_cloth = (TextView)convertView.findViewById(R.id.txt_cloth);
				holder.txt_introduction = (TextView)convertView.findViewById(R.id.txt_introduction);
				holder.txt_address = (TextView)convertView.findViewById(R.id.txt_address);
				holder.txt_volume= (TextView)convertView.findViewById(R.id.txt_volume);
				holder.txt_work= (TextView)convertView.findViewById(R.id.txt_work);
				
				holder.favoritesView = convertView.findViewById(R.id.txt_favorites);
				holder.inviteView=convertView.findViewById(R.id.txt_invite);
				 
				

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (holder != null){
				
				holder.headImg.setImageUrl(buyerInfo.getHeadImgUrl());
				holder.tvName.setText(buyerInfo.getUserName());
				holder.tv_degress.setText(buyerInfo.getDegreessName());
				
				
				// Gender 1 and 2 get their own labels; any other value keeps the default text.
				String genderText="保密";
				if(buyerInfo.getGender()==1){
					genderText="男";
				}
				if(buyerInfo.getGender()==2){
					genderText="女";
				}
				holder.tv_sex.setText(genderText);
				
				holder.txt_introduction.setText(buyerInfo.getIntroduces());
				holder.tv_degress.setText(buyerInfo.getDegreessName());
				holder.txt_cloth.setText("熟悉面料："+buyerInfo.getClothCategoriesName());
				holder.txt_address.setText(buyerInfo.getTerritory());
				// Converted to a String because setText(int) would treat the number as a string
				// resource id.
				holder.txt_volume.setText(Integer.toString(buyerInfo.getVolume()));
				holder.txt_work.setText(buyerInfo.getWorkYearName());
				
				// Listeners are set again on every bind. A recycled row would otherwise act on the
				// item it was first bound to. buyerInfo is captured for this position only.
				holder.favoritesView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Login is checked at click time, not at bind time, so logging in later
						// takes effect without rebinding.
						if(UserMgr.isLogin()){
							new FavoritesTask().execute(buyerInfo.getUserId());
						}else{
							Toast.makeText(BehalfListActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(BehalfListActivity.this,LoginActivity.class);
							startActivity(intent);
						}
						
					}
				});
				
				
				
				holder.inviteView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(UserMgr.isLogin()){
							// Passes the buyer's id and name to the invite screen under the keys
							// BuyerId and BuyerUserName.
							int BuyerId = buyerInfo.getUserId();
							String BuyerUserName = buyerInfo.getUserName();
							Intent intent = new Intent(BehalfListActivity.this,BuyerInviteActivity.class);
							intent.putExtra("BuyerUserName",BuyerUserName);
							intent.putExtra("BuyerId",BuyerId);
							startActivity(intent);	
						}
						else{
							Toast.makeText(BehalfListActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(BehalfListActivity.this,LoginActivity.class);
							startActivity(intent);
						}
					}
				});
			}
			return convertView;
		}

	 

		class ViewHolder {
			
			
			private RoundImageView headImg;
			private TextView tvName;
			private TextView tv_sex;
			private TextView tv_degress;
			private TextView txt_introduction;
			private TextView txt_cloth;
			private TextView txt_work;
			private TextView txt_address;
			private TextView txt_volume;
			private View inviteView;
			private View favoritesView;

		}

	}



	@Override
	public void onClick(View v) {
		// Ranking opens a new screen; search reloads this list with the text from the search box.
		switch (v.getId()) {
		case R.id.txt_to_ranking:
			Intent intent=new Intent(BehalfListActivity.this,BuyerRankingActivity.class);
			startActivity(intent);
			break;
		case R.id.txt_to_search:
			toSearch();
			break;
			
		default:
			break;
		}
		
	}
	/**
	 * Same paging flow as GetUserBuyerList, but it calls getBuyerListInfo with only key and
	 * paging, and it fills buyerInfos.
	 */
	class GetBuyerListTask extends AsyncTask<String, Void, ListBaseResponse<BaseDataResponse<BuyerListInfo>>> { 
		@Override
		protected ListBaseResponse<BaseDataResponse<BuyerListInfo>> doInBackground(String... params) {
			return DataInterface.getBuyerListInfo(key, pageIndex ,pageSize);
		}

		@Override
		protected void onPreExecute() {
			if(pageIndex == 1 && !isRefresh) {
				showProgressDialog();
			}
		}

		@Override
		protected void onPostExecute(ListBaseResponse<BaseDataResponse<BuyerListInfo>> result) {
			dismissProgressDialog();
			// Runs on success and failure alike, so the list's loading indicator never stays
			// visible.
			lvBuyer.hideOverScrollLoading();
			//请求成功
			if(result != null && result.getCode() == 0) {
				if(pageIndex == 1) {
					buyerInfos.clear();
				}

				if(result != null && result.getCode() == 0) {
					BaseDataResponse<BuyerListInfo> response = result.getData(); //直接得到 data里面 
					if(response == null) {
						return;
					}
					
					pageCount = response.getPageCount(pageSize);
					List<BuyerListInfo> list = response.getResults();
					if(list != null && list.size() > 0) {
						buyerInfos.addAll(list);
					}
				}
				lvAdapter.notifyDataSetChanged();
			} else {
				// Steps pageIndex back after a failed request.
				pageIndex--;
			}
			
		}

	}

	
	/**
	 * Loads one page of buyers for the current filters and pageIndex into buyerList.
	 */
	class GetUserBuyerList extends AsyncTask<String, Void, ListBaseResponse<BaseDataResponse<GetUserBuyerListData>>> { 
		@Override
		protected ListBaseResponse<BaseDataResponse<GetUserBuyerListData>> doInBackground(String... params) {
			// Reads the shared fields when the task runs, so values changed just before execute
			// are used.
			return DataInterface.getUserBuyerList(Territory, ClothCategory, WorkYear, pageSize, pageIndex, key);
		}

		@Override
		protected void onPreExecute() {
			// The dialog appears only for a first-page load that is not an over-scroll refresh.
			if(pageIndex == 1 && !isRefresh) {
				showProgressDialog();
			}
		}

		@Override
		protected void onPostExecute(ListBaseResponse<BaseDataResponse<GetUserBuyerListData>> result) {
			dismissProgressDialog();
			lvBuyer.hideOverScrollLoading();
			//请求成功
			if(result != null && result.getCode() == 0) {
				// Clearing only for page 1 lets refresh and search replace the list while later
				// pages append.
				if(pageIndex == 1) {
					buyerList.clear();
				}

				if(result != null && result.getCode() == 0) {
					BaseDataResponse<GetUserBuyerListData> response = result.getData(); //直接得到 data里面 
					// Still notifies, so a list cleared above is redrawn, possibly as the empty
					// view.
					if(response == null) {
						lvAdapter.notifyDataSetChanged();
						return;
					}
					
					// Total pages is derived from the response using the same pageSize sent with
					// the request.
					pageCount = response.getPageCount(pageSize);
					List<GetUserBuyerListData> list = response.getResults();
					if(list != null && list.size() > 0) {
						buyerList.addAll(list);
					}
				}
				lvAdapter.notifyDataSetChanged();
			} else {
				// Undoes the increment made in onLoading, so the next bottom pull asks for the
				// same page again.
				pageIndex--;
			}
		}

	}
	
}
