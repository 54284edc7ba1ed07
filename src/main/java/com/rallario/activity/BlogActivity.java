/*
 * Opens the blog list screen and immediately starts GetMyBlogListTask for page 1 with a page size
 * of 6. The task builds an HttpUtil for the URL passed to execute and adds the user id, access
 * token, paging values and fixed client fields. It then parses the reply with Gson into
 * ListBaseResponse<BlogListByTypeResponse>. onPostExecute logs when a result arrives.
 * MyBlogAdapter inflates rows and caches their views in a ViewHolder.
 */
package com.rallario.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallario.constant.Constant;
import com.rallario.response.BlogListByTypeResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.results.BlogListInfo;
import com.rallario.utils.HttpUtil;
import com.rallario.ydf.R;
import com.google.gson.reflect.TypeToken;

import java.util.List;

//我的博客列表页面
public class BlogActivity extends Activity{
	/**
	 * Replaced with a new instance every time the task's doInBackground runs.
	 */
	HttpUtil httpUtil;

	int PageSize=6;
	int PageIndex=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blogs_layout);
		
		// The endpoint takes the authenticated user id as its siteId query parameter.
		String  GetMyBlogListurl="https://api.textile.example/api/Blog/GetMyBlogList?siteId="+Constant.authenUserId;
		new GetMyBlogListTask(PageSize,PageIndex).execute(GetMyBlogListurl);
		
		
	}

	
	//绑定Adapter
	
	
	private class MyBlogAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		 private Context bContext;

		/**
		 * The constructor does not set this list; getCount and getItem guard against null, so an
		 * adapter without a list reports zero rows.
		 */
		private List<BlogListInfo> blogitem;
		public MyBlogAdapter(Context bContext) {
			inflater = LayoutInflater.from(bContext);
			this.bContext = bContext;
		}

		@Override
		public int getCount() {
			return blogitem == null ? 0 : blogitem.size();
		}

		@Override
		public Object getItem(int position) {
			return blogitem == null ? null : blogitem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			

			ViewHolder bHolder;
			// Inflates only when there is no recycled row; the holder is stored in the tag for
			// reuse.
			if (convertView == null) {
				bHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.blogsitem_layout, null);

			
				bHolder.blogtv=(TextView) convertView.findViewById(R.id.v_blog);
				bHolder.blogbody=(TextView) convertView.findViewById(R.id.blogbody);
				bHolder.blogtime=(TextView) convertView.findViewById(R.id.blogtime);
				bHolder.blogpraise=(TextView) convertView.findViewById(R.id.blogpraise);
				bHolder.blogremark=(TextView) convertView.findViewById(R.id.blogremark);
				
				convertView.setTag(bHolder);
			} else {
				 bHolder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}
		class ViewHolder{
			private TextView blogtv;
			private TextView blogbody;
			private TextView blogtime;
			private TextView blogpraise;
			private TextView blogremark;
			
			}
	}

		 //获取数据---------------------------------------------------
		
		
		class GetMyBlogListTask extends AsyncTask<String, Void, ListBaseResponse<BlogListByTypeResponse>>{
			
			/**
			 * Own copies of the paging values, shadowing the activity's fields, so each task keeps
			 * the values it was built with.
			 */
			private int PageSize;
			private int PageIndex;
			public GetMyBlogListTask(int PageSize,int PageIndex){
				this.PageSize=PageSize;
				this.PageIndex=PageIndex;
				
			}
			
			@Override
			protected ListBaseResponse<BlogListByTypeResponse> doInBackground(String... params) {
				// The URL comes from the first execute argument; clearParams runs before the
				// fields are added.
				httpUtil=new HttpUtil(params[0]);
				httpUtil.clearParams();
				httpUtil.addParam("UserId", Constant.authenUserId);
				httpUtil.addParam("accessToken", Constant.accessToken);
				httpUtil.addParam("PageSize", PageSize);
				httpUtil.addParam("PageIndex", PageIndex);
				httpUtil.addParam("channel", 1);
				// Fixed values sent with every request alongside the user and paging fields.
				httpUtil.addParam("platform", 3);
				httpUtil.addParam("ver", "1.0");
			 
				Log.i("gbk","bug-----"+PageSize);
				Log.i("gbk","bug-----"+PageIndex);
				
				
				// The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson
				// can build the nested response type.
				return httpUtil.convertToObject(httpUtil.getResponse(),
						new TypeToken<ListBaseResponse<BlogListByTypeResponse>>(){});
			}
			
			
			@Override
			protected void onPostExecute(ListBaseResponse<BlogListByTypeResponse> result) {
				super.onPostExecute(result);
				if(result != null){
					Log.i("gbk","bolg-------");
				}
			}
			
		}

}
