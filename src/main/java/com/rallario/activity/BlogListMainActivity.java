/*
 * Hosts two BlogListFragment tabs in one container, switched by two header rows, with the matching
 * child of ly_line highlighted under the chosen tab. onCreate finds the views, then builds the
 * title bar and then the tabs, because the title and tab code use the views found first. Both
 * fragments are made once in initView and later only hidden and shown. The title bar helpers write
 * straight into the layout's txt_title, txt_left and txt_right views.
 */
package com.rallario.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallario.fragment.BlogListFragment;
import com.rallario.ydf.R;

public class BlogListMainActivity extends FragmentActivity implements View.OnClickListener{
	private RelativeLayout   rl_designer,rl_buyer;
	private LinearLayout ly_line;
	private int frameLayoutId = R.id.containerBody;
	/**
	 * Starts at -1 so the first showFrame(0) passes the change check.
	 */
	private int nowFragment=-1;
	/**
	 * The fragment now visible; showFragment hides it before showing another.
	 */
	private Fragment currentFragment;
	private BlogListFragment designerPage,buyerPage;
	private TextView txt_designer_num,txt_buyer_num;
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
		setTitle("专家部落");
		setLeftBack("首页");
		// Passing 0 as the image id gives a text-only right button that opens
		// BlogRankMainActivity.
		setRightBtn(0, "排行版", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BlogListMainActivity.this,BlogRankMainActivity.class);
				startActivity(intent);
			}
		});
	}

	protected void findViewById(){
		rl_designer = (RelativeLayout) findViewById(R.id.rl_designer);
		rl_buyer = (RelativeLayout) findViewById(R.id.rl_buyer);
		ly_line = (LinearLayout) findViewById(R.id.ly_line);
		txt_designer_num = (TextView) findViewById(R.id.txt_designer_num);
		txt_buyer_num = (TextView) findViewById(R.id.txt_buyer_num);
		
	}
	protected void initView() {
		rl_designer.setOnClickListener(this);
		rl_buyer.setOnClickListener(this);
		// The designer tab is built with 2 and the buyer tab with 1.
		designerPage = new BlogListFragment(2);
		buyerPage = new BlogListFragment(1);
		
		showFrame(0);
		// Both tab counters show 0 at start.
		setNum(0,0);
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
	/**
	 * Selecting the tab already shown does nothing. Otherwise both underline children are first
	 * reset to grey and then the chosen one is colored, so exactly one stays highlighted.
	 */
	public void showFrame(int frame) {
		if (nowFragment != frame) {
			nowFragment = frame;
			ly_line.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.color_f1f1f1));
			ly_line.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.color_f1f1f1));
			switch (frame) {
			case 0:
				showFragment(designerPage,this,frameLayoutId);
				ly_line.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.title_color));
				break;
			case 1:
				showFragment(buyerPage,this,frameLayoutId);
				ly_line.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.title_color));
				break;
			default:
				break;
			}
		}
		
	}   

	public void setNum(int designer_num,int buyer_num){
		txt_designer_num.setText(designer_num+"");
		txt_buyer_num.setText(buyer_num+"");
	}
	/**
	 * Writes to the layout's txt_title view and makes it visible; the int overload resolves a
	 * string resource and calls this one.
	 */
	public void setTitle(String title){
		TextView tvTitle = (TextView) this.findViewById(R.id.txt_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title.toString());
	}
	@Override
	public void setTitle(int title_id){
		setTitle(this.getResources().getString(title_id));
	}
	public void setLeftBack(){
		setLeftBtn(R.id.txt_left, R.drawable.but_back, "", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void setLeftBack(String back_text){
		setLeftBtn(R.id.txt_left, R.drawable.but_back, back_text, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	 public void setRightBtn(int imgResId, String content,
	 View.OnClickListener click) {
	 setRightBtn(R.id.txt_right, imgResId, content, click);
	 }
	 
	 /**
	  * Shows the given view with an optional left icon (0 means none); bounds are set because
	  * setCompoundDrawables uses them, and null content becomes an empty label.
	  */
	 public void setLeftBtn(int resId, int imgResId, String content,
	 View.OnClickListener click) {
	 TextView textView = (TextView) this.findViewById(resId);
	 textView.setVisibility(View.VISIBLE);
	 if (imgResId != 0) {
	 Drawable icon = this.getResources().getDrawable(imgResId);
	 icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight()); 
	 textView.setCompoundDrawables(icon, null, null, null);
	 } else {
	 textView.setCompoundDrawables(null, null, null, null);
	 }
	 if (content == null) {
	 textView.setText("");
	 } else {
	 textView.setText(content);
	 }
	 textView.setOnClickListener(click);
	 }

	 /**
	  * Same as setLeftBtn but puts the icon on the right side of the text.
	  */
	 public void setRightBtn(int resId, int imgResId, String content,
	 View.OnClickListener click) {
	 TextView textView = (TextView) this.findViewById(resId);
	 textView.setVisibility(View.VISIBLE);
	 if (imgResId != 0) {
	 Drawable icon = this.getResources().getDrawable(imgResId);
	 icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight()); 
	 textView.setCompoundDrawables(null, null, icon, null);
	 } else {
	 textView.setCompoundDrawables(null, null, null, null);
	 }
	 if (content == null) {
	 textView.setText("");
	 } else {
	 textView.setText(content);
	 }
	 textView.setOnClickListener(click);
	 }
	
	
	/**
	 * Does nothing for null or for the fragment already current. A fragment not yet added is added
	 * to the container; a hidden one is shown; currentFragment is updated in those two cases
	 * before the transaction is committed.
	 */
	public void showFragment(Fragment fragment, FragmentActivity fraActivity, int frameLayoutId) {
		if (fragment == null||currentFragment == fragment)
			return;
		FragmentTransaction fTransaction = fraActivity.getSupportFragmentManager()
				.beginTransaction();
		if (currentFragment != null && currentFragment != fragment) {
			fTransaction.hide(currentFragment);
		}
		if (!fragment.isAdded()) { // 先判断是否被add过
			fTransaction.add(frameLayoutId, fragment); // add下一个到Activity中
			currentFragment = fragment;
		} else if (fragment.isHidden()) {
			fTransaction.show(fragment); // 显示下一个
			currentFragment = fragment;
		}
		fTransaction.commit();
	}

}
