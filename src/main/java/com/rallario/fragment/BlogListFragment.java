/*
 * Shows a paged, single-column list of blog entries for one user type, loaded through
 * DataInterface on a background task into the list field that the adapter also reads.
 * Overscrolling at the top reloads page 1, and overscrolling at the bottom requests the next page
 * while pageIndex is below pageCount. Tapping an entry's collect count collects or uncollects it
 * with an HttpUtil post, but only for a logged-in user; the result updates the shared BlogListInfo
 * and that row's icon and count in place. Tapping a row first posts a click and opens the detail
 * screen only when the server answers with code 0.
 */
package com.rallario.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.activity.BlogDetailActivity;
import com.rallario.activity.BlogListMainActivity;
import com.rallario.activity.LoginActivity;
import com.rallario.adapter.ListViewAdapter;
import com.rallario.api.StringResponse;
import com.rallario.constant.Constant;
import com.rallario.response.BlogListByTypeResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.results.BlogListInfo;
import com.rallario.utils.DataInterface;
import com.rallario.utils.HttpUtil;
import com.rallario.utils.UserMgr;
import com.rallario.widget.GridViewEx;
import com.rallario.widget.RoundImageView;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the only constructor takes usertype, which is kept in a
 * field and not in an arguments bundle.
 */
@SuppressLint("ValidFragment")
public class BlogListFragment extends BaseFragment {
	private ListViewAdapter adapter;
	private GridViewEx gridView;
	private View emptyView;
	/**
	 * Shared by the adapter and every task; it holds BlogListInfo objects that callers cast back
	 * by position.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * pageIndex is 1-based; pageCount stays 0 until the first response arrives, so before then no
	 * bottom loading is offered.
	 */
	private int pageSize = 10;
	private int pageIndex = 1;
	private int pageCount = 0;
	/**
	 * True while an overscroll load runs; it keeps the progress dialog from showing, and onLoaded
	 * clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * Selects which request is made, which labels and fields the rows show, and is passed on to
	 * the detail screen.
	 */
	private int usertype;
	
	public BlogListFragment(int usertype) {
		this.usertype = usertype;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.blog_list_layout, container,
				false);
		findViewById(view);
		initView();

