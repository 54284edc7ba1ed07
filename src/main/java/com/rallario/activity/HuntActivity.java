/*
 * Runs a product search screen. onCreate starts SearchKWTask, which fetches keyword suggestions
 * from the keywords URL and adds each one as a white tag to the recommend flow layout. Tapping the
 * search icon while the field holds text starts SearchUrlTask, which sends that text with fixed
 * sort and paging values and keeps the parsed answer in resultK. Both tasks replace the shared
 * httpUtil field at the start of their background work.
 */
package com.rallario.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.constant.Constant;
import com.rallario.response.SearchKWResponse;
import com.rallario.response.SearchResponse;
import com.rallario.response.data;
import com.rallario.results.SearchKWResult;
import com.rallario.results.SearchResult;
import com.rallario.sqlite.LatelySearch;
import com.rallario.sqlite.MySqlHelper;
import com.rallario.utils.HttpUtil;
import com.rallario.widget.EditTextWithDel;
import com.rallario.widget.FlowLayout;
import com.rallario.ydf.R;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HuntActivity extends Activity implements View.OnClickListener{

	private EditTextWithDel seek;
	private Button backBtn;
	private ImageView leftIv;
	private FlowLayout recomFlow;
	private FlowLayout recentFlow;
	private HttpUtil httpUtil;
	
	/**
	 * Holds the most recent non-null search answer; a null answer leaves the previous one in
	 * place.
	 */
	public SearchResponse<data<SearchResult>> resultK;
	
	String searchKeyWordsUrl = "https://api.store.example/api/Product/Keywords?siteId=-1";
	String searchUrl = "https://api.store.example/api/Product/Search?siteId=-1";
	private MySqlHelper mySqlHelper;
	private LatelySearch latelySearch;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_layout);
		
		
		seek = (EditTextWithDel)findViewById(R.id.editseek);		
		backBtn = (Button)findViewById(R.id.btn_back);
		leftIv = (ImageView)findViewById(R.id.editseek_iv);
		recomFlow  = (FlowLayout)findViewById(R.id.recommend);
		recentFlow = (FlowLayout)findViewById(R.id.recent);
		
		// tagMarginParams is a field initializer, so it exists before onCreate runs. The margins are in
		// pixels, and every keyword tag shares this one params object.
		tagMarginParams.setMargins(15,15, 15,15);
		
		//请求相关网络数据
		new SearchKWTask().execute(searchKeyWordsUrl);
		
		
		//添加最近搜索数据库
		mySqlHelper = MySqlHelper.getInstance(this);
		latelySearch = new LatelySearch(mySqlHelper);
		
		// Only the icon and the back button have cases in onClick; a tap on the edit field reaches
		// the default case and does nothing.
		leftIv.setOnClickListener(this);
		seek.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}
	
	
	/**
	 * Set on the recommend flow layout each time a keyword tag is added.
	 */
	LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
			LinearLayout.LayoutParams.WRAP_CONTENT);
	ViewGroup.MarginLayoutParams tagMarginParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();//返回按钮关闭页面
			break;
		case R.id.editseek_iv:
			if(!TextUtils.isEmpty(seek.getText().toString())){
				new SearchUrlTask().execute(searchUrl);
			}else{
				Toast.makeText(this, "请输入", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询关键词网络请求
	 */
	class SearchKWTask extends AsyncTask<String, Void, SearchKWResponse<data<SearchKWResult>>> {

		@Override
		protected SearchKWResponse<data<SearchKWResult>> doInBackground(String... params) {
			// params[0] is the URL passed to execute. The parameters are cleared and set again,
			// and the JSON reply is parsed into the nested generic type through an anonymous Gson
			// TypeToken, which keeps the type arguments at run time.
			httpUtil = new HttpUtil(params[0]);
			httpUtil.clearParams();
			httpUtil.addParam("accessToken", Constant.accessToken);
			httpUtil.addParam("channel", 1);
			httpUtil.addParam("platform", 3);
			httpUtil.addParam("ver", "1.0");
			return httpUtil.convertToObject(
					httpUtil.getResponse(),
					new TypeToken<SearchKWResponse<data<SearchKWResult>>>(){});
		}

		@Override
		protected void onPostExecute(SearchKWResponse<data<SearchKWResult>> result) {
			// An error response carries no data or results, and then no tags are added.
			if (result != null && result.getData() != null && result.getData().getResults() != null) {
				List<SearchKWResult> keywordResults = result.getData().getResults();
				for (SearchKWResult keywordResult : keywordResults) {
					String keyword =  keywordResult.getKeyword();
					// One new TextView is created per keyword and appended after any existing
					// children; nothing is removed first.
					TextView tv = new TextView(HuntActivity.this);
					tv.setText(keyword);
					tv.setTextColor(Color.WHITE);
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_bcg));
					// Every tag is added with the same flowParams and tagMarginParams instances.
					recomFlow.setLayoutParams(flowParams);
					recomFlow.addView(tv,tagMarginParams);
				}
			}
		}
	}
	
	
	class SearchUrlTask extends AsyncTask<String, Void, SearchResponse<data<SearchResult>>> {

		@Override
		protected SearchResponse<data<SearchResult>> doInBackground(String... params) {
			httpUtil = new HttpUtil(params[0]);
			Log.i("dgf",seek.getText().toString()+"---编辑框字符串");
			httpUtil.clearParams();
			// Asks for the first page of 20 results, with sort type 1 ascending, category 0 and an
			// empty user id, plus the same token, channel, platform and version values as the
			// keyword request.
			httpUtil.addParam("userId", "");
			httpUtil.addParam("categoryId", 0);
			httpUtil.addParam("keyword", seek.getText().toString());
			httpUtil.addParam("sortType", 1);
			httpUtil.addParam("sortDirection", "asc");
			httpUtil.addParam("pageSize", 20);
			httpUtil.addParam("pageIndex", 1);
			httpUtil.addParam("accessToken", Constant.accessToken);
			httpUtil.addParam("channel", 1);
			httpUtil.addParam("platform", 3);
			httpUtil.addParam("ver", "1.0");
			Log.i("des","huntActivity!!!"+"----");
			return httpUtil.convertToObject(
					httpUtil.getResponse(),
					new TypeToken<SearchResponse<data<SearchResult>>>(){});
		}

		@Override
		protected void onPostExecute(SearchResponse<data<SearchResult>> result) {
			if(result!=null){
				Log.i("dgf",result+"----搜索结果");
				// A missing data block counts as an empty result list; only the first result's
				// image URL is logged.
				List<SearchResult> results = result.getData() == null ? null : result.getData().getResults();
				if(results!=null && !results.isEmpty()){
					Log.i("dgf", results.get(0).getImageUrl()+"----图片地址");
				}
				resultK = result;
			}
		}
	}
	
}
