/*
 * Lists the user's site messages page by page. It supports pull-down refresh, pull-up loading of
 * the next page, a dialog for a tapped message, and deletion per row. The messages list, page,
 * pageCount and isRefresh are shared between the over-scroll listener, MessageTask, DelMessageTask
 * and the adapter. A load sets page and runs MessageTask, whose result either replaces the list
 * (page 1) or appends to it; the adapter renders whatever messages holds.
 */
package com.rallario.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.data.MessageInfo;
import com.rallario.response.BaseResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.response.MessageResponse;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ListViewEx;
import com.rallario.ydf.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyMessagesActivity extends BaseActivity {
	private ListViewEx mListView;
	private MessageAdapter mAdapter;
	private List<MessageInfo> messages = new ArrayList<MessageInfo>();
	/**
	 * page is the last page requested and pageCount the total reported by the server; both start
	 * at 1, so only one page is assumed until the first response arrives.
	 */
	private int page = 1;
	private int pageSize = 20;
	private int pageCount = 1;
	/**
	 * True while a load started by over-scroll is running, which suppresses the progress dialog;
	 * onLoaded resets it.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_layout);
		mListView = (ListViewEx) findViewById(R.id.lv_my_message);
		mListView.setAdapter(mAdapter = new MessageAdapter(this));
		mListView.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {

			@Override
			public boolean onTopOverScrolling(int progress) {
				// Returns true only when the pull progress exceeds 80; the bottom uses the same
				// threshold but also requires more pages to exist.
				return progress > 80;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				if (isTop) {
					page = 1;
				} else {
					// At the last known page, no request is made and false is returned; otherwise
					// page advances first so MessageTask fetches the next one. Example: with page
					// 2 and pageCount 3, page becomes 3 and loads, and at page 3 the next pull
					// returns false.
					if (page >= pageCount) {
						return false;
					}
					page++;
				}
				isRefresh = true;
				new MessageTask().execute();
				return true;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				return page < pageCount && progress > 80;
			}

			@Override
			public boolean isShowBottom() {
				return page < pageCount;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes messages directly, the same list the adapter reads.
				MessageInfo messageInfo = messages.get(position);
				AlertDialogEx dialogEx = new AlertDialogEx(MyMessagesActivity.this);
				dialogEx.setCancelButton("确定", null);
				dialogEx.show(messageInfo.getTitle(), messageInfo.getContent());
			}
		});
		new MessageTask().execute();
	}

	@SuppressLint("SimpleDateFormat")
	class MessageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
		private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

		private MessageAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			final MessageInfo message = messages.get(position);
			if (message != null) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.my_message_item, null);
					holder = new ViewHolder();
					holder.contentTxt = (TextView) convertView.findViewById(R.id.txt_message_content);
					holder.dateTxt = (TextView) convertView.findViewById(R.id.txt_date);
					holder.timeTxt = (TextView) convertView.findViewById(R.id.txt_time);
					holder.viewDel = convertView.findViewById(R.id.txt_del_mesg);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (holder != null) {
					// Read messages use gray_33 and unread ones use gray_66.
					if(message.getIsRead()){
						holder.contentTxt.setTextColor(getResources().getColor(R.color.gray_33));
					}else{
						holder.contentTxt.setTextColor(getResources().getColor(R.color.gray_66));
					}
					holder.contentTxt.setText(message.getContent());
					// Cleared first so a recycled row never keeps the previous message's date or
					// time when parsing fails and the catch leaves them empty.
					holder.dateTxt.setText("");
					holder.timeTxt.setText("");
					try {
						Date sendDate = format.parse(message.getSendDate());
						holder.dateTxt.setText(dateSubtractStr(sendDate));
						holder.timeTxt.setText(timeFormat.format(sendDate));
					} catch (Exception e) {

					}
					// Rebound on every getView call so a recycled row's delete button always
					// refers to the message now shown.
					holder.viewDel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new DelMessageTask(message).execute();
						}
					});
				}
				view = convertView;
			}
			return view;
		}

		/**
		 * Compares calendar days, not elapsed time. Both now and the message date are formatted to
		 * yyyy-MM-dd and parsed back, dropping the clock time, before the difference is divided by
		 * a day's 86,400,000 ms. Example: a message from 23:59 the previous day, read at 00:01,
		 * gives 86,400,000 / 86,400,000 = 1 and the one-day label, while 0 gives the same-day
		 * label; other values or a parse failure fall back to MM-dd.
		 */
		private String dateSubtractStr(Date date) {
			Date nowDate = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String nowString = format.format(nowDate);
			String dateString = format.format(date);
			try {
				Date dateOnly = format.parse(dateString);
				long day = (format.parse(nowString).getTime() - dateOnly.getTime()) / (24 * 60 * 60 * 1000);
				if (day == 0) {
					return "今天";
				}
				if (day == 1) {
					return "昨天";
				}
			} catch (ParseException e) {
			}
			return dateFormat.format(date);
		}

		class ViewHolder {
			private TextView contentTxt;
			private TextView dateTxt;
			private TextView timeTxt;
			private View viewDel;
		}
	}

	/**
	 * 加载站内消息
	 */
	class MessageTask extends AsyncTask<Void, Void, ListBaseResponse<MessageResponse>> {

		@Override
		protected ListBaseResponse<MessageResponse> doInBackground(Void... params) {
			return DataInterface.getMyMessage(page, pageSize);
		}

		@Override
		protected void onPreExecute() {
			// The dialog appears only for the first load from onCreate; over-scroll loads have
			// isRefresh set and use the list's own indicator.
			if (page == 1 && !isRefresh) {
				showProgressDialog("正在加载站内消息..");
			}
		}

		@Override
		protected void onPostExecute(ListBaseResponse<MessageResponse> result) {
			dismissProgressDialog();
			// Both indicators are hidden on every result, success or not.
			mListView.hideOverScrollLoading();
			if (result != null && result.getCode() == 0) {
				if (page == 1) {
					// A page-1 result replaces the list, so pulling down reloads from the start
					// instead of adding duplicates.
					messages.clear();
				}
				MessageResponse response = result.getData();
				if (response != null) {
					// pageCount is recomputed from each response, and it controls whether bottom
					// loading stays enabled.
					pageCount = response.getPageCount(pageSize);
					List<MessageInfo> list = response.getResults();
					if (list != null && list.size() > 0) {
						messages.addAll(list);
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				// Undoes the page++ from onLoading so the next pull-up asks for the same page
				// again.
				page--;
			}
		}
	}

	/**
	 * 删除站内消息
	 */
	class DelMessageTask extends AsyncTask<Void, Void, BaseResponse> {
		private MessageInfo mInfo;

		protected DelMessageTask(MessageInfo mInfo) {
			this.mInfo = mInfo;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Deletes by the message's id on the server; the local list changes only after
			// success.
			return DataInterface.delMessageById(mInfo.getId());
		}

		@Override
		protected void onPreExecute() {
			// Uses the same condition as MessageTask, so the dialog is skipped while an
			// over-scroll load is marked as running.
			if (page == 1 && !isRefresh) {
				showProgressDialog("正在删除站内消息..");
			}
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			mListView.hideOverScrollLoading();
			if (result != null && result.getCode() == 0) {
				// Removes the exact MessageInfo captured by the row's listener, then redraws the
				// list; page and pageCount are left unchanged.
				messages.remove(mInfo);
				Toast.makeText(getBaseContext(), "删除成功", Toast.LENGTH_SHORT).show();
				mAdapter.notifyDataSetChanged();
			} else if (result != null) {
				Toast.makeText(getBaseContext(), "删除失败," + result.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getBaseContext(), "删除失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
