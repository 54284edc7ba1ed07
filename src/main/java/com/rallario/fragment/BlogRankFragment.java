/*
 * Shows a single-column ranking of users fetched page by page from a blog-rank endpoint, filtered
 * by the user type passed to the constructor. onCreateView binds the views, builds the adapter and
 * over-scroll listener, and then requests page 1. The listener resets pageIndex to 1 on a
 * pull-down or advances it on a pull-up, then calls getList again. Each response updates
 * pageCount, clears the shared list for page 1 or appends to it otherwise, and tells the adapter
 * to redraw from that list.
 */
package com.rallario.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallario.adapter.ListViewAdapter;
import com.rallario.api.ApiHttpUtils;
import com.rallario.api.StringResponse;
import com.rallario.constant.Constant;
import com.rallario.results.BlogRankInfo;
import com.rallario.widget.GridViewEx;
import com.rallario.widget.RoundImageView;
import com.rallario.ydf.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BlogRankFragment extends BaseFragment{
    private ListViewAdapter adapter;
    /**
     * Backing store read by the adapter; only getList's callback changes it.
     */
    private List<Object> list = new ArrayList<>();
    private View emptyView;
    private int pageSize = 10;
    private int pageIndex = 1;
    /**
     * Upper bound for bottom paging, set from each page. While it is 0, onBottomOverScrolling,
     * isShowBottom and onLoading all refuse to load past page 1.
     */
    private int pageCount = 0;
    private GridViewEx gridView;
    /**
     * True from onLoading until onLoaded, so getList skips the blocking progress dialog while a
     * pull-driven load is already showing the grid's own loading indicator.
     */
    private boolean isRefresh = false;
    private int usertype;

    public BlogRankFragment(int usertype) {
        // Sent unchanged as the usertype query parameter of every request.
        this.usertype=usertype;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blog_list_layout, container, false);
        findViewById(view);
        initView();
        // The first call runs with pageIndex 1 and isRefresh false, so the progress dialog is
        // shown.
        getList();
        return view;
    }

    protected void findViewById(View view){
        emptyView=view.findViewById(R.id.line_emty_view);
        gridView = (GridViewEx) view.findViewById(R.id.gridView);
    }

    protected void initView(){
        adapter = new ListViewAdapter(list, new ListViewAdapter.InitAdapterView() {
            @Override
            public View init(View convertView, Object object, int position) {
                ViewHolder viewHolder;
                // The cast holds because getList only ever adds BlogRankInfo items to list.
                BlogRankInfo info= (BlogRankInfo) object;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.blog_rank_item,null);
                    viewHolder.gender = (TextView) convertView.findViewById(R.id.gender);
                    viewHolder.headImgUrl = (RoundImageView) convertView.findViewById(R.id.headImgUrl);
                    viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
                    viewHolder.ClickCount=(TextView) convertView.findViewById(R.id.ClickCount);
                    viewHolder.Rank=(TextView) convertView.findViewById(R.id.Rank);
                    convertView.setTag(viewHolder);
                } else
                    viewHolder = (ViewHolder) convertView.getTag();

                // Any exception while setting the avatar falls back to a fixed default image
                // address.
                try {
                    viewHolder.headImgUrl.setImageUrl(info.getHeadImgUrl());
                }catch (Exception ex){
                    viewHolder.headImgUrl.setImageUrl("http://shop.example/Templates/vshop/default/images/headerimg.png");
                }

                viewHolder.userName.setText(info.getUserName());
                viewHolder.ClickCount.setText("点击数："+info.getClickCount());
                viewHolder.Rank.setText(info.getRank());

                // Gender code 1 and code 2 each get their own label; every other value, including
                // 0, gets the third, undisclosed label.
                if(info.getGender()==1)
                    viewHolder.gender.setText("男");
                else if(info.getGender()==2)
                    viewHolder.gender.setText("女");
                else
                    viewHolder.gender.setText("保密");

                return convertView;
            }
            class ViewHolder {
                TextView gender;
                RoundImageView headImgUrl;
                TextView userName;
                TextView ClickCount;
                TextView Rank;
            }
        });

        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
        // One column makes the grid lay out like a plain list.
        gridView.setNumColumns(1);
        gridView.setOnOverScrollListener(new GridViewEx.OnOverScrollListener() {
            @Override
            public boolean onTopOverScrolling(int progress) {
                return progress > 80;
            }

            @Override
            public boolean onLoading(boolean isTopOverScrolling, boolean isBottomOverScrolling) {
                // A pull-down restarts at page 1; the old rows stay until the answer arrives, and
                // getList clears them then.
                if (isTopOverScrolling) {
                    pageIndex = 1;
                } else {
                    // Example: page 2 returned 7 rows with pageSize 10, so pageCount is 2 and no
                    // further page is requested.
                    if (pageIndex >= pageCount)
                        return false;
                    pageIndex++;
                }
                // Set before getList so that request skips the progress dialog.
                isRefresh = true;
                getList();
                return true;
            }

            @Override
            public void onLoaded() {
                isRefresh = false;
            }

            @Override
            public boolean onBottomOverScrolling(int progress) {
                // A pull-up counts only past a progress of 80, and only while another page may
                // exist.
                return progress > 80 && pageIndex < pageCount;
            }

            @Override
            public boolean isShowBottom() {
                return pageIndex < pageCount;
            }
        });

    }

    private void getList() {
        // Only the initial page-1 load blocks with a dialog; refreshes and later pages rely on the
        // grid's indicator.
        if (pageIndex == 1 && !isRefresh) {
            showProgressDialog("正在加载数据..");
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("siteId", "-1");
        params.addQueryStringParameter("accessToken", Constant.accessToken);
        params.addQueryStringParameter("channel", "1");
        params.addQueryStringParameter("platform", "3");
        params.addQueryStringParameter("ver", "1.0");
        params.addQueryStringParameter("PageSize", pageSize + "");
        params.addQueryStringParameter("PageIndex", pageIndex + "");
        params.addQueryStringParameter("usertype",usertype+"");

        ApiHttpUtils.getInstance().get("https://api.example/api/Blog/GetBlogRank", params, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(StringResponse stringResponse) {
                // Both indicators are cleared first, so they also go away on error codes, empty
                // pages and parse failures.
                dismissProgressDialog();
                gridView.hideOverScrollLoading();
                int code = stringResponse.getCode();
                try {
                    if (code == 0) {
                        List<BlogRankInfo> listNew = ApiHttpUtils.getInstance().getGson().fromJson(stringResponse.getData(), new TypeToken<List<BlogRankInfo>>() {}.getType());
                        // An empty page changes neither list nor pageCount. Example: page 1
                        // returns 10 rows, so pageCount becomes 2; pulling up loads page 2, and if
                        // that page is empty, pageIndex and pageCount both stay 2 and bottom
                        // loading stops.
                        if (listNew == null || listNew.size() == 0) {
                            return;
                        }
                        // The answer has no total: a full page means another may follow.
                        pageCount = listNew.size() < pageSize ? pageIndex : pageIndex + 1;
                        // Clearing happens only after a non-empty first page, so a failed refresh
                        // keeps the old rows.
                        if (pageIndex == 1) {
                            list.clear();
                        }
                        list.addAll(listNew);
                        adapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {

                }
            }
        });

    }

}
