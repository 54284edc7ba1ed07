/*
 * Shows a form for adding a new delivery address or editing an existing one. onCreate fills the
 * fields from an optional "Edit_Address" extra, then loads the region tree from the
 * CommonData.regionList cache or, if the cache is empty, through DictionaryTask. Tapping the
 * region text opens a chain of up to three pick dialogs (province, city, district) through
 * showCityDialog, with selectNow tracking the current node. Save runs checkInfo, which validates
 * the fields, copies them into addressInfo and starts EditAddressTask. Delete is shown only in
 * edit mode and needs a confirmation before DeleteAddressTask runs. Both tasks finish with
 * RESULT_OK when the server code is 0.
 */
package com.rallario.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.constant.CommonData;
import com.rallario.response.BaseResponse;
import com.rallario.response.RegionListResponse;
import com.rallario.results.AddressInfo;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DataInterface;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  新增，修改收货地址
 *
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditText person;
    private EditText phone;
    private EditText location; // 所在地址
    private EditText telephone;
    private EditText code;// 邮编
    /**
     * Shows the region chosen so far and, when clicked, opens the first pick dialog. checkInfo
     * only tests that its text is not empty.
     */
    private TextView regionText;
    /**
     * Region picked by the user or loaded from the edited address. These fields, not the text in
     * regionText, are what gets saved. RegionId is only set when a district is chosen, and a value
     * of 0 blocks saving.
     */
    private String Province;
    private int RegionId;
    private String City;
    private String District;

    /**
     * Node chosen at the previous dialog level. The city and district dialogs turn the tapped
     * position into an index into selectNow.getChildren(), so citys and areas must be built from
     * that same children list in the same order.
     */
    private RegionListResponse.RegionInfo selectNow;
    private Button save;

    private List<RegionListResponse.RegionInfo> regionInfos; // 省市区从服务但返回的所有RegionInfo列表
    private List<String> provinces; // 省列表
    private List<String> citys;
    private List<String> areas;
    /**
     * Display path built during picking. A province pick replaces it with the province name, and
     * each later level appends ",name". For example "A" becomes "A,B", then "A,B,C".
     */
    private String selectAdd = "省、市、区"; // 完整省市区
    private AddressInfo addressInfo; // 传递过来的地址信息，若是新增则为null

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.location_layout);
        regionText = (TextView) findViewById(R.id.province);
        location = (EditText) findViewById(R.id.et_addr_detail);
        code = (EditText) findViewById(R.id.et_code);
        phone = (EditText) findViewById(R.id.et_phone);
        person = (EditText) findViewById(R.id.et_person);
        telephone = (EditText) findViewById(R.id.ed_telephone);
        save = (Button) findViewById(R.id.but_save);
        save.setOnClickListener(this);
        regionText.setOnClickListener(this);
        View delView = findViewById(R.id.but_del);
        delView.setOnClickListener(this);
        delView.setVisibility(View.GONE);
        // A non-null extra puts the screen in edit mode. The stored RegionId is copied in, so the
        // user can save without re-picking the region as long as that id is non-zero.
        addressInfo = (AddressInfo) getIntent().getSerializableExtra("Edit_Address");
        if (null != addressInfo) {
            RegionId = addressInfo.getRegionId();
            Province = addressInfo.getProvince();
            City = addressInfo.getCity();
            District = addressInfo.getDistrict();

            delView.setVisibility(View.VISIBLE);
            regionText.setText(String.format("%s %s %s", Province, City, District));
            location.setText(addressInfo.getAddress());
            code.setText(addressInfo.getZipcode());
            phone.setText(addressInfo.getCellphone());
            person.setText(addressInfo.getReceiver());
            telephone.setText(addressInfo.getTelephone());
        }

        // 首先获取地区列表，根据地区列表ID更新地址信息
        if (null != CommonData.regionList && CommonData.regionList.size() > 0) {
            // The cached list itself is used rather than a copy. provinces is filled in the same
            // order, so a province dialog position can index regionInfos directly.
            regionInfos = CommonData.regionList;
            provinces = new ArrayList<String>();
            for (RegionListResponse.RegionInfo info : regionInfos) {
                provinces.add(info.getName());
            }
        } else {
            // 初始化城市信息
            new DictionaryTask().execute();
        }
    }

    /**
     * Opens the pick dialog for level 1, 2 or 3; any other level does nothing. A null or empty
     * list for the level returns without showing a dialog. Each click handler records the pick,
     * builds the next level's name list from the picked node's children and opens the next level
     * itself, so one tap on the region text can walk all three levels.
     */
    protected void showCityDialog(int level) {
        AlertDialogEx builder = new AlertDialogEx(this);
        switch (level) {
            case 1:
                if (null == provinces || provinces.size() == 0) {
                    return;
                }
                builder.setTitle("选择省份");
                builder.setItems(provinces, new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Valid only because provinces and regionInfos share their order.
                        RegionListResponse.RegionInfo regionInfo = regionInfos.get(position);
                        selectNow = regionInfo;
                        Province = regionInfo.getName();
                        // Clearing the id makes checkInfo refuse to save until a district is
                        // picked again, so a new province can never be saved with an earlier
                        // district's id.
                        RegionId = 0;
                        selectAdd = regionInfo.getName();
                        regionText.setText(selectAdd);

                        // 更新城市列表
                        citys = new ArrayList<String>();
                        List<RegionListResponse.RegionInfo> childrens = regionInfo.getChildren();
                        // A province without children ends the chain here, with RegionId 0 until a
                        // district is picked.
                        if (null != childrens) {
                            for (RegionListResponse.RegionInfo info : childrens) {
                                citys.add(info.getName());
                            }
                            showCityDialog(2);
                        }
                    }
                });
                builder.show();
                break;
            case 2:
                if (null == citys || citys.size() == 0) {
                    return;
                }
                builder.setTitle("选择市");
                builder.setItems(citys, new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (null == selectNow) {
                            return;
                        }

                        List<RegionListResponse.RegionInfo> cityChildrens = selectNow.getChildren();
                        // A position past the end of the children list leaves all state unchanged.
                        if (null == cityChildrens || cityChildrens.size() <= position) {
                            return;
                        }

                        RegionListResponse.RegionInfo regionInfo = cityChildrens.get(position);
                        selectNow = regionInfo;
                        City = regionInfo.getName();
                        RegionId = 0;
                        selectAdd += String.format(",%s", regionInfo.getName());
                        regionText.setText(selectAdd);

                        // 更新区列表
                        areas = new ArrayList<String>();
                        List<RegionListResponse.RegionInfo> childrens = regionInfo.getChildren();
                        if (null != childrens) {
                            for (RegionListResponse.RegionInfo info : childrens) {
                                areas.add(info.getName());
                            }

                            // When the city has no children, no district dialog opens and RegionId
                            // stays 0, so checkInfo will reject the address.
                            showCityDialog(3);
                        }
                    }
                });
                builder.show();
                break;
            case 3:
                if (null == areas || areas.size() == 0) {
                    return;
                }
                builder.setTitle("选择区");
                builder.setItems(areas, new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (null == selectNow) {
                            return;
                        }

                        List<RegionListResponse.RegionInfo> cityChildrens = selectNow.getChildren();
                        if (null == cityChildrens || cityChildrens.size() <= position) {
                            return;
                        }

                        RegionListResponse.RegionInfo regionInfo = cityChildrens.get(position);
                        selectNow = regionInfo;
                        District = regionInfo.getName();
                        // The only place a pick sets RegionId from the data; the save request
                        // relies on this id.
                        RegionId = regionInfo.getId();
                        selectAdd += String.format(",%s", regionInfo.getName());
                        regionText.setText(selectAdd);
                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first one that fails. One of
     * mobile or landline is enough, and the zipcode is never checked. On success, edit mode writes
     * into the existing addressInfo so its id is kept; add mode creates a new one.
     */
    private void checkInfo() {
        // RegionId is 0 after an unfinished pick, in add mode before any district is chosen, or
        // when the edited address's stored id is 0.
        if (regionText.getText().toString().isEmpty() || RegionId == 0) {
            Toast.makeText(this, "请选择地区 ", Toast.LENGTH_SHORT).show();
        } else if (location.getText().toString().isEmpty()) {
            Toast.makeText(this, "请输入收货地址", Toast.LENGTH_SHORT).show();
        } else if (person.getText().toString().isEmpty()) {
            Toast.makeText(this, "请输入收件人", Toast.LENGTH_SHORT).show();
        } else if (phone.getText().toString().isEmpty() && telephone.getText().toString().isEmpty()) {
            Toast.makeText(this, "请输入手机或电话号码", Toast.LENGTH_SHORT).show();
        } else {
            // 开始保存到服务器
            if (null == addressInfo) {
                addressInfo = new AddressInfo();
            }
            addressInfo.setRegionId(RegionId);
            addressInfo.setProvince(Province);
            addressInfo.setCity(City);
            addressInfo.setDistrict(District);
            addressInfo.setAddress(location.getText().toString());
            addressInfo.setZipcode(code.getText().toString());
            addressInfo.setCellphone(phone.getText().toString());
            addressInfo.setReceiver(person.getText().toString());
            addressInfo.setTelephone(telephone.getText().toString());

            // The task reads the addressInfo field on its worker thread, so the field has to be
            // fully set before execute.
            new EditAddressTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_save:// 保存
                checkInfo();
                break;

            case R.id.province:
                showCityDialog(1);
                break;
            case R.id.but_del:
                // Delete needs a loaded address with a non-zero id; otherwise the click does
                // nothing.
                if (null != addressInfo && addressInfo.getId() != 0) {
                    AlertDialogEx aDialogEx = new AlertDialogEx(this);
                    aDialogEx.setCancelButton("取消", null);
                    aDialogEx.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {

                        @Override
                        public void onClick(AlertDialogEx dialog, int button) {
                            new DeleteAddressTask().execute();
                        }
                    });
                    aDialogEx.show("删除收货地址", "确定要删除收货地址？");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fetches the region dictionary under the key "Region". On a non-empty result it rebuilds
     * provinces and the cache. A null or empty result leaves provinces unset, so the region picker
     * stays inert.
     */
    class DictionaryTask extends AsyncTask<String, Void, RegionListResponse> {

        @Override
        protected RegionListResponse doInBackground(String... params) {
            return DataInterface.getCityDictionary("Region");
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在更新地区信息..");
        }

        @Override
        protected void onPostExecute(RegionListResponse result) {
            dismissProgressDialog();
            if (null != result) {
                regionInfos = result.getData();
                if (null != regionInfos && regionInfos.size() != 0) {
                    provinces = new ArrayList<String>();
                    for (RegionListResponse.RegionInfo info : regionInfos) {
                        provinces.add(info.getName());
                    }
                    // The shared cache is refilled in place, so later opens of this screen take
                    // the cached branch in onCreate and skip the request.
                    CommonData.regionList.clear();
                    CommonData.regionList.addAll(regionInfos);
                }
            }
        }
    }

    /**
     * 删除一个收货地址
     */
    class DeleteAddressTask extends AsyncTask<String, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(String... params) {
            // Sends the addressInfo loaded in edit mode; onClick has already confirmed that its id
            // is non-zero.
            return DataInterface.deleteAddress(addressInfo);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在删除收货地址..");
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            dismissProgressDialog();
            // A null response counts as a network failure. Code 0 means success, and any other
            // code shows the server's message.
            if (null == result) {
                Toast.makeText(AddAddressActivity.this, "网络请求错误，请稍候在再试!", Toast.LENGTH_SHORT).show();
            } else {
                if (result.getCode() == 0) {
                    Toast.makeText(AddAddressActivity.this, "收货地址删除成功!", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the calling screen to reload its list.
                    setResult(RESULT_OK);
                    AddAddressActivity.this.finish();
                } else {
                    Toast.makeText(AddAddressActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 保存地址信息
     */
    class EditAddressTask extends AsyncTask<String, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(String... params) {
            return DataInterface.saveAddressInfo(addressInfo);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在保存收货地址..");
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            // Handles the response the same way as the delete task: null is a network error, 0
            // closes the screen with RESULT_OK, and any other code shows the server message.
            dismissProgressDialog();
            if (null == result) {
                Toast.makeText(AddAddressActivity.this, "网络请求错误，请稍候在再试!", Toast.LENGTH_SHORT).show();
            } else {
                if (result.getCode() == 0) {
                    Toast.makeText(AddAddressActivity.this, "收货地址保存成功!", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    AddAddressActivity.this.finish();
                } else {
                    Toast.makeText(AddAddressActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
