/*
 * Shows and hides a loading panel found by id in an activity or view, with optional message text.
 * Instances come only from the createLoadingView factories, which return null for a null host. The
 * panel starts hidden, and isShowing tracks its state so that repeated show or hide calls do
 * nothing.
 */
package com.rallario.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rallario.ydf.R;

/**
 * loading 界面工具类
 */
public class LoadingView {
	
	private View  loadView;
	private TextView  msgView;
	private LoadingView(Activity activity) {
		if(activity != null ){
			// The panel is hidden as soon as it is found, so the isShowing flag starting at false
			// matches the screen.
			loadView = (View) activity.findViewById(R.id.lin_lodeing_view);
			loadView.setVisibility(View.GONE);
			msgView = (TextView) activity.findViewById(R.id.lodeing_view_msg);
		}
	}

	private LoadingView(View view){
		if(view != null ){
			loadView = (View) view.findViewById(R.id.lin_lodeing_view);
			loadView.setVisibility(View.GONE);
			msgView = (TextView) view.findViewById(R.id.lodeing_view_msg);
		}
	}
	
	public static LoadingView createLoadingView(Activity activity){
		if(activity == null) return null;
		return new LoadingView(activity);
	}
	
	public static LoadingView createLoadingView(View view){
		if(view == null) return null;
		return new LoadingView(view);
	}
	
	private boolean isShowing = false;
	
	public  boolean isShow() {
		return isShowing;
	}
	
	public void showLoading() {
		showLoading(null);
	}
	
	/**
	 * 显示进度条
	 * @param message
	 */
	public void showLoading(String message) {
		// The text is only set when the panel goes from hidden to shown; calling showLoading("x")
		// while it is already showing keeps the old text.
		if(!isShowing) {
			isShowing = true;
			// A null or empty message leaves the text as it was.
			if(!TextUtils.isEmpty(message) && this.msgView != null) {
				this.msgView.setText(message);
			}
			loadView.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoading() {
		if(isShowing) {
			isShowing = false;
			loadView.setVisibility(View.GONE);
		}
	}
	
}
