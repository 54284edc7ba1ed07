/*
 * Runs a three-level fabric category picker inside a ViewFlipper, one list per level, and reports
 * the picked third-level categories to a FilterListener. Categories come from the
 * CommonData.classifyList cache or, when that is empty, from ClassifyListTask, which fills the
 * cache. Tapping a top-level row shows its children, tapping a second-level row shows its children
 * as checkable rows, and each tap there rewrites four maps keyed by category id. The back button
 * climbs one level per press, and confirm turns the maps into comma-joined ClothId and ClothName
 * strings. nodeLevel and the flipper child index, level minus one, must move together.
 */
package com.rallario.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rallario.constant.CommonData;
import com.rallario.response.ClassifyListResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.results.ClassifyListResult;
import com.rallario.utils.DataInterface;
import com.rallario.utils.LoadingView;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 面料选择
 */
public class ClothFilterFragment extends Fragment implements View.OnClickListener {

	private ViewFlipper filterVSwitcher;
	/**
	 * The three lists are handed to their adapters by reference, so they are refilled in place
	 * with clear and addAll and then notified, never reassigned.
	 */
	private List<ClassifyListResult> mainFilterList = new ArrayList<ClassifyListResult>();
	private List<ClassifyListResult> nodeFilterList = new ArrayList<ClassifyListResult>();
	private List<ClassifyListResult> nodeFilterList1 = new ArrayList<ClassifyListResult>();
	/**
	 * Keyed by second-level category id: the checked row positions in the third-level list, used
	 * to re-check those rows when the group is opened again.
	 */
	private HashMap<Integer, long[]> selectNodeMap = new HashMap<Integer, long[]>();
	/**
	 * Keyed by second-level category id: comma-joined names and, in selectNodeIdMap, comma-joined
	 * ids of the checked third-level rows; a group left with no checks keeps an empty string.
	 */
	private HashMap<Integer, String> selectNodeNameMap = new HashMap<Integer, String>();
	private HashMap<Integer, String> selectNodeIdMap = new HashMap<Integer, String>();
	/**
	 * Keyed by top-level category id: the names of its second-level groups that were given checks,
	 * each followed by a space, shown as the summary on the top-level row.
	 */
	private HashMap<Integer, String> selectMainNameMap = new HashMap<Integer, String>();
	/**
	 * The top-level and second-level rows last tapped; the third-level click handler and the back
	 * step read them, so they must be set before those run.
	 */
	private ClassifyListResult nowMainFields;
	private ClassifyListResult nowNodeFields;
	private String nowTitle = "选择面料";
	private ClothFilterListAdapter mainAdapter;
	private ClothFilterListAdapter nodeAdapter;
	private ClothFilterListAdapter nodeAdapter1;
	private FilterListener showStatusListener;
	private TextView txtfilterCancel;
	private TextView txtFilterConfirm;
	private TextView txtFilterTitle;

	/**
	 * Level n is shown as ViewFlipper child n - 1.
	 */
	private final int MAIN_LEVEL = 1;
	private final int TWO_LEVEL = 2;
	private final int THREE_LEVEL = 3;
	private int nodeLevel = MAIN_LEVEL;

	private ListView nodeListView;

	private ListView nodeListView1;
	
