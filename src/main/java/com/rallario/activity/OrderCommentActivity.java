/*
 * Lets the user pick one product from an order passed in the launching Intent, write a comment,
 * and submit it to the server. onCreate reads the order id and the serialized OrderInfo, then
 * fills a list whose rows each carry a radio button. Clicking a row's radio button stores that
 * row's skuId and productId in activity fields. The commit click copies those fields and the typed
 * text into an OrderCommentRequest and, when the text is not empty, runs OrdercommentTask off the
 * UI thread; that task closes the screen when the response code is 0.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.response.BaseResponse;
import com.rallario.results.OrderCommentRequest;
import com.rallario.results.OrderInfo;
import com.rallario.results.OrderProductInfo;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ImageViewEx;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderCommentActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_commit;
	private EditText ed_ordrename;
	private ListView commentlv;
	 /**
	  * Sent with every comment request; this and skuId are taken from the row whose radio button
	  * was clicked last.
	  */
	 private int productId=0;
	 /**
	  * orderId is filled from the "OrderId" extra in onCreate; skuId, like productId, follows the
	  * last radio click in the adapter.
	  */
	 String orderId = "", skuId ="" ,orderInfo="" ,content="";
	 List<OrderProductInfo> orderItems = new ArrayList<OrderProductInfo>();
	 List<OrderInfo> orders = new ArrayList<OrderInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordercomment_layout);
		btn_commit=(Button) findViewById(R.id.btn_commit);
		commentlv=(ListView) findViewById(R.id.comment_lv);
		ed_ordrename=(EditText) findViewById(R.id.ed_ordrename);
		
		 btn_commit.setOnClickListener(this);
		 
		 orderId = getIntent().getStringExtra("OrderId");
		 
		// The order arrives as a Serializable extra under "OrderProducts"; when it is absent the
		// list stays empty and the adapter shows no rows.
		OrderInfo order = (OrderInfo)getIntent().getSerializableExtra("OrderProducts");
		if (order != null){
			// orderItems is the same list object the adapter keeps, so the rows reflect whatever
			// it holds.
			orderItems.addAll(order.getItems());
		}
		commentlv.setAdapter(new CommentListAdapter(this,orderItems));
	}
	@Override
	public void onClick(View v) {
		 // The request is built before the view id is checked, from the row selected last; with no
		 // selection it carries the initial field values, such as productId 0.
		 OrderCommentRequest commentRequest =new OrderCommentRequest();
		 commentRequest.setProductId(productId);
		 commentRequest.setOrderId(orderId);
		 commentRequest.setSkuId(skuId);
		  String commentText=ed_ordrename.getText().toString();
		  commentRequest.setContent(commentText);
		  
		switch (v.getId()) {
		case R.id.btn_commit:
			// Empty input stops here with a toast, so only non-empty text reaches the server.
			if(TextUtils.isEmpty(commentText)){
				 Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
				 break;
			 }
			 new OrdercommentTask(commentRequest).execute();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Sends one comment request in the background. A response code of 0 counts as success and
	 * finishes the activity. Any other code shows the server's message, and a null response shows
	 * a generic failure toast.
	 */
	class  OrdercommentTask extends AsyncTask<Void, Void, BaseResponse> {
		OrderCommentRequest commentRequest=null;
		public OrdercommentTask(OrderCommentRequest request)
		{
			commentRequest=request;
		}
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			
			return DataInterface.orderComment(commentRequest);
		}
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			if (result!=null&&result.getCode()==0) {
				Toast.makeText(OrderCommentActivity.this, "评论成功!", Toast.LENGTH_SHORT).show();
				finish();
				
			} else {
                if (result!=null) {
                    Toast.makeText(OrderCommentActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OrderCommentActivity.this, "评论失败!", Toast.LENGTH_SHORT).show();
                }

			}
		}
}
	
	class CommentListAdapter extends BaseAdapter {
		 /**
		  * Selection state keyed by row position as a string, for example "2" for the third row.
		  * getView reads it to set each radio button, and a click clears every stored entry before
		  * marking one.
		  */
		 HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		private LayoutInflater inflater;
		private List<OrderProductInfo> items;
		public CommentListAdapter(Context context,List<OrderProductInfo> list){
			inflater = LayoutInflater.from(context);
			items = list;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final OrderProductInfo productInfo = items.get(position);
			 
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ordercomment_iitem, null);
				holder.commentimage = (ImageViewEx) convertView.findViewById(R.id.img_comment);
				holder.comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
				holder.comment_price = (TextView) convertView.findViewById(R.id.tv_comment_price);
				holder.comment_sku = (TextView) convertView.findViewById(R.id.tv_comment_sku);
				holder.rdBtn = (RadioButton)convertView.findViewById(R.id.radio_btn);
				convertView.setTag(holder);
				
			}else {
				holder = (ViewHolder) convertView.getTag();
				
			}
			if(holder != null) {
				holder.commentimage.setImageURL(productInfo.getThumbnailsUrl());
				holder.comment_name.setText(productInfo.getDescription());
				holder.comment_price.setText(""+productInfo.getPrice());
				holder.comment_sku.setText(productInfo.getSkuCode());
			}
			 // The listener is set again on every bind, so its captured position and productInfo
			 // match the row shown now, not the one the recycled view held before.
			 final RadioButton radio =(RadioButton) convertView.findViewById(R.id.radio_btn);
			 holder.rdBtn = radio;
			 holder.rdBtn.setOnClickListener(new View.OnClickListener() {
				  
	                @Override  
	                public void onClick(View v) {  
	                    // 重置，确保最多只有一项被选中  
	                    for (String key : states.keySet()) {  
	                        states.put(key, false);  
	                          
	                    }  
	                    // Only the clicked position can end up true. For example, clicking row 1
	                    // after row 0 sets "0" to false and "1" to true.
	                    states.put(String.valueOf(position), radio.isChecked());  
	                    skuId = productInfo.getSkuCode();
	                    productId =productInfo.getProductId();
	                    // Rebinding every visible row applies the new map, which unchecks the
	                    // radio buttons of the other rows.
	                    CommentListAdapter.this.notifyDataSetChanged();  
	                }  
	            });
			  
	           // A position that was never stored reads as false.
	           boolean checked = (states.get(String.valueOf(position)) == null ? false : states  
		                        .get(String.valueOf(position)));  
		           
		          if(checked)
		           {
		        	   checked=true;
		        	  
		           }
		           else
		           {
		        	   checked=false;
		        	   // Unchecked rows are recorded as false so that the key exists for later
		        	   // reset passes.
		        	   states.put(String.valueOf(position), false);
		           }
		           holder.rdBtn.setChecked(checked);
			return convertView;
			
		}
		
	}
	/**
	 * Caches a row's views on its convertView through setTag, so recycled rows skip repeated
	 * findViewById lookups.
	 */
	class ViewHolder {
		private ImageViewEx commentimage;  
		private RadioButton rdBtn; 
		private TextView comment_name;
		private TextView comment_price;
		private TextView comment_sku;
		
	}
}
