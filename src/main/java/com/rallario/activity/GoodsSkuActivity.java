/*
 * Shows one product's SKU choices in a grid, keeps a purchase quantity, and either starts an
 * add-to-cart task or opens order confirmation with a single item. getIntentExtra must run first
 * in onCreate, because the header texts, the grid data from sourceData and the stock and price
 * checks all read the fields it fills. A grid tap maps the cell's id text to selectSkuId and sets
 * the activity result. onClick re-reads the quantity and lets both purchase buttons go ahead only
 * with that selection, a login and enough stock, and getAdjustPrice picks the unit price from the
 * quantity tiers.
 */
package com.rallario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.data.PSkuItems;
import com.rallario.data.ProductSkus;
import com.rallario.results.CartItemResults;
import com.rallario.task.AddToCartTask;
import com.rallario.utils.UserMgr;
import com.rallario.widget.ImageViewEx;
import com.rallario.ydf.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSkuActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the quantity as typed text; onClick parses it on every click and writes it back after
	 * plus and minus.
	 */
	private EditText goodsCount;
	/**
	 * Comes from the "list" extra; each entry with both an image URL and an id becomes one grid
	 * cell.
	 */
	private List<PSkuItems.PItems> skuItemsIntoList;
	private GridView skuGridView;
	private List<PSkuItems> pSkuItemsList;
	private LayoutInflater layoutInflater;
	int position;
	
	int productId;
	String title;
	int stock;
	double salePrice;
	double marketPrice;
	String code;
	String skuid;
	/**
	 * Comes from the "pskus" extra; a grid tap compares the cell text with the part after the last
	 * "_" of each SKU id here.
	 */
	private List<ProductSkus> pSkus;
	/**
	 * Stays null until a grid tap finds a match; both purchase buttons refuse to go on while it is
	 * empty.
	 */
	String selectSkuId;
	String thumbnailsUrl;
	
	/**
	 * Unit prices by quantity tier, indexed 0 to 2, from the "adjustedPricList" extra; only
	 * getAdjustPrice reads them.
	 */
	private ArrayList<Double> adjustedPricList;
	int count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_sku);
		goodsCount=(EditText) findViewById(R.id.car_count);
		findViewById(R.id.sku_number);
		findViewById(R.id.img_car_reduce).setOnClickListener(this);
		findViewById(R.id.img_car_add).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.buy_now).setOnClickListener(this);
		findViewById(R.id.add_to_car).setOnClickListener(this);
		
		// Fills every field that the following lines display.
		getIntentExtra();
		((TextView) findViewById(R.id.code)).setText(code);
		((TextView) findViewById(R.id.salePrice)).setText(""+salePrice);
		((TextView) findViewById(R.id.market_price)).setText(""+marketPrice);
		((TextView) findViewById(R.id.stock)).setText(stock+" )");
		((TextView) findViewById(R.id.title)).setText(title);
		// Whenever "plist" has at least one non-null entry and "list" is present, the label ends
		// up showing the size of "list"; the loop writes the same value each time.
		if(pSkuItemsList!=null){
			if(pSkuItemsList.size()>0){
				for(int i=0;i<pSkuItemsList.size();i++){
					PSkuItems pskuItems=pSkuItemsList.get(i);
					if(pskuItems!=null){
						if(skuItemsIntoList!=null)
							((TextView) findViewById(R.id.sku_number)).setText(""+skuItemsIntoList.size());
					}
				}
			}
		}
		skuGridView=(GridView) findViewById(R.id.sku_gridView);
		skuGridView.setAdapter(new GridSkuItemAdapter(sourceData()));
		
		skuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				TextView textView=(TextView) view.findViewById(R.id.item_tv);
				String tvSkuId=textView.getText().toString();
				
				// The loop does not stop at a match, but every match stores the same value, the
				// tapped text. For example, SKU ids "12_3" and "12_4" with a tapped cell "4" give
				// selectSkuId "4". With no match, the earlier choice stays.
				for(ProductSkus productSkus:pSkus){
					String [] skuIdParts = productSkus.getSkuId().split("_");
					
					// split always returns at least one element, so the last index is never
					// negative, and an id with no "_" is compared whole.
					String lastSkuIdPart=skuIdParts[skuIdParts.length-1];
					if(!TextUtils.isEmpty(lastSkuIdPart)){
						if(tvSkuId.equals(lastSkuIdPart)){
							selectSkuId=lastSkuIdPart;
						}
					}
				}
				// Built from productId and the chosen part, so with productId 12 and cell "4" the
				// extra is "12_4".
				intent.putExtra("selectSkuId", productId+"_"+selectSkuId);
				// The result is only delivered once this screen finishes, and the
				// latest selection wins.
				GoodsSkuActivity.this.setResult(RESULT_OK, intent);
			}
			
		});
		// getView inflates the grid cells with this inflater.
		layoutInflater=getLayoutInflater();
	}
	/**
	 * Reads every value the screen needs from the launching intent. Missing numeric extras default
	 * to -1, and missing strings and lists stay null.
	 */
	public void  getIntentExtra(){
		try{
			// A failure while reading these serializable extras is printed and skips the rest of
			// this block; the scalar extras below are still read.
			skuItemsIntoList=(List<PSkuItems.PItems>) getIntent().getSerializableExtra("list");
			pSkuItemsList=(List<PSkuItems>) getIntent().getSerializableExtra("plist");
			pSkus=(List<ProductSkus>) getIntent().getSerializableExtra("pskus");
			adjustedPricList=(ArrayList<Double>) getIntent().getSerializableExtra("adjustedPricList");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		productId = getIntent().getIntExtra("productIdInt",-1);
		title = getIntent().getStringExtra("titleStr");
		// A missing stock of -1 makes every quantity fail the stock checks in onClick.
		stock = getIntent().getIntExtra("stockInt",-1);
		salePrice = getIntent().getDoubleExtra("salePriceDou", -1);
		marketPrice = getIntent().getDoubleExtra("marketPriceDou", -1);
		code = getIntent().getStringExtra("codeStr");
		skuid = getIntent().getStringExtra("skuidStr");
		thumbnailsUrl = getIntent().getStringExtra("thumbnailsUrl");
		
	}
	// 准备好数据
	public List<Map<String, Object>> sourceData() {
		// Builds one map per usable SKU item, with the keys "url" and "id" that the adapter reads
		// back.
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		for(int i=0;i<skuItemsIntoList.size();i++){
			PSkuItems.PItems pItems = null;
			if(skuItemsIntoList.get(i)!=null)
				 pItems=skuItemsIntoList.get(i);
			if(pItems!=null){
				String url=pItems.getImageUrl();
				String id=pItems.getId();
				// Items lacking either value are dropped, so the grid can have fewer cells than
				// the list has entries.
				if((!TextUtils.isEmpty(url))&&(!TextUtils.isEmpty(id))){					
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("url", url);
						map.put("id", id);
						listData.add(map);
				}
			}
		}
		return listData;
	}

	  /*
     * 列表适配
     */
    class GridSkuItemAdapter extends BaseAdapter {
        /**
         * Binds each map from sourceData to a cell: the image loads from "url", and the text shows
         * "id", which the item click handler later reads back as the SKU choice.
         */
        List<Map<String, Object>> dataList;
        View conView = null;
        public GridSkuItemAdapter(List<Map<String, Object>> dataList) {
            this.dataList = dataList;
        }

        /**
         * Ids are plain positions, and the list never changes after the adapter is built.
         */
        public boolean hasStableIds() {
            return true;
        }
        public int getCount() {
            return dataList.size();
        }

        public Object getItem(int position) {
            return dataList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parentView) {

            // 第一次加载创建
            ViewHolder viewHolder;
            // New cells are inflated once and keep their child views in a ViewHolder tag; recycled
            // cells reuse it and only rebind data.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.sku_item, null);
                // 将xml布局转换成view对象
                viewHolder.imageViewEx = (ImageViewEx) convertView
                        .findViewById(R.id.item_imex);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 在适配器控件上关联数据对象
            Map<String, Object> itemMap = dataList.get(position);
            String url = (String) itemMap.get("url");
            String id= (String) itemMap.get("id");
            if (viewHolder != null) {
                viewHolder.imageViewEx.setImageURL(url);
                viewHolder.textView.setText(id);
            }
            return convertView;
        }
    }
    /**
     * Cached child views of one grid cell, stored as the cell's tag.
     */
    public final class ViewHolder {
	    public ImageViewEx imageViewEx;
		public TextView textView;
	}
	@Override
	public void onClick(View v) {
		// The quantity is re-read from the text field before every button, including back. An empty
		// field, or one that does not hold an integer, counts as 0.
		try{
			count = Integer.parseInt(goodsCount.getText().toString());
		}catch(NumberFormatException e){
			count = 0;
		}
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.img_car_reduce:
			// Minus stops at 0, so a field holding 0 or a non-number stays unchanged.
			if(count>=1){
				count--;
				goodsCount.setText(""+count);
			}
			break;
		case R.id.img_car_add:
			// Plus on a field that holds no number starts from 0 and gives 1.
			if(count>=0){
				count++;
				goodsCount.setText(""+count);
			}
			break;
		case R.id.add_to_car://添加进购物车
			// If a valid product id, the SKU id extra or a login is missing, the login prompt and
			// the login screen are shown.
			if(productId>0&&!TextUtils.isEmpty(skuid)&&UserMgr.isLogin()){
				if(!TextUtils.isEmpty(selectSkuId)){//有颜色属性
					// The quantity must be between 1 and stock; with stock 5, both 0 and 6 are
					// refused with the stock message.
					if(count!=0&&count<=stock){
						new AddToCartTask(this,selectSkuId,productId,count).execute();
					}else{
						Toast.makeText(this, "超过最大库存量", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "在本页面选择一种颜色才能添加入购物车", Toast.LENGTH_SHORT).show();					
				}
			}else{
				Toast.makeText(this, "请先登录再添加入购物车", Toast.LENGTH_SHORT).show();
				Intent mIntent = new Intent(GoodsSkuActivity.this, LoginActivity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.buy_now://直接购买
			// A missing selection and a missing login lead to the same login prompt.
			if(TextUtils.isEmpty(selectSkuId) || !UserMgr.isLogin()) {
				Toast.makeText(this, "请先登录后购买", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(GoodsSkuActivity.this, LoginActivity.class);
				startActivity(intent);
			} else if(count==0||count>stock) {
				// The same quantity check as for adding to the cart.
				Toast.makeText(this, "超过最大库存量", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				List<CartItemResults.CartItems> cartItemsList = new ArrayList<CartItemResults.CartItems>();
				// Builds a one-item order whose adjusted price comes from the quantity tiers and
				// whose member price is the sale price; for example, count 25 with [10.0, 9.5,
				// 9.0] gives an adjusted price of 9.5.
				CartItemResults.CartItems cartItems = new CartItemResults().new CartItems();
				cartItems.setSkuId(selectSkuId);
				cartItems.setQuantity(count);
				cartItems.setProductId(productId);
				cartItems.setAdjustedPrice(getAdjustPrice());	//根据数量计算调整价
				cartItems.setMemberPrice(salePrice);
				cartItems.setThumbnailUrl40(thumbnailsUrl);
				cartItemsList.add(cartItems);
				intent.putExtra("IsBuy", true);
				intent.putExtra("Order_Products", (Serializable) cartItemsList);
				intent.setClass(this, ConfirmOrderActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * Price tiers by quantity: 1–19 uses index 0, 20–99 uses index 1, and 100 or more uses index
	 * 2. A missing tier falls back to index 0, and a count of 0 or an empty list gives 0.0. For
	 * example, with [10.0, 9.5] and count 150, the result is 10.0.
	 */
	private double getAdjustPrice() {
		double adjustPrice = 0.0;
		// The first tier has no fallback; a null at index 0 leaves 0.0.
		if(count >= 1 && count <= 19) {
			if(adjustedPricList != null && adjustedPricList.size() > 0 && adjustedPricList.get(0)!=null) {
				adjustPrice = adjustedPricList.get(0);
			}
		} else if(count >= 20 && count <= 99) {
			if(adjustedPricList != null && adjustedPricList.size() > 1 && adjustedPricList.get(1)!=null) {
				adjustPrice = adjustedPricList.get(1);
			} else if(adjustedPricList != null && adjustedPricList.size() > 0) {
				// A missing tier falls back to index 0. DetailGoodsActivity and ProducListActivity put
				// the list, which is empty only for a SKU without ladder prices.
				adjustPrice = adjustedPricList.get(0);
			}
		} else if(count >= 100) {
			if(adjustedPricList != null && adjustedPricList.size() > 2 && adjustedPricList.get(2)!=null) {
				adjustPrice = adjustedPricList.get(2);
			} else if(adjustedPricList != null && adjustedPricList.size() > 0) {
				adjustPrice = adjustedPricList.get(0);
			}
		}
		return adjustPrice;
	}
}
