/*
 * Shows one industry news article in a WebView and lets the reader favorite it and post comments.
 * onCreate binds the views, reads the article id and title from the launching Intent, then starts
 * two background tasks: one loads the article body, counts and favorite flag, and the other
 * fetches comments. The isFavorite field is shared between the detail task, which sets it from the
 * server, and the click handler, which toggles it and picks the add or remove task. Each network
 * call runs in an AsyncTask whose onPostExecute updates views on the UI thread.
 */
package com.rallario.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.constant.Constant;
import com.rallario.response.BaseResponse;
import com.rallario.response.GetIndustryInfoCommentResponse;
import com.rallario.response.IndustryDetailResponse;
import com.rallario.utils.DataInterface;
import com.rallario.utils.UserMgr;
import com.rallario.ydf.R;

public class IndustryDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvTitle, tvCollection, tvComments;
	private WebView webView;
	private String content, title;
	private int articleId;
	private EditText commentEditText;
	private LinearLayout commentArea, collectionLinear, commentLinear;
    private TextView tView;
    /**
     * Favorite state, where 1 means favorited and 0 means not; it starts at 0, and onClick reads
     * it to decide whether a tap adds or removes the favorite.
     */
    private int isFavorite;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry_details);
		// Views must be bound before the title is set below, and the Intent data must be read
		// before the tasks start, because both tasks use articleId.
		initialization();
		getDataFromIntent();
		// Shows the title passed in the Intent at once; IndustryDetailsTask later replaces it with
		// the server's title when data arrives.
		tvTitle.setText(title);
		webViewSetting();
		new IndustryDetailsTask().execute();
		new GetIndustryInfoComment().execute();
	}

	private void initialization() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.wb);
		tvCollection = (TextView) findViewById(R.id.collection);
		tvComments = (TextView) findViewById(R.id.comments);
		commentEditText = (EditText) findViewById(R.id.comment_context);
		commentArea = (LinearLayout) findViewById(R.id.comment_area);
		findViewById(R.id.comment_btn).setOnClickListener(this);
		collectionLinear = (LinearLayout) findViewById(R.id.industry_collection);
		collectionLinear.setOnClickListener(this);
		commentLinear = (LinearLayout) findViewById(R.id.comment_linear);
		commentLinear.setOnClickListener(this);
	}

	/**
	 * 设置WEBVIEW的信息
	 */
	private void webViewSetting() {
		WebSettings setting = webView.getSettings();
		setting.setDefaultFontSize(15);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setDefaultTextEncodingName("UTF-8");
		setting.setJavaScriptEnabled(true);
		// A wide viewport together with overview mode makes the loaded page scale to fit the
		// screen width.
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
	}

	/**
	 * 初始化数据
	 */
	private void getDataFromIntent() {
		content = getIntent().getStringExtra("content");
		// articleId falls back to 0 when the Intent carries no "articleId" extra.
		articleId = getIntent().getIntExtra("articleId", 0);
		title = getIntent().getStringExtra("title");
	}

	class IndustryDetailsTask extends
			AsyncTask<Void, Void, IndustryDetailResponse> {

		@Override
		protected IndustryDetailResponse doInBackground(Void... params) {
			// Logged-in users send Constant.authenUserId, which LoginActivity sets on success;
			// guests send an empty string instead.
			if (UserMgr.isLogin()) {
				return DataInterface.industryDetail(articleId, Constant.authenUserId);
			}
			return DataInterface.industryDetail(articleId, "");
		}

		@Override
		protected void onPostExecute(IndustryDetailResponse result) {
			if (result != null) {
				Log.i("ot", result.getCode() + "---行业信息详情code");
				IndustryDetailResponse.DataEntity dataEntity = result.getData();
				
				if (dataEntity != null) {
					// isCollect is copied only when data is present; otherwise isFavorite keeps
					// its previous value.
					isFavorite  = dataEntity.getIsCollect();
				}
				Log.i("lvv", isFavorite+ "---行业详情的收藏!!!");
				// This only ever selects the favorite view; any value other than 1 leaves its
				// current selected state unchanged.
				if (isFavorite == 1) {
					collectionLinear.setSelected(true);
				}
				if (dataEntity != null) {
					tvTitle.setText(dataEntity.getTitle());
					Log.i("lvv", dataEntity.getCountCollect()+"---收藏---"+dataEntity.getCountComment()+"---评论数");
					// The counts are prefixed with "" to turn the ints into Strings, since
					// setText(int) would be read as a string resource id.
					tvCollection.setText("" + dataEntity.getCountCollect());
					tvComments.setText("" + dataEntity.getCountComment());
				}
				if (result.getData() != null) {
					String content = result.getData().getContent();
					if (content != null) {
						// With a null base URL the HTML is loaded as a data page decoded as UTF-8;
						// a null body leaves the WebView blank.
						webView.loadDataWithBaseURL(null, content, "text/html",
								"UTF-8", null);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_btn:
			String commentText = commentEditText.getText().toString();
			Log.i("ot",commentText + "--textC");
			if (UserMgr.isLogin()) {
				// TextUtils.isEmpty is true for both null and "", so blank input only shows a
				// toast; whitespace-only text is still sent because it is not trimmed.
				if (!TextUtils.isEmpty(commentText)) {
					new IndustryInfoCommentTask(commentText).execute();
				}else {
					Toast.makeText(this, "评论内容为空！", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Guests are sent to LoginActivity; the typed comment stays in the field and has
				// to be submitted again after login.
				Intent mIntent = new Intent(this, LoginActivity.class);
				startActivity(mIntent);
				Toast.makeText(this, "请先登录后评论！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.industry_collection:
			if (UserMgr.isLogin()) {
				// The selected state and isFavorite flip right away, before the request completes,
				// and the task result only decides whether a success toast appears. Example: with
				// isFavorite at 0, a tap starts IndustryInfoCollectionTask, selects the view and
				// sets 1, so the next tap runs the cancel task.
				if (isFavorite == 0) {
					new IndustryInfoCollectionTask().execute();
					collectionLinear.setSelected(true);
					isFavorite = 1;
				} else {
					new CancleIndustryInfoCollectionTask().execute();
					collectionLinear.setSelected(false);
					isFavorite = 0;
				}
			} else {
				Toast.makeText(this, "请先登录后收藏", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				
			}
			break;
		case R.id.comment_linear:
			// Toggles the comment input between GONE and VISIBLE; any state other than GONE,
			// including INVISIBLE, is treated as shown and gets hidden.
			if (commentArea.getVisibility()==View.GONE) {
				commentArea.setVisibility(View.VISIBLE);
			} else {
				commentArea.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 行业信息收藏
	 * 
	 */
	class IndustryInfoCollectionTask extends
			AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			return DataInterface.industryCollection(articleId);
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			if (result != null) {
				// A code of 0 means success; other codes and null results show nothing.
				if (result.getCode() == 0) {
					Toast.makeText(IndustryDetailsActivity.this, "收藏成功！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 取消行业信息收藏
	 * 
	 */
	class CancleIndustryInfoCollectionTask extends
			AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			return DataInterface.cancelIndustryInfoCollection(articleId);
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			if (result != null) {
				if (result.getCode() == 0) {
					Toast.makeText(IndustryDetailsActivity.this, "取消收藏成功！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 行业评论
	 * 
	 */
	class IndustryInfoCommentTask extends AsyncTask<Void, Void, BaseResponse> {
		/**
		 * The comment text is captured on the UI thread at click time, so doInBackground never
		 * reads the EditText.
		 */
		String comment;

		public IndustryInfoCommentTask(String comment) {
			this.comment = comment;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			return DataInterface.industryComment(articleId, comment);

		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			if (result != null) {
				Log.i("ot", result.getCode() + "---Code?");
				// On success the server's own message is shown and the input field is cleared for
				// the next comment.
				if (result.getCode() == 0) {
					
					Toast.makeText(IndustryDetailsActivity.this,
							result.getMsg(), Toast.LENGTH_SHORT).show();
					commentEditText.setText("");
					commentEditText.setFocusable(true);
				} else {
					Toast.makeText(IndustryDetailsActivity.this, "发表评论失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 得到行业评论
	 * 
	 */
	class GetIndustryInfoComment extends AsyncTask<Void, Void,GetIndustryInfoCommentResponse> {

		@Override
		protected GetIndustryInfoCommentResponse doInBackground(Void... params) {
			// Fetches comments for this article with the fixed arguments 1 and 3; the result is
			// only logged, and nothing is added to the layout.
			return DataInterface.getIndustryInfoComment(1, 3, articleId);

		}

		@Override
		protected void onPostExecute(GetIndustryInfoCommentResponse result) {
			// Checks for a null response or null data before getResults() is read and sized for
			// the log.
			if (result != null && result.getData() != null) {
				Log.i("ot", result.getCode()+"---评论id---"+result.getData().getResults().size()+"----size");
			}
		}
	
		
	}

}
