/*
 * Shows a two-page filter panel for products: a list of filter categories on flipper child 0 and a
 * multi-choice list of one category's options on child 1, plus six range text boxes. Categories
 * come from the shared CommonData cache or from ProductFilterListTask(0). Tapping a category shows
 * its options from nodeMap, or loads them with the category id as dictType. Checking options
 * writes the joined names and codes back onto the category. getFilterParams turns the first six
 * categories, by position, and the range boxes into request parameters, which FilterListener
 * receives on confirm.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rallario.constant.CommonData;
import com.rallario.response.ListBaseResponse;
import com.rallario.results.ProductFilterFields;
import com.rallario.utils.DataInterface;
import com.rallario.utils.LoadingView;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类筛选
 *
 */
public class ProductFilterFragment extends Fragment implements View.OnClickListener {
	/**
	 * Default title, restored each time the panel goes back to the category page.
	 */
	private final static String filterName = "筛选";
	private TextView txtfilterCancel;
	private TextView txtFilterConfirm;
	private EditText edt_gramweightbegin;
	private EditText edt_gramweightend;
	private EditText edt_breadthbegin;
	private EditText edt_breadthend;
	private EditText edt_shrinkagebegin;
	private EditText edt_shrinkageend;
	private TextView txtFilterTitle;
	private ViewFlipper filterVSwitcher;
	/** 进度条 */
	private LoadingView loadView;
	/**
	 * Two adapters of the same class over the two lists; the boolean picks the row layout, so the
	 * node adapter's rows are checkable.
	 */
	private ProductFilterListAdapter mainAdapter;
	private ProductFilterListAdapter nodeAdapter;

	private ListView nodeListView;
	
