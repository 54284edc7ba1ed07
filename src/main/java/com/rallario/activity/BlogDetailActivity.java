/*
 * Shows one blog post passed in the launching intent, refreshes its header from the server, lists
 * its comments page by page in a one-column grid, and lets a logged-in user post a new comment.
 * onCreate reads the intent extras, sets the layout and starts the detail request, whose callback
 * writes into the header text views. initView fills the header from the intent copy, wires the
 * adapter and the over-scroll paging, and starts the first comment load. pageIndex, pageCount,
 * isRefresh and the comment list are shared by the scroll listener, BlogCommentsTask and
 * BlogCommentsSubmitTask, which read and reset them in turn.
 */
package com.rallario.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseNewActivity;
import com.rallario.adapter.ListViewAdapter;
import com.rallario.api.ApiHttpUtils;
import com.rallario.api.StringResponse;
import com.rallario.constant.Constant;
import com.rallario.response.BaseResponse;
import com.rallario.response.BlogCommentsResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.results.BlogCommentInfo;
import com.rallario.results.BlogListInfo;
import com.rallario.utils.DataInterface;
import com.rallario.utils.HttpUtil;
import com.rallario.utils.UserMgr;
import com.rallario.widget.EditTextWithDel;
import com.rallario.widget.GridViewEx;
import com.rallario.widget.RoundImageView;
import com.rallario.ydf.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class BlogDetailActivity extends BaseNewActivity{
	private View emptyView;
	private GridViewEx gridView;
	private ListViewAdapter adapter;
	/**
	 * Backing list handed to the adapter; it holds BlogCommentInfo objects, is cleared when page 1
	 * arrives and is appended to for later pages.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * pageIndex is the 1-based page last asked for; pageCount comes from the last response and
	 * stays 0 until then, so bottom loading is off before the first page arrives.
	 */
	private int pageSize = 10,pageIndex = 1,pageCount = 0;
	/**
	 * True while an over-scroll load runs, so BlogCommentsTask.onPreExecute skips the blocking
	 * progress dialog.
	 */
	private boolean isRefresh = false;
	private BlogListInfo blogListInfo;
	
	private RelativeLayout ry_comment;
	private Button btn_comment;
	private EditTextWithDel edit_Comment;//评论
	private LinearLayout ly_line,ly_btn;//线
	private TextView userName,title,createDate,commentCount,collectCount,blogContent;
	/**
	 * Defaults to true; false hides the comment box, buttons and collect count.
	 */
	private boolean isShow;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required, because initHead, setValue and both tasks dereference
		// blogListInfo.
		blogListInfo = (BlogListInfo) getIntent().getSerializableExtra("blogListInfo");
		isShow = getIntent().getBooleanExtra("isShow", true);
		setContentView(R.layout.blog_detail_layout);
		getBlogDatail();
	}

	@Override
	protected void initHead() {
		setTitle(blogListInfo.getTitle());
		setLeftBack("专家部落");
	}

	@Override
	protected void findViewById() {
		emptyView = findViewById(R.id.line_emty_view);
		gridView = (GridViewEx) findViewById(R.id.gridView);
		ry_comment = (RelativeLayout) findViewById(R.id.ry_comment);
		btn_comment = ( Button) findViewById(R.id.btn_comment);
		edit_Comment = (EditTextWithDel) findViewById(R.id.edit_Comment);
		ly_line = (LinearLayout) findViewById(R.id.ly_line);
		ly_btn = (LinearLayout) findViewById(R.id.ly_btn);
		userName = (TextView) findViewById(R.id.userName);
		title = (TextView) findViewById(R.id.title);
		createDate = (TextView) findViewById(R.id.createDate);
		commentCount = (TextView) findViewById(R.id.commentCount);
		collectCount = (TextView) findViewById(R.id.collectCount);
		blogContent = (TextView) findViewById(R.id.blogContent);
	}

	
	/**
	 * Sends the fixed query parameters plus the blog id; on code 0 it parses the data into a new
	 * BlogListInfo and overwrites date, title, author and content. Any other code, a null parse or
	 * an exception leaves the header as setValue set it, and the dialog is dismissed in every
	 * callback. The blogListInfo field is not replaced, so comment and collect counts keep their
	 * intent values.
	 */
	private void getBlogDatail(){
		showProgressDialog("正在加载数据..");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("siteId", "-1");
		params.addQueryStringParameter("accessToken", Constant.accessToken+"");
		params.addQueryStringParameter("channel", "1");
		params.addQueryStringParameter("platform", "3");
		params.addQueryStringParameter("ver", "1.0");
		params.addQueryStringParameter("blogId", blogListInfo.getBlogId() + "");
		ApiHttpUtils.getInstance().get("https://api.blogshop.example/api/Blog/GetBlogInfo", params,new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(StringResponse stringResponse) {
				dismissProgressDialog();
				if(stringResponse.getCode()==0){
					try {
						BlogListInfo blogListInfoNew = ApiHttpUtils.getInstance().getGson().fromJson(stringResponse.getData(), BlogListInfo.class);
						if(blogListInfoNew==null)
							return;
						createDate.setText(blogListInfoNew.getCreateDate());
						title.setText(blogListInfoNew.getTitle());
						userName.setText(blogListInfoNew.getUserName());
						// Fall back to plain text, then to empty, if the HTML content cannot be shown
						try {
							blogContent.setText(Html.fromHtml(blogListInfoNew.getBlogContent()));  
						} catch (Exception e) {
							try {
								blogContent.setText(blogListInfoNew.getBlogContent());  
							} catch (Exception e2) {
								try {
									blogContent.setText(""); 
								} catch (Exception e3) {
								}
							}
						}
						
					} catch (Exception e) {
					}
				}
			}
		});
	}
	/**
	 * Fills the header from the intent copy and picks the filled or empty collect icon from
	 * isCollect.
	 */
	private void setValue(){
		commentCount.setText(blogListInfo.getCommentCount()+"");
		createDate.setText(blogListInfo.getCreateDate());
		title.setText(blogListInfo.getTitle());
		userName.setText(blogListInfo.getUserName());
		if(blogListInfo.isCollect()){
			Drawable collectIcon = getResources().getDrawable(R.drawable.img_collection_on); 
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set first
			// or the icon is not shown at its size.
			collectIcon.setBounds(0, 0, collectIcon.getMinimumWidth(), collectIcon.getMinimumHeight());    
			collectCount.setCompoundDrawables(collectIcon, null, null, null); 
		}else {
			Drawable collectIcon = getResources().getDrawable(R.drawable.img_collection_off); 
			collectIcon.setBounds(0, 0, collectIcon.getMinimumWidth(), collectIcon.getMinimumHeight());    
			collectCount.setCompoundDrawables(collectIcon, null, null, null); 
		}
		
	}
	@Override
	protected void initView() {
		setValue();
		// The two branches differ in the back label and in whether the comment box, divider,
		// buttons and collect count are visible.
		if(isShow){
			setLeftBack("专家部落");
			ly_line.setVisibility(View.VISIBLE);
			ly_btn.setVisibility(View.VISIBLE);
			ry_comment.setVisibility(View.VISIBLE);
		}else {
			setLeftBack("博客管理");
			ly_line.setVisibility(View.GONE);
			ly_btn.setVisibility(View.GONE);
			collectCount.setVisibility(View.GONE);
			ry_comment.setVisibility(View.GONE);
		}
		
		// The adapter asks this callback for each row's view; rows are cast to BlogCommentInfo.
		adapter = new ListViewAdapter(list, new ListViewAdapter.InitAdapterView() {
			
			@Override
			public View init(View convertView, Object object, int position) {
				BlogCommentInfo blogCommentInfo = (BlogCommentInfo) object;
				ViewHolder viewHolder;
				// A row layout is inflated only when no recycled view is passed in; the ViewHolder
				// is kept in the tag so recycled rows skip the lookups.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(BlogDetailActivity.this).inflate(R.layout.blog_comment_item, null);
					viewHolder.headImgUrl = (RoundImageView) convertView.findViewById(R.id.headImgUrl);
					viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
					viewHolder.commentDate = (TextView) convertView.findViewById(R.id.commentDate);
					viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// If setImageUrl throws, the row falls back to a fixed default avatar image.
				try {
					viewHolder.headImgUrl.setImageUrl(blogCommentInfo.getHeadImgUrl());
				} catch (Exception e) {
					viewHolder.headImgUrl.setImageUrl("http://static.blogshop.example/Templates/vshop/default/images/headerimg.png");
				}
				viewHolder.userName.setText(blogCommentInfo.getUserName());
				viewHolder.commentDate.setText(blogCommentInfo.getCommentDate());
				viewHolder.comment.setText(blogCommentInfo.getComment());
				return convertView;
			}
			class ViewHolder {
				RoundImageView headImgUrl;//头像
				TextView userName;//用户名
				TextView commentDate;//评论时间
				TextView comment;//评论内容
			}
		});
		gridView.setAdapter(adapter);
		gridView.setEmptyView(emptyView);
		gridView.setNumColumns(1);
		// Pulling past 80 at the top reloads page 1; pulling at the bottom loads the next page
		// only while pages remain. For example, with pageIndex 2 and pageCount 3 a bottom load
		// asks for page 3; at page 3 of 3 onLoading returns false.
		gridView.setOnOverScrollListener(new GridViewEx.OnOverScrollListener() {

			@Override
			public boolean onBottomOverScrolling(int deltaY) {
				return deltaY>80&&pageIndex < pageCount;
			}

			@Override
			public boolean isShowBottom() {
				return pageIndex < pageCount;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				if(isTop){
					pageIndex = 1;
				}else {
					if(pageIndex < pageCount){
						pageIndex += 1;
					}else {
						return false;
					}
				}
				// Set before execute so the task's onPreExecute sees it and does not show the
				// dialog; onLoaded clears it.
				isRefresh = true;
				new BlogCommentsTask().execute();
				return true;
			}

			@Override
			public boolean onTopOverScrolling(int deltaY) {
				return deltaY>80;
			}
			
		});
		// First load: pageIndex is 1 and isRefresh is false, so the progress dialog is shown.
		new BlogCommentsTask().execute();
		btn_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login is checked before the text, so a user who is not logged in is sent to
				// LoginActivity and the typed comment stays in the box.
				if(!UserMgr.isLogin()){
					Intent mIntent = new Intent(BlogDetailActivity.this,
							LoginActivity.class);
					startActivity(mIntent);
					return;
				}
				if(TextUtils.isEmpty(edit_Comment.getText().toString())){
					Toast.makeText(BlogDetailActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}
				new BlogCommentsSubmitTask().execute();
			}
		});
	}

	
	/**
	 * Loads the page named by pageIndex at the time doInBackground runs, then updates pageCount,
	 * the comment count and the list on the UI thread.
	 */
	class BlogCommentsTask extends AsyncTask<String, Void, ListBaseResponse<BlogCommentsResponse>>{
    	@Override
    	protected ListBaseResponse<BlogCommentsResponse> doInBackground(
    			String... params) {
    		return DataInterface.getBlogComments(blogListInfo.getBlogId(), pageIndex, pageSize);
    	}
    	@Override
    	protected void onPreExecute() {
    		if(pageIndex == 1&&!isRefresh){
    			showProgressDialog("正在加载数据..");
    		}
    	}
    	@Override
    	protected void onPostExecute(ListBaseResponse<BlogCommentsResponse> result) {
    		dismissProgressDialog();
    		// Ends any over-scroll spinner whether or not the request succeeded.
    		gridView.hideOverScrollLoading();
    		if(result!=null){
    			BlogCommentsResponse response = result.getData();
    			if(response == null)
    				return;
    			// pageCount is recomputed from each response with the same pageSize of 10 used in
    			// the request.
    			pageCount = response.getPageCount(pageSize);
    			commentCount.setText(response.getTotalNumOfRecords()+"");
    			List<BlogCommentInfo> newComments = response.getResults();
    			// An empty page returns before the list is touched, so the comments already shown
    			// stay as they are.
    			if(newComments == null || newComments.size() == 0) {
    				return;
    			}
    			// Page 1 replaces the list; every later page is appended after it.
    			if(pageIndex == 1)
    				list.clear();
    			list.addAll(newComments);
    		}
    		adapter.notifyDataSetChanged();
    	}
    }
	/**
	 * Posts the text in the comment box as a top-level comment (ParentCommentId 0) by the current
	 * user on this blog.
	 */
	class BlogCommentsSubmitTask extends AsyncTask<String, Void, BaseResponse>{
		
		@Override
		protected BaseResponse doInBackground(String... params) {
			String listUri = "http://api.blogshop.example/api/Blog/Comment?";
			HttpUtil httpUtil = new HttpUtil(listUri);
			httpUtil.initParams();
			httpUtil.addParam("UserId", Constant.authenUserId);
			httpUtil.addParam("BlogId", blogListInfo.getBlogId());
			httpUtil.addParam("pageIndex", pageIndex);
			httpUtil.addParam("Comment", edit_Comment.getText().toString());
			httpUtil.addParam("ParentCommentId", 0);
			return httpUtil.post(BaseResponse.class);
		}
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在提交..");
		}
		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			if(result == null){
				 Toast.makeText(BlogDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
			}else if(result!=null&&result.getCode() == 0){
				Toast.makeText(BlogDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				pageIndex = 1;
				isRefresh = false;
				edit_Comment.setText("");
				new BlogCommentsTask().execute();
			}else{
				// A server error shows its message with the code appended, or a generic failure
				// text when the message is empty.
				Toast.makeText(BlogDetailActivity.this, TextUtils.isEmpty(result.getMsg())?"评论失败":result.getMsg()+result.getCode(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
