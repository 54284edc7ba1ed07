/*
 * Shows purchase requests as a paged single-column grid, loading pages in the background and
 * either replacing or extending the shown rows. initView builds the adapter, whose row builder
 * binds each PurchaseListInfo into a recycled row and wires its dial and supply buttons, then
 * starts the first load. The grid's over-scroll listener sets pageIndex (back to 1 on pull-down,
 * one up on pull-up while pages remain) and starts a PurchaseListTask. The task reads pageIndex,
 * pageSize, tradeArea and productName in the background, then on the main thread updates pageCount
 * and listData. initView relies on the views that findViewById looked up.
 */
package com.rallario.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallario.BaseNewActivity;
import com.rallario.adapter.ListViewAdapter;
import com.rallario.response.ListBaseResponse;
import com.rallario.response.PurchaseListResponse;
import com.rallario.results.PurchaseListInfo;
import com.rallario.utils.DataInterface;
import com.rallario.utils.UserMgr;
import com.rallario.widget.GridViewEx;
import com.rallario.ydf.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PurchaseListActivity extends BaseNewActivity {

    private GridViewEx gridView;
    private ListViewAdapter adapter;
    /**
     * Backing list handed to the adapter; it is changed only in onPostExecute, which clears it
     * when page 1 arrives and appends otherwise.
     */
    private List<Object> listData = new ArrayList<Object>();
    private View emptyView;
    /**
     * Rows asked for per request; also passed to getPageCount so the page count matches the
     * request size.
     */
    private int pageSize = 10;
    /**
     * One-based index of the page last asked for; stepped back in onPostExecute when a later page
     * fails or brings no rows.
     */
    private int pageIndex = 1;
    /**
     * Zero until the first response, so isShowBottom is false and pull-up loads are refused until
     * a page count is known.
     */
    private int pageCount = 0;
    /**
     * True while a load started by over-scroll is running, so no progress dialog is shown;
     * onLoaded sets it back to false.
     */
    private boolean isRefresh = false;
    /**
     * Always two decimals and at least one integer digit, e.g. 5 becomes "5.00" and 1234.5 becomes
     * "1234.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("######0.00");
    /**
     * Filters passed to getPurchaseList; nothing here assigns them, so they stay null.
     */
    private String tradeArea;
    private String productName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_list_layout);
    }

    @Override
    protected void initHead() {
        setLeftBack("首页");
        setTitle("求购信息");
    }

    @Override
    protected void findViewById() {
        emptyView = findViewById(R.id.line_emty_view);
        gridView = (GridViewEx) findViewById(R.id.gridView);

    }

    @Override
    protected void initView() {

        adapter = new ListViewAdapter(listData, new ListViewAdapter.InitAdapterView() {
            @Override
            public View init(View convertView, Object object, int position) {
                // Holds each row's views so the findViewById lookups run only once per inflated
                // row; it is kept as the row's tag.
                class ViewHolder {
                    public TextView productName;
                    public TextView tradeState;
                    public TextView total;
                    public TextView productQuantity;
                    public TextView traderName;
                    public TextView requiredDate;
                    public TextView createTime;
                    public TextView traderContact;
                    public ImageView img_tell;

                    public Button btn_gonghuo;
                }
                ViewHolder holder;
                final PurchaseListInfo purchaseListInfo = (PurchaseListInfo) object;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(PurchaseListActivity.this).inflate(R.layout.purchase_list_item, null);
                    holder.productName = (TextView) convertView.findViewById(R.id.productName);
                    holder.tradeState = (TextView) convertView.findViewById(R.id.tradeState);
                    holder.total = (TextView) convertView.findViewById(R.id.total);
                    holder.productQuantity = (TextView) convertView.findViewById(R.id.productQuantity);
                    holder.traderName = (TextView) convertView.findViewById(R.id.traderName);
                    holder.requiredDate = (TextView) convertView.findViewById(R.id.requiredDate);
                    holder.createTime = (TextView) convertView.findViewById(R.id.createTime);
                    holder.traderContact = (TextView) convertView.findViewById(R.id.traderContact);
                    holder.img_tell = (ImageView) convertView.findViewById(R.id.img_tell);
                    holder.btn_gonghuo = (Button) convertView.findViewById(R.id.btn_gonghuo);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Every field is set on each bind because a recycled row still shows the previous
                // item's values.
                holder.productName.setText(purchaseListInfo.getProductName());
                holder.total.setText("￥" + priceFormat.format(purchaseListInfo.getTotal()));
                holder.productQuantity.setText(purchaseListInfo.getProductQuantity());
                holder.traderName.setText(purchaseListInfo.getTraderName());
                holder.requiredDate.setText(purchaseListInfo.getRequiredDate());
                holder.createTime.setText(purchaseListInfo.getCreateTime());
                holder.traderContact.setText(purchaseListInfo.getTraderContact());
                if (purchaseListInfo.getTradeState() == 1) {//1 表示已经交易成功
                    holder.tradeState.setText("完成交易");
                    holder.btn_gonghuo.setVisibility(View.GONE);
                    holder.tradeState.setTextColor(getResources().getColor(R.color.state_0));
                    holder.traderContact.setTextColor(getResources().getColor(R.color.state_0));
                } else {/*0正在交易*/
                    holder.tradeState.setText("正在交易");
                    // The button is shown again explicitly because a recycled row may come from a
                    // completed trade where it was hidden.
                    holder.btn_gonghuo.setVisibility(View.VISIBLE);
                    holder.tradeState.setTextColor(getResources().getColor(R.color.state_1));
                    holder.traderContact.setTextColor(getResources().getColor(R.color.gray_33));
                }
                // Listeners are set again on each bind so they use the item now shown, not the one
                // the row was first built for.
                holder.img_tell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in;
                        // it does not place the call.
                        Uri data = Uri.parse("tel:" + purchaseListInfo.getTraderContact());
                        intent.setData(data);
                        startActivity(intent);
                    }
                });
                holder.btn_gonghuo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PurchaseListActivity.this, PurchaseSupplyRequest.class);
                        // A user who is not logged in is sent to LoginActivity; otherwise the
                        // supply form opens with the procurement id, which PurchaseSupplyRequest
                        // reads with -1 as default.
                        if(!UserMgr.isLogin()){
                            intent.setClass(PurchaseListActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }else{
                            Intent   supplyIntent=new Intent(PurchaseListActivity.this, PurchaseSupplyRequest.class);
                            supplyIntent.putExtra("ProcurementId",purchaseListInfo.getProcurementId());
                            startActivity(supplyIntent);
                        }
                    }
                });
                return convertView;
            }
        });
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
        // With one column the grid lays out rows like a list.
        gridView.setNumColumns(1);
        /** 设置滚动事件，顶部下拉刷新，底部加载下一页 */
        gridView.setOnOverScrollListener(new GridViewEx.OnOverScrollListener() {

            @Override
            public boolean onTopOverScrolling(int progress) {
                // A pull-down counts as a refresh once the reported progress passes 80.
                return progress > 80;
            }

            @Override
            public boolean onLoading(boolean isTop, boolean isBottom) {
                // Pull-down reloads from page 1; pull-up refuses when already on the last page,
                // e.g. with pageCount 3 and pageIndex 3 it returns false and sends no request,
                // else it moves to the next page.
                if (isTop) {
                    pageIndex = 1;
                } else {
                    if (pageIndex >= pageCount) {
                        return false;
                    }
                    pageIndex++;
                }
                isRefresh = true;
                // A new task each time because an AsyncTask instance can run only once.
                new PurchaseListTask().execute();
                return true;
            }

            @Override
            public void onLoaded() {
                isRefresh = false;
            }

            @Override
            public boolean onBottomOverScrolling(int progress) {
                // Pull-up only arms while more pages exist, matching the check in onLoading.
                return progress > 80 && pageIndex < pageCount;
            }

            @Override
            public boolean isShowBottom() {
                return pageIndex < pageCount;
            }
        });
        // First load: pageIndex is 1 and isRefresh false, so the progress dialog is shown.
        new PurchaseListTask().execute();
    }

    class PurchaseListTask extends AsyncTask<String, Void, ListBaseResponse<PurchaseListResponse>> {

        @Override
        protected ListBaseResponse<PurchaseListResponse> doInBackground(String... params) {
            // Reads the fields when the task runs, so the caller must set pageIndex before
            // execute.
            return DataInterface.getPurchaseList(pageIndex, pageSize, tradeArea,productName);
        }

        @Override
        protected void onPreExecute() {
            // Only the first, non-pull-down load shows the dialog; the grid's own indicator covers
            // over-scroll loads.
            if (pageIndex == 1 && !isRefresh) {
                showProgressDialog("正在加载数据..");
            }
        }

        @Override
        protected void onPostExecute(
                ListBaseResponse<PurchaseListResponse> result) {
            // Both loading indicators are cleared first so a failed or empty response never leaves
            // one showing. A later page that fails or brings no rows steps pageIndex back, so the
            // next pull-up asks for it again.
            dismissProgressDialog();
            gridView.hideOverScrollLoading();
            if (result != null) {
                PurchaseListResponse response = result.getData();
                if (response == null) {
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    return;
                }
                // Stored before the empty-list check, so pageCount is updated even when this page
                // has no rows.
                PurchaseListActivity.this.pageCount = response.getPageCount(pageSize);
                List<PurchaseListInfo> list = response.getResults();
                if (list == null || list.size() == 0) {
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    return;
                }
                // A page-1 response, initial or from pull-down, replaces the rows; later pages are
                // appended.
                if (pageIndex == 1) {
                    listData.clear();
                }
                listData.addAll(list);
            } else if (pageIndex > 1) {
                pageIndex--;
            }
            // Reached after rows are added or after a null result; the early returns skip it, so
            // the shown rows stay unchanged.
            adapter.notifyDataSetChanged();
        }
    }

}
