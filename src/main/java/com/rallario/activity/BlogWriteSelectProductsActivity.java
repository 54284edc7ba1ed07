/*
 * Lets the user pick products from a paged server list and hands the chosen product ids and image
 * URLs back to the calling screen. onCreate reads the comma-separated ids passed in, getList
 * fetches one page at a time and pre-ticks any product whose id is among them, each row toggles
 * its item's select flag on tap, and the confirm button joins the ticked items into two
 * comma-separated extras. The shared list keeps every loaded page, while pageIndex, pageCount and
 * isRefresh carry paging state between the grid's over-scroll callbacks and getList.
 */
package com.rallario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.rallario.BaseNewActivity;
import com.rallario.adapter.ListViewAdapter;
import com.rallario.api.ApiHttpUtils;
import com.rallario.api.StringResponse;
import com.rallario.constant.Constant;
import com.rallario.results.BlogGetProductInfo;
import com.rallario.widget.GridViewEx;
import com.rallario.widget.RoundImageView;
import com.rallario.ydf.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BlogWriteSelectProductsActivity extends BaseNewActivity {

	/**
	 * Holds every loaded BlogGetProductInfo across pages; the adapter draws from it and confirm
	 * reads select flags from it, so ticks live on these objects rather than on the row views.
	 */
	private List<Object> list = new ArrayList<Object>();
	private int pageSize = 10;
	private int pageIndex = 1;
	/**
	 * Total page count from the last response; it stays zero until the first reply, so bottom
	 * loading is not offered before then.
	 */
	private int pageCount = 0;
	/**
	 * Set while a load started by an over-scroll gesture is running, which keeps getList from
	 * showing the blocking progress dialog.
	 */
	private boolean isRefresh = false;
	private GridViewEx gridView;
	private View emptyView;
	private ListViewAdapter adapter;
	private String[] productIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For example "12,34" becomes {"12","34"}; a missing or empty extra gives null, which isIn
		// treats as matching nothing.
		String ProductIds = getIntent().getStringExtra("ProductIds");
		if (TextUtils.isEmpty(ProductIds))
			productIds = null;
		else
			productIds = ProductIds.split(",");
		setContentView(R.layout.blog_manage_layout);
	}

	@Override
	protected void initHead() {
		setTitle("添加图片");
		setLeftBtn(R.id.txt_left, 0, "取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		setRightBtn(0, "确认", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				StringBuilder ProductIds = new StringBuilder();
				StringBuilder ProductImgUrls = new StringBuilder();
				// Only BlogGetProductInfo objects are ever added to list by getList, so the cast
				// holds.
				for (Object object : list) {
					BlogGetProductInfo blogGetProductInfo = (BlogGetProductInfo) object;
					if (blogGetProductInfo.isSelect()) {
						// The separator goes only between entries, so ids 5 and 9 give "5,9"; both
						// builders grow in the same branch, so the n-th id and the n-th URL belong
						// to the same product.
						if (ProductIds.length() > 0)
							ProductIds.append(",");
						ProductIds.append(blogGetProductInfo.getProductId());
						if (ProductImgUrls.length() > 0)
							ProductImgUrls.append(",");
						ProductImgUrls.append(blogGetProductInfo
								.getProductImg());
					}
				}
				intent.putExtra("ProductIds", ProductIds.toString());
				intent.putExtra("ProductImgUrls", ProductImgUrls.toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void findViewById() {
		emptyView = findViewById(R.id.line_emty_view);
		gridView = (GridViewEx) findViewById(R.id.gridView);
	}

	@Override
	protected void initView() {
		adapter = new ListViewAdapter(list, new ListViewAdapter.InitAdapterView() {

			@Override
			public View init(View convertView, Object object, int position) {
				final BlogGetProductInfo blogGetProductInfo = (BlogGetProductInfo) object;
				final ViewHolder viewHolder = new ViewHolder();
				// A fresh row is inflated on every call and convertView is not reused, so each
				// click listener is bound to this row's own item.
				convertView = LayoutInflater.from(
						BlogWriteSelectProductsActivity.this).inflate(
						R.layout.blog_get_products_item, null);
				viewHolder.ly_selectProduct = (LinearLayout) convertView
						.findViewById(R.id.ly_selectProduct);
				viewHolder.ProductImg = (RoundImageView) convertView
						.findViewById(R.id.ProductImg);
				viewHolder.ProductName = (CheckedTextView) convertView
						.findViewById(R.id.ProductName);
				// If setting the product image throws, a default header image is shown instead.
				try {
					viewHolder.ProductImg
							.setImageUrl(blogGetProductInfo.getProductImg());
				} catch (Exception e) {
					viewHolder.ProductImg
							.setImageUrl("http://img.shop.example/Templates/vshop/default/images/headerimg.png");
				}
				viewHolder.ProductName.setText(blogGetProductInfo
						.getProductName());
				viewHolder.ly_selectProduct
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Model flag and checkbox are flipped together, so the tick
								// survives when the row is rebuilt on scroll or refresh.
								if (blogGetProductInfo.isSelect()) {
									blogGetProductInfo.setSelect(false);
									viewHolder.ProductName.setChecked(false);
								} else {
									blogGetProductInfo.setSelect(true);
									viewHolder.ProductName.setChecked(true);
								}
							}
						});
				// Shows the current flag, including pre-ticks applied in getList.
				viewHolder.ProductName.setChecked(blogGetProductInfo
						.isSelect());
				return convertView;
			}

			class ViewHolder {
				LinearLayout ly_selectProduct;
				RoundImageView ProductImg;
				CheckedTextView ProductName;
			}
		});
		gridView.setAdapter(adapter);
		gridView.setEmptyView(emptyView);
		gridView.setNumColumns(1);
		gridView.setOnOverScrollListener(new GridViewEx.OnOverScrollListener() {

			@Override
			public boolean onTopOverScrolling(int progress) {
				// Pulling down past 80 starts a reload.
				if (progress > 80) {
					return true;
				}
				return false;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				// A top reload restarts at page 1; a bottom load advances only while pages remain
				// and returns false on the last page to decline loading.
				if (isTop) {
					pageIndex = 1;
				} else {
					if (pageIndex < pageCount) {
						pageIndex++;
					} else {
						return false;
					}
				}
				isRefresh = true;
				getList();
				return true;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				// Bottom loading is only offered when a further page exists.
				if (progress > 80 && pageIndex < pageCount) {
					return true;
				}
				return false;
			}

			@Override
			public boolean isShowBottom() {
				return pageIndex < pageCount;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from elsewhere, the rows shown keep the user's ticks.
		if (!list.isEmpty())
			return;
		pageIndex = 1;
		isRefresh = false;
		getList();
	}

	private void getList() {
		// The dialog only shows for a first-page load not started by a gesture, such as the one
		// from onResume.
		if ((pageIndex == 1) && (!isRefresh)) {
			showProgressDialog("正在加载数据..");
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("siteId", "-1");
		params.addQueryStringParameter("accessToken", Constant.accessToken);
		params.addQueryStringParameter("channel", "1");
		params.addQueryStringParameter("platform", "3");
		params.addQueryStringParameter("ver", "1.0");

		params.addQueryStringParameter("PageSize", pageSize + "");
		params.addQueryStringParameter("PageIndex", pageIndex + "");
		params.addQueryStringParameter("Keyword", "");

		ApiHttpUtils.getInstance().get(
				"http://api.shop.example/api/Blog/GetProducts", params,
				new ApiHttpUtils.IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(StringResponse stringResponse) {
						// Dismissed before parsing, so the dialog closes even if parsing throws
						// below.
						dismissProgressDialog();
						System.out.println(stringResponse);
						try {
							gridView.hideOverScrollLoading();
							if (stringResponse.getCode() == 0) {
								JSONObject object = new JSONObject(
										stringResponse.getData());
								// Ceiling division: 25 records with pageSize 10 gives (25 + 9) /
								// 10 = 3 pages; 0 records gives 0.
								pageCount = (object.optInt("TotalNumOfRecords") + pageSize - 1) / pageSize;
								List<BlogGetProductInfo> listNew = ApiHttpUtils.getInstance().getGson()
										.fromJson(object.getString("Results"),
												new TypeToken<List<BlogGetProductInfo>>() {
												}.getType());
								// An empty page leaves list untouched, so a page-1 reload that
								// returns nothing keeps the old rows.
								if ((listNew != null) && (listNew.size() != 0)) {
									// Page 1 replaces the rows; later pages are appended.
									if (pageIndex == 1) {
										list.clear();
									}
									for (BlogGetProductInfo blogGetProductInfo : listNew) {
										// The numeric id is concatenated with "" so it can be
										// compared with the split string ids.
										if (isIn(
												blogGetProductInfo
														.getProductId() + "",
												productIds)) {
											blogGetProductInfo.setSelect(true);
										}
									}
									list.addAll(listNew);
									adapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Linear exact-match search; a null or empty source always gives false.
	 */
	public boolean isIn(String value, String[] source) {
		if (source == null || source.length == 0) {
			return false;
		}
		for (int i = 0; i < source.length; i++) {
			if (source[i].equals(value)) {
				return true;
			}
		}
		return false;
	}

}
