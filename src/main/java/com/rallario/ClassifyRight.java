/*
 * Fragment showing a list whose rows each hold a grid. getData builds sample data of five groups
 * with six maps each, every map carrying a gridItem label, and ClaRightAdapter gives one list row
 * per group. For each row, getView inflates the row layout with the inflater captured in onCreate,
 * finds its GridView and gives it a RightGridViewAdapter over that group's maps.
 */
package com.rallario;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassifyRight extends Fragment {

	private LayoutInflater layoutInflater;
	private ListView listView;
	private ClaRightAdapter adapter;
	private List<ArrayList<HashMap<String, Object>>> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so this inflater is ready when the adapter first
		// builds rows.
		layoutInflater = getLayoutInflater(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.classify_right_page, container,
				false);
		listView = (ListView) view.findViewById(R.id.classify_right_lv);
		// Each view creation rebuilds the data and replaces the list field.
		adapter = new ClaRightAdapter(getData());
		listView.setAdapter(adapter);
		return view;
	}

	public List<ArrayList<HashMap<String, Object>>> getData() {
		list = new ArrayList<ArrayList<HashMap<String, Object>>>();
		for (int i = 0; i < 5; i++) {
			ArrayList<HashMap<String, Object>> gridViewList = new ArrayList<HashMap<String, Object>>();
			for (int j = 0; j < 6; j++) {
				HashMap<String, Object> gridViewMap = new HashMap<String, Object>();
				// For example, i = 2 and j = 3 give the label item-3---i-2.
				gridViewMap.put("gridItem", "item-" + j + "---i-" + i);
				gridViewList.add(gridViewMap);
			}
			list.add(gridViewList);
		}
		return list;
	}

	class ClaRightAdapter extends BaseAdapter {
		List<ArrayList<HashMap<String, Object>>> list;

		public ClaRightAdapter(List<ArrayList<HashMap<String, Object>>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// There is one row per group, so the data above gives five rows.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArrayList<HashMap<String, Object>> gridList = list.get(position);
			String gridItem = (String) gridList.get(position).get("gridItem");
			ViewHolder holder;
			// A new row is inflated and its holder kept in the view's tag, while a recycled row
			// reuses that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.classify_right_listgrid, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The grid is looked up and given a fresh adapter on every call, since a recycled row
			// must show the grid of its new position.
			holder.rightGv = (GridView) convertView
					.findViewById(R.id.right_item_gv);
			if (holder != null) {
				// 右侧Gridview
				RightGridViewAdapter gridViewAdapter = new RightGridViewAdapter(
						gridList, getActivity());
				holder.rightGv.setAdapter(gridViewAdapter);
			}
			return convertView;
		}

	}

}
