/*
 * Shows one product's comments of the kind given by LOW in a list that pages 20 rows at a time.
 * onCreate takes the product id from the arguments and inflates the empty view. onCreateView sets
 * up the list and its over-scroll listener, then runs the first GetGoodsCommentTask. A top pull
 * resets pageIndex to 1 and a bottom pull advances it before a new task starts. The task fetches
 * that page in the background, then updates pageCount and either installs a new LowCommentAdapter
 * or appends to the current one.
 */
package com.rallario.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallario.response.GetGoodsCommentListRespone;
import com.rallario.response.GetGoodsCommentListRespone.CommentResult;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ListViewEx;
import com.rallario.widget.ListViewEx.OnOverScrollListener;
import com.rallario.widget.RoundImageView;
import com.rallario.ydf.R;

import java.util.List;

public class CommentLowFragment extends BaseFragment {

	private ListViewEx listView;
	private int productId;
	private int pageIndex = 1;
	/**
	 * Stays 0 until a reply arrives, which keeps bottom loading disabled.
	 */
	private int pageCount = 0;
	/**
	 * Marks loads started by a pull so no progress dialog appears; onLoaded resets it.
	 */
	private boolean isRefresh = false;
	private int pageSize = 20;
	/**
	 * Comment kind this fragment asks the server for.
	 */
	public final static int LOW = 3;
	private View emptyView;

	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter inflates its rows with this inflater, not the onCreateView parameter.
		inflater = getLayoutInflater(savedInstanceState);
		// Missing "productIdInt" yields 0, the Bundle default.
		productId = getArguments().getInt("productIdInt");
		emptyView = inflater.inflate(R.layout.empty_view_layout, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_valuation_low,
				container, false);

		listView = (ListViewEx) view.findViewById(R.id.low_list);
		listView.setEmptyView(emptyView);
		listView.setOnOverScrollListener(new OnOverScrollListener() {

			@Override
			public boolean onTopOverScrolling(int overScrollHeight) {
				// Refresh starts only after a top pull deeper than 80.
				if (overScrollHeight > 80) {
					return true;
				}
				return false;
			}

			@Override
			public boolean onLoading(final boolean isTopScroll,
					boolean isBottomScroll) {
				// Top pull: back to page 1. Bottom pull: next page, or false with no load when
				// pageIndex has reached pageCount, e.g. 2 of 2.
				if (isTopScroll) {
					pageIndex = 1;
				} else {

					if (pageIndex >= pageCount) {
						return false;
					} else {
						pageIndex++;
					}

				}
				isRefresh = true;
				new GetGoodsCommentTask().execute();

				return true;
			}

			@Override
			public boolean onBottomOverScrolling(int overScrollHeight) {

				// A bottom pull past 80 triggers loading only while pages remain.
				if (pageIndex < pageCount && overScrollHeight > 80) {
					if (pageIndex < pageCount) {
						return true;
					}
				}
				return false;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean isShowBottom() {
				// No footer on the last page, nor before the first reply sets pageCount.
				return pageIndex < pageCount;
			}
		});
		// First load with pageIndex 1 and isRefresh false, so the progress dialog appears.
		new GetGoodsCommentTask().execute();

		return view;
	}

	/**
	 * Keeps the list it is given; later pages are added to it in place.
	 */
	class LowCommentAdapter extends BaseAdapter {

		List<CommentResult> commentResultList = null;

		public LowCommentAdapter(List<CommentResult> commentResultList) {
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
			CommentResult commentResult = commentResultList.get(position);
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored as their tag instead of searching the
			// views again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.comment_list_item, null);
				holder.riv = (RoundImageView) convertView
						.findViewById(R.id.image_head);
				holder.displayname = (TextView) convertView
						.findViewById(R.id.displayname);
				holder.datetime = (TextView) convertView
						.findViewById(R.id.txt_datetime);

				holder.commentType = (TextView) convertView
						.findViewById(R.id.comment_type);
				holder.commentContent = (TextView) convertView
						.findViewById(R.id.comment_content);
				holder.orderDate = (TextView) convertView
						.findViewById(R.id.order_date);
				holder.sku = (TextView) convertView.findViewById(R.id.tv_sku);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			if (holder != null) {
				holder.riv.setImageUrl(commentResult.getHeadImgUrl());

				holder.displayname.setText(commentResult.getDisplayName());
				holder.datetime.setText(commentResult.getReviewDate());
				holder.sku.setText(commentResult.getSku());
				holder.orderDate.setText(commentResult.getOrderDate());
				holder.commentContent.setText(commentResult.getContent());
				holder.commentType.setText(commentResult.getCommentType());
			}
			return convertView;
		}

		class ViewHolder {
			TextView displayname;

			TextView datetime;

			RoundImageView riv;

			TextView commentContent;
			TextView commentType;

			TextView sku;
			TextView orderDate;
		}
	}

	class GetGoodsCommentTask extends
			AsyncTask<Void, Void, GetGoodsCommentListRespone> {

		@Override
		protected void onPreExecute() {
			// A pull sets isRefresh before execute() calls this, so only the load from
			// onCreateView shows the dialog.
			if (pageIndex == 1 && !isRefresh) {
				showProgressDialog();
			}
		}

		@Override
		protected GetGoodsCommentListRespone doInBackground(Void... params) {
			// Uses whatever pageIndex holds when the background work begins.
			return DataInterface
					.getGoodsComment(productId, pageSize, pageIndex,
							CommentLowFragment.LOW);
		}

		@Override
		protected void onPostExecute(
				GetGoodsCommentListRespone getGoodsCommentListRespone) {

			// Clearing both indicators first means an error reply still ends the loading state.
			dismissProgressDialog();
			listView.hideOverScrollLoading();
			// An error reply carries no data; a later page is then asked for again on the next pull.
			if (getGoodsCommentListRespone != null && getGoodsCommentListRespone.getCode() == 0) {
				// Ceiling division: 21 records at 20 per page give (21 + 19) / 20 = 2 pages; 0
				// records give 0.
				pageCount = (getGoodsCommentListRespone.getData().getTotalNumOfRecords() + pageSize - 1) / pageSize;
				List<CommentResult> commentResult = getGoodsCommentListRespone
						.getData().getResults();
				// A null or empty page leaves the current adapter in place. A first page gets a
				// new adapter, and a later page adds to its rows.
				if (commentResult != null && commentResult.size() > 0) {
					// On page 1 the adapter is replaced, discarding rows from earlier pages.
					LowCommentAdapter adapter = (LowCommentAdapter) listView.getAdapter();
					if (pageIndex > 1 && adapter != null) {
						adapter.commentResultList.addAll(commentResult);
						adapter.notifyDataSetChanged();
					} else {
						listView.setAdapter(new LowCommentAdapter(commentResult));
					}
				}

			} else if (pageIndex > 1) {
				// Reverts the advance from onLoading, leaving pageIndex on the last loaded page.
				pageIndex--;
			}

		}

	}

}
