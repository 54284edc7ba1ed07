/*
 * Shows the user's delivery addresses as a paged list below a header view. AddressListTask loads
 * page pageIndex, pageSize rows at a time, into addressInfos, which the adapter shares. The
 * ListViewEx over-scroll callbacks drive pull-to-refresh (page 1) and load-more (the next page).
 * An item click either returns the address to the caller, when started with "Select_Address", or
 * opens AddAddressActivity for editing. When that screen or a default change succeeds, the list
 * reloads from page 1.
 */
package com.rallario.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.response.AddressListResponse;
import com.rallario.response.BaseResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.results.AddressInfo;
import com.rallario.utils.DataInterface;
import com.rallario.widget.ListViewEx;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    private ListViewEx listViewEx;

    private AddressListAdapter mAdapter; // 列表适配器

    // 用于分页的参数
    private int pageIndex = 1; // 开始为第一页
    private int pageCount = 1; // 页数
    private int pageSize = 20; // 一页的条目
    /**
     * True while a load started by over-scroll is running. It suppresses the progress dialog and
     * is cleared when ListViewEx calls onLoaded.
     */
    private boolean isRefresh = false;

    /**
     * The same list object is handed to the adapter, so clear/addAll followed by
     * notifyDataSetChanged updates the rows. Reassigning this field would leave the adapter
     * showing the old list.
     */
    private List<AddressInfo> addressInfos = new ArrayList<AddressInfo>();

    private boolean isSelectAddress = false; // 是否只选择地址来使用

    /**
     * Used for both new and edit launches, so any RESULT_OK from AddAddressActivity triggers a
     * reload.
     */
    private final int EditCode = 1000;  // 编辑地址requestCode

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list_layout);

        isSelectAddress = getIntent().getBooleanExtra("Select_Address", false);

        View emptyView = findViewById(R.id.line_emty_view);

        listViewEx = (ListViewEx) findViewById(R.id.lv_address);
        // The header counts as a list position, which is why the item click subtracts
        // getHeaderViewsCount.
        View headerView = getLayoutInflater().inflate(R.layout.address_list_title, null);
        listViewEx.addHeaderView(headerView);
        mAdapter = new AddressListAdapter(this, addressInfos);
        listViewEx.setAdapter(mAdapter);
        listViewEx.setEmptyView(emptyView);


        listViewEx.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {

            @Override
            public boolean onTopOverScrolling(int scrollY) {
                // Over-scroll beyond 80 arms a refresh; the same threshold applies at the bottom.
                return scrollY > 80;
            }

            @Override
            public boolean onLoading(boolean isTop, boolean isBottom) {

                // Top resets to page 1. Bottom moves to the next page unless the last page is
                // already loaded: with pageCount 3 and pageIndex 3 it returns false and no request
                // is sent.
                if (isTop) {
                    pageIndex = 1;
                } else {
                    if (pageIndex >= pageCount) {
                        return false;
                    }

                    pageIndex++;
                }

                isRefresh = true;
                new AddressListTask().execute();
                return true;
            }

            @Override
            public void onLoaded() {
                isRefresh = false;
            }

            @Override
            public boolean onBottomOverScrolling(int scrollY) {
                // Load-more at the bottom is allowed only while pages remain; isShowBottom uses
                // the same test to show the footer.
                return scrollY > 80 && pageIndex < pageCount;
            }

            @Override
            public boolean isShowBottom() {
                return pageIndex < pageCount;
            }
        });
        listViewEx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header, a click at position 1 maps to addressInfos index 0. Clicks on
                // the header itself are ignored.
                int headerCount = listViewEx.getHeaderViewsCount();
                if (position < headerCount) {
                    return;
                }
                AddressInfo addressInfo = addressInfos.get(position - headerCount);

                Intent intent = new Intent();
                // In select mode the chosen address goes back in the result and this screen closes
                // instead of opening the editor.
                if (isSelectAddress) {
                    if (null != addressInfo) {
                        intent.putExtra("Select_Address", addressInfo);
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                } else {
                    intent.setClass(AddressListActivity.this, AddAddressActivity.class);
                    intent.putExtra("Edit_Address", addressInfo);
                    startActivityForResult(intent, EditCode);
                }
            }
        });

        findViewById(R.id.but_new_address).setOnClickListener(this);

        // 开始获取地址列表
        new AddressListTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_new_address:
                Intent intent = new Intent();
                intent.setClass(this, AddAddressActivity.class);
                startActivityForResult(intent, EditCode);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == EditCode) {
            // 重新加载数据
            pageIndex = 1;
            new AddressListTask().execute();
        }
    }

    // 网络请求，获取收货地址列表
    private class AddressListTask extends AsyncTask<Void, Void, ListBaseResponse<AddressListResponse>> {

        @Override
        protected ListBaseResponse<AddressListResponse> doInBackground(Void... params) {
            return DataInterface.getAddressList(pageSize, pageIndex);
        }

        @Override
        protected void onPreExecute() {
            // Shows a blocking dialog only for a first-page load that over-scroll did not start;
            // over-scroll loads use the list's own indicator.
            if (pageIndex == 1 && !isRefresh) {
                showProgressDialog("正在加载收货地址...");
            }
        }

        @Override
        protected void onPostExecute(ListBaseResponse<AddressListResponse> result) {
            dismissProgressDialog();
            listViewEx.hideOverScrollLoading();
            if (null == result) {
                // Steps the page back so the next load-more asks for the same page again. For
                // example, a failed page 3 sets pageIndex to 2, and the next pull increments it to
                // 3.
                pageIndex--;

            } else {
                // Clearing happens before the code check, so a page-1 response with a non-zero
                // code also empties the list.
                if (pageIndex == 1) {
                    addressInfos.clear();
                }
                if (result.getCode() == 0) {
                    AddressListResponse response = result.getData();
                    if (null != response) {
                        // The page count depends on pageSize and controls whether load-more is
                        // offered.
                        pageCount = response.getPageCount(pageSize);
                        List<AddressInfo> list = response.getResults();
                        if (null != list && list.size() > 0) {
                            addressInfos.addAll(list);
                        }
                    }

                } else {
                    Toast.makeText(AddressListActivity.this.getBaseContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    // 设置默认地址操作
    class SetDefaultAddressTask extends AsyncTask<Void, Void, BaseResponse> {
        private AddressInfo mInfo = null;

        public SetDefaultAddressTask(AddressInfo info) {
            mInfo = info;
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            // Changes the object held in addressInfos in place; the flag stays set on that object
            // even if the save fails.
            mInfo.setIsDefault(true);
            return DataInterface.saveAddressInfo(mInfo);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在设置默认收货地址..");
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            dismissProgressDialog();
            if (null == result) {
                Toast.makeText(AddressListActivity.this, "网络请求错误，请稍候在再试!", Toast.LENGTH_SHORT).show();
            } else {
                if (result.getCode() == 0) {
                    Toast.makeText(AddressListActivity.this, "设置默认地址成功!", Toast.LENGTH_SHORT).show();

                    // 重新加载数据
                    pageIndex = 1;
                    new AddressListTask().execute();
                } else {
                    Toast.makeText(AddressListActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    // 收货地址列表适配器
    class AddressListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<AddressInfo> addressList;

        public AddressListAdapter(Context mContext, List<AddressInfo> list) {
            this.inflater = LayoutInflater.from(mContext);
            this.addressList = list;
        }

        @Override
        public int getCount() {
            return this.addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a row using a ViewHolder stored as the view tag, so recycled views skip
            // findViewById. Listeners are re-attached on every call because the row may now show a
            // different address.
            final AddressInfo addInfo = this.addressList.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.address_list_item, null);
                holder.nameTxt = (TextView) convertView.findViewById(R.id.txt_receiver_name);
                holder.addressTxt = (TextView) convertView.findViewById(R.id.txt_address);
                holder.phoneTxt = (TextView) convertView.findViewById(R.id.txt_phone);
                holder.butEdit = (View) convertView.findViewById(R.id.img_edit_address);
                holder.butDefault = (RadioButton) convertView.findViewById(R.id.rbut_set_default);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (null != holder) {
                if (addInfo == null) {
                    convertView = null;
                } else {
                    // Shows the mobile number, falling back to the landline when the mobile number
                    // is empty.
                    String phone = addInfo.getCellphone();
                    if (TextUtils.isEmpty(addInfo.getCellphone())) {
                        phone = addInfo.getTelephone();
                    }

                    holder.nameTxt.setText(addInfo.getReceiver());
                    // The address parts are joined with no separator between them.
                    holder.addressTxt.setText(addInfo.getProvince() +
                            addInfo.getCity() + addInfo.getDistrict() + addInfo.getAddress());
                    holder.phoneTxt.setText(phone);

                    // 复用视图时先移除旧监听，避免为上一条地址触发设置默认
                    holder.butDefault.setOnCheckedChangeListener(null);
                    // Runs while no listener is attached, so restoring the stored default state
                    // never starts a save.
                    holder.butDefault.setChecked(addInfo.isIsDefault());

                    holder.butDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only checking starts a request; unchecking does nothing.
                            if (isChecked) {
                                new SetDefaultAddressTask(addInfo).execute();
                            }
                        }
                    });

                    // The edit icon opens the editor even in select mode, unlike a row click.
                    holder.butEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(AddressListActivity.this, AddAddressActivity.class);
                            intent.putExtra("Edit_Address", addInfo);
                            startActivityForResult(intent, EditCode);
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Caches the row's child views so getView finds them only when a new row is inflated.
         */
        class ViewHolder {
            private TextView nameTxt; // 收货人姓名
            private TextView addressTxt; // 收货人地址
            private TextView phoneTxt; // 收货人电话
            private View butEdit;
            private RadioButton butDefault;
        }
    }
}
