/*
 * Shows the price history of one product as a line chart above a list. init reads the extras set
 * by the price list screen (title, type, product id and series name) and configures the chart's
 * look. PriceDynamicDetailTask then fetches the history for that type and product id. On a
 * non-empty result, getLineChartData turns the records into chart points while putTogether
 * collects one MM-dd label per record into xListData, so label i matches point i. The same records
 * back the list through PriceDynamicDetailAdapter.
 */
package com.rallario.activity;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallario.BaseActivity;
import com.rallario.response.PriceDynamicDetailResponse;
import com.rallario.utils.DataInterface;
import com.rallario.widget.CustomListView;
import com.rallario.ydf.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class PriceDynamicDetailActivty extends BaseActivity{

    private LineChart lineChart;
    private CustomListView listView;
    private String title;
    /**
     * Category code from the "type" extra, 0 when absent; it is sent with productId in the
     * request.
     */
    private int type;
    /**
     * Series label for the chart's data set, from the "dataLine" extra.
     */
    private String dataLine;
    /**
     * Product id from the "producId" extra, 0 when absent.
     */
    private int productId;

    private LayoutInflater inflater;
    /**
     * X-axis labels built by putTogether in record order; they must line up index by index with
     * the chart entries.
     */
    private List<String> xListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_dynamic_detail);
        init();
        new PriceDynamicDetailTask().execute();
    }

    private void init(){
        xListData = new ArrayList<>();
        listView = (CustomListView) findViewById(R.id.price_dynamic_list);
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type",0);
        dataLine = getIntent().getStringExtra("dataLine");
        productId = getIntent().getIntExtra("producId",0);
        ((TextView)findViewById(R.id.title_text)).setText(title+"详情");
        inflater = getLayoutInflater();
        lineChart = (LineChart) findViewById(R.id.line_chart);
        // Text the chart shows while it holds no data, for example before the task returns.
        lineChart.setNoDataTextDescription("暂无变动数据");
        setLineChart(lineChart);
    }

    private void getLineChartData(LineChart lineChart,List<PriceDynamicDetailResponse.DataEntity.InnerResults> resultList){
        ArrayList<Entry> yLeftVals = new ArrayList<>();
        // Each record becomes Entry(price, i), with the price as the y value and i as the label
        // position; putTogether appends record i's label at the same time, keeping labels and
        // entries in step.
        for (int i = 0; i < resultList.size(); i++) {
            PriceDynamicDetailResponse.DataEntity.InnerResults innerResults = putTogether(resultList,i);
            float price = (float) innerResults.getPrice();
            yLeftVals.add(new Entry(price, i));
        }
        LineDataSet dataSet = new LineDataSet(yLeftVals, dataLine);
        dataSet.setLineWidth(2.5f); //设置曲线线宽度
        dataSet.setCircleSize(4.5f);//设置圆点的大小
        dataSet.setHighLightColor(Resources.getSystem().getColor(android.R.color.holo_orange_light)); //高亮颜色
        dataSet.setDrawValues(true); //值显示在点上面
        dataSet.setDrawFilled(true);
        LineData lineData = null;
        // Without labels no LineData is built, and the chart receives null.
        if(xListData != null && xListData.size()>0)
            lineData = new LineData(xListData,dataSet);
        lineChart.setData(lineData);
        // Animates over 3000 ms along X and 600 ms along Y.
        lineChart.animateXY(3000,600);
    }

    // 取出第 i 条记录，并把其日期（MM-dd）加入 X 轴数据
    private PriceDynamicDetailResponse.DataEntity.InnerResults putTogether(List<PriceDynamicDetailResponse.DataEntity.InnerResults> resultList,int i){
        PriceDynamicDetailResponse.DataEntity.InnerResults innerResults = resultList.get(i);

        // Takes the date before the space and splits it on '-': "yyyy-MM-dd HH:mm:ss" gives [yyyy,
        // MM, dd] and the label "MM-dd". A date with fewer than two '-' makes the indexing throw.
        String[] timeStrArray = innerResults.getAddTime().split(" ")[0].split("-");

        StringBuilder sb = new StringBuilder();
        sb.append(timeStrArray[1]).append("-").append(timeStrArray[2]);
        xListData.add(sb.toString());
        return innerResults;
    }

    /**
     * Sets only the chart's appearance: a title description, no zoom, no grid, X labels at the
     * bottom, a left Y axis with five labels and the right axis hidden. The data comes later from
     * getLineChartData.
     */
    @SuppressWarnings("deprecation")
    private void setLineChart(LineChart lineChart){

        lineChart.setDescription(title);
        // Half the screen width in pixels, used as the description's x position with y at 30.
        int xPos = getResources().getDisplayMetrics().widthPixels/2;
        lineChart.setDescriptionTextSize(14);
        lineChart.setDescriptionPosition(xPos,30);
        lineChart.setDrawGridBackground(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false); //双击放大
        lineChart.setBackgroundColor(getResources().getColor(R.color.gray_e1));

        //X轴设置显示位置在底部
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis axisLeft = lineChart.getAxisLeft();
        axisLeft.setDrawAxisLine(true);
        axisLeft.setDrawGridLines(false);
        axisLeft.setLabelCount(5);
        YAxis axisRight = lineChart.getAxisRight();
        axisRight.setDrawAxisLine(false);
        axisRight.setDrawLabels(false);
    }

    class PriceDynamicDetailTask extends AsyncTask<Void,Void,PriceDynamicDetailResponse>{
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected PriceDynamicDetailResponse doInBackground(Void... params) {
            return DataInterface.getPriceDynamicDetail(type,productId);
        }

        @Override
        protected void onPostExecute(PriceDynamicDetailResponse result) {
            dismissProgressDialog();
            // Chart and list are filled only for a non-empty result list; otherwise the chart
            // keeps its no-data state and the list gets no adapter.
            if (result != null){
                PriceDynamicDetailResponse.DataEntity data = result.getData();
                if(data != null){
                    List<PriceDynamicDetailResponse.DataEntity.InnerResults> resultList = data.getResults();
                    if (resultList != null && resultList.size()>0){
                        PriceDynamicDetailAdapter adapter = new PriceDynamicDetailAdapter(resultList);
                        if(lineChart != null){
                            // Chart data is built before the adapter is set, and both read the
                            // same list.
                            getLineChartData(lineChart,resultList);
                        }
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    class PriceDynamicDetailAdapter extends BaseAdapter{

        List<PriceDynamicDetailResponse.DataEntity.InnerResults> resultList;

        public PriceDynamicDetailAdapter(List<PriceDynamicDetailResponse.DataEntity.InnerResults> resultList){
            this.resultList = resultList;
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PriceDynamicDetailResponse.DataEntity.InnerResults innerResults = resultList.get(position);
            // The same MM-dd date as the chart label, derived again for each row.
            String[] timeStrArray = innerResults.getAddTime().split(" ")[0].split("-");
            StringBuilder sb = new StringBuilder();
            sb.append(timeStrArray[1]).append("-").append(timeStrArray[2]);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater
                        .inflate(R.layout.price_dynamic_detail_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.diffPrice = (TextView) convertView.findViewById(R.id.diff_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                holder.name.setText(innerResults.getName());
                holder.date.setText(sb.toString());
                // The price gets a "￥" prefix, while the difference is shown bare through string
                // concatenation.
                holder.price.setText("￥"+innerResults.getPrice());
                holder.diffPrice.setText(""+innerResults.getDiffPrice());
            }

            return convertView;
        }

        final  class ViewHolder{
            TextView name;
            TextView date;
            TextView price;
            TextView diffPrice;
        }

    }
}
