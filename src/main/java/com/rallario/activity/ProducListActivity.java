/*
 * Shows a paged, sortable, filterable product catalogue as either a list or a grid, and lets the
 * user add items to the cart. Sort tabs, the filter drawer's fragment, the search box and the
 * grid's pull gestures all update the query fields held by the activity, reset or advance
 * pageIndex, and start a ProductListTask. That task reads those fields on its background thread
 * and, on return, replaces or extends the shared productList. Both adapters are then refreshed and
 * the visible view is chosen. The add-cart button either sends multi-SKU products to a SKU picker
 * or posts a one-unit AddCartTask.
 */
package com.rallario.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseFragmentActivity;
import com.rallario.data.PSkuItems;
import com.rallario.data.ProductSkus;
import com.rallario.fragment.ProductFilterFragment;
import com.rallario.response.BaseResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.response.ProductListResponse;
import com.rallario.results.ProductListInfo;
import com.rallario.utils.DataInterface;
import com.rallario.utils.UserMgr;
import com.rallario.widget.GridViewEx;
import com.rallario.widget.ImageViewEx;
import com.rallario.ydf.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProducListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ListView productSwitchList;
	private GridViewEx productSwitchGrid;
	private ImageView listOrGridSwitch;
	private Button backButton;
	private DrawerLayout drawer;
	private LinearLayout filterPanel;
	
	
	TextView txtFilterAll;
	TextView txtFilterPrice;
	TextView txtFilterSale;
	TextView txtFilterPop;

	/**
	 * Both adapters are built on this one list, so a change here followed by notifyDataSetChanged
	 * on each keeps the list and grid views in step.
	 */
	List<ProductListInfo> productList = new ArrayList<ProductListInfo>();

	ProductListAdapter gridAdapter;
	ProductListAdapter productAdapter;
	/**
	 * Sent as the search term; it stays null when the launching intent carries no keyword extra,
	 * until the user runs a search.
	 */
	String keyword = "";
	String categoryId = "0";
	int sortType = 0;
	String sortDirection = "";
	/**
	 * Pages are 1-based: pageIndex 1 means a fresh query that clears productList, and any higher
	 * index appends.
	 */
	int pageSize = 10;
	int pageIndex = 1;

	/**
	 * Filter values come from the filter fragment's map; the numeric bounds are 0 when the map
	 * gives an empty value.
	 */
	String textureStructure = "";
	String pomposition = "";
	String process = "";
	String colorFastness = "";
	String softness = "";
	String purpose = "";
	int gramweightbegin = 0;
	int gramweightend = 0;
	int breadthbegin = 0;
	int breadthend = 0;
	int shrinkagebegin = 0;
	int shrinkageend = 0;
	
	int isFreeShipping = 0;
	int topId =0;

	/**
	 * True shows the ListView and hides the grid; it starts false, so the grid is shown after the
	 * first load.
	 */
	private boolean isSwitchList = false;
	/**
	 * Taken from each response for pageSize; it caps bottom-of-grid paging in the over-scroll
	 * listener.
	 */
	private int pageCount = 0;
	/**
	 * Set while a pull-gesture load runs, so ProductListTask skips the blocking progress dialog.
	 */
	private boolean isRefresh = false;

	private EditText edtSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_layout);

		// A missing or empty category extra falls back to "0".
		categoryId = getIntent().getStringExtra("classifyId");
		Log.i("lvv", categoryId + "----IIDD");
		if (TextUtils.isEmpty(categoryId)) {
			categoryId = "0";
		}

		String title = getIntent().getStringExtra("title");

		isFreeShipping = getIntent().getIntExtra("IsfreeShipping",0);

		// The free-shipping default title is checked first, so the TopId title applies only if no
		// title was supplied and the free-shipping one was not used.
		if (isFreeShipping == 1&& TextUtils.isEmpty(title)) {
			title = "包邮专区";
		}
		topId = getIntent().getIntExtra("TopId",0);

		if (topId == 1&& TextUtils.isEmpty(title)) {
			title = "促销专区";
		}

		Boolean showSearch = getIntent().getBooleanExtra("showSearch",
				false);
		keyword = getIntent().getStringExtra("keyword");
		// The search bar is shown when a keyword arrives or the caller asks for it explicitly.
		if (!TextUtils.isEmpty(keyword) || showSearch) {
			findViewById(R.id.line_search).setVisibility(View.VISIBLE);
		}

		View emptyView = findViewById(R.id.line_emty_view);
		TextView titleView = (TextView) findViewById(R.id.txt_title);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		productAdapter = new ProductListAdapter(this, productList, true);
		productSwitchList = (ListView) findViewById(R.id.listView_product);
		productSwitchList.setAdapter(productAdapter);
		productSwitchList.setEmptyView(emptyView);

		gridAdapter = new ProductListAdapter(this, productList, false);
		productSwitchGrid = (GridViewEx) findViewById(R.id.gridView_product);
		productSwitchGrid.setAdapter(gridAdapter);
		productSwitchGrid.setEmptyView(emptyView);
		productSwitchGrid
				.setOnOverScrollListener(new GridViewEx.OnOverScrollListener() {

					@Override
					public boolean onTopOverScrolling(int progress) {

						// Pull gestures trigger only once the grid reports progress above 80.
						return progress > 80;
					}

					@Override
					public boolean onLoading(boolean onTop, boolean onBottom) {
						// A pull at the top reloads page 1; a pull at the bottom advances one
						// page, and returning false once pageIndex reaches pageCount stops further
						// paging.
						if (onTop) {
							pageIndex = 1;
						} else {
							if (pageIndex >= pageCount) {
								return false;
							}
							pageIndex++;
						}
						isRefresh = true;
						new ProductListTask().execute();

						return true;
					}

					@Override
					public void onLoaded() {

						isRefresh = false;

					}

					@Override
					public boolean onBottomOverScrolling(int progress) {

						// For example, with pageIndex 3 and pageCount 3, no bottom loading is
						// offered.
						return progress > 80 && pageIndex < pageCount;
					}

					@Override
					public boolean isShowBottom() {
						return pageIndex < pageCount;
					}
				});

		// Taps on grid items open the product's detail screen by product id.
		productSwitchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				ProductListInfo productInfo = productList.get(pos);
				if (productInfo != null) {
					Intent intent = new Intent(ProducListActivity.this,
							DetailGoodsActivity.class);
					intent.putExtra("productId", productInfo.getProductId());
					startActivity(intent);
				}
			}

		});
		listOrGridSwitch = (ImageView) findViewById(R.id.but_list_or_grid);
		backButton = (Button) findViewById(R.id.btn_back);
		drawer = (DrawerLayout) findViewById(R.id.drawer);
		filterPanel = (LinearLayout) findViewById(R.id.linear);
		listOrGridSwitch.setOnClickListener(this);
		backButton.setOnClickListener(this);

		txtFilterAll = (TextView) findViewById(R.id.txt_filter_all);
		txtFilterAll.setOnClickListener(this);

		txtFilterSale = (TextView) findViewById(R.id.txt_filter_sale);
		txtFilterSale.setOnClickListener(this);

		txtFilterPrice = (TextView) findViewById(R.id.txt_filter_price);
		txtFilterPrice.setOnClickListener(this);

		txtFilterPop = (TextView) findViewById(R.id.txt_filter_pop);
		txtFilterPop.setOnClickListener(this);
		
		// Selecting the all tab resets sort and filters and already starts a page-1 load through
		// switchFilterIco.
		switchFilterIco(R.id.txt_filter_all);

		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		ProductFilterFragment filterFragment = new ProductFilterFragment();
		fTransaction.add(R.id.frame_content, filterFragment);
		fTransaction.commit();

		// The listener is attached after commit, which only schedules the fragment; callbacks can
		// arrive only after the user interacts with it.
		filterFragment
				.setFilterListener(new ProductFilterFragment.FilterListener() {

					@Override
					public void onComplete(Map<String, String> map) {
						drawer.closeDrawer(filterPanel);
						getFilterParams(map);
						pageIndex = 1;
						new ProductListTask().execute();
					}

					@Override
					public void onCancel() {
						drawer.closeDrawer(filterPanel);
					}

					@Override
					public void onReset() {
						initParams(true);
					}
				});

		edtSearch = (EditText) findViewById(R.id.edt_search);
		edtSearch.setText(keyword);
		edtSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Any of these IME actions runs the search; returning false lets the
						// editor's default handling continue.
						if ((actionId == EditorInfo.IME_ACTION_SEND
								|| actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_ACTION_GO
								|| actionId == EditorInfo.IME_ACTION_SEARCH
								|| actionId == EditorInfo.IME_ACTION_NONE
								|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
							toProductSearch();
						}
						return false;
					}

				});
		final View viewSearch = findViewById(R.id.txt_to_search);
		viewSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toProductSearch();
			}
		});
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String keyword = edtSearch.getText().toString();
				viewSearch.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE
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

		new ProductListTask().execute();
	}

	/**
	 * Takes the current box text as the keyword, which may be empty, and reloads from page 1.
	 */
	private void toProductSearch() {
		if (edtSearch != null) {
			keyword = edtSearch.getText().toString();
			pageIndex = 1;
			new ProductListTask().execute();
		}
	}

	/**
	 * With isFilter true only the filter fields and paging reset and the sort choice survives;
	 * with false the sort type and direction reset too.
	 */
	private void initParams(boolean isFilter) {
		if (!isFilter) {
			sortType = 0;
			sortDirection = "";
		}
		pageIndex = 1;
		textureStructure = "";
		pomposition = "";
		process = "";
		colorFastness = "";
		softness = "";
		purpose = "";
		gramweightbegin = 0;
		gramweightend = 0;
		breadthbegin = 0;
		breadthend = 0;
		shrinkagebegin = 0;
		shrinkageend = 0;

	}

	private void getFilterParams(Map<String, String> map) {
		// A null or empty map clears all filters; otherwise any key absent from the map leaves its
		// string field null.
		if (null == map || map.size() == 0) {
			initParams(true);
			return;
		}

		textureStructure = map.get("textureStructure");
		pomposition = map.get("pomposition");
		process = map.get("process");

		colorFastness = map.get("colorFastness");
		softness = map.get("softness");
		purpose = map.get("purpose");
		gramweightbegin = getInt(map.get("gramweightbegin"));
		gramweightend = getInt(map.get("gramweightend"));
		breadthbegin = getInt(map.get("breadthbegin"));
		breadthend = getInt(map.get("breadthend"));
		shrinkagebegin = getInt(map.get("shrinkagebegin"));
		shrinkageend = getInt(map.get("shrinkageend"));
	}

	private int getInt(String value) {
		// Empty or null gives 0; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}

	/**
	 * nowSelectView is the tab currently marked selected; isSale and isPrice hold whether the sale
	 * or price sort is ascending.
	 */
	private TextView nowSelectView = null;
	private boolean isSale = false;
	private boolean isPrice = false;

	private void switchFilterIco(int switchId) {

		if (nowSelectView != null) {
			nowSelectView.setSelected(false);
		}
		// Both sortable tabs drop back to the neutral sort icon before the chosen one gets a
		// direction arrow.
		txtFilterSale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_sort, 0);
		txtFilterPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_sort, 0);
		switch (switchId) {
		case R.id.txt_filter_all:
			initParams(false);
			txtFilterAll.setSelected(true);
			nowSelectView = txtFilterAll;
			break;
		case R.id.txt_filter_sale:
			// Each tap flips the direction: the first tap on sale gives asc with an up arrow, and
			// a second gives desc. Choosing price clears isSale, so the next sale tap starts at
			// asc again. The all tab does not clear these flags.
			isSale = !isSale;
			sortType = 3;
			sortDirection = isSale ? "asc" : "desc";
			isPrice = false;
			txtFilterSale.setSelected(true);
			txtFilterSale.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSale ? R.drawable.ico_sort_up
					: R.drawable.ico_sort_down, 0);
			
			nowSelectView = txtFilterSale;
			break;
		case R.id.txt_filter_price:
			isPrice = !isPrice;
			sortType = 2;
			sortDirection = isPrice ? "asc" : "desc";
			isSale = false;
			txtFilterPrice.setSelected(true);
			txtFilterPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, isPrice ? R.drawable.ico_sort_up
					: R.drawable.ico_sort_down, 0);
			nowSelectView = txtFilterPrice;
			break;
		case R.id.txt_filter_pop:
			txtFilterPop.setSelected(true);
			nowSelectView = txtFilterPop;
			// The filter tab only opens the drawer and returns before the reload; its load starts
			// from the fragment's onComplete.
			drawer.openDrawer(filterPanel);
			return;
		default:
			return;
		}
		// Sort changes and the all tab restart paging and reload.
		pageIndex = 1;
		new ProductListTask().execute();
	}

	private void switchListOrGrid() {
		// The icon shows which layout is active: qh2 with the list, qh with the grid.
		if (isSwitchList) {
			productSwitchList.setVisibility(View.VISIBLE);
			productSwitchGrid.setVisibility(View.GONE);
			listOrGridSwitch.setImageResource(R.drawable.qh2);
		} else {
			productSwitchList.setVisibility(View.GONE);
			productSwitchGrid.setVisibility(View.VISIBLE);
			listOrGridSwitch.setImageResource(R.drawable.qh);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.but_list_or_grid:
			isSwitchList = !isSwitchList;
			switchListOrGrid();
			break;
		case R.id.txt_filter_all:
		case R.id.txt_filter_sale:
		case R.id.txt_filter_price:
		case R.id.txt_filter_pop:
			switchFilterIco(v.getId());
			break;
		}

	}

	/**
	 * One adapter class serves both views; isList chooses the row layout, and the data list is
	 * shared by reference with the activity.
	 */
	class ProductListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ProductListInfo> pList;
		/**
		 * Prices are shown with two decimals, so 5 shows as "5.00" and 12.5 as "12.50".
		 */
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");

		boolean mIsList = false;

		public ProductListAdapter(Context context, List<ProductListInfo> list,
				boolean isList) {
			this.inflater = LayoutInflater.from(context);
			this.pList = list;
			this.mIsList = isList;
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

			final ProductListInfo product = pList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				if (mIsList) {
					convertView = inflater.inflate(
							R.layout.product_list_item, null);
				} else {
					convertView = inflater.inflate(
							R.layout.product_grid_item, null);
				}

				holder.productImage = (ImageViewEx) convertView
						.findViewById(R.id.product_image);
				// Grid cells call setWAndH on their image, which list rows skip.
				if (!mIsList) {
					holder.productImage.setWAndH();
				}
				holder.nameTxt = (TextView) convertView.findViewById(R.id.tvName);
				holder.stockTxt = (TextView) convertView.findViewById(R.id.tv_stock);
				holder.priceTxt = (TextView) convertView.findViewById(R.id.tv_product_price);
				holder.viewAddcart = convertView.findViewById(R.id.img_add_shop_cart);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (null != holder) {
				holder.productImage.setImageURL(product.getImageUrl());
				holder.nameTxt.setText(product.getTitle());
				holder.stockTxt.setText("已售：" + product.getSaleCounts());
				holder.priceTxt.setText(decimalFormat.format(product.getSalePrice()));
				
				// The cart button is disabled when the product's quantity is 0.
				holder.viewAddcart.setEnabled(product.getQuantity() !=0);
				// A new listener is attached on every bind, so a recycled view always acts on the
				// product at its current position.
				holder.viewAddcart.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(!UserMgr.isLogin()){//判断是否登录
							Toast.makeText(ProducListActivity.this, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(ProducListActivity.this, LoginActivity.class);
							startActivity(intent);
						}else{
							List<PSkuItems> skuItems = product.getSkuItems();
							List<ProductSkus> skus = product.getSkus();
							String skuId = product.getSkuId();
							// A product with SKU item groups and more than one SKU goes to
							// GoodsSkuActivity so the user can pick one. With exactly one SKU, the
							// first SKU's id is used. If either list is null, the product's own
							// skuId is sent. In every case except the picker, one unit is added.
							if(skuItems!=null && skus !=null ){
								if(skuItems.size() >0 && skus.size()>1){
									Intent intent = new Intent(ProducListActivity.this, GoodsSkuActivity.class);
									
									intent.putExtra("list", (Serializable)skuItems.get(0).getItems());
									intent.putExtra("plist", (Serializable)skuItems);
									intent.putExtra("pskus", (Serializable)skus);
									intent.putExtra("productIdInt", product.getProductId());

									intent.putExtra("titleStr", product.getTitle());
									intent.putExtra("stockInt", product.getQuantity());
									intent.putExtra("salePriceDou", product.getSalePrice());
									intent.putExtra("marketPriceDou", product.getMarketPrice());

									intent.putExtra("codeStr", product.getProductCode());
									intent.putExtra("skuidStr", product.getSkuId());
									intent.putExtra("thumbnailsUrl", product.getImageUrl());
									ArrayList<Double> adjustedPricList = new ArrayList<Double>();// 该sku的阶梯价格
									// The ladder prices sent to the picker come only from the SKU
									// whose id matches the product's skuId.
									for (ProductSkus productSkus : skus) {
										if (productSkus.getSkuId().equals(skuId) && productSkus.getLadderPriceItems() != null) {
											for (ProductSkus.Items items : productSkus.getLadderPriceItems()) {
												adjustedPricList.add(items.getPrice());
											}
										}
									}
									intent.putExtra("adjustedPricList", adjustedPricList);
									startActivity(intent);
									return;
									
								}else if(skus.size() >0){
									ProductSkus productSkus = skus.get(0);
									if(productSkus != null){
										skuId = productSkus.getSkuId();
									}
								}
							}
							new AddCartTask(product.getProductId(), skuId, 1).execute();
						}
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			private ImageViewEx productImage;
			private TextView nameTxt;
			private TextView stockTxt;
			private TextView priceTxt;
			private View viewAddcart;
		}
	}
	
	class AddCartTask extends AsyncTask<Void, Void, BaseResponse>{
		
		int productId = 0;
		String skuId = "";
		int quantity = 1;
		
		public AddCartTask(int productId, String skuId, int quantity) {
			this.productId = productId;
			this.skuId = skuId;
			this.quantity = quantity;
		}
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			
			return DataInterface.addToCart(skuId, productId, quantity);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加入购物车..");
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();

			// Success means a non-null response with code 0; a null result or any other code shows
			// the failure toast.
			if(result !=null && result.getCode() == 0 ){
				Toast.makeText(ProducListActivity.this, "加入购物车成功！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(ProducListActivity.this, "加入购物车失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ProductListTask extends
			AsyncTask<String, Void, ListBaseResponse<ProductListResponse>> {

		@Override
		protected ListBaseResponse<ProductListResponse> doInBackground(
				String... params) {
			Log.i("lvv", categoryId + "----arg");
			return DataInterface.getProductList(keyword, categoryId, sortType,
					sortDirection, pageSize, pageIndex, textureStructure,
					pomposition, process, colorFastness, softness, purpose,
					gramweightbegin, gramweightend, breadthbegin, breadthend,
					shrinkagebegin, shrinkageend,isFreeShipping,topId);

		}

		@Override
		protected void onPreExecute() {
			// The blocking dialog is shown only for fresh page-1 loads, not for pull refreshes or
			// next-page loads.
			if (pageIndex == 1 && !isRefresh) {
				showProgressDialog("正在加载数据..");
			}
		}

		@Override
		protected void onPostExecute(
				ListBaseResponse<ProductListResponse> result) {
			dismissProgressDialog();
			// The grid's loading indicator is always hidden, even when the response is empty.
			productSwitchGrid.hideOverScrollLoading();

			if (result != null) {
				ProductListResponse response = result.getData();
				// With no data the method returns early, leaving the list, both adapters and the
				// view choice unchanged.
				if (response == null) {
					return;
				}

				pageCount = response.getPageCount(pageSize);
				List<ProductListInfo> list = response.getResults();
				// Page 1 replaces the list; later pages append. For example, loading page 2 of 3
				// adds up to pageSize items after the first ten.
				if (pageIndex == 1) {
					productList.clear();
				}
				// An empty or missing page adds nothing.
				if (null != list) {
					productList.addAll(list);
				}
			}
			// Both views share productList, so both adapters are notified, and the list or grid
			// view is reapplied.
			gridAdapter.notifyDataSetChanged();
			productAdapter.notifyDataSetChanged();
			switchListOrGrid();
		}

	}

}