	private LoadingView loadView ;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.cloth_filter_fragment, container, false);
		
		loadView = LoadingView.createLoadingView(view); 
		
		
		txtfilterCancel = (TextView) view.findViewById(R.id.text_filter_cancel);
		txtfilterCancel.setOnClickListener(this);

		txtFilterConfirm = (TextView) view.findViewById(R.id.txt_filter_confirm);
		txtFilterConfirm.setOnClickListener(this);

		txtFilterTitle = (TextView) view.findViewById(R.id.txt_filter_title);

		view.findViewById(R.id.but_filter_reset).setOnClickListener(this);
		
		filterVSwitcher = (ViewFlipper) view.findViewById(R.id.filter_VSwitcher);


		ListView mainListView = (ListView) view.findViewById(R.id.lv_filter_main);
		// The first two lists use the name-plus-summary row layout; only the third-level list,
		// with isNode true, uses a checkable row.
		mainAdapter = new ClothFilterListAdapter(getActivity(), mainFilterList, false);
		mainListView.setAdapter(mainAdapter);
		mainListView.setOnItemClickListener(onItemClickListener);


		nodeListView = (ListView) view.findViewById(R.id.lv_filter_node);
		nodeAdapter = new ClothFilterListAdapter(getActivity(), nodeFilterList, false);
		nodeListView.setAdapter(nodeAdapter);
		nodeListView.setOnItemClickListener(onItemClickListener);

		nodeListView1 = (ListView) view.findViewById(R.id.lv_filter_node1);
		nodeAdapter1 = new ClothFilterListAdapter(getActivity(),nodeFilterList1, true);
		nodeListView1.setAdapter(nodeAdapter1);
		nodeListView1.setOnItemClickListener(onItemClickListener);
		
		// A cached, non-empty category list is copied without a network request; otherwise the
		// task loads it and fills the cache.
		if(CommonData.classifyList!=null&&CommonData.classifyList.size()>0){
			mainFilterList.addAll(CommonData.classifyList);
			initListData();
		}else {
			new ClassifyListTask().execute();
		}
		

		return view;

	}

	/**
	 * Joins the ids and the names of every second-level group with commas. For example, groups
	 * {12: "101,102", 15: "201"} give ClothId "101,102,201"; a group left with nothing checked adds
	 * nothing. Group order follows HashMap iteration, not the order of selection.
	 */
	public Map<String, String> getFilterParams() {
		Map<String, String> params = new HashMap<String, String>();
		Set<Integer> idSet = selectNodeIdMap.keySet();
		StringBuilder idString = new StringBuilder();
		Iterator<Integer> iterator = idSet.iterator();
		while (iterator.hasNext()) {

			Integer id = iterator.next();

			if (idString.length() > 0 && !TextUtils.isEmpty(selectNodeIdMap.get(id))) {
				idString.append(",");
			}
			idString.append(selectNodeIdMap.get(id));
		}

		StringBuilder nameString = new StringBuilder();
		Set<Integer> nameSet = selectNodeNameMap.keySet();
		iterator = nameSet.iterator();
		while (iterator.hasNext()) {

			Integer id = iterator.next();

			if (nameString.length() > 0 && !TextUtils.isEmpty(selectNodeNameMap.get(id))) {
				nameString.append(",");
			}
			nameString.append(selectNodeNameMap.get(id));
		}

		params.put("ClothName", nameString.toString());
		params.put("ClothId", idString.toString());
		return params;
	}

	/**
	 * Clears every selection and sets the level to the top before calling switcherFilterCancel, so
	 * that call takes its top-level branch and reports onCancel to the listener; the flipper child
	 * and title are not changed.
	 */
	public void clearFilterData() {

		initListData();
		nodeLevel = MAIN_LEVEL;
		switcherFilterCancel();

	}

	/**
	 * Empties only the selection maps; the category lists and the ListView check states stay as
	 * they are.
	 */
	private void initListData() {
		selectNodeMap.clear();
		selectNodeNameMap.clear();
		selectNodeIdMap.clear();
		selectMainNameMap.clear();
	}

	/**
	 * 分类按钮事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			// 分类
			case R.id.lv_filter_main:
				nowMainFields = mainFilterList.get(position);
				if (nowMainFields != null) {
					nowTitle = nowMainFields.getCategoryName();
					nodeListView.clearChoices();
					List<ClassifyListResult> childrens = nowMainFields
							.getChildren();
					// A category with no children stays on the current level, with only a toast
					// shown.
					if (childrens == null || childrens.size() == 0) {
						Toast.makeText(getActivity(), "下一级无数据！",
								Toast.LENGTH_SHORT).show();
						break;
					}
					nodeFilterList.clear();
					nodeFilterList.addAll(childrens);
					nodeAdapter.notifyDataSetChanged();
					filterVSwitcher.setDisplayedChild(1);
					txtFilterTitle.setText(nowTitle);
					txtfilterCancel.setText("返回");
					txtfilterCancel.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.filter_brck, 0, 0, 0);
					nodeLevel = TWO_LEVEL;
				}
				break;
			// 子分类
			case R.id.lv_filter_node:
				nowNodeFields = nodeFilterList.get(position);
				if (nowNodeFields != null) {
					nowTitle = nowNodeFields.getCategoryName();
					// Clears checks from the previous group, then re-checks the positions stored
					// for this group so a return visit shows the earlier picks.
					nodeListView1.clearChoices();
					int key = nowNodeFields.getCategoryId();
					if (selectNodeMap != null && selectNodeMap.containsKey(key)) {
						long[] itemIds = selectNodeMap.get(key);
						for (long itemId : itemIds) {
							nodeListView1.setItemChecked((int) itemId, true);
						}
					}

					List<ClassifyListResult> childrens = nowNodeFields
							.getChildren();
					if (childrens == null || childrens.size() == 0) {
						Toast.makeText(getActivity(), "下一级无数据！",
								Toast.LENGTH_SHORT).show();
						break;
					}
					nodeFilterList1.clear();
					nodeFilterList1.addAll(childrens);
					nodeAdapter1.notifyDataSetChanged();
					filterVSwitcher.setDisplayedChild(2);
					txtFilterTitle.setText(nowTitle);
					txtfilterCancel.setText("返回");
					txtfilterCancel.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.filter_brck, 0, 0, 0);
					nodeLevel = THREE_LEVEL;
				}
				break;
			// 子子分类
			case R.id.lv_filter_node1:
				// Reached only from the third-level list, which is shown only after a top-level
				// and a second-level tap, so both current fields are set here.
				int key = nowNodeFields.getCategoryId();
				int mainKey = nowMainFields.getCategoryId();
				String mainNodeString = "";
				if (selectMainNameMap.containsKey(mainKey)) {
					mainNodeString = selectMainNameMap.get(mainKey);
				}
				String nodeName = "";
				String nodeCode = "";
				// The adapter reports stable ids equal to row positions, so each checked id is
				// also an index into nodeFilterList1; ListView returns these ids because
				// hasStableIds is true.
				long[] itemIds = nodeListView1.getCheckedItemIds();
				if (itemIds != null && itemIds.length > 0) {

					for (long itemId : itemIds) {
						ClassifyListResult node = nodeFilterList1.get((int) itemId);
						if (node != null) {
							// Separators go in only after the first entry, giving e.g. "Silk,Wool"
							// and "31,32" for two checked rows.
							if (!TextUtils.isEmpty(nodeName)) {
								nodeName += ",";
							}
							nodeName += node.getCategoryName();
							if (!TextUtils.isEmpty(nodeCode)) {
								nodeCode += ",";
							}
							nodeCode += node.getCategoryId();
						}
					}

					// Removes this group's name before appending it once more, so repeated taps do
					// not repeat it: with "Cotton Linen " and group Cotton, the replace gives "
					// Linen " and the append gives " Linen Cotton ".
					if (!TextUtils.isEmpty(mainNodeString)) {
						mainNodeString = mainNodeString.replace(
								nowNodeFields.getCategoryName(), "");

					}
					mainNodeString += nowNodeFields.getCategoryName() + " ";

				} else {
					
					// With nothing checked the group's name is only removed from the top-level
					// summary; the ids and names stored below become empty strings.
					if (!TextUtils.isEmpty(mainNodeString)) {
						mainNodeString = mainNodeString.replace(
								nowNodeFields.getCategoryName(), "");

					}
				}
				// All four maps are written on each tap in the third-level list, including when
				// nothing is left checked, so after the tap they match this group's check state.
				selectMainNameMap.put(mainKey, mainNodeString);
				selectNodeIdMap.put(key, nodeCode);
				selectNodeNameMap.put(key, nodeName);
				selectNodeMap.put(key, itemIds);

				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_filter_cancel:
			switcherFilterCancel();
			break;
		case R.id.txt_filter_confirm:
			// Without a listener, confirm does nothing, not even the step back.
			if (showStatusListener != null) {
				showStatusListener.onComplete(getFilterParams());
				switcherFilterCancel();
			}

			break;
		// 重置
		case R.id.but_filter_reset:
			// Clears the selections and refreshes the top-level summaries, but keeps the current
			// level and the ListView check states.
			initListData();
			mainAdapter.notifyDataSetChanged();
			if (showStatusListener != null) {
				showStatusListener.onReset();
			}
			break;
		}

	}

	/**
	 * Goes up one level per call: level 3 shows the second-level list under the current top-level
	 * title, level 2 shows the top list with the default title and clears the back icon, and level
	 * 1 hands control to the listener's onCancel.
	 */
	private void switcherFilterCancel() {
		if (nodeLevel == THREE_LEVEL) {
			// Refreshes the second-level list so its summaries reflect the checks just made.
			nodeAdapter.notifyDataSetChanged();
			nodeLevel = TWO_LEVEL;
			nowTitle = nowMainFields.getCategoryName();
			filterVSwitcher.setDisplayedChild(1);
			txtfilterCancel.setText("返回");
			txtFilterTitle.setText(nowTitle);

		} else if (nodeLevel == TWO_LEVEL) {
			mainAdapter.notifyDataSetChanged();
			nodeLevel = MAIN_LEVEL;
			filterVSwitcher.setDisplayedChild(0);
			txtfilterCancel.setText("取消");
			nowTitle = "选择面料";
			txtFilterTitle.setText(nowTitle);
			txtfilterCancel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		} else {
			if (showStatusListener != null) {
				showStatusListener.onCancel();
			}
		}
	}

	public void setFilterListener(FilterListener listener) {
		showStatusListener = listener;
	}

	/** 切换菜单监听 */
	public interface FilterListener {
		/** 点击取消 */
		public void onCancel();

		/** 点击完成 */
		public void onComplete(Map<String, String> map);

		/** 重置搜索条件 */
		public void onReset();

	}

	/**
	 * Serves one of the three lists; the row layout depends on isNode, and the summary text is
	 * read from the fragment's selection maps.
	 */
	class ClothFilterListAdapter extends BaseAdapter {
		private List<ClassifyListResult> filterList = null;
		private LayoutInflater inflater;
		private boolean isNode = false;

		public ClothFilterListAdapter(Context context,
				List<ClassifyListResult> filterList, boolean isNode) {
			this.filterList = filterList;
			inflater = LayoutInflater.from(context);
			this.isNode = isNode;
		}

		public int getCount() {
			return filterList.size();
		}

		public Object getItem(int position) {
			return filterList.get(position);
		}

		/**
		 * Ids are row positions; the third-level click handler relies on this to map checked ids
		 * back to rows.
		 */
		public long getItemId(int position) {
			return position;
		}

		public boolean hasStableIds() {
			return true;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			ClassifyListResult prFields = filterList.get(position);
			if (prFields != null) {
				ViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					if (!isNode) {
						convertView = inflater.inflate(
								R.layout.product_filter_item, null);
						viewHolder.nameTxt = (TextView) convertView
								.findViewById(R.id.txt_filter_name);
						viewHolder.nodeTxt = (TextView) convertView
								.findViewById(R.id.txt_filter_node);
					} else {
						convertView = inflater.inflate(
								R.layout.product_filter_item_node, null);
						viewHolder.nameChk = (CheckedTextView) convertView
								.findViewById(R.id.chk_filter_name);
					}
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				int key = prFields.getCategoryId();
				if (viewHolder.nameTxt != null) {
					viewHolder.nameTxt.setText(prFields.getCategoryName());
				}
				if (viewHolder.nameChk != null) {
					viewHolder.nameChk.setText(prFields.getCategoryName());
				}

				// Only the summary row layout has nodeTxt. A top-level row shows its
				// selectMainNameMap entry and a second-level row its selectNodeNameMap entry; if
				// one id is in both maps, the second map wins.
				if (viewHolder.nodeTxt != null) {
					String nodeString = "";
					if (selectMainNameMap.containsKey(key)) {
						nodeString = selectMainNameMap.get(key);
					}
					if (selectNodeNameMap.containsKey(key)) {
						nodeString = selectNodeNameMap.get(key);
					}

					viewHolder.nodeTxt.setText(nodeString);
				}

				view = convertView;
			}
			return view;
		}

		class ViewHolder {
			private TextView nameTxt;
			private TextView nodeTxt;
			private CheckedTextView nameChk;
		}
	}

	/**
	 * Loads the category tree off the main thread and, on code 0 with a non-empty result list,
	 * shows it and stores it in CommonData.classifyList.
	 */
	class ClassifyListTask extends
			AsyncTask<String, Void, ListBaseResponse<ClassifyListResponse>> {

		@Override
		protected void onPreExecute() {
			if(loadView != null){
				loadView.showLoading("正在加载面料信息..");
			}
		}

		@Override
		protected ListBaseResponse<ClassifyListResponse> doInBackground(
				String... params) {

			return DataInterface.getClassifyList();

		}

		@Override
		protected void onPostExecute(
				ListBaseResponse<ClassifyListResponse> result) {
			if(loadView != null){
				loadView.hideLoading();
			}
			// Cleared before the result is checked, so a response with a non-zero code leaves the
			// top-level list empty.
			mainFilterList.clear();
			if (result != null && result.getCode() == 0) {
				ClassifyListResponse response = result.getData();
				if (response == null)
					return;
				List<ClassifyListResult> list = response.getResults();
				if (list == null || list.size() == 0)
					return;
				mainFilterList.addAll(list);
				CommonData.classifyList.clear();
				CommonData.classifyList.addAll(list);
				filterVSwitcher.setDisplayedChild(0);
			}

			mainAdapter.notifyDataSetChanged();
		}

	}
}
