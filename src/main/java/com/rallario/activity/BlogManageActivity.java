/*
 * Lists the blog posts for the user id in Constant.authenUserId in a one-column grid, loading them
 * page by page from a remote list endpoint and opening a detail screen when an item is tapped.
 * onResume resets to page 1 and calls getList. Pulling past the top reloads page 1, and pulling
 * past the bottom moves pageIndex on while it is below pageCount. getList's callback works out
 * pageCount from the total record count, replaces the shared list on page 1 or appends to it on
 * later pages, then tells the adapter. The header's right button opens the writing screen, and
 * coming back from it goes through onResume, so the first page is reloaded.
 */
package com.rallario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rallario.BaseNewActivity;
import com.rallario.adapter.ListViewAdapter;
import com.rallario.api.ApiHttpUtils;
import com.rallario.api.StringResponse;
import com.rallario.constant.Constant;
import com.rallario.results.BlogListInfo;
import com.rallario.widget.GridViewEx;
import com.rallario.ydf.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BlogManageActivity extends BaseNewActivity {

    private View emptyView;

    private GridViewEx gridView;
    /**
     * Shared with the adapter as the same object, so getList changes it in place and
     * notifyDataSetChanged sees the change; item clicks index into it by position.
     */
    private List<Object> list = new ArrayList<Object>();
    private ListViewAdapter adapter;

    /**
     * Sent as PageSize and also used as the divisor when pageCount is worked out.
     */
    private int pageSize = 10;
    /**
     * Pages start at 1, and page 1 is the one that replaces the list instead of appending to it.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 until the first successful response, so loading from the bottom is blocked until
     * then.
     */
    private int pageCount = 0;
    /**
     * True while a pull-triggered load runs, which keeps the progress dialog from showing;
     * onLoaded and onResume clear it.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_manage_layout);
    }

    @Override
    protected void initHead() {
        setTitle("博客管理");
        setLeftBack("我的中心");
        setRightBtn(R.drawable.img_publish, "写博客", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BlogManageActivity.this,BlogWriteActivity.class);
                startActivity(intent);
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
        // Rows are reused: a new row is inflated only when convertView is null, and its views are
        // cached in a ViewHolder kept as the row's tag.
        adapter = new ListViewAdapter(list, new ListViewAdapter.InitAdapterView() {
            @Override
            public View init(View convertView, Object object, int position) {
                BlogListInfo blogListInfo = (BlogListInfo) object;
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(BlogManageActivity.this).inflate(R.layout.blog_manage_litem, null);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    viewHolder.description = (TextView) convertView.findViewById(R.id.description);
                    viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                    viewHolder.dateTime = (TextView) convertView.findViewById(R.id.dateTime);
                    viewHolder.clickCount = (TextView) convertView.findViewById(R.id.clickCount);
                    viewHolder.commentCount = (TextView) convertView.findViewById(R.id.commentCount);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.title.setText(blogListInfo.getTitle());
                viewHolder.description.setText(blogListInfo.getDescription());
                // Appending "" turns the count into text, so the CharSequence overload of setText
                // is used and not the one that takes a resource id.
                viewHolder.clickCount.setText(blogListInfo.getClickCount()+"");
                viewHolder.commentCount.setText(blogListInfo.getCommentCount()+"");
                viewHolder.date.setText(blogListInfo.getCreateDate());
                viewHolder.dateTime.setText(blogListInfo.getCreateDate());
                return convertView;
            }
            class ViewHolder {
                TextView title;
                TextView description;
                TextView date;
                TextView dateTime;
                TextView clickCount;
                TextView commentCount;
            }
        });

        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
        gridView.setNumColumns(1);

        gridView.setOnOverScrollListener(new GridViewEx.OnOverScrollListener() {
            @Override
            public boolean onTopOverScrolling(int progress) {
                // The top pull triggers only once progress passes 80.
                return progress > 80;
            }

            @Override
            public boolean onBottomOverScrolling(int progress) {
                // The bottom pull also needs more pages. For example, with pageIndex 3 and
                // pageCount 3 it returns false and no load starts.
                return progress > 80 && pageIndex < pageCount;
            }

            @Override
            public boolean onLoading(boolean isTop, boolean isBottom) {
                if (isTop) {
                    // Going back to page 1 makes the callback clear the list before adding, so a
                    // pull from the top replaces the old items.
                    pageIndex = 1;
                }  else {
                    if (pageIndex >= pageCount) {
                        return false;
                    }
                    pageIndex ++;
                }
                // Set before getList so the first-page progress dialog is skipped for pull loads.
                isRefresh = true;
                getList();
                return true;
            }

            @Override
            public boolean isShowBottom(){
                return pageIndex<pageCount;
            }

            @Override
            public void onLoaded() {
                isRefresh = false;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent mIntent = new Intent(BlogManageActivity.this, BlogDetailActivity.class);
                Bundle bundle = new Bundle();
                // The position maps straight into list because the adapter was built on that same
                // list.
                bundle.putSerializable("blogListInfo", (BlogListInfo) list.get(position));
                bundle.putBoolean("isShow",false);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        });
    }


    @Override
    protected void onResume() {
        // Each return to the screen starts again from page 1 as a non-pull load, so the progress
        // dialog shows.
        pageIndex = 1;
        isRefresh=false;
        getList();
        super.onResume();
    }

    private void getList() {
        // The dialog shows only for a page-1 load that no pull started.
        if (pageIndex == 1 && !isRefresh) {
            showProgressDialog("正在加载数据..");
        }
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("siteId","-1");
        params.addQueryStringParameter("accessToken", Constant.accessToken);
        params.addQueryStringParameter("channel", "1");
        params.addQueryStringParameter("platform", "3");
        params.addQueryStringParameter("ver", "1.0");
        params.addQueryStringParameter("PageSize", pageSize+"");
        params.addQueryStringParameter("PageIndex", pageIndex+"");
        params.addQueryStringParameter("UserId", Constant.authenUserId);
        ApiHttpUtils.getInstance().get("http://api.service.example/api/Blog/GetMyBlogList",params, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(StringResponse stringResponse) {
                    // Both the dialog and the overscroll indicator are closed before the code is
                    // checked, so failed requests also stop them.
                    dismissProgressDialog();
                    gridView.hideOverScrollLoading();
                int code = stringResponse.getCode();
                try {
                    if (code == 0) {
                        JSONObject object = new JSONObject(stringResponse.getData());
                        // Ceiling division: 23 records with pageSize 10 gives (23 + 9) / 10 = 3
                        // pages, and 0 records gives 0.
                        pageCount = (object.optInt("TotalNumOfRecords") + pageSize - 1) / pageSize;
                        List<BlogListInfo> listNew = ApiHttpUtils.getInstance().getGson().fromJson(object.getString("Results"), new TypeToken<List<BlogListInfo>>() {
                        }.getType());
                        // A null or empty page leaves the current items and the adapter as they
                        // are.
                        if (listNew != null && listNew.size() != 0) {
                            // Page 1 replaces the contents and later pages are appended.
                            if (pageIndex==1){
                                list.clear();
                            }
                            list.addAll(listNew);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }catch (Exception emg){

                }
            }
        });

    }
}
