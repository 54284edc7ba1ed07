/*
 * Two-pane category browser. The left list shows top-level categories; the right expandable list
 * shows the selected category's children, each as a group header with one child row holding a grid
 * of that child's own children. Categories come from CommonData.classifyList when it is already
 * filled; otherwise ClassifyListTask loads them in the background and fills both the local list
 * and that shared cache. Tapping a left item rebuilds the right pane through getNodeClassifyList.
 * Tapping a grid cell or a group header starts ProducListActivity with that category's id and
 * name, and the search box starts the same activity with a keyword.
 */
package com.rallario.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallario.ViewHolder;
import com.rallario.activity.ProducListActivity;
import com.rallario.constant.CommonData;
import com.rallario.response.ClassifyListResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.results.ClassifyListResult;
import com.rallario.utils.DataInterface;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ClassifyAdapter classifyAdapter;
    private RightClassifyAdapter rightAdapter;
    /**
     * Top-level categories backing the left list; both adapters read the fragment's lists
     * directly, so each change here is followed by notifyDataSetChanged.
     */
    private List<ClassifyListResult> classifyList = new ArrayList<ClassifyListResult>();
    /**
     * Children of the currently selected left item; each element is one group of the right pane.
     */
    private List<ClassifyListResult> rightClassifyList = new ArrayList<ClassifyListResult>();
    private ExpandableListView rightListView;
    private EditText editSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_page, container, false);
        ListView lv = (ListView) view.findViewById(R.id.listview_classify);
        lv.setOnItemClickListener(this);
        classifyAdapter = new ClassifyAdapter(getActivity(), classifyList,
                R.layout.classify_left_item);
        lv.setAdapter(classifyAdapter);
        // Row 0 is marked checked to match the getNodeClassifyList(0) call made once data is
        // present.
        lv.setItemChecked(0, true);

        rightListView = (ExpandableListView) view
                .findViewById(R.id.expLV_classify);
        rightAdapter = new RightClassifyAdapter(getActivity(), rightClassifyList);
        rightListView.setAdapter(rightAdapter);
        // Groups stay expanded; tapping a group header opens its product list instead
        rightListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // The group is expanded again at once, so a collapse never shows; a header tap
                // acts purely as navigation to that category.
                rightListView.expandGroup(groupPosition);

                ClassifyListResult cResult = rightClassifyList
                        .get(groupPosition);
                if (cResult != null) {
                    Intent intent = new Intent(getActivity(),ProducListActivity.class);
                    // The category id goes to the product list as a string.
                    intent.putExtra("classifyId", Integer.toString(cResult.getCategoryId()));
                    intent.putExtra("title", cResult.getCategoryName());
                    startActivity(intent);
                }

            }
        });

        // A filled shared cache lets the fragment build both panes without a request.
        if (CommonData.classifyList != null
                && CommonData.classifyList.size() > 0) {
            classifyList.addAll(CommonData.classifyList);
            classifyAdapter.notifyDataSetChanged();
            getNodeClassifyList(0);
        } else {
            new ClassifyListTask().execute();
        }
        // This search trigger is visible only while the search box holds text; the watcher below
        // toggles it.
        final View viewSearch=view.findViewById(R.id.txt_to_search);
        viewSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toProductSearch();
            }
        });
        editSearch=(EditText)view.findViewById(R.id.edt_search);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchContent = editSearch.getText().toString();
                if( TextUtils.isEmpty(searchContent)){
                    viewSearch.setVisibility(View.GONE);
                }else{
                    viewSearch.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED also covers the plain Enter key, so nearly any submit
                // from the keyboard starts a search; returning false leaves the default handling
                // in place.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_NONE
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    toProductSearch();
                }
                return false;
            }
        });

        return view;
    }

    /**
     * The box is cleared before the activity starts, which through the watcher hides the search
     * trigger again; an empty keyword still opens the product list.
     */
    private void toProductSearch() {
        if(editSearch!=null){
            String keyword = editSearch.getText().toString();
            editSearch.setText("");
            Intent intent = new Intent(getActivity(),ProducListActivity.class);
            intent.putExtra("title", "找布");
            intent.putExtra("showSearch",true);
            intent.putExtra("keyword",keyword);
            startActivity(intent);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
	}

    /**
     * Replaces the right pane with the children of the left item at selectPosition, which must be a
     * valid index into classifyList.
     */
    private void getNodeClassifyList(int selectPosition) {
        // The adapter is notified here as well, so a category without children shows an empty
        // right pane.
        rightClassifyList.clear();
        // Told of the emptied list here too, for a category without children.
        rightAdapter.notifyDataSetChanged();
        // selectPosition comes either from a left-list click or is 0 after data loads; a null
        // entry leaves the right pane empty.
        ClassifyListResult selectedResult = classifyList.get(selectPosition);
        if (selectedResult != null) {
            List<ClassifyListResult> list = selectedResult.getChildren();
            if (list != null) {
                rightClassifyList.addAll(list);
                rightAdapter.notifyDataSetChanged();
                // Every group is expanded without animation so each grid row is visible right
                // away.
                for(int i=0;i<list.size();i++){
                    rightListView.expandGroup(i,false);
                }

            }
        }
    }

    /**
     * Each group is one child category; each group has at most one child row, which holds a grid
     * of that category's children rather than one row per grandchild.
     */
    class RightClassifyAdapter extends BaseExpandableListAdapter {
        private List<ClassifyListResult> list;
        private LayoutInflater inflater;

        public RightClassifyAdapter(Context context,
                                    List<ClassifyListResult> list) {
            super();
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 1 when the group has children, because they are all shown together in a
            // single grid row, and 0 otherwise, which leaves a bare header.
            int count = 0;
            ClassifyListResult groupResult = list.get(groupPosition);
            if (groupResult != null) {
                List<ClassifyListResult> childs = groupResult.getChildren();
                if (childs != null && childs.size() != 0)
                    return 1;
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            ClassifyListResult groupResult = list.get(groupPosition);
            if (groupResult == null) return 0;
            List<ClassifyListResult> childs = groupResult.getChildren();
            return childs.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positional and hasStableIds is false, since rightClassifyList is cleared and
            // refilled on every left-list selection.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Builds the header row; holder.value keeps the category id for click handling, and a
            // null entry yields a null view.
            ClassifyListResult lResult = list.get(groupPosition);
            if (lResult != null) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(
                            R.layout.classify_right_listgrid, null);
                    holder.tv = (TextView) convertView
                            .findViewById(R.id.right_grid_item);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    holder.tv.setText(lResult.getCategoryName());
                    holder.value = lResult.getCategoryId();
                }

                return convertView;
            }

            return null;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ClassifyListResult groupResult = list.get(groupPosition);
            if(groupResult==null) return null;
            List<ClassifyListResult> childs = groupResult.getChildren();
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.classify_right_grid, null);
                holder.rightGv = (GridView)convertView.findViewById(R.id.right_item_gv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                // two columns per row
                int rowCount=childs.size()/2;
                if(childs.size()%2!=0)rowCount=rowCount+1;
                float itemHeight= getResources().getDimension(R.dimen.classify_right_item_height);
                int totalGvHeight= (int)(rowCount*itemHeight);
                // A fresh ClassifyAdapter is bound on every call, fed the child list directly; its
                // item clicks reach this fragment's onItemClick with the parent id right_item_gv.
                holder.rightGv.setAdapter(new ClassifyAdapter(getActivity(),childs, R.layout.classify_right_item));
                holder.rightGv.setMinimumHeight(totalGvHeight);
                holder.rightGv.setOnItemClickListener(ClassifyFragment.this);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // The grid row itself is not selectable; taps are handled by the grid's own item
            // listener.
            return false;
        }

    }

    /**
     * Flat category adapter shared by the left list and every inner grid; rid selects the row
     * layout, and both layouts must contain txt_clalssify_name.
     */
    class ClassifyAdapter extends BaseAdapter {
        private List<ClassifyListResult> list;
        private LayoutInflater inflater;
        /**
         * Layout resource inflated for each new row.
         */
        private int rid = 0;

        public ClassifyAdapter(Context context, List<ClassifyListResult> list,
                               int rid) {
            super();
            this.list = list;
            this.rid = rid;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ClassifyListResult getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassifyListResult lResult = list.get(position);
            // A null entry yields a null view instead of a row.
            if (lResult == null)
                return null;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(rid, null);
                holder.tv = (TextView) convertView
                        .findViewById(R.id.txt_clalssify_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                holder.tv.setText(lResult.getCategoryName());
                // The category id stored in the holder is what onItemClick later sends as
                // classifyId.
                holder.value = lResult.getCategoryId();
            }

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Dispatches on the id of the view that raised the click: the left list reselects the
        // right pane, and a grid cell opens its category using the holder filled in getView.
        switch (parent.getId()) {
            case R.id.listview_classify:
                getNodeClassifyList(position);
                break;

            case R.id.right_item_gv: {
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.value.toString();
                if (holder.value != null) {
                    Intent intent = new Intent(getActivity(),ProducListActivity.class);
                    intent.putExtra("classifyId", holder.value.toString());
                    // The visible category name becomes the product list title.
                    intent.putExtra("title", holder.tv.getText());
                    startActivity(intent);
                }
            }
            break;
            case R.id.expLV_classify: {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder.value != null) {
                    Intent intent = new Intent(getActivity(),ProducListActivity.class);
                    intent.putExtra("classifyId", holder.value.toString());
                    intent.putExtra("title", holder.tv.getText());
                    startActivity(intent);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * doInBackground calls DataInterface off the main thread; onPreExecute and onPostExecute run
     * on the main thread and show or dismiss the dialog.
     */
    class ClassifyListTask extends
            AsyncTask<String, Void, ListBaseResponse<ClassifyListResponse>> {
        @Override
        protected ListBaseResponse<ClassifyListResponse> doInBackground(
                String... params) {
            return DataInterface.getClassifyList();
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在加载类列表..");
        }

        @Override
        protected void onPostExecute(
                ListBaseResponse<ClassifyListResponse> listBaseResponse) {
            dismissProgressDialog();
            // A null response, a nonzero code, missing data or an empty result all leave the local
            // list and the cache unchanged.
            if (listBaseResponse == null || listBaseResponse.getCode() != 0) {
                return;
            }
            ClassifyListResponse info = listBaseResponse.getData();
            if (info == null) {
                return;
            }
            List<ClassifyListResult> list = info.getResults();
            if (list == null || list.size() == 0) {
                return;
            }

            classifyList.clear();
            classifyList.addAll(list);
            classifyAdapter.notifyDataSetChanged();

            // Filling the shared cache lets later instances take the cached branch in onCreateView
            // and skip this request.
            CommonData.classifyList.clear();
            CommonData.classifyList.addAll(list);
            // Shows the first category's children, matching the row checked in onCreateView.
            getNodeClassifyList(0);
        }

    }

}
