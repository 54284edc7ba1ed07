/*
 * Shows a product's comment counts and four comment tabs (all, good, mid, low), each backed by a
 * fragment that DisplayFragment shows in sku_frame. initial creates the fragments, gives each the
 * product id as an argument, starts GetGoodsCommentTask to fill in the counts, and selects the ALL
 * tab. A tab click first turns every tab's text black in onClick. select then paints the chosen
 * tab red, highlights the matching child of indexFlag and calls showFrame, which swaps fragments
 * only when the tab changes.
 */
package com.rallario.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallario.BaseFragmentActivity;
import com.rallario.fragment.CommentAllFragment;
import com.rallario.fragment.CommentGoodFragment;
import com.rallario.fragment.CommentLowFragment;
import com.rallario.fragment.CommentMidFragment;
import com.rallario.response.GetGoodsCommentListRespone;
import com.rallario.utils.DataInterface;
import com.rallario.utils.DisplayFragment;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentActivity extends BaseFragmentActivity implements View.OnClickListener
{

    /**
     * Each value selects a fragment in showFrame and is also the child index into indexFlag. ALL
     * is also sent as the filter in the count request.
     */
    public static final int ALL = 0;
    public static final int GOOD = 1;
    public static final int MID = 2;
    public static final int LOW = 3;

    private int pageIndex = 1;
    private int pageSize = 149;
    /**
     * Starts at -1 so that the first showFrame call always shows a fragment.
     */
    private int nowFragment = -1;
    private int frameLayoutId = R.id.sku_frame;
    private int productId;
    /**
     * Read from the system resources when the activity is constructed, not from the app's theme.
     */
    private int greenLight = Resources.getSystem().getColor(android.R.color.holo_green_light);

    private DisplayFragment displayFragment;

    private CommentAllFragment allFragment;
    private CommentGoodFragment goodFragment;
    private CommentMidFragment midFragment;
    private CommentLowFragment lowFragment;

    private LinearLayout lineIndex;
    private LinearLayout indexFlag;
    private LinearLayout lineAll;
    private LinearLayout lineGood;
    private LinearLayout lineMid;
    private LinearLayout lineLow;

    private TextView tvAll;
    private TextView tvGood;
    private TextView tvMid;
    private TextView tvLow;

    private List<LinearLayout> linearLayoutList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_valuation);
        // Must exist before initial() adds the tab layouts to it.
        linearLayoutList = new ArrayList<LinearLayout>();
        initial();
    }

    private void initial()
    {
        displayFragment = new DisplayFragment();
        allFragment = new CommentAllFragment();
        goodFragment = new CommentGoodFragment();
        midFragment = new CommentMidFragment();
        lowFragment = new CommentLowFragment();
        lineIndex = (LinearLayout)findViewById(R.id.line_index);

        findViewById(R.id.btn_back).setOnClickListener(this);
        indexFlag = (LinearLayout)findViewById(R.id.index_flag);
        lineAll = (LinearLayout)findViewById(R.id.line_all);
        lineGood = (LinearLayout)findViewById(R.id.line_good);
        lineMid = (LinearLayout)findViewById(R.id.line_mid);
        lineLow = (LinearLayout)findViewById(R.id.line_low);
        tvAll = (TextView)findViewById(R.id.tv_all_content);
        tvGood = (TextView)findViewById(R.id.tv_good_content);
        tvMid = (TextView)findViewById(R.id.tv_mid_content);
        tvLow = (TextView)findViewById(R.id.tv_low_content);

        lineAll.setOnClickListener(this);
        lineGood.setOnClickListener(this);
        lineMid.setOnClickListener(this);
        lineLow.setOnClickListener(this);
        // Added in tab order. onClick walks this list to reset the text colours.
        linearLayoutList.add(lineAll);
        linearLayoutList.add(lineGood);
        linearLayoutList.add(lineMid);
        linearLayoutList.add(lineLow);

        productId = getIntent().getIntExtra("productIdInt", 0);
        // productId is assigned just above, so the background fetch uses the intent's value.
        new GetGoodsCommentTask().execute();
        // The same Bundle object is given to all four fragments.
        Bundle data = new Bundle();
        data.putInt("productIdInt", productId);
        allFragment.setArguments(data);
        goodFragment.setArguments(data);
        midFragment.setArguments(data);
        lowFragment.setArguments(data);

        // Selects ALL at start so a fragment is showing before any click.
        select(greenLight, lineAll, ALL);
    }

    /**
     * 显示Fragment
     */
    public void showFrame(int frame)
    {
        // Tapping the current tab again does not show its fragment a second time.
        if (nowFragment != frame)
        {
            nowFragment = frame;
            switch (frame)
            {
                case ALL:
                    displayFragment.showFragment(allFragment, this, frameLayoutId);
                    break;
                case GOOD:
                    displayFragment.showFragment(goodFragment, this, frameLayoutId);
                    break;
                case MID:
                    displayFragment.showFragment(midFragment, this, frameLayoutId);
                    break;
                case LOW:
                    displayFragment.showFragment(lowFragment, this, frameLayoutId);
                    break;
                // An unknown frame still updates nowFragment but shows nothing.
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        LinearLayout linearLayout;
        int count;
        // Every child of each tab layout is cast to TextView, so the tab layouts must hold only
        // TextViews.
        for (int i = 0; i < linearLayoutList.size(); i++)
        {
            linearLayout = linearLayoutList.get(i);
            count = linearLayout.getChildCount();
            for (int j = 0; j < count; j++)
            {
                ((TextView)linearLayout.getChildAt(j)).setTextColor(Color.BLACK);
            }
        }

        switch (v.getId())
        {
            // The back button also goes through the colour reset above before the activity
            // finishes.
            case R.id.btn_back:
                finish();
                break;

            case R.id.line_all:
                select(greenLight, lineAll, ALL);
                break;
            case R.id.line_good:
                select(greenLight, lineGood, GOOD);
                break;
            case R.id.line_mid:
                select(greenLight, lineMid, MID);
                break;
            case R.id.line_low:
                select(greenLight, lineLow, LOW);
                break;
        }
    }

    private void select(int greenLight, LinearLayout selectedLine, int frame)
    {
        int count = selectedLine.getChildCount();
        for (int j = 0; j < count; j++)
        {
            ((TextView)selectedLine.getChildAt(j)).setTextColor(Color.RED);
        }
        // Clears every indicator cell, then highlights the one at index frame, so indexFlag needs
        // a child for each tab constant.
        for (int j = 0; j < indexFlag.getChildCount(); j++)
        {
            indexFlag.getChildAt(j).setBackgroundColor(Color.WHITE);
        }
        indexFlag.getChildAt(frame).setBackgroundColor(greenLight);
        showFrame(frame);
    }

    class GetGoodsCommentTask extends AsyncTask<Void, Void, GetGoodsCommentListRespone>
    {

        @Override
        protected GetGoodsCommentListRespone doInBackground(Void... params)
        {
            // Requests with the ALL filter. Only the four counts from this response are used here.
            return DataInterface.getGoodsComment(productId, pageSize, pageIndex, ALL);
        }

        @Override
        protected void onPostExecute(GetGoodsCommentListRespone result)
        {
            if (result != null)
            {
                if (result.getCode() == 0)
                {
                    GetGoodsCommentListRespone.GetGoodsValuationListData goodsComment = result.getData();
                    // The + "" turns each count into text, so setText is not given an int, which
                    // it would read as a resource id.
                    tvAll.setText(goodsComment.getAllCommentCount() + "");
                    tvGood.setText(goodsComment.getGoodCommentCount() + "");
                    tvMid.setText(goodsComment.getMediumCommentCount() + "");
                    tvLow.setText(goodsComment.getBadCommentCount() + "");

                }
            }
        }

    }

}
