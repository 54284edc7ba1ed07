/*
 * Shows the signed-in user's purchase requests as a one-column paged list and lets the user dial a
 * contact or delete an entry. onResume resets to the first page and calls getList, and the grid's
 * over-scroll listener moves pageIndex and calls getList again. The getList callback replaces the
 * list on the first page or appends to it on later pages, and the adapter draws that shared list.
 * Deleting goes through a confirm dialog and then DelPurchaseApplicationSubmitTask, which posts in
 * the background and on success removes the row by its bound position.
 */
package com.rallario.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseNewActivity;
import com.rallario.adapter.ListViewAdapter;
import com.rallario.api.ApiHttpUtils;
import com.rallario.api.StringResponse;
import com.rallario.constant.Constant;
import com.rallario.response.BaseResponse;
import com.rallario.results.ProcurementInfo;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.HttpUtil;
import com.rallario.widget.GridViewEx;
import com.rallario.ydf.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的求购申请
 */
public class MyPurchaseApplicationActivity extends BaseNewActivity{
    /**
     * The grid shows this view in place of rows whenever the adapter has no items.
     */
    private View emptyView;
    private GridViewEx gridView;

    /**
     * Backing data of the adapter: the getList callback fills it and the delete task removes from
     * it. Every element is cast to ProcurementInfo when its row is built.
     */
    private List<Object> list = new ArrayList<>();
    private ListViewAdapter adapter;

    /**
     * Sent as PageSize and also used to turn the server's record total into a page count.
     */
    private int pageSize = 10;
    /**
     * One-based page number: 1 means the first page, which replaces the list instead of appending
     * to it.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 until the first successful response, so bottom loading is refused until then.
     */
    private int pageCount = 0;
    /**
     * Set by onLoading and cleared by onLoaded and onResume; while true, getList skips its
     * progress dialog.
     */
    private boolean isRefresh = false; //是否下拉刷新
    /**
     * createTimeFormat parses the server's createTime text, dayFormat compares whole calendar
     * days, and the other two build the date and time shown in a row.
     */
    SimpleDateFormat createTimeFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dayFormat= new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat monthDayFormat= new SimpleDateFormat("MM-dd");
    SimpleDateFormat timeFormat= new SimpleDateFormat("HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_purchase_application_layout);
    }

