/*
 * Shows a paged list of entrust orders under two tabs, txt_entrust_to (the default) and
 * txt_entrust_my. switchEntrustTab selects a tab, sets isEntrustTo, resets paging and starts
 * EntrustOrderListTask. The task sends isEntrustTo, orderStatus, pageSize and pageIndex. On the UI
 * thread it then replaces or extends the shared orders list and notifies OrderListAdapter.
 * Pull-to-refresh and pull-up paging through ListViewEx change pageIndex under the same rules. The
 * adapter reads isEntrustTo whenever it binds a row, so each row's party label follows the tab
 * selected at that moment.
 */
package com.rallario.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.response.ListBaseResponse;
import com.rallario.response.OrderListResponse;
import com.rallario.results.EntrustOrderInfo;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ImageViewEx;
import com.rallario.widget.ListViewEx;
import com.rallario.ydf.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 委托订单列表
 */
public class EntrustOrderListActivity extends BaseActivity implements View.OnClickListener{

    private ListViewEx listViewEx;
    /**
     * Backing list shared by reference with OrderListAdapter. The task clears it for page 1 and
     * appends to it for later pages.
     */
    private List<EntrustOrderInfo> orders = new ArrayList<EntrustOrderInfo>();
    private OrderListAdapter orderAdapter;
    /**
     * True during a pull-started load so no progress dialog is shown; onLoaded resets it.
     */
    private boolean isRefresh = false;
    private int pageIndex = 1;
    /**
     * Starts at 0, but switchEntrustTab sets it to 1 before the first request goes out.
     */
    private int pageCount = 0;
    private int pageSize = 20;
    /**
     * Never changed in this class and sent as-is with every request.
     */
    private int orderStatus = 0;

