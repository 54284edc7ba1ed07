/*
 * Shows the user's favorites in four tabs: products in a grid, and stylists, buyers and blogs in
 * one shared list. A tab click calls switchView, which copies that tab's saved page state into the
 * shared pageIndex and pageCount and its cached rows into the displayed list, then starts a load
 * task if nothing is displayed. Each load task fetches one page through DataInterface on a
 * background thread. On the UI thread it appends the rows to the displayed list and the tab's
 * cache, and saves the page numbers and the total count back for that tab. Pulling past the top of
 * either view reloads page 1, and pulling past the bottom loads the next page. Edit mode shows a
 * cancel control on each row; after the user confirms, it runs CancelFavoritesTask, which reloads
 * the current tab.
 */
package com.rallario.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.data.FavoriteInfo;
import com.rallario.data.FavoriteProductInfo;
import com.rallario.response.BaseResponse;
import com.rallario.response.FavoriteResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DataInterface;
import com.rallario.widget.GridViewEx;
import com.rallario.widget.ImageViewEx;
import com.rallario.widget.ListViewEx;
import com.rallario.widget.RoundImageView;
import com.rallario.ydf.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyFavoritesActivity extends BaseActivity implements View.OnClickListener {

	private TextView txt_product_num, txt_stylist_num, txt_buyer_num,
			txt_blogs_num, txt_edit;
	/**
	 * Tab headers. switchView marks the active one with setSelected, and onClick maps each header
	 * to its tab.
	 */
	private View productFilter, stylistFilter, buyerFilter, blogsFilter;
	private GridViewEx gvFavorites;
	private ListViewEx lvFavorites;
	private FavoritesProductAdapter gvAdapter;
	private FavoritesListAdapter lvAdapter;

	/**
	 * When true, both adapters show each row's cancel control. The edit label toggles it.
	 */
	private boolean isEditor = false;
	/**
	 * Paging state for whichever tab is shown. switchView loads these from the tab's saved fields,
	 * and the load tasks and over-scroll listeners read and change them.
	 */
	private int pageIndex = 1;
	private int pageCount = 1;
	/**
	 * Sent with every page request and passed to getPageCount to work out how many pages exist.
	 */
	private int pageSize = 20;

	/**
	 * Product tab paging, saved after each successful product load and restored by switchView.
	 */
	private int productPage = 1;
	private int productPageCount = 1;
	/**
	 * Both lists are handed to the adapters by reference, so they must be changed in place and
	 * never reassigned. favoriteInfos is refilled from one tab's cache on every list-tab switch.
	 */
	private List<FavoriteProductInfo> favoriteProductInfos = new ArrayList<FavoriteProductInfo>();
	private List<FavoriteInfo> favoriteInfos = new ArrayList<FavoriteInfo>();

	/**
	 * Per-tab caches kept across switches, so going back to a tab shows its rows without a new
	 * request.
	 */
	private int buyerPage = 1;
	private int buyerPageCount = 1;
	private List<FavoriteInfo> buyerInfos = new ArrayList<FavoriteInfo>();

	private int stylistPage = 1;
	private int stylistPageCount = 1;
	private List<FavoriteInfo> stylistInfos = new ArrayList<FavoriteInfo>();

	private int blogPage = 1;
	private int blogPageCount = 1;
	private List<FavoriteInfo> blogInfos = new ArrayList<FavoriteInfo>();

	/**
	 * Tab identifiers. The current one is also sent to DataInterface.cancelFavorites as the
	 * favorite kind.
	 */
	private final int F_PRODUCT = 0;
	private final int F_STYLIST = 1;
	private final int F_BUYER = 2;
	private final int F_BLOG = 3;
	private int nowFType = F_PRODUCT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_favorites_list_layout);
		// Must run before switchView, which uses the header views, both grid and list views, and
		// the adapters created here.
		initListView();
		// A reload on first start clears the product list and fetches page 1.
		switchView(F_PRODUCT, true);
	}

	private void initListView() {
		txt_product_num = (TextView) this.findViewById(R.id.txt_product_num);
		txt_stylist_num = (TextView) this.findViewById(R.id.txt_stylist_num);
		txt_buyer_num = (TextView) this.findViewById(R.id.txt_buyer_num);
		txt_blogs_num = (TextView) this.findViewById(R.id.txt_blogs_num);
		txt_edit = (TextView) this.findViewById(R.id.txt_edit);
		txt_edit.setOnClickListener(this);

		productFilter = this.findViewById(R.id.line_product);
		productFilter.setOnClickListener(this);

		stylistFilter = this.findViewById(R.id.line_stylist);
		stylistFilter.setOnClickListener(this);

		buyerFilter = this.findViewById(R.id.line_buyer);
		buyerFilter.setOnClickListener(this);

		blogsFilter = this.findViewById(R.id.line_blogs);
		blogsFilter.setOnClickListener(this);

		// One empty view serves both the grid and the list. Only the visible one of the two takes
		// effect.
		View emptyView = this.findViewById(R.id.line_emty_view);

		lvFavorites = (ListViewEx) this.findViewById(R.id.lv_favorites);
		gvFavorites = (GridViewEx) this.findViewById(R.id.gv_favorites);

		lvFavorites.setEmptyView(emptyView);
		gvFavorites.setEmptyView(emptyView);

		gvAdapter = new FavoritesProductAdapter(MyFavoritesActivity.this,
				favoriteProductInfos);
		gvFavorites.setAdapter(gvAdapter);

		lvAdapter = new FavoritesListAdapter(MyFavoritesActivity.this,
				favoriteInfos);
		lvFavorites.setAdapter(lvAdapter);

		lvFavorites.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {

			@Override
			public boolean onTopOverScrolling(int progress) {
				// The pull counts as a refresh only once the pull progress passes 80.
				return progress > 80;
			}

			@Override
			public boolean onLoading(boolean top, boolean bottom) {
				// A top pull restarts at page 1. The task then replaces the lists when that page
				// arrives.
				if (top) {
					pageIndex = 1;
				} else {
					// Example: pageIndex 2 with pageCount 2 returns false and sends no request,
					// while pageIndex 1 with pageCount 3 moves to page 2 and fetches it.
					if (pageIndex >= pageCount) {
						return false;
					}
					++pageIndex;
				}
				// Marks a pull-driven load so onPreExecute skips the progress dialog. onLoaded
				// clears the flag.
				isRefresh = true;
				new GetFavoritesListTask().execute();
				return true;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				// The bottom pull is only armed while more pages remain.
				return progress > 80 && pageIndex < pageCount;
			}

			@Override
			public boolean isShowBottom() {
				return pageIndex < pageCount;
			}
		});

		// Same paging rules as the list listener, but it fetches products.
		gvFavorites.setOnOverScrollListener(new GridViewEx.OnOverScrollListener() {

			@Override
			public boolean onTopOverScrolling(int progress) {
				return progress > 80;
			}

			@Override
			public boolean onLoading(boolean top, boolean bottom) {
				if (top) {
					pageIndex = 1;
				} else {
					if (pageIndex >= pageCount) {
						return false;
					}
					++pageIndex;
				}
				isRefresh = true;
				new GetFavoritesProductListTask().execute();
				return true;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				return progress > 80 && pageIndex < pageCount;
			}

			@Override
			public boolean isShowBottom() {
				return pageIndex < pageCount;
			}
		});
	}

	/**
	 * favoriteType is expected to be one of the F_ values. Any other value skips the tab setup and only
	 * runs the reload and fetch steps for the current tab.
	 */
	private void switchView(int favoriteType, boolean isReload) {
		switch (favoriteType) {
		case F_PRODUCT:
			productFilter.setSelected(true);
			stylistFilter.setSelected(false);
			buyerFilter.setSelected(false);
			blogsFilter.setSelected(false);
			gvFavorites.setVisibility(View.VISIBLE);
			lvFavorites.setVisibility(View.GONE);
			nowFType = F_PRODUCT;
			// Restores the product tab's saved paging. The product list is not cleared here, so
			// its rows stay on screen.
			pageIndex = productPage;
			pageCount = productPageCount;
			gvAdapter.notifyDataSetChanged();
			break;
		case F_STYLIST:
			productFilter.setSelected(false);
			stylistFilter.setSelected(true);
			buyerFilter.setSelected(false);
			blogsFilter.setSelected(false);
			lvFavorites.setVisibility(View.VISIBLE);
			gvFavorites.setVisibility(View.GONE);
			nowFType = F_STYLIST;
			pageIndex = stylistPage;
			pageCount = stylistPageCount;
			// Copies the stylist cache into the displayed list. lvAdapter also reads nowFType to
			// decide how each row is drawn, so the notify comes after nowFType is set.
			favoriteInfos.clear();
			if (stylistInfos != null && stylistInfos.size() > 0)
				favoriteInfos.addAll(stylistInfos);
			lvAdapter.notifyDataSetChanged();
			break;
		case F_BUYER:
			productFilter.setSelected(false);
			stylistFilter.setSelected(false);
			buyerFilter.setSelected(true);
			blogsFilter.setSelected(false);
			lvFavorites.setVisibility(View.VISIBLE);
			gvFavorites.setVisibility(View.GONE);
			nowFType = F_BUYER;
			pageIndex = buyerPage;
			pageCount = buyerPageCount;
			favoriteInfos.clear();
			if (buyerInfos != null && buyerInfos.size() > 0)
				favoriteInfos.addAll(buyerInfos);
			lvAdapter.notifyDataSetChanged();
			break;
		case F_BLOG:
			productFilter.setSelected(false);
			stylistFilter.setSelected(false);
			buyerFilter.setSelected(false);
			blogsFilter.setSelected(true);
			lvFavorites.setVisibility(View.VISIBLE);
			gvFavorites.setVisibility(View.GONE);
			nowFType = F_BLOG;
			pageIndex = blogPage;
			pageCount = blogPageCount;
			favoriteInfos.clear();
			if (blogInfos != null && blogInfos.size() > 0)
				favoriteInfos.addAll(blogInfos);
			lvAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// A reload restarts at page 1 but leaves the tab cache alone. The load task clears the
		// cache when page 1 arrives successfully.
		if (isReload) {
			pageCount = 1;
			pageIndex = 1;
			if (nowFType == F_PRODUCT) {
				favoriteProductInfos.clear();
			} else {
				favoriteInfos.clear();
			}
		}
		// A fetch happens only when the shown list is empty. A tab with cached rows shows them
		// without a request, while a tab whose last load had no rows fetches again each time it is
		// shown.
		if (nowFType == F_PRODUCT && favoriteProductInfos.size() == 0)
			new GetFavoritesProductListTask().execute();
		else if (nowFType != F_PRODUCT && favoriteInfos.size() == 0)
			new GetFavoritesListTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_edit:
			// Toggles edit mode and swaps the label between its edit and done texts.
			if (isEditor) {
				isEditor = false;
				txt_edit.setText("编辑");
			} else {
				isEditor = true;
				txt_edit.setText("完成");
			}
			// Only the visible adapter is redrawn, so its rows pick up the new cancel-control
			// visibility.
			if (nowFType == F_PRODUCT)
				gvAdapter.notifyDataSetChanged();
			else
				lvAdapter.notifyDataSetChanged();
			break;
		case R.id.line_product:
			// No reload: tab clicks reuse cached rows.
			switchView(F_PRODUCT, false);
			break;
		case R.id.line_stylist:
			switchView(F_STYLIST, false);
			break;
		case R.id.line_buyer:
			switchView(F_BUYER, false);
			break;
		case R.id.line_blogs:
			switchView(F_BLOG, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation first. The cancel button has no listener, and the request runs only
	 * from the confirm button.
	 */
	private void cancelFavorites(final int id) {
		AlertDialogEx mDialogEx = new AlertDialogEx(this);
		mDialogEx.show("取消收藏", "确定要取消收藏？");
		mDialogEx.setCancelButton("取消", null);
		mDialogEx.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {

			@Override
			public void onClick(AlertDialogEx dialog, int button) {
				new CancelFavoritesTask().execute(id);
			}
		});
	}

	class FavoritesProductAdapter extends BaseAdapter {
		/**
		 * Two decimals, at least one integer digit, no grouping. For example, 5.5 becomes "5.50"
		 * and 1234.5 becomes "1234.50".
		 */
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		private List<FavoriteProductInfo> pList;
		private LayoutInflater inflater;

		public FavoritesProductAdapter(Context mContext,
				List<FavoriteProductInfo> list) {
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
			// Row ids are just positions, so they change when rows are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FavoriteProductInfo product = pList.get(position);
			ViewHolder holder;
			// The row layout is inflated and its subviews looked up once. A recycled view gets its
			// holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.my_favorites_product_item, null);
				holder.productImage = (ImageViewEx) convertView
						.findViewById(R.id.product_image);
				holder.productImage.setWAndH();
				holder.nameTxt = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.stockTxt = (TextView) convertView
						.findViewById(R.id.tv_stock);
				holder.priceTxt = (TextView) convertView
						.findViewById(R.id.tv_product_price);
				holder.cancelView = convertView
						.findViewById(R.id.txt_cancel_favorites);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				holder.productImage.setImageURL(product.getThumbnailUrl());
				holder.nameTxt.setText(product.getProductName());
				holder.stockTxt.setText(product.getRemark());
				holder.priceTxt.setText(decimalFormat.format(product.getPrice()));

				// INVISIBLE, not GONE, so the control keeps its space in the layout in both modes.
				holder.cancelView
						.setVisibility(isEditor ? View.VISIBLE : View.INVISIBLE);
				// The listener is set on every bind because a recycled view would otherwise keep
				// the previous product's id.
				holder.cancelView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelFavorites(product.getProductId());
					}
				});
			}

			return convertView;
		}

		class ViewHolder {
			private ImageViewEx productImage;
			private TextView nameTxt, stockTxt, priceTxt;
			private View cancelView;
		}
	}

	class FavoritesListAdapter extends BaseAdapter {

		private List<FavoriteInfo> pList;
		private LayoutInflater inflater;

		public FavoritesListAdapter(Context mContext, List<FavoriteInfo> list) {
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
			final FavoriteInfo fInfo = pList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.my_favorites_list_item,
						null);
				holder.headImg = (RoundImageView) convertView
						.findViewById(R.id.image_head);
				holder.nameTxt = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.tv_sexRole = (TextView) convertView
						.findViewById(R.id.tv_sex_role);
				holder.tv_tutor = (TextView) convertView
						.findViewById(R.id.tv_tutor);
				holder.txt_title = (TextView) convertView
						.findViewById(R.id.txt_title);
				holder.tv_schoolDegress = (TextView) convertView
						.findViewById(R.id.tv_school_degress);
				holder.txt_introduction = (TextView) convertView
						.findViewById(R.id.txt_introduction);
				holder.txt_datetime = (TextView) convertView
						.findViewById(R.id.txt_datetime);
				holder.txt_look_add = (TextView) convertView
						.findViewById(R.id.txt_look_add);
				holder.cancelView = convertView
						.findViewById(R.id.txt_cancel_favorites);
				holder.line_bolg = convertView
						.findViewById(R.id.line_bolg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (holder != null) {
				holder.headImg.setImageUrl(fInfo.getHeadImgUrl());
				holder.nameTxt.setText(fInfo.getUserName());
				// Row views are recycled across tabs, so each tab branch writes every text field
				// it uses. The stylist and buyer branches each set tutor, school/degree and
				// gender/role.
				if (nowFType == F_STYLIST) {
					// Example: an empty school name with degree "D" gives "  D". A non-empty
					// school name is prefixed with its label.
					holder.tv_schoolDegress
							.setText((TextUtils.isEmpty(fInfo.getSchoolName()) ? ""
									: "毕业学院：" + fInfo.getSchoolName())
									+ "  " + fInfo.getDegressName());
					holder.tv_sexRole.setText(fInfo.getGender() + "  设计师");
					holder.tv_tutor
							.setText(TextUtils.isEmpty(fInfo.getTutor()) ? ""
									: "导师：" + fInfo.getTutor());
				}
				if (nowFType == F_BUYER) {
					holder.tv_tutor
							.setText(TextUtils.isEmpty(fInfo.getWorkingYear()) ? ""
									: "从业：" + fInfo.getWorkingYear());
					holder.tv_schoolDegress
							.setText(TextUtils.isEmpty(fInfo.getDegressName()) ? ""
									: "学历：" + fInfo.getDegressName());
					holder.tv_sexRole.setText(fInfo.getGender() + "  买手");
				}
				// Default title and introduction for stylist and buyer rows. The blog branch below
				// overwrites both.
				holder.txt_title.setText("个人简介:");
				holder.txt_introduction.setText(fInfo.getIntroduces());
				if (nowFType == F_BLOG) {
					holder.tv_tutor.setText("");
					holder.line_bolg.setVisibility(View.VISIBLE);
					// Maps the gender code: "1" and "2" get their labels, and any other code keeps
					// the default label.
					String gender = "保密";
					if (fInfo.getGender().equals("1")) {
						gender = "男";
					}
					if (fInfo.getGender().equals("2")) {
						gender = "女";
					}
					holder.tv_sexRole.setText(gender + "  " + fInfo.getRole());
					holder.tv_schoolDegress.setText("");
					holder.txt_title.setText(fInfo.getTitle());
					holder.txt_introduction.setText(fInfo.getDescription());
					holder.txt_datetime.setText(fInfo.getCreateDate());
				}else{
					// The blog-only section is hidden on other tabs, because recycled rows may
					// have shown it before.
					holder.line_bolg.setVisibility(View.GONE);
				}
				holder.cancelView
						.setVisibility(isEditor ? View.VISIBLE : View.INVISIBLE);
				holder.cancelView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Blog favorites are cancelled by their collect id. Stylist and buyer
						// favorites use getID.
						int id = fInfo.getID();
						if (nowFType == F_BLOG) {
							id = fInfo.getBlogCollectId();
						}
						cancelFavorites(id);
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			private RoundImageView headImg;
			private TextView nameTxt, tv_sexRole, tv_tutor, txt_title,
					txt_introduction, txt_datetime, tv_schoolDegress,
					txt_look_add;
			private View cancelView;
			private View line_bolg;
		}
	}

	/**
	 * Set by the over-scroll listeners during pull loads, and read by both load tasks in
	 * onPreExecute.
	 */
	private boolean isRefresh = false;

	class GetFavoritesListTask
			extends
			AsyncTask<String, Void, ListBaseResponse<FavoriteResponse<FavoriteInfo>>> {
		// The tab this load is for. Its answer is dropped once another tab is shown.
		private int fType = nowFType;

		@Override
		protected void onPreExecute() {
			// The modal dialog is shown only for first-page loads that were not started by a pull.
			if (pageIndex == 1 && !isRefresh)
				showProgressDialog();
		}

		@Override
		protected ListBaseResponse<FavoriteResponse<FavoriteInfo>> doInBackground(
				String... params) {
			// Blogs use their own endpoint. Stylists and buyers share one, chosen by the boolean
			// flag.
			if (fType == F_BLOG) {
				return DataInterface.getFavoritesBlogInfo(pageIndex, pageSize);
			} else {
				return DataInterface.getFavoritesInfo(fType == F_BUYER,
						pageIndex, pageSize);
			}
		}

		@Override
		protected void onPostExecute(
				ListBaseResponse<FavoriteResponse<FavoriteInfo>> result) {
			// The dialog and the pull indicator are cleared before the tab check, so they stop
			// even when the answer is dropped.
			dismissProgressDialog();

			lvFavorites.hideOverScrollLoading();
			if (fType != nowFType)
				return;

			if (result != null && result.getCode() == 0) {
				// Page 1 replaces both the displayed rows and the tab cache instead of appending
				// to them.
				if (pageIndex == 1) {
					favoriteInfos.clear();
					if (nowFType == F_BLOG) {
						blogInfos.clear();
					}
					if (nowFType == F_STYLIST) {
						stylistInfos.clear();
					}
					if (nowFType == F_BUYER) {
						buyerInfos.clear();
					}
				}
				if (result != null && result.getCode() == 0) {
					FavoriteResponse<FavoriteInfo> response = result.getData();
					// With no data, the method returns without notifying the adapter and leaves
					// pageIndex as it was.
					if (response == null) {
						return;
					}

					// The tab's page, page count and counter text are saved from every page, an
					// empty one too, so a tab that becomes empty shows 0.
					pageCount = response.getPageCount(pageSize);
					List<FavoriteInfo> list = response.getResults();
					if (list != null) {
						// Rows go into both the displayed list and the tab cache, so leaving the
						// tab and coming back shows the same rows.
						favoriteInfos.addAll(list);
						if (nowFType == F_BLOG) {
							blogInfos.addAll(list);
							blogPageCount = pageCount;
							blogPage = pageIndex;
							txt_blogs_num.setText(response.getTotalNumOfRecords()
									+ "");
						}
						if (nowFType == F_STYLIST) {
							stylistInfos.addAll(list);
							stylistPageCount = pageCount;
							stylistPage = pageIndex;
							txt_stylist_num.setText(response
									.getTotalNumOfRecords() + "");
						}
						if (nowFType == F_BUYER) {
							buyerInfos.addAll(list);
							buyerPageCount = pageCount;
							buyerPage = pageIndex;
							txt_buyer_num.setText(response
									.getTotalNumOfRecords() + "");
						}
					}
				}
				lvAdapter.notifyDataSetChanged();
			} else {
				// After a failed or rejected response the index steps back. Example: a failed load
				// of page 3 leaves pageIndex 2, so the next bottom pull asks for page 3 again.
				--pageIndex;
			}
		}
	}

	class GetFavoritesProductListTask
			extends
			AsyncTask<String, Void, ListBaseResponse<FavoriteResponse<FavoriteProductInfo>>> {

		@Override
		protected void onPreExecute() {
			if (pageIndex == 1 && !isRefresh)
				showProgressDialog();
		}

		@Override
		protected ListBaseResponse<FavoriteResponse<FavoriteProductInfo>> doInBackground(
				String... params) {
			return DataInterface.getFavoritesProduct(pageIndex, pageSize);
		}

		@Override
		protected void onPostExecute(
				ListBaseResponse<FavoriteResponse<FavoriteProductInfo>> result) {
			dismissProgressDialog();

			gvFavorites.hideOverScrollLoading();
			// The product answer is dropped if a list tab is now shown. The progress indicators
			// above are still cleared.
			if (nowFType != F_PRODUCT)
				return;

			if (result != null && result.getCode() == 0) {
				// A page-1 answer replaces the grid rows instead of appending to them.
				if (pageIndex == 1) {
					favoriteProductInfos.clear();
				}
				if (result != null && result.getCode() == 0) {
					FavoriteResponse<FavoriteProductInfo> response = result
							.getData();
					if (response == null) {
						return;
					}

					// As in the list tabs, the product counter is updated even when the page has
					// no rows.
					pageCount = response.getPageCount(pageSize);
					productPageCount = pageCount;
					productPage = pageIndex;
					txt_product_num.setText(response.getTotalNumOfRecords()
							+ "");
					List<FavoriteProductInfo> list = response.getResults();
					// Only non-empty pages add rows. The counter and paging above were already
					// updated.
					if (list != null && list.size() > 0) {
						favoriteProductInfos.addAll(list);
					}
				}
				gvAdapter.notifyDataSetChanged();
			} else {
				// Steps back after a failure, as in the list task, so the same page is requested
				// again.
				--pageIndex;
			}
		}
	}

	class CancelFavoritesTask extends AsyncTask<Integer, Void, BaseResponse> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在取消收藏..");
		}

		@Override
		protected BaseResponse doInBackground(Integer... params) {
			// Reads nowFType when the task runs, and takes the id that cancelFavorites passed to
			// execute.
			return DataInterface.cancelFavorites(nowFType, params[0]);
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();

			if (result != null && result.getCode() == 0) {
				// A successful cancel reloads the current tab from page 1, which clears the shown
				// rows and fetches them again, so the counter text is also refreshed.
				switchView(nowFType, true);
				Toast.makeText(MyFavoritesActivity.this, "取消收藏成功！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MyFavoritesActivity.this, "取消收藏失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
