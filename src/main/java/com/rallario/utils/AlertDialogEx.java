/*
 * Builds a dialog in code from a title row (icon and text), a message, an item list and a row of
 * cancel and confirm buttons. Each part stays hidden until its setter fills it in and makes it
 * visible. Setters return this, so calls chain before show(), and because the views already exist,
 * setters called after show() change the open dialog. Every button or item click dismisses the
 * dialog first and only then calls the caller's listener, which may be null.
 */
package com.rallario.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * 提示对话框：标题（可带图标）、内容、选项列表、确定和取消按钮。
 * 界面在构造时建好，显示之后再设置的内容和按钮也会生效。
 * 按下按钮或选中一项后对话框关闭，再回调监听。
 */
public class AlertDialogEx {

	public interface OnClickListener {
		/** button: DialogInterface.BUTTON_POSITIVE（确定）或 BUTTON_NEGATIVE（取消） */
		void onClick(AlertDialogEx dialog, int button);
	}

	private Context context;
	private Dialog dialog;
	private ImageView imgTitle;
	private TextView txtTitle;
	private TextView txtMessage;
	private ListView listItems;
	private LinearLayout lineButtons;
	private Button btnCancel;
	private Button btnConfirm;

	public AlertDialogEx(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		// The no-title feature has to be requested before the setContentView call at the end of
		// the constructor; otherwise the platform title bar would sit above the custom title row.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(16), dp(12), dp(16), dp(12));

		LinearLayout titleLine = new LinearLayout(context);
		titleLine.setOrientation(LinearLayout.HORIZONTAL);
		titleLine.setGravity(Gravity.CENTER_VERTICAL);
		imgTitle = new ImageView(context);
		imgTitle.setVisibility(View.GONE);
		titleLine.addView(imgTitle, new LinearLayout.LayoutParams(dp(32), dp(32)));
		txtTitle = new TextView(context);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtTitle.setPadding(dp(8), dp(4), 0, dp(8));
		txtTitle.setVisibility(View.GONE);
		titleLine.addView(txtTitle, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(titleLine);

		txtMessage = new TextView(context);
		txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtMessage.setPadding(0, dp(8), 0, dp(8));
		txtMessage.setVisibility(View.GONE);
		root.addView(txtMessage);

		listItems = new ListView(context);
		listItems.setVisibility(View.GONE);
		// Zero height with weight 1 lets the list take its height from the space the column leaves
		// it, while the other rows keep their own heights.
		root.addView(listItems, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		lineButtons = new LinearLayout(context);
		lineButtons.setOrientation(LinearLayout.HORIZONTAL);
		lineButtons.setVisibility(View.GONE);
		btnCancel = new Button(context);
		btnCancel.setVisibility(View.GONE);
		// Cancel is added before confirm, so it sits on the left. Both have weight 1, so two
		// visible buttons split the row equally and a single one fills it.
		lineButtons.addView(btnCancel, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		btnConfirm = new Button(context);
		btnConfirm.setVisibility(View.GONE);
		lineButtons.addView(btnConfirm, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(lineButtons);

		dialog.setContentView(root);
	}

	/**
	 * Converts dp to whole pixels, rounding to nearest: at density 1.5, dp(5) is 7.5 plus 0.5,
	 * truncated to 8.
	 */
	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public AlertDialogEx setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialogEx setTitleIco(int resId) {
		imgTitle.setImageResource(resId);
		imgTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialogEx setMessage(String message) {
		txtMessage.setText(message);
		txtMessage.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialogEx setItems(String[] items,
			AdapterView.OnItemClickListener listener) {
		// Arrays.asList throws NullPointerException for a null array.
		return setItems(Arrays.asList(items), listener);
	}

	public AlertDialogEx setItems(List<String> items,
			final AdapterView.OnItemClickListener listener) {
		listItems.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, items));
		// Because the list has no header rows, position is the index into items.
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				if (listener != null)
					listener.onItemClick(parent, view, position, id);
			}
		});
		listItems.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialogEx setCancelButton(String text, OnClickListener listener) {
		setButton(btnCancel, text, listener, DialogInterface.BUTTON_NEGATIVE);
		return this;
	}

	public AlertDialogEx setConfirmButton(String text, OnClickListener listener) {
		setButton(btnConfirm, text, listener, DialogInterface.BUTTON_POSITIVE);
		return this;
	}

	/**
	 * Shared by both button setters; which is the DialogInterface constant passed back to the
	 * listener. Showing a button also shows the button row, which stays hidden while neither
	 * button is set.
	 */
	private void setButton(Button button, String text,
			final OnClickListener listener, final int which) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null)
					listener.onClick(AlertDialogEx.this, which);
			}
		});
		button.setVisibility(View.VISIBLE);
		lineButtons.setVisibility(View.VISIBLE);
	}

	public void show() {
		dialog.show();
	}

	/**
	 * These overloads set the message (and title) just before showing, so they overwrite whatever
	 * was set earlier.
	 */
	public void show(String message) {
		setMessage(message);
		show();
	}

	public void show(String title, String message) {
		setTitle(title);
		setMessage(message);
		show();
	}
}