    private TextView txt_entrust_to;
    private TextView txt_entrust_my;
    private boolean isEntrustTo = true;//默认是买手委托 true ：是买手委托

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_entrust_list_layout);

        TextView txt_tile = (TextView) findViewById(R.id.txt_title);
        txt_tile.setText("委托订单");


        View emptyView = findViewById(R.id.line_emty_view);
        listViewEx = (ListViewEx) findViewById(R.id.listView_orders);
        listViewEx.setEmptyView(emptyView);
        orderAdapter = new OrderListAdapter(this, orders);
        listViewEx.setAdapter(orderAdapter);
        listViewEx.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {

            @Override
            public boolean onTopOverScrolling(int progress) {
                // A top pull counts once progress passes 80.
                return progress > 80;
            }

            @Override
            public boolean onLoading(boolean loadTop, boolean loadBottom) {
                // A top pull reloads page 1. A bottom pull moves to the next page only while
                // pageIndex is below pageCount; at 2 of 2 it returns false and no task starts.
                if (loadTop) {
                    pageIndex = 1;
                } else {
                    if (pageIndex >= pageCount) {
                        return false;
                    }
                    pageIndex++;
                }
                // Must be set before execute, because onPreExecute runs inside that call and reads
                // it.
                isRefresh = true;
                new EntrustOrderListTask().execute();
                return true;
            }

            @Override
            public void onLoaded() {
                isRefresh = false;
            }

            @Override
            public boolean onBottomOverScrolling(int progress) {
                // The bottom pull also needs a remaining page, matching the check in onLoading.
                return progress > 80 && pageIndex < pageCount;
            }

            @Override
            public boolean isShowBottom() {
                return pageIndex < pageCount;
            }
        });

        txt_entrust_to = (TextView) findViewById(R.id.txt_entrust_to);
        txt_entrust_my = (TextView) findViewById(R.id.txt_entrust_my);
        txt_entrust_to.setOnClickListener(this);
        txt_entrust_my.setOnClickListener(this);

        // Selecting the default tab also triggers the initial load.
        switchEntrustTab(R.id.txt_entrust_to);
    }
    /**
     * An unknown id leaves the tab state as it was, but still resets paging and reloads.
     */
    private void switchEntrustTab(int tab) {
        switch (tab) {
            case R.id.txt_entrust_to:
                txt_entrust_to.setSelected(true);
                txt_entrust_my.setSelected(false);
                isEntrustTo = true;
                break;
            case R.id.txt_entrust_my:
                txt_entrust_to.setSelected(false);
                txt_entrust_my.setSelected(true);
                isEntrustTo = false;
                break;
            default:
                break;
        }
        // pageCount goes back to 1 so isShowBottom hides the bottom loader until the new tab's
        // count arrives. The old rows stay until the task's page-1 result clears them.
        pageIndex = 1;
        pageCount = 1;
        new EntrustOrderListTask().execute();
    }
    @Override
    public void onClick(View v) {
        // Every click goes to switchEntrustTab, so tapping the selected tab again also reloads
        // page 1.
        switchEntrustTab(v.getId());
    }

    /**
     * Binds the orders list rows and reuses inflated views through a ViewHolder kept in each
     * view's tag.
     */
    class OrderListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<EntrustOrderInfo> orderList;
        /**
         * #0.00 表示两位小数 #0.0000四位小数
         */
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        public OrderListAdapter(Context mContext, List<EntrustOrderInfo> list) {
            this.inflater = LayoutInflater.from(mContext);
            this.orderList = list;
        }

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder = null;
            // Child views are found only for a newly inflated row; recycled rows bring their
            // holder back from the tag.
            if (null == v) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.order_entrust_list_item, null);
                holder.productImage = (ImageViewEx) v
                        .findViewById(R.id.img_order);
                holder.nameTxt = (TextView) v.findViewById(R.id.tv_order_name);
                holder.skuTxt = (TextView) v.findViewById(R.id.tv_sku);
                holder.priceTxt = (TextView) v
                        .findViewById(R.id.tv_product_price);
                holder.orderDate = (TextView) v
                        .findViewById(R.id.tv_order_data);
                holder.totalPriceTxt = (TextView) v
                        .findViewById(R.id.tv_total_price);
                holder.countDescTxt = (TextView) v
                        .findViewById(R.id.tv_countDesc);
                holder.orderNo = (TextView) v.findViewById(R.id.tv_order_no);
                holder.entrustOperater = (TextView) v.findViewById(R.id.tv_entrust_operater);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            if (null != holder) {
                EntrustOrderInfo order = orderList.get(position);
                List<EntrustOrderInfo.EntrustProductInfo> items = order.getItems();
                int itemCount = 0;
                // Only the first item is shown. itemCount counts every item and stays 0 when the
                // list is null or empty, which gives 共0件商品.
                if (items != null && items.size() > 0) {
                    itemCount = items.size();
                    final EntrustOrderInfo.EntrustProductInfo item = items.get(0);
                    holder.productImage.setImageURL(item.getThumbnailsUrl());
                    holder.nameTxt.setText(item.getDescription());
                    // SKU followed by the quantity with an M suffix. For example, SKU "A1" with
                    // quantity 3 gives "A1    3M".
                    holder.skuTxt.setText(item.getSKU()+ String.format("    %sM", item.getQuantity()));
                    // decimalFormat always gives two decimals: 12.5 renders as 12.50 and 3 as
                    // 3.00.
                    holder.priceTxt.setText(decimalFormat.format(item.getPrice()));
                }
                holder.orderNo.setText(order.getOrderId());

                // The order total uses the same two-decimal format as the item price.
                holder.totalPriceTxt.setText(decimalFormat.format(order.getOrderTotal()));
                holder.orderDate.setText(order.getOrderDate());
                holder.countDescTxt.setText(String.format("共%s件商品", itemCount));

                //switchEntrustTab 变化下面的内容
                //委托到买手  eg:买手名称   委托人:《我》
                if(isEntrustTo){
                    // Shows the entrusted user's name with the 买手 label; the other tab's branch
                    // shows the entrusting user with 委托人.
                    holder.entrustOperater.setText("买手:"+order.getEntrustedUserName());
                }
                //委托人到我 eg:买手《我》  委托人：姓名
                else{
                    holder.entrustOperater.setText("委托人:"+order.getEntrustUserName());
                }

            }
            return v;
        }

        class ViewHolder {
            private ImageViewEx productImage;
            private TextView nameTxt;
            private TextView skuTxt;
            private TextView totalPriceTxt;
            private TextView priceTxt;
            private TextView orderDate;
            private TextView countDescTxt;
            private TextView orderNo;
            private TextView entrustOperater;
        }
    }

    class EntrustOrderListTask extends AsyncTask<String, Void, ListBaseResponse<OrderListResponse<EntrustOrderInfo>>> {

        @Override
        protected ListBaseResponse<OrderListResponse<EntrustOrderInfo>> doInBackground(String... params) {
            // Requests page pageIndex of pageSize orders for the current tab and orderStatus.
            return DataInterface.getEntrustOrdersList(isEntrustTo,orderStatus,pageSize,pageIndex);
        }

        @Override
        protected void onPreExecute() {
            // The blocking dialog shows only for a page-1 load that no pull started, such as a tab
            // switch.
            if (pageIndex == 1&&!isRefresh) {
                showProgressDialog();
            }
        }

        @Override
        protected void onPostExecute(ListBaseResponse<OrderListResponse<EntrustOrderInfo>> result) {
            // The dialog and the list's loading indicator are dismissed on every outcome.
            dismissProgressDialog();
            listViewEx.hideOverScrollLoading();
            // With no response at all, only pageIndex is rolled back and the list is left
            // untouched.
            if (result == null) {
                pageIndex--;
            } else {
                // For page 1 the list is cleared before the code is checked, so a page-1 error
                // also leaves it empty.
                if (pageIndex == 1) {
                    orders.clear();
                }
                // A non-zero code rolls pageIndex back so the same page is requested again, and
                // toasts the server's message.
                if (null == result || result.getCode() != 0) {
                    // 获取数据出错
                    pageIndex--;
                    Toast.makeText(getBaseContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    OrderListResponse<EntrustOrderInfo> orderRsp = result.getData();
                    // With no data body, the adapter is told of a cleared page 1 and the task
                    // returns without changing pageCount.
                    if (orderRsp == null) {
                        orderAdapter.notifyDataSetChanged();
                        return;
                    }
                    // The response derives the page count from pageSize. That count limits bottom
                    // paging in onLoading, onBottomOverScrolling and isShowBottom.
                    pageCount = orderRsp.getPageCount(pageSize);
                    List<EntrustOrderInfo> datas = orderRsp.getResults();
                    if (null != datas && datas.size() > 0) {
                        orders.addAll(datas);
                    }
                }
                // Notifies after any page-1 clear and any appended rows, so both show in one
                // redraw.
                orderAdapter.notifyDataSetChanged();
            }
        }
    }
}