		// The first load runs with pageIndex 1 and isRefresh false, so it shows the progress
		// dialog.
		new BlogBuyerListTask().execute();
		return view;
	}

	protected void findViewById(View view) {
		emptyView = view.findViewById(R.id.line_emty_view);
		gridView = (GridViewEx) view.findViewById(R.id.gridView);
	}

	protected void initView() {
		adapter = new ListViewAdapter(list, new ListViewAdapter.InitAdapterView() {

			@Override
			public View init(View convertView, Object object, final int position) {
				ViewHolder viewHolder;
				final BlogListInfo blogListInfo = (BlogListInfo) object;

				// A recycled row reuses the holder stored in its tag instead of looking its views
				// up again.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.blog_list_item, null);

					viewHolder.collectCount = (TextView) convertView
							.findViewById(R.id.collectCount);
					viewHolder.createDate = (TextView) convertView
							.findViewById(R.id.createDate);
					viewHolder.description = (TextView) convertView
							.findViewById(R.id.description);
					viewHolder.gender = (TextView) convertView
							.findViewById(R.id.gender);
					viewHolder.headImgUrl = (RoundImageView) convertView
							.findViewById(R.id.headImgUrl);
					viewHolder.title = (TextView) convertView
							.findViewById(R.id.title);
					viewHolder.userName = (TextView) convertView
							.findViewById(R.id.userName);
					viewHolder.degressName = (TextView) convertView.findViewById(R.id.degressName);
					viewHolder.schoolName = (TextView) convertView.findViewById(R.id.schoolName);
					viewHolder.tutor = (TextView) convertView.findViewById(R.id.tutor);
					viewHolder.occupation = (TextView) convertView.findViewById(R.id.occupation);
					viewHolder.txt_degressName = (TextView) convertView.findViewById(R.id.txt_degressName);
					viewHolder.txt_schoolName = (TextView) convertView.findViewById(R.id.txt_schoolName);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// If setting the avatar URL throws, a fixed default header image is shown instead.
				try {
					viewHolder.headImgUrl.setImageUrl(blogListInfo
							.getHeadImgUrl());
				} catch (Exception ex) {
					viewHolder.headImgUrl
							.setImageUrl("http://static.blogapp.example/Templates/vshop/default/images/headerimg.png");
				}

				viewHolder.collectCount.setText("" + blogListInfo.getCollectCount());
				viewHolder.createDate.setText(blogListInfo.getCreateDate());
				viewHolder.description.setText(blogListInfo.getDescription());
				viewHolder.title.setText(blogListInfo.getTitle());
				viewHolder.userName.setText(blogListInfo.getUserName());
				viewHolder.occupation.setText(blogListInfo.getOccupation());
				// Gender 1 shows male, 2 shows female, and any other value shows the undisclosed
				// label.
				if (blogListInfo.getGender() == 1) {
					viewHolder.gender.setText("男");
				} else if (blogListInfo.getGender() == 2) {
					viewHolder.gender.setText("女");
				} else {
					viewHolder.gender.setText("保密");
				}
				
				// For usertype 1 the tutor view shows the degree name and the degressName view
				// shows the working-year code; for any usertype other than 1 or 2, a recycled row
				// keeps its previous text in these views.
				if(usertype ==1){
					viewHolder.txt_degressName.setText("学历:");
					viewHolder.txt_schoolName.setText("公司:");
					viewHolder.tutor.setText(blogListInfo.getDegressName());
					viewHolder.schoolName.setText(blogListInfo.getCompany());
					viewHolder.degressName.setText(blogListInfo.getWorkingYearCode());
				}else if(usertype == 2)
				{
					viewHolder.txt_degressName.setText("导师:");
					viewHolder.txt_schoolName.setText("毕业学校:");
					viewHolder.tutor.setText(blogListInfo.getTutor());
					viewHolder.schoolName.setText(blogListInfo.getSchoolName());
					viewHolder.degressName.setText(blogListInfo.getDegressName());
				}
				// Copied to a final local so the click listener below can capture it.
				final ViewHolder holder = viewHolder;

				viewHolder.collectCount
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								// Without a login the tap only opens the login screen and sends no
								// request.
								if (!UserMgr.isLogin()) {
									Intent mIntent = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(mIntent);
								} else {
									// Whether to collect or uncollect is decided from the state
									// stored on the item, which each finished task updates.
									if(blogListInfo.isCollect())
									{
										new DeleteCollectblogTask((BlogListInfo) list.get(position),holder.collectCount)
										.execute();
									}else
									{
										new CollectblogTask((BlogListInfo) list.get(position),holder.collectCount)
										.execute();
									}

								}
							}
						});
				// setBounds is needed because setCompoundDrawables draws nothing for a drawable
				// without bounds.
				if(blogListInfo.isCollect()){
					Drawable collectIcon=getResources().getDrawable(R.drawable.img_collection_on);  
					collectIcon.setBounds(0, 0, collectIcon.getMinimumWidth(), collectIcon.getMinimumHeight());  
					viewHolder.collectCount.setCompoundDrawables(null,collectIcon , null, null); 
				}else{
					Drawable collectIcon=getResources().getDrawable(R.drawable.img_collection_off);  
					collectIcon.setBounds(0, 0, collectIcon.getMinimumWidth(), collectIcon.getMinimumHeight());  
					viewHolder.collectCount.setCompoundDrawables(null,collectIcon , null, null); 
				}
				return convertView;
			}

			class ViewHolder {
				TextView collectCount;
				TextView createDate;
				TextView degressName;
				TextView description;
				TextView gender;
				RoundImageView headImgUrl;
				TextView occupation;
				TextView schoolName;
				TextView title;
				TextView tutor;
				TextView userName;
				TextView txt_degressName;
				TextView txt_schoolName;
			}
		});

		gridView.setAdapter(adapter);
		gridView.setEmptyView(emptyView);
		// One column makes the grid behave as a plain list.
		gridView.setNumColumns(1);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail screen opens only after this click request succeeds.
				new ClickBlogTask((BlogListInfo) list.get(position)).execute();
			}

		});

		gridView.setOnOverScrollListener(new GridViewEx.OnOverScrollListener() {
			@Override
			public boolean onTopOverScrolling(int progress) {
				// Pulling past 80 at the top triggers a reload.
				return progress > 80;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				// The top resets to page 1; at the bottom, with pageCount 3 and pageIndex 3, this
				// returns false and no request starts, while with pageIndex 2 it moves to 3.
				if (isTop) {
					pageIndex = 1;
				} else {
					if (pageIndex >= pageCount) {
						return false;
					} else {
						pageIndex++;
					}
				}
				// Marks the load as a refresh so onPreExecute skips the progress dialog.
				isRefresh = true;
				new BlogBuyerListTask().execute();
				return true;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				// Bottom loading is offered only while more pages remain.
				return progress > 80 && pageIndex < pageCount;
			}

			@Override
			public boolean isShowBottom() {
				return pageIndex < pageCount;
			}
		});

	}
	
	/**
	 * Requires the host activity to be BlogListMainActivity; any other host makes the cast throw.
	 */
	public void setNum(int designer_num,int buyer_num){
		((BlogListMainActivity)getActivity()).setNum(designer_num, buyer_num);
    }

	class BlogBuyerListTask extends
			AsyncTask<String, Void, ListBaseResponse<BlogListByTypeResponse>> {

		@Override
		protected ListBaseResponse<BlogListByTypeResponse> doInBackground(
				String... params) {

			// Reads pageIndex at run time, so it fetches the page chosen by onLoading or the
			// initial load.
			return DataInterface
					.getBlogListByUserType(usertype, pageIndex, pageSize);
		}

		@Override
		protected void onPreExecute() {
			// The dialog shows only on the initial first-page load, not on overscroll reloads or
			// further pages.
			if (pageIndex == 1 && !isRefresh) {
				showProgressDialog("正在加载数据..");
			}
		}

		@Override
		protected void onPostExecute(
				ListBaseResponse<BlogListByTypeResponse> result) {
			// The screen was left meanwhile.
			if (getActivity() == null)
				return;
			// Loading indicators are cleared before the result is checked, so a null or empty
			// response still ends the loading state.
			dismissProgressDialog();
			gridView.hideOverScrollLoading();

			if (result != null) {
				BlogListByTypeResponse response = result
						.getData();
				if (response == null) {
					return;
				}
				// pageCount is recomputed by the response from pageSize on every successful load.
				pageCount = response.getPageCount(pageSize);
				setNum(response.getDesignerBlogCount(), response.getBuyerBlogCount());
				List<BlogListInfo> list_new = response.getResults();
				// An empty page returns before the list is cleared or the adapter is notified, so
				// a page-1 reload that returns nothing keeps the old rows.
				if (list_new == null || list_new.size() == 0) {
					return;
				} else {
					if (pageIndex == 1) {
						list.clear();
					}
				}
				// Later pages are appended after earlier ones; page 1 replaces the list because it
				// was cleared just above.
				list.addAll(list_new);
			}

			// 通知listView刷新数据
			adapter.notifyDataSetChanged();
		}

	}

	class CollectblogTask extends AsyncTask<String, Void, StringResponse> {
		private BlogListInfo blogListInfo;
		private TextView collectCount;

		public CollectblogTask(BlogListInfo blogListInfo,TextView collectCount) {
			this.blogListInfo = blogListInfo;
			this.collectCount = collectCount;
		}

		@Override
		protected StringResponse doInBackground(String... params) {
			// Posts the blog id with the logged-in user's id from Constant.authenUserId.
			HttpUtil httpUtil = new HttpUtil("http://api.blogapp.example/api/Blog/Collectblog?");
			httpUtil.initParams();
			httpUtil.addParam("BlogId", blogListInfo.getBlogId());
			httpUtil.addParam("UserId", Constant.authenUserId);

			return httpUtil.post(StringResponse.class);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(StringResponse result) {
			if (getActivity() == null)
				return;
			dismissProgressDialog();

			if (result != null) {
				// On code 0 the item is marked collected and its count rises by one, for example
				// from 4 to 5, with a floor of 0.
				if (result.getCode() == 0) 
				{
					blogListInfo.setCollect(true);
					
					Toast.makeText(getActivity(), "收藏成功",
							Toast.LENGTH_SHORT).show();
					
					Drawable collectIcon=getResources().getDrawable(R.drawable.img_collection_on);  
					collectIcon.setBounds(0, 0, collectIcon.getMinimumWidth(), collectIcon.getMinimumHeight());  
					collectCount.setCompoundDrawables(null,collectIcon , null, null); 
					
					blogListInfo.setCollectCount(blogListInfo.getCollectCount()+1);
					if(blogListInfo.getCollectCount() <= 0)
					{
						blogListInfo.setCollectCount(0);
					}
					collectCount.setText(""+blogListInfo.getCollectCount());
				}else if("您已经收藏该博客".equals(result.getMsg()))
				{
					blogListInfo.setCollect(true);
					Drawable collectIcon=getResources().getDrawable(R.drawable.img_collection_on);  
					collectIcon.setBounds(0, 0, collectIcon.getMinimumWidth(), collectIcon.getMinimumHeight());  
					collectCount.setCompoundDrawables(null,collectIcon , null, null); 
					if(blogListInfo.getCollectCount() <= 0)
					{
						blogListInfo.setCollectCount(0);
					}
					collectCount.setText(""+blogListInfo.getCollectCount());
				} else {
					// Other failures show the server message, or a default failure text when it is
					// empty.
					Toast.makeText(
							getActivity(),
							TextUtils.isEmpty(result.getMsg()) ? "收藏失败"
									: result.getMsg(), Toast.LENGTH_SHORT).show();

				}
			}
		}
	}
	class DeleteCollectblogTask extends AsyncTask<String, Void, StringResponse> {
		private BlogListInfo blogListInfo;
		private TextView collectCount;

		public DeleteCollectblogTask(BlogListInfo blogListInfo,TextView collectCount) {
			this.blogListInfo = blogListInfo;
			this.collectCount = collectCount;
		}

		@Override
		protected StringResponse doInBackground(String... params) {
			HttpUtil httpUtil = new HttpUtil("http://api.blogapp.example/api/Blog/DeleteCollectblog?");
			httpUtil.initParams();
			// The blog id is sent under the BlogCollectId name.
			httpUtil.addParam("BlogCollectId", blogListInfo.getBlogId());
			httpUtil.addParam("UserId", Constant.authenUserId);

			return httpUtil.post(StringResponse.class);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(StringResponse result) {
			if (getActivity() == null)
				return;
			dismissProgressDialog();

			if (result != null) {
				if (result.getCode() == 0) 
				{
					Toast.makeText(getActivity(), "已成功取消收藏",
							Toast.LENGTH_SHORT).show();
					blogListInfo.setCollect(false);
					Drawable collectIcon=getResources().getDrawable(R.drawable.img_collection_off);  
					collectIcon.setBounds(0, 0, collectIcon.getMinimumWidth(), collectIcon.getMinimumHeight());  
					collectCount.setCompoundDrawables(null,collectIcon , null, null); 
					
					// The count falls by one but not below 0; for example 0 becomes -1 and is
					// reset to 0.
					blogListInfo.setCollectCount(blogListInfo.getCollectCount()-1);
					if(blogListInfo.getCollectCount() <= 0)
					{
						blogListInfo.setCollectCount(0);
					}
					collectCount.setText(""+blogListInfo.getCollectCount());
				} 
				else 
				{
					// A failure shows the server message, or a default text when the message is
					// empty.
					Toast.makeText(
							getActivity(),
							TextUtils.isEmpty(result.getMsg()) ? "取消收藏失败"
									: result.getMsg(), Toast.LENGTH_SHORT).show();

				}
			}
		}
	}

	class ClickBlogTask extends AsyncTask<String, Void, StringResponse> {
		private BlogListInfo blogListInfo;

		public ClickBlogTask(BlogListInfo blogListInfo) {
			this.blogListInfo = blogListInfo;
		}

		@Override
		protected StringResponse doInBackground(String... params) {
			// Sends only the blog id; no user id is attached to a click.
			HttpUtil httpUtil = new HttpUtil("https://api.blogapp.example/api/Blog/ClickBlog?");
			httpUtil.initParams();

			httpUtil.addParam("BlogId", blogListInfo.getBlogId());

			return httpUtil.post(StringResponse.class);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(StringResponse result) {
			// Stops if the fragment has been detached by the time the request returns.
			if (getActivity() == null)
				return;
			dismissProgressDialog();

			if (result != null) {
				// A null result or any nonzero code leaves the user on the list with no message.
				if (result.getCode() == 0) {

					Intent mIntent = new Intent(getActivity(),
							BlogDetailActivity.class);
					Bundle bundle = new Bundle();
					// The tapped item travels to the detail screen as a Serializable extra
					// together with usertype.
					bundle.putSerializable("blogListInfo", blogListInfo);
					bundle.putInt("usertype", usertype);
					mIntent.putExtras(bundle);
					startActivity(mIntent);

				}
			}
		}
	}
}
