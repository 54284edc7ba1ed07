/*
 * Shows the delivery tracking for one order. The order id and an optional product snapshot come
 * from the launching intent; the products are shown as a grid of thumbnails, and OrderShipperTask
 * fetches the logistics record in the background. fillListItem then writes the carrier name and
 * tracking number and inflates one row per tracking entry into wuliuGroup, marking the first row
 * selected. If there are no entries, it adds a single placeholder row stamped with the current
 * time. The task reads orderId and its result writes to views bound in onCreate, so the task can
 * only start after both are set.
 */
package com.rallario.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.response.ListBaseResponse;
import com.rallario.response.OrderShipperResponse;
import com.rallario.results.KuaidiLog;
import com.rallario.results.OrderInfo;
import com.rallario.results.OrderProductInfo;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ImageViewEx;
import com.rallario.ydf.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类名称：OrderShipperActivity
 * 类描述：订单跟踪详情activty.
 */
public class OrderShipperActivity extends BaseActivity {

    /**
     * Grid of product thumbnails, bound to productInfos through ProductListAdapter once in
     * onCreate.
     */
    GridView productGridView;

    /**
     * Container that receives one inflated ordershipper_item row per tracking entry, or a single
     * placeholder row; fillListItem checks it for null before use.
     */
    LinearLayout wuliuGroup = null;
    TextView nameView = null;
    TextView numView = null;
    /**
     * Order id from the "OrderId" extra; OrderShipperTask reads it on the background thread, so it
     * must be set before the task starts.
     */
    String orderId = "";
    /**
     * The adapter keeps this same list, so the items added in onCreate are what the grid shows.
     */
    List<OrderProductInfo> productInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordershipper_layout);

        orderId = getIntent().getStringExtra("OrderId");
        // A missing or empty id shows a toast and returns before any view is bound or the task is
        // started, leaving the bare layout on screen.
        if (orderId == null || orderId.isEmpty()) {
            Toast.makeText(this, "订单编号错误!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The product snapshot is optional and without it the grid is empty; when present,
        // getItems must not return null, since ArrayList.addAll throws on null.
        OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderProducts");
        if (orderInfo != null) {
            productInfos.addAll(orderInfo.getItems());
        }

        productGridView = (GridView) findViewById(R.id.customGridView1);
        productGridView.setAdapter(new ProductListAdapter(OrderShipperActivity.this, productInfos));

        TextView txt_order_sn = (TextView) findViewById(R.id.txt_order_sn);
        nameView = (TextView) findViewById(R.id.txt_wuliuName);
        numView = (TextView) findViewById(R.id.txt_wuliuNum);
        wuliuGroup = (LinearLayout) findViewById(R.id.wuliu_list);

        txt_order_sn.setText(orderId);
        // Started last so that nameView, numView and wuliuGroup are bound before onPostExecute can
        // call fillListItem.
        new OrderShipperTask().execute();
    }


    /**
     * 我的订单 商品列表 适配器
     */
    class ProductListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<OrderProductInfo> productList;

        public ProductListAdapter(Context mContext, List<OrderProductInfo> list) {
            inflater = LayoutInflater.from(mContext);
            productList = list;
        }

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder tag; a null entry is passed an empty URL
         * instead of being skipped, so setImageURL is called on every bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.wiliu_image_item, null);
                holder.productImage = (ImageViewEx) convertView
                        .findViewById(R.id.imgview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                OrderProductInfo product = productList.get(position);
                if (product != null) {
                    holder.productImage.setImageURL(product.getThumbnailsUrl());
                } else {
                    holder.productImage.setImageURL("");
                }
            }
            return convertView;
        }

        class ViewHolder {
            private ImageViewEx productImage;
        }
    }

    /**
     * Loads the order's logistics off the UI thread, with the progress dialog spanning from
     * onPreExecute to onPostExecute.
     */
    class OrderShipperTask extends AsyncTask<Void, Void, ListBaseResponse<OrderShipperResponse>> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected ListBaseResponse<OrderShipperResponse> doInBackground(Void... params) {
            return DataInterface.getOrderShipperInfo(orderId);
        }

        @Override
        protected void onPostExecute(ListBaseResponse<OrderShipperResponse> result) {
            dismissProgressDialog();
            // There are three outcomes: a null response shows a retry toast, a non-zero code shows
            // a no-logistics toast, and code 0 passes the data to fillListItem, which itself
            // ignores null data.
            if(result!=null){
                if(result.getCode() == 0){
                    fillListItem(result.getData());
                }else {
                    Toast.makeText(OrderShipperActivity.this, "订单当前无物流信息!", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(OrderShipperActivity.this, "获取订单物流信息失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void fillListItem(OrderShipperResponse result) {
        // Returning on null data leaves the carrier name, the tracking number and the row list
        // untouched.
        if (wuliuGroup == null || result == null) return;
        nameView.setText(result.getLogisticsName());
        numView.setText(result.getTrackingNumber());
        List<KuaidiLog> list = result.getTrackingItems();

        if (list != null && list.size() > 0) {
            // Clears earlier rows so that a repeated fill does not duplicate entries.
            wuliuGroup.removeAllViews();
            boolean isFirst = true;
            for (KuaidiLog kuaidiLog : list) {
                View layout = getLayoutInflater().inflate(R.layout.ordershipper_item, null);
                // Only the first entry in list order is marked selected, so the row layout can
                // style it apart; with three entries, only row 0 is selected.
                if (isFirst) {
                    layout.setSelected(true);
                    isFirst = false;
                }
                String dateStr = kuaidiLog.getTime();
                TextView dateView = (TextView) layout.findViewById(R.id.txt_date);
                dateView.setText(dateStr);
                TextView contentView = (TextView) layout.findViewById(R.id.txt_content);
                contentView.setText(kuaidiLog.getContent());
                wuliuGroup.addView(layout);
            }
        } else {
            // With no tracking entries, one placeholder row stands in for the list; it is stamped
            // with the current device time and selected like a first entry.
            View layout = getLayoutInflater().inflate(R.layout.ordershipper_item, null);
            layout.setSelected(true);
            String dateStr = "";
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            dateStr = df.format(new Date());// new Date()为获取当前系统时间
            TextView dateView = (TextView) layout.findViewById(R.id.txt_date);
            dateView.setText(dateStr);
            TextView contentView = (TextView) layout.findViewById(R.id.txt_content);
            contentView.setText("当前订单，无物流信息。");
            wuliuGroup.addView(layout);
        }
    }
}
