/*
 * Shows a paged, searchable list of buyers and lets a logged-in user add one to favorites.
 * GetBuyerListTask fetches one page for the current search key, pageIndex and pageSize off the
 * main thread. On success it either replaces the shared buyerInfos list (page 1) or appends to it,
 * and BuyerAdapter renders that list. Pulling down from the top restarts at page 1, and pulling
 * past the bottom advances a page while pages remain. Submitting from the keyboard or tapping the
 * search view also restarts at page 1. Each row's favorites view starts a FavoritesTask, or sends
 * a user who is not logged in to LoginActivity.
 */
package com.rallario.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.data.BuyerListInfo;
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

public class BuyerListActivity extends BaseActivity implements
		View.OnClickListener {
	private ListViewEx lvBuyer;
	private BuyerAdapter lvAdapter;
	private View viewSearch;
	private EditText edtSearch;

	/**
	 * pageIndex is the 1-based page requested next. pageCount starts at 1, so no bottom load is
	 * offered until a response reports more pages.
	 */
	private int pageIndex = 1;
	private int pageCount = 1;
	private int pageSize = 20;

	/**
	 * The adapter holds this same list reference, so the tasks change it in place and then call
	 * notifyDataSetChanged; reassigning the field would detach it from the adapter.
	 */
	private List<BuyerListInfo> buyerInfos = new ArrayList<BuyerListInfo>();

	/**
	 * True while the list's own pull indicator is showing; onPreExecute reads it to avoid also
	 * showing the progress dialog.
	 */
	private boolean isRefresh = false;
	/**
	 * Mirrors the search box on every text change and is read by doInBackground when a request
	 * runs.
	 */
	private String key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyer_list_layout);
		initListView();
	}

	private void initListView() {
		View emptyView = findViewById(R.id.line_emty_view);
		lvBuyer = (ListViewEx) findViewById(R.id.lv_buyer);
		lvBuyer.setEmptyView(emptyView);
		lvAdapter = new BuyerAdapter(this, buyerInfos);
		lvBuyer.setAdapter(lvAdapter);

		lvBuyer.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
			@Override
			public boolean onTopOverScrolling(int progress) {
				// A top pull counts as a refresh once its progress exceeds 80.
				return progress > 80;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				// A top pull restarts at page 1. A bottom pull returns false when no pages remain,
				// e.g. pageIndex 3 with pageCount 3, so no load starts.
				if (isTop) {
					pageIndex = 1;
				} else {
					if (pageIndex >= pageCount) {
						return false;
					}
					pageIndex++;
				}
				isRefresh = true;

				new GetBuyerListTask().execute();
				return true;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				// A bottom pull triggers only beyond progress 80 and only while more pages exist.
				if ((progress > 80) && (pageIndex < pageCount)) {
					return true;
				}
				return false;
			}

			@Override
			public boolean isShowBottom() {
				if (pageIndex < pageCount) {
					return true;
				}
				return false;
			}

		});
		edtSearch = (EditText) findViewById(R.id.edt_search);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				// Any of these actions, including NONE and UNSPECIFIED, counts as a search;
				// returning false leaves the event to the editor's default handling.
				if ((actionId == EditorInfo.IME_ACTION_SEND)
						|| (actionId == EditorInfo.IME_ACTION_DONE)
						|| (actionId == EditorInfo.IME_ACTION_GO)
						|| (actionId == EditorInfo.IME_ACTION_SEARCH)
						|| (actionId == EditorInfo.IME_ACTION_NONE)
						|| (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
					toSearch();
				}
				return false;
			}
		});
		viewSearch = findViewById(R.id.txt_to_search);
		viewSearch.setOnClickListener(this);

		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s,
					int start, int before, int count) {
				// The search view is hidden while the box is empty and shown once it has text.
				key = edtSearch.getText().toString();
				viewSearch
						.setVisibility(TextUtils.isEmpty(key) ? View.GONE
								: View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The first load runs with pageIndex 1 and an empty key, so it shows the progress dialog.
		new GetBuyerListTask().execute();
	}

	/**
	 * Resetting to page 1 makes the results replace the current list instead of being appended to
	 * it.
	 */
	private void toSearch() {
		pageIndex = 1;
		new GetBuyerListTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_to_search:
			toSearch();
			break;
		}
	}

	/**
	 * 获取列表信息
	 * 
	 */
	class GetBuyerListTask extends
			AsyncTask<String, Void, ListBaseResponse<BaseDataResponse<BuyerListInfo>>> {

		@Override
		protected ListBaseResponse<BaseDataResponse<BuyerListInfo>> doInBackground(String... params) {
			// key, pageIndex and pageSize are read from the activity fields when the background
			// work runs, not captured when the task is created.
			return DataInterface.getBuyerListInfo(key,
					pageIndex, pageSize);
		}

		@Override
		protected void onPreExecute() {
			// The blocking dialog appears only for a first-page load that was not started by a
			// pull gesture.
			if (pageIndex == 1 && !isRefresh) {
				showProgressDialog();
			}
		}

		@Override
		protected void onPostExecute(ListBaseResponse<BaseDataResponse<BuyerListInfo>> result) {
			dismissProgressDialog();
			// Both loading indicators are dismissed whether the request succeeds or fails.
			lvBuyer.hideOverScrollLoading();
			if (result == null || result.getCode()!=0) {
				// On failure the page counter steps back, so the next bottom pull requests the
				// same page again, e.g. a failed page 3 leaves pageIndex at 2.
				pageIndex--;
				return;
			}
			
			// Page 1 replaces the list contents; later pages are appended.
			if (pageIndex == 1) {
				buyerInfos.clear();
			}
			if (result != null && result.getCode()==0) {
				BaseDataResponse<BuyerListInfo> response = result.getData();
				if(response==null){
					lvAdapter.notifyDataSetChanged();
					return;
				}
				// pageCount is recomputed from the response using pageSize; onLoading,
				// onBottomOverScrolling and isShowBottom all compare it with pageIndex.
				pageCount = response.getPageCount(pageSize);
				List<BuyerListInfo> list = response.getResults();
				if (list != null && list.size() > 0) {
					buyerInfos.addAll(list);
				}
			}
			lvAdapter.notifyDataSetChanged();
		}
	}

	class FavoritesTask extends AsyncTask<Integer, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Integer... params) {
			// Adds the buyer whose user id was passed to execute.
			return DataInterface.addFavorites(params[0],
					1);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在收藏买手..");
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			// A zero code shows success, a non-zero code shows the server's message, and a missing
			// response shows a generic failure.
			if (result != null && result.getCode()==0) {
				Toast.makeText(BuyerListActivity.this, "收藏成功！",
						Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				Toast.makeText(BuyerListActivity.this, result.getMsg(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(BuyerListActivity.this, "收藏失败！",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	class BuyerAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<BuyerListInfo> pList;

		public BuyerAdapter(Context mContext, List<BuyerListInfo> list) {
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BuyerListInfo buyerInfo = pList.get(position);
			ViewHolder holder = null;
			// A row layout is inflated only when there is no recycled view, and its child views
			// are cached in a ViewHolder stored as the row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.buyer_list_item, null);
				holder.headImg = (RoundImageView) convertView
						.findViewById(R.id.image_head);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.tv_sex = (TextView) convertView
						.findViewById(R.id.tv_sex);
				holder.tv_degress = (TextView) convertView
						.findViewById(R.id.tv_degress);
				holder.txt_cloth = (TextView) convertView
							.findViewById(R.id.txt_cloth);
				holder.txt_introduction = (TextView) convertView
							.findViewById(R.id.txt_introduction);
				holder.txt_address = (TextView) convertView
							.findViewById(R.id.txt_address);
				holder.txt_volume = (TextView) convertView
							.findViewById(R.id.txt_volume);
				holder.txt_work = (TextView) convertView
							.findViewById(R.id.txt_work);
				holder.favoritesView = convertView
						.findViewById(R.id.txt_favorites);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				holder.headImg.setImageUrl(buyerInfo.getHeadImgUrl());
				holder.tvName.setText(buyerInfo.getUserName());
				holder.tv_degress.setText(buyerInfo.getDegreessName());
				// Gender 1 and 2 map to their labels; any other value keeps the default label.
				String sex = "保密";
				if(buyerInfo.getGender()==1){
					sex = "男";
				}
				if(buyerInfo.getGender()==2){
					sex = "女";
				}
				holder.tv_sex.setText(sex);
				holder.txt_introduction.setText(buyerInfo.getIntroduces());
				holder.tv_degress.setText(buyerInfo.getDegreessName());
				holder.txt_cloth.setText("熟悉面料："+buyerInfo.getClothCategoriesName());
				holder.txt_address.setText(buyerInfo.getTerritory());
				// The volume is converted to a string because setText(int) would treat the number
				// as a resource id.
				holder.txt_volume.setText(Integer.toString(buyerInfo.getVolume()));
				holder.txt_work.setText(buyerInfo.getWorkYearName());
				// The listener is set again on every bind so a recycled row favorites its current
				// buyer, not the one it showed before.
				holder.favoritesView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A user who is not logged in gets a toast and is sent to LoginActivity;
						// the favorite is not retried after login.
						if (UserMgr.isLogin()) {
							new FavoritesTask().execute(buyerInfo.getUserId());
						} else {
							Toast.makeText(BuyerListActivity.this, "请先登录！",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(BuyerListActivity.this,
									LoginActivity.class);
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
			private TextView txt_cloth;
			private TextView txt_introduction;
			private TextView txt_address;
			private TextView txt_volume;
			private TextView txt_work;
			private View favoritesView;
		}
	}
}
