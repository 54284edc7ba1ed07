/*
 * Shows a paged list of expert evaluations for the product whose id arrives in the intent.
 * onCreate wires the list's over-scroll callbacks and starts the first ExpertEvaluateTask. Pulling
 * past the top resets to page 1, and pulling past the bottom advances pageIndex while pages
 * remain. Each task fetches the current page in the background, recomputes pageCount from the
 * total record count, and then either builds a new adapter or appends to the existing one.
 * pageIndex, pageCount and isRefresh are shared between the listener and the task.
 */
package com.rallario.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallario.BaseActivity;
import com.rallario.constant.Constant;
import com.rallario.response.ExpertEvaluateResponse;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ListViewEx;
import com.rallario.widget.RoundImageView;
import com.rallario.ydf.R;

import java.util.List;

public class ExpertActivity extends BaseActivity
{

    /**
     * Gender codes that the adapter compares with ExpertResult.getGender() to choose the label
     * text.
     */
    public static final int SECRECY = 0;
    public static final int MALE = 1;
    public static final int FEMALE = 2;


    private int productId;
    private LayoutInflater inflater;

    private ListViewEx expertList;
    /**
     * Pages are numbered from 1. pageCount stays 0 until the first response arrives, so bottom
     * loading and the bottom indicator stay off until then.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int pageCount = 0;

    /**
     * True while an over-scroll load is running, so onPreExecute skips the progress dialog.
     * onLoaded clears it.
     */
    private boolean isRefresh = false;
    private ExpertListAdapter expertAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert);

        // Defaults to 0 when the extra is absent. The value is sent unchanged with every page
        // request.
        productId = getIntent().getIntExtra("productIdInt", 0);

        expertList = (ListViewEx)findViewById(R.id.expert_list);
        View emptyView = (View)findViewById(R.id.line_emty_view);
        inflater = getLayoutInflater();

        // The list shows this view while it has no adapter or the adapter is empty, which covers
        // the time before the first page arrives.
        expertList.setEmptyView(emptyView);

        expertList.setOnOverScrollListener(new ListViewEx.OnOverScrollListener()
        {

            @Override
            public boolean onTopOverScrolling(int scrollY)
            {
                // A top pull counts only after it passes 80 in the scroll units that ListViewEx
                // reports.
                return scrollY > 80;
            }

            @Override
            public boolean onBottomOverScrolling(int scrollY)
            {
                // A bottom pull is allowed only while more pages remain. For example, page 2 of 3
                // allows it, but page 3 of 3 does not.
                if (pageIndex < pageCount && scrollY > 80)
                {
                    return true;
                }
                return false;
            }

            @Override
            public boolean onLoading(boolean headerLoading, boolean footerLoading)
            {
                // A header load resets to page 1, so the response replaces all rows. A footer load
                // checks the bound again and returns false, starting nothing, when there is no
                // next page.
                if (headerLoading)
                {
                    pageIndex = 1;
                }
                else
                {
                    if (pageIndex >= pageCount)
                    {
                        return false;
                    }
                    pageIndex++;
                }
                // Set before execute() so that onPreExecute of this task already sees it and
                // suppresses the dialog.
                isRefresh = true;
                new ExpertEvaluateTask().execute();
                return true;
            }

            @Override
            public void onLoaded()
            {
                isRefresh = false;

            }

            @Override
            public boolean isShowBottom()
            {
                return pageIndex < pageCount;
            }
        });

        // The first load runs with pageIndex 1 and isRefresh false, so it is the one that shows
        // the progress dialog.
        new ExpertEvaluateTask().execute();

    }

    /**
     * 获取专家评测列表
     */
    class ExpertEvaluateTask extends AsyncTask<Void, Void, ExpertEvaluateResponse>
    {

        @Override
        protected void onPreExecute()
        {
            // The blocking dialog appears only for a page-1 load that no pull started.
            if (pageIndex == 1 && !isRefresh)
            {
                showProgressDialog();
            }
        }

        @Override
        protected ExpertEvaluateResponse doInBackground(Void... params)
        {
            // Runs off the UI thread and reads pageIndex at the time it runs, so it fetches the
            // page the listener just set.
            return DataInterface.getExpertEvaluateList(Constant.authenUserId, productId, pageIndex, pageSize);
        }

        @Override
        protected void onPostExecute(ExpertEvaluateResponse result)
        {
            // Both spinners are cleared before the result is checked, so a null or failed response
            // still ends the loading state.
            dismissProgressDialog();
            expertList.hideOverScrollLoading();
            if (result != null)
            {
                if (result.getCode() == 0)
                {
                    // Ceiling division. With 45 records and a pageSize of 20, the result is
                    // (45+19)/20 = 3 pages. With 0 records it is 0.
                    pageCount = (result.getData().getTotalNumOfRecords() + pageSize - 1) / pageSize;
                    List<ExpertEvaluateResponse.ExpertResult> expertResultList = result.getData().getResults();
                    // A null or empty page leaves the current rows and adapter as they are.
                    if (expertResultList != null && expertResultList.size() > 0)
                    {
                        // A later page adds to the rows shown.
                        if (pageIndex > 1 && expertAdapter != null)
                        {
                            // Appends into the same list the adapter reads from, so
                            // notifyDataSetChanged below shows the new rows.
                            expertAdapter.expertResultList.addAll(expertResultList);
                        }
                        else
                        {
                            // Page 1, or the first page to arrive, replaces the adapter and so
                            // drops any rows from earlier pages.
                            expertAdapter = new ExpertListAdapter(expertResultList);
                            expertList.setAdapter(expertAdapter);
                        }
                        expertAdapter.notifyDataSetChanged();
                    }
                    Log.i("lvv", result.getCode() + "-专家评测");
                }
            }
        }

    }

    /**
     * Reads rows straight from the list it is given and keeps that reference, which lets the task
     * append later pages to it.
     */
    class ExpertListAdapter extends BaseAdapter
    {
        List<ExpertEvaluateResponse.ExpertResult> expertResultList;

        public ExpertListAdapter(List<ExpertEvaluateResponse.ExpertResult> expertResultList)
        {
            this.expertResultList = expertResultList;
        }

        @Override
        public int getCount()
        {
            return expertResultList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return expertResultList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Uses the position as the id, so ids change when a refresh replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ExpertEvaluateResponse.ExpertResult expertResult = expertResultList.get(position);
            ViewHolder holder = null;

            // A row is inflated only when no recycled view is offered. Its child views are then
            // cached in a ViewHolder stored as the view's tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.blog_list_item, null);

                holder.headImgUrl = (RoundImageView)convertView.findViewById(R.id.headImgUrl);
                holder.userName = (TextView)convertView.findViewById(R.id.userName);
                holder.gender = (TextView)convertView.findViewById(R.id.gender);
                holder.occupation = (TextView)convertView.findViewById(R.id.occupation);
                holder.tutor = (TextView)convertView.findViewById(R.id.tutor);
                holder.schoolName = (TextView)convertView.findViewById(R.id.schoolName);
                holder.degressName = (TextView)convertView.findViewById(R.id.degressName);

                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.description = (TextView)convertView.findViewById(R.id.description);
                holder.createDate = (TextView)convertView.findViewById(R.id.createDate);

                // This row layout has a collect count view, which this list hides.
                convertView.findViewById(R.id.collectCount).setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            if (holder != null)
            {
                holder.headImgUrl.setImageUrl(expertResult.getHeadImgUrl());

                holder.userName.setText(expertResult.getUserName());
                int gender = expertResult.getGender();
                // Maps the three gender codes to the displayed label.
                if (gender == ExpertActivity.SECRECY)
                {
                    holder.gender.setText("保密");
                }
                else if (gender == ExpertActivity.MALE)
                {
                    holder.gender.setText("男");
                }
                else if (gender == ExpertActivity.FEMALE)
                {
                    holder.gender.setText("女");
                }

                holder.occupation.setText(expertResult.getRole());
                holder.title.setText(expertResult.getTitle());
                holder.description.setText(expertResult.getDescription());
                holder.createDate.setText(expertResult.getCreateDate());
            }
            return convertView;
        }

        /**
         * Holds the row's child views so that findViewById runs once per inflated row rather than
         * on every bind.
         */
        class ViewHolder
        {
            RoundImageView headImgUrl;
            TextView userName;
            TextView gender;
            TextView occupation;
            TextView tutor;
            TextView schoolName;
            TextView degressName;
            TextView title;
            TextView description;
            TextView createDate;
        }

    }

}