	/**
	 * Category last tapped on the main list; node taps store their selection into it, so a
	 * category must be tapped before any option can be.
	 */
	private ProductFilterFields nowMainFields;
	
	
	private List<ProductFilterFields> mainFilterList = new ArrayList<ProductFilterFields>();
	private List<ProductFilterFields> nodeFilterList = new ArrayList<ProductFilterFields>();
	
	
	/**
	 * Caches option lists by category id, filled from CommonData or from finished loads, so
	 * reopening a category skips the network.
	 */
	private HashMap<Integer, List<ProductFilterFields>> nodeMap = new HashMap<Integer, List<ProductFilterFields>>();
	private String nowTitle = filterName;
	/**
	 * True while the option page is showing; switcherFilterCancel reads it to choose between going
	 * back and cancelling the whole panel.
	 */
	private boolean isShowNodes = false;
	private FilterListener showStatusListener;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_filter_fragment,
				container, false);
		loadView = LoadingView.createLoadingView(view);

		edt_gramweightbegin = (EditText) view.findViewById(R.id.edt_gramweightbegin);
		edt_gramweightend = (EditText) view.findViewById(R.id.edt_gramweightend);
		edt_breadthbegin = (EditText) view.findViewById(R.id.edt_breadthbegin);
		edt_breadthend = (EditText) view.findViewById(R.id.edt_breadthend);
		edt_shrinkagebegin = (EditText) view.findViewById(R.id.edt_shrinkagebegin);
		edt_shrinkageend = (EditText) view.findViewById(R.id.edt_shrinkageend);
		
		txtfilterCancel = (TextView) view.findViewById(R.id.text_filter_cancel);
		txtfilterCancel.setOnClickListener(this);
		txtFilterConfirm = (TextView) view.findViewById(R.id.txt_filter_confirm);
		txtFilterConfirm.setOnClickListener(this);
		txtFilterTitle = (TextView) view.findViewById(R.id.txt_filter_title);
		view.findViewById(R.id.but_filter_reset).setOnClickListener(this);

		filterVSwitcher = (ViewFlipper) view.findViewById(R.id.filter_VSwitcher);
		
		// main filter
		ListView mainListView = (ListView) view.findViewById(R.id.lv_filter_main);
		mainAdapter = new ProductFilterListAdapter(getActivity(), mainFilterList, false);
		mainListView.setAdapter(mainAdapter);
		mainListView.setOnItemClickListener(onItemClickListener);

		// node
		nodeListView = (ListView) view.findViewById(R.id.lv_filter_node);
		nodeAdapter = new ProductFilterListAdapter(getActivity(), nodeFilterList, true);
		nodeListView.setAdapter(nodeAdapter);
		nodeListView.setOnItemClickListener(onItemClickListener);
		
		// 检测数据，如果有数据直接填充；如果无数据则重新加载
		if(CommonData.mainProductFilterList != null && CommonData.mainProductFilterList.size() > 0){
			mainFilterList.clear();
			mainFilterList.addAll(CommonData.mainProductFilterList);
			
			if(CommonData.nodeProductFilterMap != null){
				nodeMap.clear();
				nodeMap.putAll(CommonData.nodeProductFilterMap);
			}
			initListData();
		}else{
			// dictType 0 asks for the category list itself, not the options of a category.
			new ProductFilterListTask(0).execute();
		}	
		return view;
	}
	
	/**
	 * Maps categories by list position, not by id: position 0 is textureStructure, 1 pomposition,
	 * 2 process, 3 colorFastness, 4 softness, 5 purpose. Missing positions give "". With only
	 * three categories, colorFastness, softness and purpose are sent as "". Range boxes go in as
	 * raw text with no number check.
	 */
	public Map<String, String> getFilterParams(){
		String textureStructure = "";
		if(mainFilterList.size()>0){
			ProductFilterFields filterField = mainFilterList.get(0);
			textureStructure = filterField.getNodeValues();
		}
		String pomposition = "";
		if(mainFilterList.size()>1){
			ProductFilterFields filterField = mainFilterList.get(1);
			pomposition = filterField.getNodeValues();
		}
		String process = "";
		if(mainFilterList.size()>2){
			ProductFilterFields filterField = mainFilterList.get(2);
			process = filterField.getNodeValues();
		}
		String colorFastness = "";
		if(mainFilterList.size()>3){
			ProductFilterFields filterField = mainFilterList.get(3);
			colorFastness = filterField.getNodeValues();
		}
		String softness = "";
		if(mainFilterList.size()>4){
			ProductFilterFields filterField = mainFilterList.get(4);
			softness = filterField.getNodeValues();
		}
		String purpose = "";
		if(mainFilterList.size()>5){
			ProductFilterFields filterField = mainFilterList.get(5);
			purpose = filterField.getNodeValues();
		}
		String gramweightbegin = edt_gramweightbegin.getText().toString();
		String gramweightend = edt_gramweightend.getText().toString();
		String breadthbegin = edt_breadthbegin.getText().toString();
		String breadthend = edt_breadthend.getText().toString();
		String shrinkagebegin = edt_shrinkagebegin.getText().toString();
		String shrinkageend = edt_shrinkageend.getText().toString();
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("textureStructure", textureStructure);
		params.put("process", process);
		params.put("pomposition", pomposition);
		params.put("colorFastness", colorFastness);
		params.put("softness", softness);
		params.put("purpose", purpose);
		
		params.put("gramweightbegin", gramweightbegin);
		params.put("gramweightend", gramweightend);
		params.put("breadthbegin", breadthbegin);
		params.put("breadthend", breadthend);
		params.put("shrinkagebegin", shrinkagebegin);
		params.put("shrinkageend", shrinkageend);
		
		return params;
	}
	
	/**
	 * Setting isShowNodes first makes switcherFilterCancel return to the category page instead of
	 * calling onCancel.
	 */
	public void clearFilterData()
	{
		initListData();
		isShowNodes = true;
		switcherFilterCancel();
	}
	
	
	
	/**
	 * Does not notify mainAdapter itself; callers that need the summaries redrawn must do it, as
	 * the reset button does.
	 */
	private void initListData()
	{
		if(mainFilterList != null){
			for(ProductFilterFields iFields : mainFilterList){
				iFields.setNodeItemIds(null);
				iFields.setNodeNames("");
				iFields.setNodeValues("");
			}
		}
		
		
		edt_gramweightbegin.setText("");
		edt_gramweightend.setText("");
		edt_breadthbegin.setText("");
		edt_breadthend.setText("");
		edt_shrinkagebegin.setText("");
		edt_shrinkageend.setText("");
		
		
	}
	
	
	/**
	 * On the option page this acts as a back button and restores the cancel text and removes the
	 * back icon; on the category page it only reports cancel to the listener.
	 */
	private void switcherFilterCancel()
	{
		if (isShowNodes) {
			isShowNodes = false;
			filterVSwitcher.setDisplayedChild(0);
			nowTitle = filterName;
			txtFilterTitle.setText(nowTitle);
			txtfilterCancel.setText("取消");
			txtfilterCancel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			if (showStatusListener != null) {
				showStatusListener.onCancel();
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_filter_cancel:
			switcherFilterCancel();
			break;
		case R.id.txt_filter_confirm:
			if (showStatusListener != null) {
				// After the listener gets the parameters, isShowNodes is forced true so the panel
				// returns to the category page without also firing onCancel.
				showStatusListener.onComplete(this.getFilterParams());
				isShowNodes = true;
				switcherFilterCancel();
			}
			break;
		case R.id.but_filter_reset:
			initListData();
			// initListData leaves the adapter stale, so the category rows would keep showing old
			// selections without this refresh.
			mainAdapter.notifyDataSetChanged();
			if (showStatusListener != null) {
				showStatusListener.onReset();
			}
			break;
		default:
			break;
		}
	}
	

	class ProductFilterListTask extends
			AsyncTask<Void, Void, ListBaseResponse<List<ProductFilterFields>>> {
		/**
		 * 0 loads the category list; any other value is a category id whose options are loaded.
		 */
		private int dictType = 0;

		public ProductFilterListTask(int dictType) {
			this.dictType = dictType;
		}

		@Override
		protected ListBaseResponse<List<ProductFilterFields>> doInBackground(
				Void... params) {
			return DataInterface.getProductFilterFields(dictType);
		}

		@Override
		protected void onPreExecute() {
			if (loadView != null) {
				loadView.showLoading();
			}
		}

		@Override
		protected void onPostExecute(
				ListBaseResponse<List<ProductFilterFields>> result) {
			// Left while loading: the views are gone and there is no activity to toast in.
			if (!isAdded()) {
				return;
			}
			if (loadView != null) {
				loadView.hideLoading();
			}
			
			// A successful but empty or null list changes nothing and shows no message.
			if (result != null && result.getCode() == 0) {
				List<ProductFilterFields> list = result.getData();
				if (list != null && list.size() > 0) {
					if (dictType == 0) {
						mainFilterList.clear();
						mainFilterList.addAll(list);
						mainAdapter.notifyDataSetChanged();
						
						// Keeps the shared cache in step so the next fragment view can skip this
						// load.
						CommonData.mainProductFilterList.clear();
						CommonData.mainProductFilterList.addAll(list);
						
						filterVSwitcher.setDisplayedChild(0);
						nowTitle = filterName;
						txtFilterTitle.setText(nowTitle);
						isShowNodes = false;
					} else {
						nodeFilterList.clear();
						nodeFilterList.addAll(list);
						nodeAdapter.notifyDataSetChanged();
						filterVSwitcher.setDisplayedChild(1);
						txtFilterTitle.setText(nowTitle);
						txtfilterCancel.setText("返回");
						txtfilterCancel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_brck, 0, 0, 0);
							
						// Both caches are keyed by the category id, so a later tap on the same
						// category finds its options here.
						if (nodeMap.containsKey(dictType)) {
							nodeMap.remove(dictType);
						}
						nodeMap.put(dictType, list);
						
						if (CommonData.nodeProductFilterMap.containsKey(dictType)) {
							CommonData.nodeProductFilterMap.remove(dictType);
						}
						CommonData.nodeProductFilterMap.put(dictType, list);
						
						isShowNodes = true;
					}
				}
				

			}else{
				if(result != null){
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), "无筛选条件数据！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (parent.getId()) {
			case R.id.lv_filter_main:
				// Before the option list is swapped in, the choice marks are cleared and the
				// positions saved on this category are checked again.
				nowMainFields = mainFilterList.get(position);
				if (nowMainFields != null) {
					nowTitle = nowMainFields.getName();
					nodeListView.clearChoices();

					if (nowMainFields.getNodeItemIds() != null) {
						long[] itemIds = nowMainFields.getNodeItemIds();
						for (long itemId : itemIds) {
							nodeListView.setItemChecked((int) itemId, true);
						}
					}

					int key = nowMainFields.getId();//当前节点Id
					if (nodeMap.containsKey(key)) {
						nodeFilterList.clear();
						nodeFilterList.addAll(nodeMap.get(key));
						nodeAdapter.notifyDataSetChanged();
						filterVSwitcher.setDisplayedChild(1);
						txtFilterTitle.setText(nowTitle);
						txtfilterCancel.setText("返回");
						txtfilterCancel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_brck, 0, 0, 0);
						isShowNodes = true;
					} else {
						// With no cached options, the task switches to the option page once the
						// load succeeds; on failure the panel stays on the category page.
						new ProductFilterListTask(key).execute();
					}
				}
				break;
			case R.id.lv_filter_node:
				String nodeName = "";
				String nodeCode = "";

				// Rebuilds the whole selection from every checked row on each tap, not just the
				// tapped one. Ids are list positions, so checks on rows 0 and 2 named A and C with
				// codes a and c store "A,C" as names and "a,c" as values.
				long[] itemIds = nodeListView.getCheckedItemIds();
				if (itemIds != null) {
					for (long itemId : itemIds) {
						ProductFilterFields node = nodeFilterList.get((int) itemId);
						if (node != null) {
							if (!TextUtils.isEmpty(nodeName)) {
								nodeName += ",";
							}
							nodeName += node.getName();
							if (!TextUtils.isEmpty(nodeCode)) {
								nodeCode += ",";
							}
							nodeCode += node.getCode();
						}
					}
				}

				// Saving the checked positions lets the next tap on this category restore the
				// marks.
				nowMainFields.setNodeItemIds(itemIds);
				nowMainFields.setNodeNames(nodeName);
				nowMainFields.setNodeValues(nodeCode);
				mainAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	

	/**
	 * 监听
	 *
	 */
	public interface FilterListener {
		/**
		 * Called when cancel is pressed on the category page.
		 */
		void onCancel();

		/**
		 * Receives the map from getFilterParams when confirm is pressed.
		 */
		void onComplete(Map<String,String> filterParams);

		void onReset();
	}

	/**
	 * With no listener set, confirm does nothing and cancel on the category page has no effect.
	 */
	public void setFilterListener(FilterListener listener) {
		this.showStatusListener = listener;
	}

	
	/*---------------------------------------
	 * Adapter
	 ---------------------------------------*/
	class ProductFilterListAdapter extends BaseAdapter {
		private List<ProductFilterFields> filterList = null;

		private LayoutInflater inflater;
		private boolean isNode = false;

		public ProductFilterListAdapter(Context context,List<ProductFilterFields> filterList,boolean isNode) {
			this.filterList = filterList;
			inflater = LayoutInflater.from(context);
			this.isNode = isNode;
		}

		@Override
		public int getCount() {
			return filterList.size();
		}

		@Override
		public Object getItem(int position) {
			return filterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, and with hasStableIds true ListView's getCheckedItemIds
			// reports these positions, which the click handler uses as indexes into
			// nodeFilterList.
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			View rView = null;

			ProductFilterFields prFields = filterList.get(position);
			if (prFields != null) {
				if (convertView == null) {
					viewHolder = new ViewHolder();
					// Each adapter has a fixed isNode, so a recycled row always has the layout
					// this adapter inflated and its holder matches.
					if (!isNode) {
						convertView = inflater.inflate(R.layout.product_filter_item, null);
						viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.txt_filter_name);
						viewHolder.nodeTxt = (TextView) convertView.findViewById(R.id.txt_filter_node);
					} else {
						convertView = inflater.inflate(R.layout.product_filter_item_node, null);
						viewHolder.nameChk = (CheckedTextView) convertView.findViewById(R.id.chk_filter_name);
					}
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				// Only the fields found in the inflated layout are set, so these null checks pick
				// which views get text.
				if (viewHolder.nameTxt != null) {
					viewHolder.nameTxt.setText(prFields.getName());
				}
				
				if (viewHolder.nameChk != null) {
					viewHolder.nameChk.setText(prFields.getName());
				}
				
				if (viewHolder.nodeTxt != null) {
					viewHolder.nodeTxt.setText(prFields.getNodeNames());
				}
				rView = convertView;
			}
			return rView;
		}

		/*---------------------------------------
		 * ViewHolder
		 ---------------------------------------*/
		class ViewHolder {
			private TextView nameTxt;
			private TextView nodeTxt;
			private CheckedTextView nameChk;
		}
	}	
}
