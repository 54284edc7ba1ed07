/*
 * Shows a buyer ranking that is loaded in a single request with no paging. GetBuyerRankingTask
 * fetches the ranking off the main thread and, on success, replaces the contents of the shared
 * buyerInfos list. BuyerAdapter renders that list, giving each row a rank label taken from its
 * position. Only a pull from the top reloads; bottom loading is turned off.
 */
package com.rallario.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallario.BaseActivity;
import com.rallario.data.BuyerRanking;
import com.rallario.response.BaseDataResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ListViewEx;
import com.rallario.widget.RoundImageView;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.List;

public class BuyerRankingActivity extends BaseActivity {
	private ListViewEx lvBuyer;
	private BuyerAdapter lvAdapter;

	/**
	 * Shared by reference with the adapter, so it is refilled in place instead of reassigned.
	 */
	private List<BuyerRanking> buyerInfos = new ArrayList<BuyerRanking>();

	/**
	 * Set when a top pull starts a reload and cleared in onLoaded; onPreExecute reads it to decide
	 * whether to show the dialog.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyer_ranking_layout);
		initListView();
	}

	private void initListView() {
		View emptyView = findViewById(R.id.line_emty_view);
		lvBuyer = (ListViewEx) findViewById(R.id.lv_buyer_ranking);
		lvBuyer.setEmptyView(emptyView);
		lvAdapter = new BuyerAdapter(this, buyerInfos);
		lvBuyer.setAdapter(lvAdapter);

		lvBuyer.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
			@Override
			public boolean onTopOverScrolling(int progress) {
				return progress > 80;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				// A bottom pull returns false, so only a top pull starts a reload.
				if (!isBottom) {
					isRefresh = true;
					new GetBuyerRankingTask().execute();
					return true;
				}
				return false;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				// Returning false here and in isShowBottom keeps the bottom loading state from
				// ever appearing.
				return false;
			}

			@Override
			public boolean isShowBottom() {
				return false;
			}

		});
		// isRefresh is still false at this point, so the first load shows no progress dialog.
		new GetBuyerRankingTask().execute();
	}

	/**
	 * 买手排行信息
	 * 
	 */
	class GetBuyerRankingTask extends
			AsyncTask<String, Void, ListBaseResponse<BaseDataResponse<BuyerRanking>>> {

		@Override
		protected ListBaseResponse<BaseDataResponse<BuyerRanking>> doInBackground(String... params) {
			return DataInterface.getUserBuyerRanking();
		}

		@Override
		protected void onPreExecute() {
			// The dialog appears only for pulled reloads, the reverse of the rule in the buyer
			// list screen.
			if (isRefresh) {
				showProgressDialog();
			}
		}

		@Override
		protected void onPostExecute(ListBaseResponse<BaseDataResponse<BuyerRanking>> result) {
			dismissProgressDialog();
			lvBuyer.hideOverScrollLoading();
			// A failed request leaves the previously shown ranking untouched.
			if (result == null || result.getCode()!=0) {
				return;
			}
			// A successful response clears the list before refilling it, so each reload replaces
			// the ranking instead of appending to it.
			buyerInfos.clear();
			if (result != null && result.getCode()==0) {
				BaseDataResponse<BuyerRanking> response = result.getData();
				if(response==null){
					lvAdapter.notifyDataSetChanged();
					return;
				}
				
				List<BuyerRanking> list = response.getResults();
				if (list != null && list.size() > 0) {
					buyerInfos.addAll(list);
				}
			}
			lvAdapter.notifyDataSetChanged();
		}
	}


	class BuyerAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<BuyerRanking> pList;

		public BuyerAdapter(Context mContext, List<BuyerRanking> list) {
			inflater = LayoutInflater.from(mContext);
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
			final BuyerRanking buyerRanking = pList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.buyer_ranking_item, null);
				holder.tv_top = (TextView) convertView
						.findViewById(R.id.tv_top);
				holder.headImg = (RoundImageView) convertView
						.findViewById(R.id.image_head);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.tv_sex = (TextView) convertView
						.findViewById(R.id.tv_sex);
				holder.txt_volume = (TextView) convertView
						.findViewById(R.id.txt_volume);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				holder.headImg.setImageUrl(buyerRanking.getHeadImgUrl());
				holder.tvName.setText(buyerRanking.getUserName());
				// The rank is derived from the row position, e.g. position 0 shows Top1.
				holder.tv_top.setText("Top"+(position+1));
				// Positions 0 to 2 use product_price_color and all later rows use gray_66, e.g.
				// position 3 shows Top4 in gray.
				holder.tv_top.setTextColor(getResources().getColor(position>2?R.color.gray_66:R.color.product_price_color));
				String sex = "保密";
				if(buyerRanking.getGender()==1){
					sex = "男";
				}
				if(buyerRanking.getGender()==2){
					sex = "女";
				}
				holder.tv_sex.setText(sex);
				// Converted to a string so setText does not treat the number as a resource id.
				holder.txt_volume.setText(Integer.toString(buyerRanking.getVolume()));
			}
			return convertView;
		}

		class ViewHolder {
			private RoundImageView headImg;
			private TextView tv_top;
			private TextView tvName;
			private TextView tv_sex;
			private TextView txt_volume;
		}
	}
}
