/*
 * Shows one product's detail screen and lets the user set a quantity, pick a sku, favorite, add to
 * cart or buy at once. onCreate reads the product id from the intent and starts two background
 * tasks, one for base info and one for the HTML description. The base info fills the title,
 * counts, color swatches, stock, spec fields and the ladder price tiers. It also starts one image
 * download per URL; each finished download is posted through the handler, which rebuilds the pager
 * adapter. The click handlers and the price lookup share skuid, pSkus, stock and count, and a sku
 * chosen in GoodsSkuActivity reaches skuid through onActivityResult and then onResume.
 */
package com.rallario.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseFragmentActivity;
import com.rallario.MainActivity;
import com.rallario.constant.Constant;
import com.rallario.data.PSkuItems;
import com.rallario.data.ProductBaseInfoData;
import com.rallario.data.ProductDescriptionData;
import com.rallario.data.ProductSkus;
import com.rallario.index.oom.Compresss;
import com.rallario.response.AddToFavoriteResponse;
import com.rallario.response.BaseResponse;
import com.rallario.response.ProductBaseInfoResponse;
import com.rallario.response.ProductDescriptionResponse;
import com.rallario.results.CartItemResults;
import com.rallario.task.AddToCartTask;
import com.rallario.utils.DataInterface;
import com.rallario.utils.HttpUtil;
import com.rallario.utils.UserMgr;
import com.rallario.widget.ImageViewEx;
import com.rallario.ydf.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailGoodsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * One dot view per child of linearLayout, indexed by pager page, rebuilt by setDotIndex each
	 * time an image URL is handled.
	 */
	private ImageView[] dotIndex;
	private EditText goodsCount;// 商品数量
	private LinearLayout linearLayout;// 页码
	private ViewPager vPager;// viewPager控件
	private TextView tvLowPrice, tvMidPrice, tvHigPrice, tv_title, title_text;// 价格
	/**
	 * The three ladder tier price views in order; tier i of the selected sku is written to
	 * priceArray[i].
	 */
	private TextView[] priceArray;
	private List<ImageView> imageList;
	private LinearLayout favoriteButton;
	
	/**
	 * Set once any of the first three sku items is non-null; until then tapping the sku area shows
	 * a toast instead of opening the picker.
	 */
	private boolean isGetImageUrl = false;

	private double salePrice;

	private double marketPrice;
	private HttpUtil httpUtil;
	private WebView webView;
	private double adjustedPrice;
	/**
	 * Refilled in tier order by showLadderPriceFormSkuId and passed to GoodsSkuActivity.
	 */
	private ArrayList<Double> adjustedPricList = new ArrayList<Double>();// 选中sku的阶梯价格
	/**
	 * Read from the intent extra, 0 when absent, then replaced by the id in the base info
	 * response.
	 */
	int productId;
	public static final int PRODUCT_TYPE = 0;// 商品类型
	/**
	 * Starts from the base info value and flips on each favorite click before the request result
	 * is known.
	 */
	public boolean isFavorite;
	private MyHandler handler;
	String title;
	int stock;
	String code;
	/**
	 * Selected sku id: the first sku from base info, then any id that onResume copies from
	 * selectSkuId; used to find ladder tiers and sent with cart and buy requests.
	 */
	String skuid;
	String thumbnailsUrl;// 缩略图
	private ProductSkus nowSkus;

	List<PSkuItems.PItems> skuItemsIntoList;// 关联sku的属性
	List<PSkuItems> pSkuItemsList;
	List<ProductSkus> pSkus;// 根据选中sku找到阶梯价格

	/**
	 * Quantity parsed at the start of each click; the stepper buttons never take it below 0.
	 */
	int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_goods2);
		// Must run before the tasks start, because it sets productId, which both tasks read in
		// doInBackground.
		initialization();

		new ProductBaseInfoTask().execute();
		new ProductDescriptionTask().execute();
	}

	/**
	 * 初始化数据
	 */
	private void initialization() {
		// Created on the main thread, so its messages are handled there, where the pager may be
		// changed.
		handler = new MyHandler();
		imageList = new ArrayList<ImageView>();
		
		//收藏按钮
		favoriteButton = (LinearLayout) findViewById(R.id.btnModule1);
		favoriteButton.setOnClickListener(this);
		
		//加入购物车按钮
		findViewById(R.id.btnModule2).setOnClickListener(this);
		//购买按钮
		findViewById(R.id.btnModule3).setOnClickListener(this);
		//购物车页面按钮
		findViewById(R.id.btnModule4).setOnClickListener(this);

		//减少
		findViewById(R.id.img_car_reduce).setOnClickListener(this);
		//增加
		findViewById(R.id.img_car_add).setOnClickListener(this);
		//返回
		findViewById(R.id.btn_back).setOnClickListener(this);
		//评论
		findViewById(R.id.aread_three).setOnClickListener(this);
		//大咖
		findViewById(R.id.aread_four).setOnClickListener(this);
		//马上买
		findViewById(R.id.color_cart).setOnClickListener(this);
		//立即购买
		findViewById(R.id.get_samlpe_free).setOnClickListener(this);
		

		goodsCount = (EditText) findViewById(R.id.car_count);
		tv_title = (TextView) findViewById(R.id.tv_title);
		title_text = (TextView) findViewById(R.id.title_text);
		tvLowPrice = (TextView) findViewById(R.id.low_price);
		tvMidPrice = (TextView) findViewById(R.id.mid_price);
		tvHigPrice = (TextView) findViewById(R.id.hight_price);
		priceArray = new TextView[]{tvLowPrice,tvMidPrice,tvHigPrice};
		
		vPager = (ViewPager) findViewById(R.id.vp);
		linearLayout = (LinearLayout) findViewById(R.id.linear);

		webView = (WebView) findViewById(R.id.wb);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;// 获取屏幕宽度 像素

		// Makes the image pager square, as tall as the screen is wide.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		vPager.setLayoutParams(lp);
		vPager.setOnPageChangeListener(new MPagerChangeListener());

		// 获取intent对象
		Intent intent = getIntent();
		productId = intent.getIntExtra("productId", 0);// 商品Id

	}
	
	
	/**
	 * onActivityResult runs before onResume, so a sku picked in GoodsSkuActivity is applied here
	 * and the tier views are redrawn; on the first resume pSkus is still null and the redraw
	 * returns at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		skuid = TextUtils.isEmpty(selectSkuId) ? skuid : selectSkuId;
		showLadderPriceFormSkuId();
	}

	@Override
	public void onClick(View v) {
		
		// The quantity is re-read from the EditText on every click, so a value typed by hand is
		// used. An empty field, or one that does not parse as an integer, counts as 0.
		try {
			count = Integer.parseInt(goodsCount.getText().toString());
		} catch (NumberFormatException e) {
			count = 0;
		}
		Intent mIntent;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.img_car_reduce:
			// Decrements only from 1 upward, so this button never makes the field negative.
			if (count >= 1) {
				count--;
				goodsCount.setText(count + "");
			}
			break;
		case R.id.img_car_add:
			// A negative value typed by hand is left unchanged.
			if (count >= 0) {
				count++;
				goodsCount.setText(count + "");
			}
			break;

		case R.id.area_sku:
			
			// The sku area gets this listener only when base info had sku items; this flag also
			// needs one of the first three to be non-null.
			if(isGetImageUrl){
				mIntent = new Intent(this, GoodsSkuActivity.class);
				mIntent.putExtra("list", (Serializable) skuItemsIntoList);
				mIntent.putExtra("plist", (Serializable) pSkuItemsList);
				mIntent.putExtra("pskus", (Serializable) pSkus);
				mIntent.putExtra("productIdInt", productId);
				mIntent.putExtra("titleStr", title);
				mIntent.putExtra("stockInt", stock);
				mIntent.putExtra("salePriceDou", salePrice);
				mIntent.putExtra("marketPriceDou", marketPrice);
				mIntent.putExtra("codeStr", code);
				mIntent.putExtra("skuidStr", skuid);
				mIntent.putExtra("thumbnailsUrl", thumbnailsUrl);
				mIntent.putExtra("adjustedPricList", adjustedPricList);
				// The chosen sku id comes back through onActivityResult under this request code.
				startActivityForResult(mIntent, REQUST_CODE);
			}else {
				Toast.makeText(this, "无其它规格选择", Toast.LENGTH_SHORT).show();
			}
			
			break;

		case R.id.color_cart:// 立即购买
			buyItNow();
			break;
		case R.id.get_samlpe_free:// 立即购买
			buyItNow();
			break;

		case R.id.aread_three:// 评论
			mIntent = new Intent(this, GoodsCommentActivity.class);
			mIntent.putExtra("productIdInt", productId);
			startActivity(mIntent);
			break;
		case R.id.aread_four:// 大咖
			Intent intent = new Intent(this,ExpertActivity.class);
			intent.putExtra("productIdInt", productId);
			startActivity(intent);
			break;
		case R.id.btnModule1:
			/** 点击收藏 */
			//未登录 跳转至登录界面
			if(UserMgr.isLogin()){
				// The flag flips at once; adding selects the button only after the server answers
				// with code 0, while cancelling deselects it right away.
				if(!isFavorite){
					new AddToFavoriteTask().execute();
					isFavorite = true;
				}else {
					//取消收藏
					new CancelAddToFavoriteTask().execute();
					favoriteButton.setSelected(false);
					isFavorite = false;
				}
				
			}else {
				Toast.makeText(this, "请先登录后收藏", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.btnModule2:
			/** 加入购物车 */
			if(UserMgr.isLogin()){
				// Needs a nonzero count not above stock, and stock stays 0 until base info
				// arrives; a zero count shows the same stock message.
				if (count != 0 && count <= stock) {
					new AddToCartTask(DetailGoodsActivity.this, skuid, productId,
							count).execute();
				} else {
					Toast.makeText(this, "超过最大库存量", Toast.LENGTH_SHORT).show();
				}
			}else {
				mIntent = new Intent(this, LoginActivity.class);
				startActivity(mIntent);
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.btnModule3:// 立即购买
			
			buyItNow();
			break;
			
		case R.id.btnModule4:
			Intent cartIntent = new Intent(this, MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity and drops the screens above it. ToPage
			// tells it which page to show.
			cartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			cartIntent.putExtra("ToPage", MainActivity.MY_CART);
			startActivity(cartIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a one-item order from skuid, count, the ladder price, salePrice and the thumbnail,
	 * and opens ConfirmOrderActivity with IsBuy set. An empty skuid, as for a product without
	 * skus, also leads to the login prompt even when the user is logged in.
	 */
	private void buyItNow() {
		if (!TextUtils.isEmpty(skuid) && UserMgr.isLogin()) {
			if (count != 0&& count <= stock) {
				Intent intent = new Intent();
				List<CartItemResults.CartItems> cartItemsList = new ArrayList<CartItemResults.CartItems>();
				CartItemResults.CartItems cartItems = new CartItemResults().new CartItems();
				cartItems.setSkuId(skuid);
				Log.i("lvv", count+"--立即购买");
				cartItems.setQuantity(count);
				Log.i("lvv", productId+"--商品id");
				cartItems.setProductId(productId);
				cartItems.setAdjustedPrice(getAdjustPrice());
				cartItems.setMemberPrice(salePrice);
				cartItems.setThumbnailUrl40(thumbnailsUrl);
				cartItemsList.add(cartItems);
				intent.putExtra("IsBuy", true);
				intent.putExtra("Order_Products",
						(Serializable) cartItemsList);
				intent.setClass(DetailGoodsActivity.this,
						ConfirmOrderActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(DetailGoodsActivity.this,
						"不能超过最大库存量：" +count,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请先登录后购买", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Finds the sku matching skuid, then the tier of its ladder that contains count, and returns
	 * that tier's price, or 0 when nothing matches. A tier whose end is 0 has no upper bound, and
	 * a later matching tier overrides an earlier one. Example: tiers 1-99 at 20 and 100-0 at 15; a
	 * count of 150 fails the first and matches the second, giving 15, while 50 gives 20. The
	 * matched sku is also kept in nowSkus.
	 */
	private double getAdjustPrice() {
		double adjustPrice = 0;
		if (pSkus != null && pSkus.size() > 0) {
			String everySkusId;
			for (ProductSkus productSkus : pSkus) {
				everySkusId = productSkus.getSkuId();
				// skuid is non-null here because buyItNow checks it before calling.
				if (skuid.equals(everySkusId)) {
					nowSkus = productSkus;
					if (nowSkus != null) {
						// 阶梯
						List<ProductSkus.Items> ladderPriceArr = nowSkus.getLadderPriceItems();
						int begin, end;
						for (ProductSkus.Items item : ladderPriceArr) {
							begin = item.getLadderValueBegin();
							end = item.getLadderValueEnd();
							if (count >= begin && count <= end
									|| (count >= begin && end == 0)) {
								adjustPrice = item.getPrice();
							}
						}
					}
				}
			}

		}
		return adjustPrice;
	}
	
	/**
	 * Sku id returned by GoodsSkuActivity; it stays here until onResume copies it into skuid.
	 */
	String selectSkuId;
	
	/**
	 * Request code for GoodsSkuActivity, matched in onActivityResult.
	 */
	public static final int REQUST_CODE = 13;
	
	/**
	 * Only stores the returned id; applying it and redrawing the tiers wait for onResume.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUST_CODE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					selectSkuId = data.getStringExtra("selectSkuId");
				}
			}
		}
	}

	/**
	 * 根据skuId显示阶梯价格
	 */
	private void showLadderPriceFormSkuId() {
		// Nothing can be shown until base info has set pSkus.
		if (pSkus == null || pSkus.size() == 0)
			return;
		// Cleared first so the list holds only the tiers of the sku found below, in tier order.
		adjustedPricList.clear();
		List<ProductSkus.Items> itemsList;
		String price;
		String everyProductSkuId;
		for (ProductSkus productSkus : pSkus) {
			itemsList = productSkus.getLadderPriceItems();
			everyProductSkuId = productSkus.getSkuId();
			if (skuid.equals(everyProductSkuId) && itemsList != null && itemsList.size() != 0) {

				// adjustedPrice takes the first tier's price.
				adjustedPrice = itemsList.get(0).getPrice();
				// 根据itemslist的size 遍历显示数据
				for (int i = 0; i < itemsList.size(); i++) {
					price = String.valueOf(itemsList.get(i).getPrice());
					adjustedPricList.add(itemsList.get(i).getPrice());
					// The tier index is also the index into priceArray, which holds three views.
					priceArray[i].setText(price);
					String beginStr = Integer.toString(itemsList.get(i).getLadderValueBegin());
					String endStr = Integer.toString(itemsList.get(i).getLadderValueEnd());
					//枚举分析具体数字
					switch (i) {
					case 0:
						((TextView)findViewById(R.id.low_start)).setText(String.format("%s-%s(M)",beginStr,endStr));
						break;
					case 1:
						((TextView)findViewById(R.id.mid_start)).setText(String.format("%s-%s(M)",beginStr,endStr));
						break;
					case 2:
						((TextView)findViewById(R.id.hight_start)).setText(String.format(">%s(M)",beginStr));
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * 取消收藏
	 * */

	class CancelAddToFavoriteTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {

			// PRODUCT_TYPE marks the favorite to remove as a product.
			return DataInterface.cancelFavorites(PRODUCT_TYPE, productId);
		}

		@Override
		protected void onPostExecute(BaseResponse baseResponse) {
			// Any non-null response shows the toast; its code is not checked, and the button was
			// already deselected in onClick.
			if (baseResponse != null) {
				Toast.makeText(DetailGoodsActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 收藏商品
	 */
	class AddToFavoriteTask extends
			AsyncTask<Void, Void, AddToFavoriteResponse> {
		@Override
		protected AddToFavoriteResponse doInBackground(Void... params) {
			return DataInterface.addToFavorite("", "", productId,
					Constant.authenUserId);
		}

		@Override
		protected void onPostExecute(AddToFavoriteResponse result) {
			// Only a code of 0 counts as success and selects the button.
			if (result != null && result.getCode() == 0) {

				Toast.makeText(DetailGoodsActivity.this, "收藏商品成功",
						Toast.LENGTH_SHORT).show();
				
				favoriteButton.setSelected(true);

			}
		}
	}

	/**
	 * viewpage 改变监听器
	 */
	class MPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {

			// 设置底部小圆点选中状态
			dotIndex[index].setBackgroundResource(R.drawable.page_now);
			for (int i = 0; i < dotIndex.length; i++) {
				if (index != i) {
					dotIndex[i].setBackgroundResource(R.drawable.page);
				}
			}
		}

	}

	/**
	 * 基本信息 task
	 */
	class ProductBaseInfoTask extends
			AsyncTask<Void, Void, ProductBaseInfoResponse> {

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected ProductBaseInfoResponse doInBackground(Void... params) {

			return DataInterface.productBaseInfo(productId,
					Constant.authenUserId);
		}

		@Override
		protected void onPostExecute(ProductBaseInfoResponse result) {
			// Dismissed before the null checks, so the dialog closes even when the request fails.
			dismissProgressDialog();
			if (result != null) {
				ProductBaseInfoData data = result.getData();
				if (data != null) {
					isFavorite = data.getIsFavorite();
					
					
					if(isFavorite)
						favoriteButton.setSelected(true);
					
					// The server's id replaces the intent value; later favorite and cart calls use
					// it.
					productId = data.getProductId();
					code = data.getCode();
					marketPrice = data.getMarketPrice();
					salePrice = data.getSalePrice();
					title = data.getTitle();
					String titleDesc = data.getPromotionName();
					// 获取图片array
					List<ProductBaseInfoData.ProductImage> productImages = data.getImageUrls();

					/** 判断是否有其他品色 */
					pSkuItemsList = data.getSkuItems();
					if (pSkuItemsList != null) {
						// The sku area becomes clickable only here, when sku items exist.
						findViewById(R.id.area_sku).setOnClickListener(
								DetailGoodsActivity.this);
					}

					/** 其他品色数据信息 */
					List<PSkuItems> pSkuItemsArray = data.getSkuItems();
					/** 颜色属性 */
					PSkuItems pSkuItems = null;
					if (pSkuItemsArray != null && pSkuItemsArray.size() > 0)
						pSkuItems = pSkuItemsArray.get(0);
					if (pSkuItemsArray != null
							&& (pSkuItems != null && pSkuItems
									.getItems() != null)) {
						// Only the first sku item group supplies the swatches and the picker list.
						skuItemsIntoList = pSkuItems.getItems();
					}
					/** 阶梯ladderPrice */
					pSkus = data.getSkus();// 颜色集合
					
					// The first sku is the default selection until the user picks another.
					// showLadderPriceFormSkuId below depends on skuid and pSkus both being set
					// first. A product without skus leaves skuid unset.
					if (pSkus != null && pSkus.size() > 0)
						skuid = pSkus.get(0).getSkuId();
					Log.i("lvv", skuid+"---are you trust it?");

					title_text.setText(title);
					// 商品标题
					if(!TextUtils.isEmpty(titleDesc)){
						// A non-empty promotion name is shown in parentheses after the title.
						tv_title.setText(String.format("%s (%s)",title,titleDesc));
					}else {
						tv_title.setText(String.format("%s %s",title,titleDesc));
					}
					

					/** 评论个数 */
					((TextView)findViewById(R.id.comment_count)).setText(""+data.getProductCommentCount());
					/** 大咖个数 */
					((TextView)findViewById(R.id.blog_count)).setText(""+data.getProductBlogCount());
					
					// The first image also serves as the thumbnail sent with buy-now orders.
					if (productImages != null && productImages.size() != 0) {
						thumbnailsUrl = productImages.get(0).getUrl();
						for (ProductBaseInfoData.ProductImage image : productImages) {
							String uri = image.getUrl();
							// A dot is added before each download starts, so the dots count URLs
							// while the pager counts finished downloads.
							setDotIndex();
							// 读取网络图片
							new DetailFetchImage().execute(uri);
						}
					}

					// Runs only after skuid and pSkus are set above, since the tier lookup needs
					// both.
					showLadderPriceFormSkuId();

					// 颜色显示 对应个数
					if (skuItemsIntoList != null
							&& skuItemsIntoList.size() > 0) {
						int size = skuItemsIntoList.size();
						// Only three swatch views exist, color_a to color_c; the count text below
						// still shows the full number.
						if(size > 3)
							size =3;
						if(size != 0){
							for (int k = 0; k < size; k++) {
								PSkuItems.PItems pItems = skuItemsIntoList.get(k);
								String imageUrl = null;
								if (pItems != null) {
									imageUrl = pItems.getImageUrl();
									isGetImageUrl = true;
								}
								ImageViewEx imageViewEx = null;
								switch (k) {
								case 0:
									if(!TextUtils.isEmpty(imageUrl))
										imageViewEx = (ImageViewEx)findViewById(R.id.color_a);
									break;
								case 1:
									if(!TextUtils.isEmpty(imageUrl))
										imageViewEx = (ImageViewEx)findViewById(R.id.color_b);
									break;
								case 2:
									if(!TextUtils.isEmpty(imageUrl))
										imageViewEx = (ImageViewEx)findViewById(R.id.color_c);
									break;
								default:
									break;
								}
								if(imageViewEx != null){
									imageViewEx.setImageURL(imageUrl);
									imageViewEx.setVisibility(View.VISIBLE);
								}
							}
						}
						((TextView)findViewById(R.id.product_sku_count)).setText(skuItemsIntoList.size()+"种");
					}
					
					// 设置库存
					stock = data.getStock();
					((TextView)findViewById(R.id.stock)).setText(stock+" )");
					
					initProductDetail(data);
					
				}

			}

		}
		
		/**
		 * 设置商品详细信息：如纺织名称等。。。
		 */
		private void initProductDetail(ProductBaseInfoData data){
			
			((TextView)findViewById(R.id.name_content)).setText(data.getTextureStructureName());
			((TextView)findViewById(R.id.pomposition_content)).setText(data.getPomposition());
			((TextView)findViewById(R.id.products_process_content)).setText(data.getProductsProcess());
			((TextView)findViewById(R.id.color_fastness_content)).setText(data.getColorFastnessName());
			((TextView)findViewById(R.id.softness_content)).setText(data.getSoftnessName());
			((TextView)findViewById(R.id.products_purpose_content)).setText(data.getProductsPurpose());
			((TextView)findViewById(R.id.gram_weight_content)).setText(""+data.getGramWeight());
			((TextView)findViewById(R.id.breadth_content)).setText(""+data.getBreadth());
			((TextView)findViewById(R.id.shrinkage_content)).setText(""+data.getShrinkage());
		}

		/**
		 * Inflates one more dot layout into linearLayout and rebuilds dotIndex from all its
		 * children, so one call per image gives one dot per image. Each call resets the pager to
		 * page 0 and marks the first dot selected; tapping a dot jumps to the page stored in its
		 * tag.
		 */
		private void setDotIndex() {
			// 添加底部小圆点
			LayoutInflater.from(DetailGoodsActivity.this).inflate(
					R.layout.navigation_pager_circle, linearLayout);
			int indexCount = linearLayout.getChildCount();
			dotIndex = new ImageView[indexCount];
			for (int i = 0; i < indexCount; i++) {
				vPager.setCurrentItem(0);
				dotIndex[i] = (ImageView) linearLayout.getChildAt(i);
				dotIndex[i].setBackgroundResource(R.drawable.page);
				dotIndex[i].setTag(i);
				dotIndex[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						vPager.setCurrentItem((Integer) v.getTag());
					}
				});
				if (i == 0)
					dotIndex[i].setBackgroundResource(R.drawable.page_now);
				else {
					dotIndex[i].setBackgroundResource(R.drawable.page);
				}
			}
		}

	}

	/**
	 * 商品描述
	 */
	class ProductDescriptionTask extends
			AsyncTask<Void, Void, ProductDescriptionResponse> {

		@Override
		protected ProductDescriptionResponse doInBackground(Void... params) {

			// Uses the productId read from the intent, since this task runs alongside the base
			// info task.
			return DataInterface.productDescription(productId);
		}

		@Override
		protected void onPostExecute(ProductDescriptionResponse result) {
			if (result != null) {
				ProductDescriptionData pdData = result.getData();
				String htmlString;
				if (pdData != null && pdData.getDescription() != null) {
					htmlString = pdData.getDescription();
					if (null != htmlString) {

						Log.i("ot", htmlString + "---htmlString");
						// The description is loaded as HTML data in UTF-8, so Chinese text shows.
						webView.loadData(htmlString, "text/html; charset=UTF-8", null);
					}
				}
			}
		}
	}

	/**
	 * 异步获取数据
	 */

	class DetailFetchImage extends AsyncTask<String, Void, byte[]> {

		@Override
		protected byte[] doInBackground(String... params) {
			// httpUtil is one field shared by every image task; each task overwrites it with its
			// own URL.
			httpUtil = new HttpUtil(params[0]);

			return httpUtil.convertToImageByte(DetailGoodsActivity.this);
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// A failed download yields null and adds no page.
			if (result != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0,
						result.length);
				bitmap = Compresss.comp(
						DetailGoodsActivity.this, bitmap);
				ImageView imageView = new ImageView(DetailGoodsActivity.this);
				imageView.setImageBitmap(bitmap);
				// imageList grows in the order downloads finish.
				imageList.add(imageView);

				Message message = Message.obtain(handler);
				message.obj = imageList;
				message.what = 0;
				// The handler answers by setting a new adapter built from the updated list.
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * 自定义适配器
	 */
	class MPagerAdapter extends PagerAdapter {
		List<ImageView> imageList;

		public MPagerAdapter(List<ImageView> imageList) {
			// PagerAdapter expects getCount to stay stable until it is told of a change; the copy
			// keeps later additions to the shared list from changing it.
			this.imageList = new ArrayList<ImageView>(imageList);
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the ImageView itself, which is what instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView instance is reused each time this position is instantiated.
			ImageView iv = imageList.get(position);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(iv);

			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Looks up the view by position in this adapter's copy and detaches it.
			ImageView iv = imageList.get(position);
			container.removeView(iv);
		}

	}

	/**
	 * 处理异步
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 主线程更新ui
			switch (msg.what) {
			case 0:
				// msg.obj is the same imageList instance, so the field still refers to the list
				// the image tasks append to.
				imageList = (List<ImageView>) msg.obj;
				// A new adapter is set on every message so the pager picks up the larger count.
				// The adapter keeps its own copy of the list, so its count changes only here.
				vPager.setAdapter(new MPagerAdapter(imageList));
				break;
			}
		}
	}

}