    @Override
    protected void initHead() {
        setTitle("求购申请");
        setLeftBack("我的中心");
        // Opens the publish screen; returning from it runs onResume, which reloads page 1 so a new
        // request shows up.
        setRightBtn(R.drawable.img_publish, "发布求购", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyPurchaseApplicationActivity.this,MyPurchasePublicActivity.class);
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
        // Builds one row per ProcurementInfo, reusing a recycled convertView through the
        // ViewHolder kept in its tag.
        adapter = new ListViewAdapter(list, new ListViewAdapter.InitAdapterView() {
            @Override
            public View init(View convertView,Object object, int position) {
                final ProcurementInfo info=(ProcurementInfo)object;
                ViewHolder viewHolder=null;
                // Only a new view is inflated and looked up; its holder is stored as the tag so
                // recycled views skip the findViewById calls.
                if (convertView==null){
                    viewHolder=new ViewHolder();
                    convertView= LayoutInflater.from(MyPurchaseApplicationActivity.this).inflate(R.layout.my_purchase_application_item,null);
                    viewHolder.companyName=(TextView)convertView.findViewById(R.id.companyName);
                    viewHolder.procurementInfo=(TextView)convertView.findViewById(R.id.procurementInfo);
                    viewHolder.date=(TextView)convertView.findViewById(R.id.date);
                    viewHolder.dateTime=(TextView)convertView.findViewById(R.id.dateTime);
                    viewHolder.linkman=(TextView)convertView.findViewById(R.id.linkman);
                    viewHolder.contact=(TextView)convertView.findViewById(R.id.contact);
                    viewHolder.btn_delete=(TextView)convertView.findViewById(R.id.btn_delete);
                    viewHolder.img_tell=(ImageView)convertView.findViewById(R.id.img_tell);
                    convertView.setTag(viewHolder);
                }else {
                    viewHolder=(ViewHolder)convertView.getTag();
                }
                viewHolder.companyName.setText(info.getCompanyName());
                viewHolder.procurementInfo.setText(info.getProcurementInfo());
                viewHolder.linkman.setText(info.getLinkman());
                viewHolder.contact.setText(info.getContact());
                // Same-day check compares yyyyMMdd strings of now and createTime. A request
                // created today at 09:15:00 shows 今天 and 09:15:00, while one from another day
                // shows its month-day and time.
                Date dateNow=new Date(System.currentTimeMillis());
                Date date;
                try {
                    date = createTimeFormat.parse(info.getCreateTime());
                    if (dayFormat.format(dateNow).equals(dayFormat.format(date))){
                        viewHolder.date.setText("今天");
                        viewHolder.dateTime.setText(timeFormat.format(date));
                    }else {
                        viewHolder.date.setText(monthDayFormat.format(date));
                        viewHolder.dateTime.setText(timeFormat.format(date));
                    }
                }catch (ParseException e){
                    // When createTime cannot be parsed, the current month-day and time are shown
                    // instead.
                    viewHolder.date.setText(monthDayFormat.format(dateNow));
                    viewHolder.dateTime.setText(timeFormat.format(dateNow));
                }
                // Listeners are set on every bind so a recycled row acts on the info it currently
                // shows.
                viewHolder.img_tell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳到拨号界面
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        Uri data = Uri.parse("tel:" + info.getContact());
                        intent.setData(data);
                        startActivity(intent);
                    }
                });
                viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialogEx aDialogEx = new AlertDialogEx(MyPurchaseApplicationActivity.this);
                        aDialogEx.setCancelButton("取消", null);
                        aDialogEx.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogEx dialog, int button) {
                                // position is captured at bind time and passed as the index to
                                // remove once the server confirms the delete.
                                DelPurchaseApplicationSubmitTask task = new DelPurchaseApplicationSubmitTask(info.getProcurementId(), position);
                                task.execute();
                            }
                        });
                        aDialogEx.show("删除求购申请", "确定要删除求购申请？");
                    }
                });
                return convertView;
            }
            // Holds a row's child views so a rebind needs no lookups.
            class ViewHolder {
                TextView companyName;
                TextView procurementInfo;
                TextView date;
                TextView dateTime;
                TextView linkman;
                TextView contact;
                TextView btn_delete;
                ImageView img_tell;
            }
        });
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
        // One column makes the grid behave as a plain list.
        gridView.setNumColumns(1);
        gridView.setOnOverScrollListener(new GridViewEx.OnOverScrollListener() {
            @Override
            public boolean onTopOverScrolling(int progress) {
                // Reports a top pull as far enough only once progress passes 80.
                return progress > 80;
            }

            @Override
            public boolean onLoading(boolean isTop, boolean isBottom) {
                // A top pull restarts at page 1. A bottom pull advances the page unless it is
                // already the last, returning false then. For example, with pageCount 3 and
                // pageIndex 3 nothing loads.
                if (isTop) {
                    pageIndex = 1;
                } else {
                    if (pageIndex >= pageCount) {
                        return false;
                    }
                    pageIndex++;
                }
                isRefresh = true;
                getList();
                return true;
            }

            @Override
            public void onLoaded() {
                // Runs when the grid finishes a load and lets later first-page loads show the
                // dialog again.
                isRefresh = false;
            }

            @Override
            public boolean onBottomOverScrolling(int progress) {
                // A bottom pull counts only past 80 and while more pages remain.
                return progress > 80 && pageIndex < pageCount;
            }

            @Override
            public boolean isShowBottom() {
                // The bottom loading indicator is offered only while pageIndex is below pageCount.
                return pageIndex < pageCount;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });
    }

    @Override
    protected void onResume() {
        // Every return to the foreground reloads from page 1 with the progress dialog.
        pageIndex = 1;
        isRefresh = false;
        getList();
        super.onResume();
    }

    private void getList() {
        // Only a first-page load that did not come from over-scroll shows the dialog; over-scroll
        // loads rely on the grid's own indicator.
        if (pageIndex == 1 && !isRefresh) {
            showProgressDialog("正在加载数据..");
        }
        final String FULL_URI = "https://api.shop.example/api/Purchase/MyPurchaseApplication";
        RequestParams params = new RequestParams();
        // Fixed request fields are sent together with the token and user id kept in Constant and
        // the current paging values.
        params.addQueryStringParameter("siteId", "-1");
        params.addQueryStringParameter("accessToken", Constant.accessToken);
        params.addQueryStringParameter("channel", "1");
        params.addQueryStringParameter("platform", "3");
        params.addQueryStringParameter("ver", "1.0");
        params.addQueryStringParameter("PageSize", "" + pageSize);
        params.addQueryStringParameter("PageIndex", "" + pageIndex);
        params.addQueryStringParameter("UserId", Constant.authenUserId);
        ApiHttpUtils.getInstance().get(FULL_URI, params, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(StringResponse stringResponse) {
                System.out.println(stringResponse);
                // Both loading cues end on every response, whatever its code.
                dismissProgressDialog();
                gridView.hideOverScrollLoading();
                if (stringResponse.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(stringResponse.getData());
                        // Ceiling division: 25 records with pageSize 10 gives (25 + 9) / 10 = 3
                        // pages, and 0 records gives 0.
                        pageCount = (object.optInt("TotalNumOfRecords") + pageSize - 1) / pageSize;
                        // Results is a JSON array parsed by Gson into ProcurementInfo objects.
                        List<ProcurementInfo> listNew = ApiHttpUtils.getInstance().getGson().fromJson(object.getString("Results"), new TypeToken<List<ProcurementInfo>>() {}.getType());
                        // An empty or missing page returns early, leaving the list and the adapter
                        // untouched; a later page is asked for again on the next pull-up.
                        if (listNew == null || listNew.size() == 0) {
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            return;
                        }
                        // The first page replaces the old rows; later pages append.
                        if (pageIndex == 1) {
                            list.clear();
                        }
                        list.addAll(listNew);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // Any parse failure is only logged, and the list and the page count stay
                        // as they were before the failure.
                        e.printStackTrace();
                    }
                } else if (pageIndex > 1) {
                    // A failed later page is asked for again on the next pull-up.
                    pageIndex--;
                }
            }
        });
    }

    // 删除求购申请
    class DelPurchaseApplicationSubmitTask extends AsyncTask<String, Void, BaseResponse> {
        /**
         * id is the procurement id sent as Id; index is the row position to remove on success.
         */
        private int id;
        private int index;

        public DelPurchaseApplicationSubmitTask(int id, int index) {
            this.id = id;
            this.index = index;
        }

        @Override
        protected BaseResponse doInBackground(String... params) {
            // Runs off the UI thread and returns the parsed response; onPostExecute treats a null
            // result as failure.
            String listUri = "https://api.shop.example/api/Purchase/DelPurchaseApplication?";
            HttpUtil httpUtil = new HttpUtil(listUri);
            httpUtil.initParams();
            httpUtil.addParam("UserId", Constant.authenUserId);
            httpUtil.addParam("Id", id);
            return httpUtil.post(BaseResponse.class);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request starts.
            showProgressDialog("正在删除..");
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            dismissProgressDialog();
            // Null gives a generic failure message, and code 0 removes the row at index and
            // refreshes the adapter. Any other code shows the server message followed by the code,
            // or the generic message when there is no server message.
            if (result == null) {
                Toast.makeText(MyPurchaseApplicationActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            } else if (result != null && result.getCode() == 0) {
                Toast.makeText(MyPurchaseApplicationActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                list.remove(index);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(MyPurchaseApplicationActivity.this, TextUtils.isEmpty(result.getMsg()) ? "删除失败" : result.getMsg() + result.getCode(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
