/*
 * Shows one product's comments of the kind given by GOOD as a list that loads 20 at a time.
 * onCreate reads the product id and prepares the inflater and empty view, and onCreateView builds
 * the list, installs an over-scroll listener and starts the first GetGoodsCommentTask. Before each
 * later task, the listener moves pageIndex back to 1 on a top pull or forward one on a bottom
 * pull. The task fetches that page off the main thread, and its onPostExecute sets pageCount and
 * replaces or extends the adapter. The listener and the task share pageIndex, pageCount and
 * isRefresh.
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

public class CommentGoodFragment extends BaseFragment {

	private ListViewEx listView;
	private int productId;
	private int pageIndex = 1;
	/**
	 * Zero until a fetch succeeds, so bottom loading stays off until the total is known.
	 */
	private int pageCount = 0;
	/**
	 * Set by pulls that start a load so the task skips the progress dialog; onLoaded clears it.
	 */
	private boolean isRefresh = false;
	private int pageSize = 20;
	/**
	 * Comment kind sent with every request from this fragment.
	 */
	public final static int GOOD = 1;
	private View emptyView;

	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the adapter, which inflates its rows with this inflater rather than the one
		// onCreateView receives.
		inflater = getLayoutInflater(savedInstanceState);
		// Bundle.getInt gives 0 when the arguments lack "productIdInt".
		productId = getArguments().getInt("productIdInt");
		emptyView = inflater.inflate(R.layout.empty_view_layout, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_valuation_good,
				container, false);

		listView = (ListViewEx) view.findViewById(R.id.good_list);
		listView.setEmptyView(emptyView);
		listView.setOnOverScrollListener(new OnOverScrollListener() {

			@Override
			public boolean onTopOverScrolling(int overScrollHeight) {
				// A top pull must pass 80 before it counts as a refresh.
				if (overScrollHeight > 80) {
					return true;
				}
				return false;
			}

			@Override
			public boolean onLoading(final boolean isTopScroll,
					boolean isBottomScroll) {
				// A top pull restarts from page 1; a bottom pull asks for the next page, or
				// returns false once the last known page is shown, e.g. pageIndex 3 with pageCount
				// 3.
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

				// Only a pull past 80 while more pages remain counts as a load.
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
				// Hides the bottom footer on the last page and while pageCount is still 0.
				return pageIndex < pageCount;
			}
		});
		// Initial load: pageIndex is 1 and isRefresh is false, so onPreExecute shows the progress
		// dialog.
		new GetGoodsCommentTask().execute();

		return view;
	}

	/**
	 * Holds the given list by reference; onPostExecute appends later pages to that same list.
	 */
	class GoodCommentAdapter extends BaseAdapter {

		List<CommentResult> commentResultList = null;

		public GoodCommentAdapter(List<CommentResult> commentResultList) {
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
			// A recycled row already carries its ViewHolder as tag, so the view lookups run once
			// per inflated row.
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
			// onPreExecute runs inside execute(), after a pull has set isRefresh, so only the load
			// from onCreateView shows the dialog.
			if (pageIndex == 1 && !isRefresh) {
				showProgressDialog();
			}
		}

		@Override
		protected GetGoodsCommentListRespone doInBackground(Void... params) {
			// Reads pageIndex as it stands when the background work starts.
			return DataInterface
					.getGoodsComment(productId, pageSize, pageIndex,
							CommentGoodFragment.GOOD);
		}

		@Override
		protected void onPostExecute(
				GetGoodsCommentListRespone getGoodsCommentListRespone) {

			// Both indicators are cleared before the reply is checked, so a failed load does not
			// leave them showing.
			dismissProgressDialog();
			listView.hideOverScrollLoading();
			// An error reply carries no data; a later page is then asked for again on the next pull.
			if (getGoodsCommentListRespone != null && getGoodsCommentListRespone.getCode() == 0) {
				// Rounds the record total up to whole pages: 45 records at 20 per page give (45 +
				// 19) / 20 = 3; 0 records give 0.
				pageCount = (getGoodsCommentListRespone.getData().getTotalNumOfRecords() + pageSize - 1) / pageSize;
				List<CommentResult> commentResult = getGoodsCommentListRespone
						.getData().getResults();
				// A null or empty page leaves the current adapter in place. A first page gets a
				// new adapter, and a later page adds to its rows.
				if (commentResult != null && commentResult.size() > 0) {
					// With pageIndex 1 the list is replaced, so a top refresh drops rows from
					// earlier pages.
					GoodCommentAdapter adapter = (GoodCommentAdapter) listView.getAdapter();
					if (pageIndex > 1 && adapter != null) {
						adapter.commentResultList.addAll(commentResult);
						adapter.notifyDataSetChanged();
					} else {
						listView.setAdapter(new GoodCommentAdapter(commentResult));
					}
				}

			} else if (pageIndex > 1) {
				// Undoes the step onLoading made, so pageIndex names the last page that loaded.
				pageIndex--;
			}

		}

	}

}
