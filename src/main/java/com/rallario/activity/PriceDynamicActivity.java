/*
 * Lists price movements for one of two categories chosen by two tabs: raw material (type 1) or
 * finished product (type 2). Each fetch runs in GetPriceDynamicTask, which replaces the list's
 * adapter with a new PriceDynamicAdapter for the returned rows. Tapping a row opens
 * PriceDynamicDetailActivty with the row's id, type, name and a title. Pull gestures on ListViewEx
 * drive the shared pageIndex, pageCount and isRefresh fields: a pull at the top resets pageIndex
 * to 1, a pull at the bottom advances it, and isRefresh keeps the progress dialog hidden while a
 * pull reload runs. The raw-material list loads on start.
 */
package com.rallario.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallario.BaseActivity;
import com.rallario.response.PriceDynamicResponse;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ListViewEx;
import com.rallario.ydf.R;

import java.util.List;

/**
 * 类名称：PriceDynamicActivity
 * 类描述：资讯-价格动态Activty
 */
public class PriceDynamicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Type codes passed to DataInterface.getPriceDynamicResponse and forwarded as the "type" extra
     * to the detail screen.
     */
    private static final int RAW_MATERIAL = 1; //原材料
    private static final int FINISHED_PRODUCT = 2; //成品
    private static final String RAWSTR = "原材料价格动态";
    private static final String FINISHSTR = "成口布价格动态";


    private TextView tvRaw;
    private TextView tvfinish;
    private TextView dateTime;
    private TextView rawPrice;
    private TextView diffPrice;

    /**
     * One-based page counter moved by the overscroll callbacks; the progress dialog can appear
     * only while it is 1.
     */
    private int pageIndex = 1;
    /**
     * Total page count; bottom loading and the bottom indicator both need pageIndex below it, so
     * while it is 0 neither is enabled.
     */
    private int pageCount = 0;
    private int pageSize = 149;
    private ListViewEx dynamicList;
    private LayoutInflater inflater;

    /**
     * True from onLoading until onLoaded while a pull-triggered load is in flight; it keeps
     * onPreExecute from showing the progress dialog.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_dynamic);
        init();
        // The inflater is assigned after init starts the first task, but only getView uses it, and
        // getView runs after onPostExecute on the UI thread, by which time onCreate has finished.
        inflater = getLayoutInflater();
    }

    private void init(){
        dynamicList = (ListViewEx) findViewById(R.id.price_dynamic_list);
        findViewById(R.id.raw_material).setOnClickListener(this);
        findViewById(R.id.finished_product).setOnClickListener(this);
        dateTime = (TextView) findViewById(R.id.date_time);
        tvRaw = (TextView) findViewById(R.id.raw_text);
        tvfinish = (TextView) findViewById(R.id.finished_text);
        rawPrice = (TextView) findViewById(R.id.raw_price);
        diffPrice = (TextView) findViewById(R.id.diff_price);

        dynamicList.setEmptyView(findViewById(R.id.line_emty_view));

        dynamicList.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
            @Override
            public boolean onTopOverScrolling(int progress) {
                // A top pull counts once its progress passes 80.
                return progress>80;
            }

            @Override
            public boolean onBottomOverScrolling(int progress) {
                // A bottom pull counts only when more pages remain and its progress passes 80.
                return pageIndex < pageCount&&progress>80&&pageIndex<pageCount;
            }

            @Override
            public boolean onLoading(boolean isTop, boolean isBottom) {
                // Returns true only when a reload was started. A top pull restarts at page 1 and a
                // bottom pull advances one page; a bottom pull on the last page (pageIndex 3 of 3)
                // returns false and sends no request.
                boolean bRet = false;
                if(isTop == true){
                    pageIndex = 1;
                }else {
                    if (pageIndex >= pageCount){
                        return bRet;
                    }else{
                        pageIndex++;
                    }
                }
                isRefresh = true;
                // The reload keeps the current tab: if the finished tab is selected it loads type
                // 2, otherwise type 1.
                new GetPriceDynamicTask(tvfinish.isSelected() ? FINISHED_PRODUCT : RAW_MATERIAL).execute();
                bRet = true;
                return bRet;
            }

            @Override
            public void onLoaded() {
                //当有刷新逻辑，建议在刷新结束后执行
                isRefresh = false;
            }

            /**
             * 这个方法对于刷新和更多的监听有作用，否则不重要
             */
            @Override
            public boolean isShowBottom() {
                // Offers the bottom loading area only while pages remain.
                return pageIndex < pageCount;
            }
        });
        new GetPriceDynamicTask(RAW_MATERIAL).execute();
    }

    /**
     * Tapping a tab selects its text, deselects the other and reloads that tab's type; later pull
     * reloads read this selection.
     */
    @Override
    public void onClick(View v) {
        TextPaint paint;
        switch (v.getId()){
            case R.id.raw_material:     //设置原材料样式
                paint = tvRaw.getPaint();
                tvRaw.setSelected(true);
                tvfinish.setSelected(false);
                if (tvRaw.isSelected()) {
                    paint.setFakeBoldText(true);//中等字体
                    new GetPriceDynamicTask(RAW_MATERIAL).execute();
                } else {
                    paint.setFakeBoldText(false);//正常
                }
                paint.setFakeBoldText(false);
                break;
            case R.id.finished_product:   //设置成品样式
                paint = tvfinish.getPaint();
                tvfinish.setSelected(true);
                tvRaw.setSelected(false);
                if (tvfinish.isSelected()){
                    paint.setFakeBoldText(true);
                    new GetPriceDynamicTask(FINISHED_PRODUCT).execute();
                }else {
                    paint.setFakeBoldText(false);
                }
                paint.setFakeBoldText(false);
                break;
        }
    }

    class GetPriceDynamicTask extends AsyncTask<Void,Void,PriceDynamicResponse>{
        private int type;
        public GetPriceDynamicTask(int type){
            this.type = type;
        }
        @Override
        protected void onPreExecute() {
            // The dialog appears only for a plain page-1 load such as start-up or a tab tap; pull
            // reloads are ended by hideOverScrollLoading instead.
            if(pageIndex==1&&isRefresh==false)
              showProgressDialog();
        }

        @Override
        protected PriceDynamicResponse doInBackground(Void... params) {
            return DataInterface.getPriceDynamicResponse(type);
        }

        @Override
        protected void onPostExecute(PriceDynamicResponse result) {
            // Both indicators are cleared before the result is checked, so a failed or empty load
            // still ends the dialog and the pull-loading state.
            dismissProgressDialog();
            dynamicList.hideOverScrollLoading();

            if (result != null){
                PriceDynamicResponse.DataEntity data = result.getData();
                // Null data, or null or empty results, leave the previous adapter and rows on
                // screen.
                if (data == null) {
                    return;
                }
                List<PriceDynamicResponse.DataEntity.ResultsEntity> resultsEntityList = data.getResults();
                if (resultsEntityList != null && resultsEntityList.size()>0){
                    if(resultsEntityList != null && resultsEntityList.size()>0){
                        // A fresh adapter replaces the old one, so each load shows only the latest
                        // rows; it stores the type so that row clicks open details for the
                        // category that was loaded.
                        PriceDynamicAdapter adapter = new PriceDynamicAdapter(resultsEntityList,type);
                        dynamicList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    class PriceDynamicAdapter extends BaseAdapter{
        private List<PriceDynamicResponse.DataEntity.ResultsEntity> resultsEntityList;
        private int type;
        public PriceDynamicAdapter(List<PriceDynamicResponse.DataEntity.ResultsEntity> resultsEntityList,int type){
            this.resultsEntityList = resultsEntityList;
            this.type = type;
        }

        @Override
        public int getCount() {
            return resultsEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return resultsEntityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PriceDynamicResponse.DataEntity.ResultsEntity resultsEntity = resultsEntityList.get(position);
            // Captured as final for the click listener, along with resultsEntity and type.
            final int producId = resultsEntity.getLastID();
            // 添加时间形如 yyyy/MM/dd HH:mm:ss，只显示 MM-dd
            String[] addTimeParts = resultsEntity.getAddTime().split("/");
            // Part 2 is "dd HH:mm:ss", so the text before the space is the day, and parts 1 and 2
            // give "MM-dd". A time with fewer than two '/' makes this indexing throw.
            String  day = addTimeParts[2].split(" ")[0];
            StringBuilder  timeStr = new StringBuilder();
            timeStr.append(addTimeParts[1]).append("-").append(day);


            ViewHolder holder = null;
            // One-based row number, shown as "1.", "2." and so on.
            final int index = position+1;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater
                        .inflate(R.layout.price_dynamic_item2, null);
                holder.index = (TextView) convertView
                        .findViewById(R.id.index);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.price = (TextView) convertView.findViewById(R.id.raw_price);
                holder.diffPrice = (TextView) convertView.findViewById(R.id.diff_price);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                // Set on every bind: a reused row shows another item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PriceDynamicActivity.this,PriceDynamicDetailActivty.class);
                        // The detail title follows the type; any other type leaves the "title"
                        // extra unset.
                        switch (type){
                            case RAW_MATERIAL:
                                intent.putExtra("title","原材料价格动态");
                                break;
                            case FINISHED_PRODUCT:
                                intent.putExtra("title","成口布价格动态");
                                break;
                        }
                        // These are the extras PriceDynamicDetailActivty.init reads: "producId",
                        // "type", "dataLine" and "title".
                        intent.putExtra("producId",producId);
                        intent.putExtra("type",type);
                        intent.putExtra("dataLine",resultsEntity.getName());
                        startActivity(intent);
                    }
                });
                holder.name.setText(resultsEntity.getName());
                // The price is shown as is and the difference gets a "/" prefix; price 12 and
                // difference 0.5 read "12" and "/0.5".
                holder.price.setText(resultsEntity.getPrice()+"");
                holder.diffPrice.setText("/"+ resultsEntity.getDiffPrice());
                holder.dateTime.setText(timeStr.toString());
                holder.index.setText(index+".");
            }
            return convertView;
        }
        final  class ViewHolder{
            TextView index;
            TextView name;
            TextView price;
            TextView diffPrice;
            TextView dateTime;
        }
    }
}
