/*
 * Shows a paged list of industry news rows loaded through DataInterface.industryInfo. The list's
 * over-scroll callbacks drive paging: a pull at the top resets pageIndex to 1, a pull at the
 * bottom advances it while pages remain, and each pull starts an IndustryInfoTask that reads
 * pageIndex when it runs. The task's answer sets pageCount and either installs a new adapter for
 * page 1 or appends rows to the current one. Tapping a row opens IndustryDetailsActivity with its
 * content, article id and title.
 */
package com.rallario.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallario.BaseActivity;
import com.rallario.response.IndustryRespone;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ListViewEx;
import com.rallario.ydf.R;

import java.util.List;

public class IndustryActivity extends BaseActivity implements View.OnClickListener{

	private ListViewEx listViewEx;
	private int pageIndex = 1;
	/**
	 * pageCount starts at 0 and is set from each answer. While it stays 0, bottom loading is
	 * refused and the bottom indicator is hidden.
	 */
	private int pageCount = 0;
	private int pageSize = 149;
	/**
	 * True while a pull-triggered load is running; it stops onPreExecute from showing the progress
	 * dialog, and onLoaded clears it.
	 */
	private boolean isRefresh = false;
	private LayoutInflater inflater;
	private IndustryAdapter industryAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry);
		
		listViewEx = (ListViewEx) findViewById(R.id.industry_list);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.price_dynamic).setOnClickListener(this);
		View emptyView = findViewById(R.id.line_emty_view);
		inflater = getLayoutInflater();
		
		listViewEx.setEmptyView(emptyView);
		listViewEx.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
			
			@Override
			public void onLoaded() {
				isRefresh = false;
			}		
					
			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {  
				// A top pull always reloads from page 1.
				if (isTop) {
					pageIndex = 1;
				} else {
					// At or past the last known page, the pull is refused and no request starts.
					if(pageIndex >= pageCount) {
						return false;
					}
					pageIndex++;
				}
				isRefresh = true;
				new IndustryInfoTask().execute();	
				return true;
			}
			
			@Override
			public boolean onBottomOverScrolling(int progress) {
				// The bottom indicator reacts only while more pages remain and the pull goes past
				// 80.
				return pageIndex < pageCount && progress > 80;
			}
			
			@Override
			public boolean onTopOverScrolling(int progress) {  
				return progress > 80;
			}
			
			@Override
			public boolean isShowBottom() {
				return pageIndex < pageCount;
			}
		});
		
		// The first load runs with pageIndex 1 and isRefresh false, so it shows the progress
		// dialog.
		new IndustryInfoTask().execute();
	}
	
	/**
	 * 行业动态列表
	 *   获取网络数据
	 */
	class IndustryInfoTask extends AsyncTask<Void, Void, IndustryRespone> {

		@Override		
		protected void onPreExecute() {			
			// Only a first-page load that was not started by a pull shows the dialog; other loads
			// rely on the list's own loading indicator.
			if (pageIndex == 1) {
				if (!isRefresh) {
					showProgressDialog();
				}
				
			}
		}
		@Override
		protected IndustryRespone doInBackground(Void... params) {
			return DataInterface.industryInfo("", pageIndex, pageSize);
		}
		
		@Override
		protected void onPostExecute(IndustryRespone result) {
			// Both indicators are cleared for every answer, including null and error answers.
			dismissProgressDialog();
			listViewEx.hideOverScrollLoading();
			if(result != null) {
				if(result.getCode() == 0) {
					Log.i("lvv", result.getCode()+"----ssss");
					IndustryRespone.IndustryData data = result.getData();
					if(data != null) {
						// Ceiling division: with 300 records and a page size of 149, (300 + 148) /
						// 149 = 3 pages, holding 149, 149 and 2 rows.
						pageCount = (data.getTotalNumOfRecords() + pageSize - 1) / pageSize;
						List<IndustryRespone.IndustryData.IndustryResult> industryResultList = data.getResults();
						// An empty or missing page leaves the list unchanged, even on page 1.
						if(industryResultList!=null && industryResultList.size() > 0) {
							// Page 1 installs a new adapter; a later page adds to the rows shown.
							if(pageIndex > 1 && industryAdapter != null) {
								industryAdapter.industryResultList.addAll(industryResultList);
							} else {
								industryAdapter = new IndustryAdapter(industryResultList);
								listViewEx.setAdapter(industryAdapter);
							}
							industryAdapter.notifyDataSetChanged();
						}
						
					}
				}
			}
		}
	}
	
	class IndustryAdapter extends BaseAdapter {

		List<IndustryRespone.IndustryData.IndustryResult> industryResultList;
		public IndustryAdapter(List<IndustryRespone.IndustryData.IndustryResult> industryResultList) {
			this.industryResultList = industryResultList;
		}
		
		@Override
		public int getCount() {			
			return industryResultList.size();
		}

		@Override
		public Object getItem(int position) {			
			return industryResultList.get(position);
		}

		@Override
		public long getItemId(int position) {			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row item and its content are final so that the click listener below can capture
			// them.
			final IndustryRespone.IndustryData.IndustryResult result = industryResultList.get(position);
			final String content = result.getContent();
			ViewHolder vh;
			// New rows are inflated once and cache their six text views in a ViewHolder tag;
			// recycled rows only rebind.
			if(convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.industry_list_item, null);
				vh.title = (TextView) convertView.findViewById(R.id.industry_title);
				vh.content = (TextView) convertView.findViewById(R.id.industry_content);
				vh.source  = (TextView) convertView.findViewById(R.id.source);
				vh.collection = (TextView) convertView.findViewById(R.id.collection);
				vh.comment = (TextView) convertView.findViewById(R.id.comments);
				vh.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			if(vh != null) {
				vh.title.setText(result.getTitle());
				vh.content.setText(result.getContent());
				vh.date.setText(result.getAddedDate());
				vh.source.setText(result.getSources());
				vh.collection.setText(""+result.getCountCollect());
				vh.comment.setText(""+result.getCountComment());
			}
			
			// A new listener is set on each bind, so a recycled row opens the article it currently
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(IndustryActivity.this, IndustryDetailsActivity.class);
					intent.putExtra("content", content);
					intent.putExtra("articleId", result.getArticleId());
					intent.putExtra("title",result.getTitle());
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
		class ViewHolder {
			TextView title;
			TextView content;
			TextView date;
			TextView source;
			TextView collection;
			TextView comment;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.price_dynamic:
			Intent mIntent = new Intent(IndustryActivity.this, PriceDynamicActivity.class);
			startActivity(mIntent);
			break;
		}
	}
	
}
