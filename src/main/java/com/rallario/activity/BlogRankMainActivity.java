/*
 * Hosts two blog-ranking tabs, each a BlogRankFragment built with a different int argument, and
 * switches between them in one container by hiding and showing. Clicks on the two tab headers call
 * showFrame. showFrame ignores the tab already selected, recolours the two children of ly_line so
 * only the chosen one is highlighted, and passes the fragment to showFragment. showFragment keeps
 * track of the visible fragment in currentFragment, adding a fragment the first time and only
 * showing it after that, so a hidden tab keeps its views. The header title and back button are
 * filled in by helper methods that look up their views by id.
 */
package com.rallario.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallario.fragment.BlogRankFragment;
import com.rallario.ydf.R;

public class BlogRankMainActivity extends FragmentActivity implements View.OnClickListener {

    private BlogRankFragment designerPage;//设计师数据
    private BlogRankFragment buyerPage;//买手数据

    /**
     * 当前显示的fragment对象
     */
    private Fragment currentFragment;


    private LinearLayout ly_line;
    private RelativeLayout rl_designer, rl_buyer;
    private TextView txt_designer_num, txt_buyer_num, txt_designer, txt_buyer;

    /**
     * The one container that both tab fragments are added to.
     */
    private int frameLayoutId = R.id.containerBody;
    /**
     * Starts at -1 so the first showFrame(0) is not skipped as already selected.
     */
    private int nowFragment = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView makes both tabs anew, so the saved ones are not restored under them.
        super.onCreate(null);
        setContentView(R.layout.blog_list_main_layout);
        findViewById();
        initHead();
        initView();
    }

    protected void initHead() {
        setTitle("博客排名");
        setLeftBack("专家部落");
    }

    protected void findViewById() {
        rl_designer = (RelativeLayout) findViewById(R.id.rl_designer);
        rl_buyer = (RelativeLayout) findViewById(R.id.rl_buyer);
        ly_line = (LinearLayout) findViewById(R.id.ly_line);
        txt_designer_num = (TextView) findViewById(R.id.txt_designer_num);
        txt_buyer_num = (TextView) findViewById(R.id.txt_buyer_num);
        txt_designer = (TextView) findViewById(R.id.txt_designer);
        txt_buyer = (TextView) findViewById(R.id.txt_buyer);
    }

    protected void initView() {
        rl_designer.setOnClickListener(this);
        rl_buyer.setOnClickListener(this);
        // The designer tab gets 2 and the buyer tab gets 1. Because initView runs on every
        // onCreate, both are new instances each time.
        designerPage = new BlogRankFragment(2);
        buyerPage = new BlogRankFragment(1);
        // Selects the first tab at start, which sets nowFragment to 0 and adds the designer
        // fragment.
        showFrame(0);
        setNum(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_designer:
                showFrame(0);
                break;
            case R.id.rl_buyer:
                showFrame(1);
                break;
            default:
                break;
        }
    }

    public void showFrame(int frame) {
        // Tapping the tab that is already selected does nothing.
        if (nowFragment == frame)
            return;
        nowFragment = frame;
        // Both indicators are reset to the base colour first, then only the selected one is
        // painted, so the previous tab never needs to be known.
        ly_line.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.color_f1f1f1));
        ly_line.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.color_f1f1f1));
        switch (frame) {
            case 0:
                showFragment(designerPage, this, frameLayoutId);
                ly_line.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.title_color));
                break;
            case 1:
                showFragment(buyerPage, this, frameLayoutId);
                ly_line.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.title_color));
                break;
            default:
                break;
        }
    }

    /**
     * Hides both count labels and writes the fixed tab titles.
     */
    public void setNum(int designer_num, int buyer_num) {
        txt_designer_num.setVisibility(View.GONE);
        txt_buyer_num.setVisibility(View.GONE);
        txt_buyer.setText("买手博客排名");
        txt_designer.setText("设计师博客排名");
    }

    /**
     * 设置头部标题
     *
     * @param title
     */
    public void setTitle(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setVisibility(View.VISIBLE);
        // A null title throws here when toString is called.
        tvTitle.setText(title.toString());
    }

    /**
     * Resolves the string resource and hands it to the String overload.
     */
    public void setTitle(int title_id) {
        setTitle(getResources().getString(title_id));
    }

    /**
     * 默认左边按钮点击结束当前界面
     */
    public void setLeftBack() {
        // The same as the one-argument version but with empty text; either way, tapping it
        // finishes the activity.
        setLeftBtn(R.id.txt_left, R.drawable.but_back, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogRankMainActivity.this.finish();
            }
        });
    }

    public void setLeftBack(String back_text) {
        setLeftBtn(R.id.txt_left, R.drawable.but_back, back_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogRankMainActivity.this.finish();
            }
        });
    }

    /**
     * 设置右边按钮文字和点击事件
     *
     * @param content
     * @param click
     */
    public void setRightBtn(int imgResId, String content, View.OnClickListener click) {
        // Sends the icon, text and click handler to the txt_right view.
        setRightBtn(R.id.txt_right, imgResId, content, click);
    }

    /**
     * 设置左边按钮文字和点击事件
     *
     * @param resId
     * @param imgResId 左边的图片，0为没有
     * @param content  文字
     * @param click    点击事件
     */
    public void setLeftBtn(int resId, int imgResId, String content, View.OnClickListener click) {
        TextView textView = (TextView) findViewById(resId);
        textView.setVisibility(View.VISIBLE);
        // An imgResId of 0 means no icon, and any drawable set earlier is removed.
        if (imgResId != 0) {
            Drawable icon = getResources().getDrawable(imgResId);
            // setCompoundDrawables does not size a drawable itself, so without these bounds the
            // icon would not show.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            textView.setCompoundDrawables(icon, null, null, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
        // Null content is shown as empty text.
        if (null == content) {
            textView.setText("");
        } else {
            textView.setText(content);
        }
        textView.setOnClickListener(click);
    }

    /**
     * 设置右边按钮文字和点击事件
     *
     * @param resId
     * @param imgResId 右边的图片，0为没有
     * @param content  文字
     * @param click    点击事件
     */
    public void setRightBtn(int resId, int imgResId, String content, View.OnClickListener click) {
        TextView textView = (TextView) findViewById(resId);
        textView.setVisibility(View.VISIBLE);
        if (imgResId != 0) {
            Drawable icon = getResources().getDrawable(imgResId);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            // The third slot puts the icon to the right of the text.
            textView.setCompoundDrawables(null, null, icon, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
        if (null == content) {
            textView.setText("");
        } else {
            textView.setText(content);
        }
        textView.setOnClickListener(click);
    }

    /**
     * 显示指定的Fragment并隐藏当前的Fragment，切换时复用已添加的实例
     *
     * @param fragment      要显示的Fragment
     * @param fraActivity   所在的Activity
     * @param frameLayoutId 容器布局的id
     */
    public void showFragment(Fragment fragment, FragmentActivity fraActivity, int frameLayoutId) {
        // Does nothing for a null fragment or the one already visible.
        if (fragment == null || (currentFragment == fragment))
            return;
        //创建FragmentTransaction对象，用来对Fragment执行操作
        FragmentTransaction fTransaction = fraActivity.getSupportFragmentManager().beginTransaction();

        if (currentFragment != null && currentFragment != fragment) {
            fTransaction.hide(currentFragment);
        }
        // The first display adds the fragment to the container, and later displays show the hidden
        // instance. currentFragment changes only in these two branches.
        if (!fragment.isAdded()) {
            fTransaction.add(frameLayoutId, fragment);
            currentFragment = fragment;
        } else if (fragment.isHidden()) {
            fTransaction.show(fragment);
            currentFragment = fragment;
        }
        // commit schedules the transaction to run later on the main thread, not at once.
        fTransaction.commit();
    }
}
