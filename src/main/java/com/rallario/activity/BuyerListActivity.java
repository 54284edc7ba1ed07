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

	private int pageIndex = 1;
	private int pageCount = 1;
	private int pageSize = 20;

	private List<BuyerListInfo> buyerInfos = new ArrayList<BuyerListInfo>();

	private boolean isRefresh = false;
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
			public boolean onTopOverScrolling(int paramInt) {
				return paramInt > 80;
			}

			@Override
			public boolean onLoading(boolean paramBoolean1, boolean paramBoolean2) {
				if (paramBoolean1) {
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
			public boolean onBottomOverScrolling(int paramInt) {
				if ((paramInt > 80) && (pageIndex < pageCount)) {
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
			public boolean onEditorAction(TextView textView, int paramInt,
					KeyEvent paramKeyEvent) {
				if ((paramInt == EditorInfo.IME_ACTION_SEND)
						|| (paramInt == EditorInfo.IME_ACTION_DONE)
						|| (paramInt == EditorInfo.IME_ACTION_GO)
						|| (paramInt == EditorInfo.IME_ACTION_SEARCH)
						|| (paramInt == EditorInfo.IME_ACTION_NONE)
						|| (paramInt == EditorInfo.IME_ACTION_UNSPECIFIED)) {
					toSearch();
				}
				return false;
			}
		});
		viewSearch = findViewById(R.id.txt_to_search);
		viewSearch.setOnClickListener(this);

		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
				key = edtSearch.getText().toString();
				viewSearch
						.setVisibility(TextUtils.isEmpty(key) ? View.GONE
								: View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {

			}

			@Override
			public void afterTextChanged(Editable paramEditable) {
			}
		});
		new GetBuyerListTask().execute();
	}

	private void toSearch() {
		pageIndex = 1;
		new GetBuyerListTask().execute();
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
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
			return DataInterface.getBuyerListInfo(key,
					pageIndex, pageSize);
		}

		@Override
		protected void onPreExecute() {
			if (pageIndex == 1 && !isRefresh) {
				showProgressDialog();
			}
		}

		@Override
		protected void onPostExecute(ListBaseResponse<BaseDataResponse<BuyerListInfo>> result) {
			dismissProgressDialog();
			lvBuyer.heidOverScrollLoading();
			if (result == null || result.getCode()!=0) {
				pageIndex--;
				return;
			}
			
			if (pageIndex == 1) {
				buyerInfos.clear();
			}
			if (result != null && result.getCode()==0) {
				BaseDataResponse<BuyerListInfo> response = result.getData();
				if(response==null){
					lvAdapter.notifyDataSetChanged();
					return;
				}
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BuyerListInfo fInfo = pList.get(position);
			ViewHolder holder = null;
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
				holder.headImg.setImageUrl(fInfo.getHeadImgUrl());
				holder.tvName.setText(fInfo.getUserName());
				holder.tv_degress.setText(fInfo.getDegreessName());
				String sex = "保密";
				if(fInfo.getGender()==1){
					sex = "男";
				}
				if(fInfo.getGender()==2){
					sex = "女";
				}
				holder.tv_sex.setText(sex);
				holder.txt_introduction.setText(fInfo.getIntroduces());
				holder.tv_degress.setText(fInfo.getDegreessName());
				holder.txt_cloth.setText("熟悉面料："+fInfo.getClothCategoriesName());
				holder.txt_address.setText(fInfo.getTerritory());
				holder.txt_volume.setText(Integer.toString(fInfo.getVolume()));
				holder.txt_work.setText(fInfo.getWorkYearName());
				holder.favoritesView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (UserMgr.isLogin()) {
							int id = fInfo.getUserId();
							new FavoritesTask().execute(id);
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
