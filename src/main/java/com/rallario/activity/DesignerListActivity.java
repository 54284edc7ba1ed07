/*
 * Shows a paged, searchable list of designers and lets a logged-in user add one to favorites.
 * Every load runs GetDesignerListTask, which requests page pageIndex using the shared fields key
 * and pageSize. Back on the UI thread it clears designerInfos for page 1, appends the returned
 * rows, updates pageCount and notifies DesignerAdapter, which renders from that same list object.
 * Pull-to-refresh, pull-up paging, the keyboard search action and the search button each only set
 * pageIndex and start a task. A row's favorites view runs FavoritesTask for that designer, or
 * opens LoginActivity when no user is logged in.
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
import com.rallario.data.DesignerListInfo;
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

public class DesignerListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 1-based page to request. It is reset or advanced before a task starts, and stepped back by
	 * one when a load fails.
	 */
	private int pageIndex = 1;
	/**
	 * Page total last reported by the server for pageSize. Starting at 1 means no bottom paging is
	 * offered before the first load returns.
	 */
	private int pageCount = 1;
	private int pageSize = 20;
	/**
	 * Backing list shared by reference with DesignerAdapter. Tasks change it in place, then call
	 * notifyDataSetChanged.
	 */
	private List<DesignerListInfo> designerInfos = new ArrayList<DesignerListInfo>();
	private DesignerAdapter lvAdapter;
	private ListViewEx lvDesigner;
	private EditText edtSearch;
	/**
	 * True while a pull-started load runs, so onPreExecute skips the progress dialog. onLoaded
	 * clears it.
	 */
	private boolean isRefresh = false;
	private View viewSearch;
	private String key="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.designer_list_layout);
		initListView();
	}

	private void initListView() {
		View emptyView = findViewById(R.id.line_emty_view);
		lvDesigner = (ListViewEx) findViewById(R.id.lv_buyer);
		lvDesigner.setEmptyView(emptyView);
		lvAdapter = new DesignerAdapter(this, designerInfos);
		lvDesigner.setAdapter(lvAdapter);

		lvDesigner.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {

			@Override
			public boolean onTopOverScrolling(int progress) {
				// A top pull counts once progress passes 80; the bottom pull uses the same
				// threshold.
				return progress > 80;
			}

			@Override
			public boolean onLoading(boolean loadTop, boolean loadBottom) {
				// A top pull restarts at page 1. A bottom pull advances only while pages remain:
				// with pageIndex 3 and pageCount 3 it returns false and starts no task.
				if (loadTop) {
					pageIndex = 1;
				} else {
					if (pageIndex >= pageCount) {
						return false;
					}
					pageIndex++;
				}
				// Set before execute because AsyncTask runs onPreExecute synchronously inside
				// execute, and that check must already see it.
				isRefresh = true;
				new GetDesignerListTask().execute();
				return true;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				// Besides the threshold, a bottom pull needs a page beyond the current one; with
				// pageIndex 2 of 2 it never arms.
				return progress > 80 && pageIndex < pageCount;
			}

			@Override
			public boolean isShowBottom() {
				return pageIndex < pageCount;
			}
		});
		edtSearch = (EditText) findViewById(R.id.edt_search);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int actionId,
							KeyEvent event) {
						// Any of these actions, including NONE and UNSPECIFIED, starts a search.
						// Returning false leaves the editor's default handling in place.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_ACTION_GO
								|| actionId == EditorInfo.IME_ACTION_SEARCH
								|| actionId == EditorInfo.IME_ACTION_NONE
								|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
							toSearch();
						}
						return false;
					}
				});

		viewSearch = findViewById(R.id.txt_to_search);
		viewSearch.setOnClickListener(this);

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// GetDesignerListTask reads key in the background, so a search uses the text as it
				// was at that moment.
				key = edtSearch.getText().toString();
				// The search button is visible only while the field holds text.
				viewSearch.setVisibility(TextUtils.isEmpty(key) ? View.GONE
						: View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		//首次加载
		new GetDesignerListTask().execute();
	}

	/**
	 * Restarts at page 1 with the current key. The progress dialog shows unless a pull load has
	 * left isRefresh set.
	 */
	private void toSearch() {
		pageIndex = 1;
		new GetDesignerListTask().execute();
	}

	/**
	 * Binds designerInfos rows and reuses inflated row views through the ViewHolder kept in each
	 * view's tag.
	 */
	class DesignerAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<DesignerListInfo> pList;

		public DesignerAdapter(Context mContext, List<DesignerListInfo> list) {
			this.inflater = LayoutInflater.from(mContext);
			this.pList = list;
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
		public View getView(int position, View v, ViewGroup parent) {
			final DesignerListInfo designerInfo = pList.get(position);
			ViewHolder holder = null;
			// Child views are looked up only when a row is first inflated; recycled rows bring
			// their holder back through getTag.
			if (null == v) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.designer_list_item, null);
				holder.headImg = (RoundImageView) v
						.findViewById(R.id.image_head);
				holder.nameTxt = (TextView) v.findViewById(R.id.tvName);
				holder.tv_sexRole = (TextView) v.findViewById(R.id.tv_sex_role);
				holder.tv_tutor = (TextView) v.findViewById(R.id.tv_tutor);
				holder.tv_schoolDegress = (TextView) v.findViewById(R.id.tv_school_degress);
				holder.txt_introduction = (TextView) v.findViewById(R.id.txt_introduction);
				holder.favoritesView = v.findViewById(R.id.txt_favorites);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			if (null != holder) {
				holder.headImg.setImageUrl(designerInfo.getHeadImgUrl());
				holder.nameTxt.setText(designerInfo.getUserName());
				holder.tv_schoolDegress.setText("毕业学院："+designerInfo.getSchoolName()+"  "+designerInfo.getDegreessName());
				// Gender 1 maps to 男, 2 to 女, and any other value keeps 保密.
				String sex = "保密";
				if(designerInfo.getGender() ==1){
					sex = "男";
				}
				if(designerInfo.getGender() ==2){
					sex = "女";
				}
				holder.tv_sexRole.setText(sex + "  设计师");
				holder.tv_tutor.setText("导师："+designerInfo.getTutor());
				holder.txt_introduction.setText(designerInfo.getIntroduces());

				// The listener is set again on every bind, so a recycled row favorites the
				// designer it now shows, through the final designerInfo captured here.
				holder.favoritesView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Without a login the user gets a toast and LoginActivity, and no request
						// is sent.
						if (UserMgr.isLogin() ) {
							new FavoritesTask().execute(designerInfo.getUserId());
						} else {
							Toast.makeText(DesignerListActivity.this, "请先登录！",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(
									DesignerListActivity.this,
									LoginActivity.class);
							DesignerListActivity.this.startActivity(intent);
						}
					}
				});
			}         
			return v;

		}

		class ViewHolder {
			private RoundImageView headImg;
			private TextView nameTxt;
			private TextView tv_sexRole;
			private TextView tv_tutor;
			private TextView tv_schoolDegress;
			private TextView txt_introduction;
			private View favoritesView;
		}
	}
	/**
	 * 翻页获取设计师列表
	 */
	class GetDesignerListTask extends AsyncTask<String, Void, ListBaseResponse<BaseDataResponse<DesignerListInfo>>> {

		@Override
		protected ListBaseResponse<BaseDataResponse<DesignerListInfo>> doInBackground(String... params) {
			// Fetches page pageIndex of pageSize designers, filtered by key.
			return DataInterface.getDesignerListInfo(key, pageIndex, pageSize);
		}

		@Override
		protected void onPreExecute() {
			// The blocking dialog appears only for a page-1 load that no pull started, such as the
			// first load or a search.
			if (pageIndex == 1&&!isRefresh) {
				showProgressDialog();
			}
		}

		@Override
		protected void onPostExecute(ListBaseResponse<BaseDataResponse<DesignerListInfo>> result) {
			// The dialog and the list's loading indicator are both dismissed before the result is
			// checked, whatever the outcome.
			dismissProgressDialog();
			lvDesigner.hideOverScrollLoading();
			// A missing response or a non-zero code rolls pageIndex back, so the next pull-up asks
			// for the same page again. For example, a failed page 3 leaves pageIndex at 2.
			if (result == null || result.getCode() != 0) {
				pageIndex--;
				return;
			}
			// Page 1 replaces the list, and later pages append to it.
			if (pageIndex == 1) {
				designerInfos.clear();
			}
			if (null != result && result.getCode() == 0) {
				BaseDataResponse<DesignerListInfo> designerResponse = result.getData();
				// With no data body, return without changing pageCount; page 1 has cleared the list, so the adapter is told.
				if (designerResponse == null) {
					lvAdapter.notifyDataSetChanged();
					return;
				}				
				// The response derives the page count from pageSize. The value drives isShowBottom
				// and the bottom-pull checks.
				pageCount = designerResponse.getPageCount(pageSize);
				List<DesignerListInfo> designers = designerResponse.getResults();
				if (null != designers && designers.size() > 0) {
					designerInfos.addAll(designers);
				}
			}
			lvAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_to_search:
				toSearch();
				break;
			default:
				break;
		}
	}
	class FavoritesTask extends AsyncTask<Integer, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Integer... params) {
			// Sends the designer's user id with the fixed argument 3.
			return DataInterface.addFavorites(params[0], 3);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在收藏设计师信息..");
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			// Code 0 shows a success toast, another code shows the server's message, and no
			// response shows a generic failure toast.
			if (null != result && result.getCode() == 0) {
				Toast.makeText(DesignerListActivity.this, "收藏成功！",
						Toast.LENGTH_SHORT).show();
			} else if (null != result) {
				Toast.makeText(DesignerListActivity.this, result.getMsg(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(DesignerListActivity.this, "收藏失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
