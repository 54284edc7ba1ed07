/*
 * Shows the comments of one product, whose id comes from the productIdInt argument, in a
 * ListViewEx that pages with pull gestures. GetGoodsCommentTask fetches one page of type All, sets
 * pageCount from the total, and either starts a new adapter or appends to the current one. A pull
 * past the top reloads page 1, and a pull past the bottom loads the next page while pages remain.
 * isRefresh marks a pull-started load so the progress dialog is shown only for the first load.
 */
package com.rallario.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallario.response.GetGoodsCommentListRespone;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ListViewEx;
import com.rallario.widget.RoundImageView;
import com.rallario.ydf.R;

import java.util.List;

public class CommentAllFragment extends BaseFragment {
	public final static int All = 0;
	private LayoutInflater inflater;
	private AllCommentAdapter allCommentAdapter;
	private ListViewEx listView;
	private View emptyView;
	private int productId;
	private int pageIndex = 1;
	private int pageCount = 0;
	/**
	 * Page size sent with every request and used to derive pageCount.
	 */
	private int pageSize = 149;

	private boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the adapter's rows; the empty view is built once here, before any layout
		// exists.
		inflater = getLayoutInflater(savedInstanceState);
		productId = getArguments().getInt("productIdInt");
		emptyView = inflater.inflate(R.layout.empty_view_layout, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_valuation_all, container, false);
		listView = (ListViewEx) view.findViewById(R.id.all_list);
		listView.setEmptyView(emptyView);
		listView.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
			@Override
			public boolean onTopOverScrolling(int offsetY) {
				// A pull of more than 80 past the top triggers a reload.
				return offsetY > 80 ? true : false;
			}

			public boolean onBottomOverScrolling(int offsetY) {
				// A bottom pull counts only past 80 and only while pageIndex is below pageCount;
				// pageCount stays 0 until the first response, so no bottom load happens before it.
				return pageIndex < pageCount ? offsetY > 80&&pageIndex < pageCount : false;
			}

			@Override
			public boolean onLoading(boolean topOver, boolean bottomOver) {
				// Sets the page to load before starting the task, which reads pageIndex in
				// doInBackground; when no page remains it returns false without starting a task.
				if (topOver) {
					pageIndex = 1;
				} else if (pageIndex < pageCount) {
					++pageIndex;
				} else {
					return false;
				}
				isRefresh = true;
				new GetGoodsCommentTask().execute();
				return true;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean isShowBottom() {
				return pageIndex < pageCount;
			}

		});
		new GetGoodsCommentTask().execute();
		return view;
	}

	class GetGoodsCommentTask extends
			AsyncTask<Void, Void, GetGoodsCommentListRespone> {

		@Override
		protected void onPreExecute() {
			// Only the first, non-pull load shows the dialog; pull loads skip it.
			if (pageIndex == 1 && !isRefresh)
				showProgressDialog();
		}

		@Override
		protected GetGoodsCommentListRespone doInBackground(Void... params) {
			Log.i("lvv", pageSize + "--size--" + pageIndex+"--index--");
			return DataInterface.getGoodsComment(productId, pageSize, pageIndex,
					All);
		}

		@Override
		protected void onPostExecute(GetGoodsCommentListRespone result) {
			// The dialog and the over-scroll indicator are hidden whatever the outcome.
			dismissProgressDialog();
			listView.hideOverScrollLoading();
			if (result != null && result.getCode() == 0) {
				// Ceiling division: 300 records give (300 + 148) / 149 = 3 pages.
				pageCount = (result.getData().getTotalNumOfRecords() + pageSize - 1) / pageSize;
				List<GetGoodsCommentListRespone.CommentResult> commentResult = result
						.getData().getResults();
				if (commentResult != null && commentResult.size() > 0) {
					// A first page gets a new adapter and a later page adds to its rows. An empty
					// result leaves the previous rows shown.
					if (pageIndex > 1 && allCommentAdapter != null) {
						allCommentAdapter.commentResultList.addAll(commentResult);
					} else {
						allCommentAdapter = new AllCommentAdapter(commentResult);
						listView.setAdapter(allCommentAdapter);
					}
					allCommentAdapter.notifyDataSetChanged();
				}
			} else
				pageIndex--;
		}
	}

	/**
	 * Rows are the list it is given, which later pages extend in place through commentResultList.
	 */
	class AllCommentAdapter extends BaseAdapter {
		List<GetGoodsCommentListRespone.CommentResult> commentResultList;

		public AllCommentAdapter(
				List<GetGoodsCommentListRespone.CommentResult> commentResultList) {
			super();
			this.commentResultList = commentResultList;
		}

		@Override
		public int getCount() {
			return commentResultList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentResultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GetGoodsCommentListRespone.CommentResult commentResult = commentResultList
					.get(position);
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = CommentAllFragment.this.inflater.inflate(
						R.layout.comment_list_item, null);
				vh.riv = (RoundImageView) convertView
						.findViewById(R.id.image_head);
				vh.displayname = (TextView) convertView
						.findViewById(R.id.displayname);
				vh.datetime = (TextView) convertView
						.findViewById(R.id.txt_datetime);
				vh.commentType = (TextView) convertView
						.findViewById(R.id.comment_type);
				vh.commentContent = (TextView) convertView
						.findViewById(R.id.comment_content);
				vh.orderDate = (TextView) convertView
						.findViewById(R.id.order_date);
				vh.sku = (TextView)convertView.findViewById(R.id.tv_sku);
				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();
			if (vh != null) {
				vh.riv.setImageUrl(commentResult.getHeadImgUrl());
				vh.displayname.setText(commentResult.getDisplayName());
				vh.datetime.setText(commentResult.getReviewDate());
				vh.sku.setText(commentResult.getSku());
				vh.orderDate.setText(commentResult.getOrderDate());
				vh.commentContent.setText(commentResult.getContent());
				vh.commentType.setText(commentResult.getCommentType());
			}

			return convertView;
		}

		class ViewHolder {
			RoundImageView riv;
			TextView displayname;
			TextView datetime;
			TextView commentType;
			TextView commentContent;
			TextView orderDate;
			TextView sku;
		}

	}
}
