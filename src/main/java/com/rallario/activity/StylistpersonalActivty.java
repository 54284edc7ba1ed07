/*
 * Shows a designer profile loaded through DataInterface and lets the user switch into an edit mode
 * where the text fields unlock and the brand, series and degree rows open choice dialogs before
 * the profile is saved back. Every network call runs in an AsyncTask inner class that shows a
 * progress dialog, fetches on a background thread, then updates fields on the UI thread. Each
 * picker list is loaded lazily: a tap on an empty list starts a fetch, and the fetch's
 * onPostExecute calls showSelectInfo again so the dialog opens once data exists. The selected ids
 * live in brandId, seriesId and degressId, and mDesigner holds the last loaded or saved profile
 * that cancelling edit mode restores.
 */
package com.rallario.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.results.ProductFilterFields;
import com.rallario.data.BrandInfo;
import com.rallario.data.BrandInfo.BrandSeries;
import com.rallario.data.RoleDesignerInfo;
import com.rallario.response.BaseResponse;
import com.rallario.response.BrandResponse;
import com.rallario.response.BrandSeriesResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DataInterface;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.List;

public class StylistpersonalActivty extends BaseActivity implements
        OnClickListener
{
    private EditText edit_stylist_name, edit_school, edit_introduction,
            edit_experience, edit_activity, edit_remark;

    private TextView txt_brand_name, txt_series, txt_degress, txt_edit,
            txt_isaudit;

    private View butView;

    /**
     * Starts true so the switchEditMode(false) call in onCreate differs from it and actually
     * disables the inputs; starting false would leave every field editable.
     */
    private boolean isEdited = true;

    /**
     * Zero means no brand chosen; saveDesignerInfo rejects any id of zero or below, and the same
     * holds for seriesId and degressId.
     */
    private int brandId = 0;

    private int seriesId = 0;

    private int degressId = 0;

    /**
     * The full objects and their display strings are parallel lists filled from the same response
     * in the same order, so a dialog position indexes both; the fetch tasks clear both together to
     * keep them aligned.
     */
    private List<BrandInfo> allBrandInfos = new ArrayList<BrandInfo>();

    private List<BrandSeries> allBrandSeries = new ArrayList<BrandInfo.BrandSeries>();

    private List<ProductFilterFields> allDegress = new ArrayList<ProductFilterFields>();

    private List<String> strBrands = new ArrayList<String>();

    private List<String> strBrandSeries = new ArrayList<String>();

    private List<String> strDegress = new ArrayList<String>();

    /**
     * Last profile loaded from or saved to the server; leaving edit mode redraws the form from it,
     * which discards unsaved edits.
     */
    private RoleDesignerInfo mDesigner = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.role_stylist_personal);
        edit_stylist_name = (EditText) findViewById(R.id.edit_stylist_name);
        txt_brand_name = (TextView) findViewById(R.id.txt_brand_name);
        txt_series = (TextView) findViewById(R.id.txt_series);
        edit_school = (EditText) findViewById(R.id.edit_school);
        txt_degress = (TextView) findViewById(R.id.txt_degress);
        edit_introduction = (EditText) findViewById(R.id.edit_introduction);
        edit_experience = (EditText) findViewById(R.id.edit_experience);
        edit_activity = (EditText) findViewById(R.id.edit_activity);
        edit_remark = (EditText) findViewById(R.id.edit_remark);

        butView = findViewById(R.id.but_sava_info);

        txt_edit = (TextView) findViewById(R.id.txt_edit);
        txt_edit.setOnClickListener(this);

        txt_isaudit = (TextView) findViewById(R.id.txt_isaudit);

        butView.setOnClickListener(this);
        txt_series.setOnClickListener(this);
        txt_brand_name.setOnClickListener(this);
        txt_degress.setOnClickListener(this);

        // Disables the inputs before any data arrives; because mDesigner is still null this also
        // creates an empty RoleDesignerInfo so later cancels and saves have an object to read.
        switchEditMode(false);

        // Fetches the real profile, which replaces the empty placeholder on success.
        new GetDesignerInfoTask().execute();
    }

    /**
     * Toggles every input's enabled state, the dropdown arrow drawable and the save button
     * together, then redraws the form from mDesigner whichever way the switch goes.
     */
    private void switchEditMode(boolean isEdit)
    {
        // Calls that ask for the current mode do nothing, so no fields are rewritten.
        if (isEdited != isEdit)
        {
            isEdited = isEdit;
            txt_edit.setText(isEdited ? "取消" : "编辑");
            edit_stylist_name.setEnabled(isEdited);
            edit_school.setEnabled(isEdited);
            edit_introduction.setEnabled(isEdited);
            edit_experience.setEnabled(isEdited);
            edit_activity.setEnabled(isEdited);
            edit_remark.setEnabled(isEdited);
            txt_brand_name.setEnabled(isEdited);
            txt_brand_name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    isEdited?R.drawable.pull_x:0, 0);
            txt_series.setEnabled(isEdited);
            txt_series.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    isEdited?R.drawable.pull_x:0, 0);
            txt_degress.setEnabled(isEdited);
            txt_degress.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    isEdited?R.drawable.pull_x:0, 0);
            butView.setVisibility(isEdited ? View.VISIBLE : View.GONE);

            // Only on leaving edit mode with nothing loaded is a blank profile made; entering edit
            // mode with mDesigner null leaves the fields as they are, since showDesignerInfo skips
            // null.
            if(mDesigner == null&&!isEdited){
                mDesigner = new RoleDesignerInfo();
            }
            
            // On cancel this restores the last known values over any unsaved edits; on entering
            // edit mode it refreshes the fields from the same object.
            showDesignerInfo(mDesigner);
        }
    }

    /**
     * Copies the profile's ids into the selection fields and its values into the views; a null
     * designer changes nothing.
     */
    private void showDesignerInfo(RoleDesignerInfo designer)
    {
        if (designer != null)
        {
            brandId = designer.getBrandId();
            seriesId = designer.getSeriesId();
            degressId = designer.getDegress();
            // The cached series belong to the brand picked before; the next tap fetches this brand's.
            allBrandSeries.clear();
            strBrandSeries.clear();
            
            edit_stylist_name.setText(designer.getName());
            edit_school.setText(designer.getSchool());
            edit_introduction.setText(designer.getIntroduction());
            edit_experience.setText(designer.getExperience());
            edit_activity.setText(designer.getActivity());
            edit_remark.setText(designer.getRemark());
            txt_brand_name.setText(designer.getBrandName());
            txt_series.setText(designer.getSeriesName());
            txt_degress.setText(designer.getDegressName());
            txt_isaudit.setText(designer.getIsAudit() == 1 ? "已认证" : "未认证");
        }
    }

    /**
     * Reads the form, validates it in order, builds a fresh RoleDesignerInfo and hands it to
     * SaveDesignerInfoTask; the first failed check shows a toast and returns without saving.
     */
    private void saveDesignerInfo()
    {
        String nickName = edit_stylist_name.getText().toString();
        String school = edit_school.getText().toString();
        String introduction = edit_introduction.getText().toString();
        String experience = edit_experience.getText().toString();
        String activity = edit_activity.getText().toString();
        String remark = edit_remark.getText().toString();

        if (TextUtils.isEmpty(nickName))
        {
            Toast.makeText(this, "请输入昵称！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (brandId <= 0)
        {
            Toast.makeText(this, "请选择品牌信息！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (seriesId <= 0)
        {
            Toast.makeText(this, "请选择品牌系列信息！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Degree is only required when a school is given: school "X" with degressId 0 stops here,
        // while an empty school with degressId 0 passes.
        if (!TextUtils.isEmpty(school) && degressId <= 0)
        {
            Toast.makeText(this, "请选择学历！", Toast.LENGTH_SHORT).show();
            return;
        }

        RoleDesignerInfo saveInfo = new RoleDesignerInfo();
        saveInfo.setActivity(activity);
        saveInfo.setBrandId(brandId);
        saveInfo.setDegress(degressId);
        saveInfo.setExperience(experience);
        saveInfo.setIntroduction(introduction);
        saveInfo.setName(nickName);
        saveInfo.setRemark(remark);
        saveInfo.setSchool(school);
        saveInfo.setSeriesId(seriesId);
        // Display names are taken from the text views, which the pickers and showDesignerInfo keep
        // in step with the matching ids.
        saveInfo.setBrandName(txt_brand_name.getText().toString());
        saveInfo.setDegressName(txt_degress.getText().toString());
        saveInfo.setSeriesName(txt_series.getText().toString());
        
        // Tutor and audit state have no input on this form, so they carry over from the loaded
        // profile; with no loaded profile they keep whatever a new RoleDesignerInfo holds.
        if(mDesigner != null){
            saveInfo.setTutor(mDesigner.getTutor());
            saveInfo.setIsAudit(mDesigner.getIsAudit());
        }
        
        // The object is sent as is and becomes mDesigner only if the server reports success.
        new SaveDesignerInfoTask(saveInfo).execute();
    }

    @Override
    public void onClick(View v)
    {
        // The three picker rows share one handler keyed by view id; they only respond while
        // enabled, which edit mode controls.
        switch (v.getId())
        {
            case R.id.txt_edit:
                switchEditMode(!isEdited);
                break;
            case R.id.but_sava_info:
                saveDesignerInfo();
                break;
            case R.id.txt_brand_name:
                showSelectInfo(v.getId());
                break;
            case R.id.txt_series:
                showSelectInfo(v.getId());
                break;
            case R.id.txt_degress:
                showSelectInfo(v.getId());
                break;
            default:
                break;

        }
    }
    
    /**
     * If the cached list for the tapped row is empty, a fetch starts and no dialog is shown yet;
     * the fetch calls this method again with the same id once it has filled the list. An empty
     * fetch result ends in a toast instead of another call, so this cannot loop.
     */
    private void showSelectInfo(int viewId)
    {
        AlertDialogEx aDialogEx = new AlertDialogEx(this);

        switch (viewId)
        {
            case R.id.txt_brand_name:
                if (strBrands == null || strBrands.size() == 0)
                {
                    new GetBrandsTask().execute();
                }
                else
                {
                    aDialogEx.setItems(strBrands,
                            new OnItemClickListener()
                            {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id)
                                {
                                    // The size check guards against a position beyond the object
                                    // list.
                                    if (allBrandInfos != null
                                            && allBrandInfos.size() > position)
                                    {
                                        BrandInfo brandInfo = allBrandInfos
                                                .get(position);
                                        // Picking the brand that is already selected is ignored,
                                        // so the current series survives; only a real change
                                        // resets the series.
                                        if (brandInfo != null
                                                && brandInfo.getBrandId() != brandId)
                                        {
                                            brandId = brandInfo.getBrandId();
                                            txt_brand_name.setText(brandInfo
                                                    .getBrandName());

                                            // 重新加载品牌系列
                                            seriesId = 0;
                                            txt_series.setText("");
                                            // Loads the new brand's series and, if there are any,
                                            // opens the series dialog straight away.
                                            new GetBrandSeriesTask().execute();
                                        }
                                    }

                                }
                            });
                    aDialogEx.setCancelButton("取消", null);
                    aDialogEx.setTitle("选择品牌");
                    aDialogEx.show();

                }
                break;
            case R.id.txt_series:
                // Empty after a profile load or a brand change, because both clear this cache, so
                // the first tap after either fetches series for the current brandId.
                if (strBrandSeries == null || strBrandSeries.size() == 0)
                {
                    new GetBrandSeriesTask().execute();
                }
                else
                {
                    aDialogEx.setItems(strBrandSeries,
                            new OnItemClickListener()
                            {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id)
                                {
                                    // Unlike the brand picker, reselecting the same series just
                                    // rewrites the same id and name.
                                    if (allBrandSeries != null
                                            && allBrandSeries.size() > position)
                                    {
                                        BrandSeries brandSeries = allBrandSeries
                                                .get(position);
                                        if (brandSeries != null)
                                        {
                                            seriesId = brandSeries.getId();
                                            txt_series.setText(brandSeries
                                                    .getBrandSeriesName());
                                        }
                                    }

                                }
                            });
                    aDialogEx.setCancelButton("取消", null);
                    aDialogEx.setTitle("选择系列");
                    aDialogEx.show();
                }
                break;
            case R.id.txt_degress:
                // Degree data is fetched once and then reused for the activity's life, since no
                // other path clears strDegress.
                if (strDegress == null || strDegress.size() == 0)
                {
                    // 8: 学历字典类型
                    new GetDictionarysTask(8).execute();
                }
                else
                {
                    aDialogEx.setItems(strDegress,
                            new OnItemClickListener()
                            {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id)
                                {

                                    if (allDegress != null
                                            && allDegress.size() > position)
                                    {
                                        ProductFilterFields degress = allDegress
                                                .get(position);
                                        if (degress != null)
                                        {
                                            // Dictionary codes are strings; a code that is not a
                                            // decimal integer makes parseInt throw
                                            // NumberFormatException here.
                                            degressId = Integer.parseInt(degress
                                                    .getCode());
                                            txt_degress
                                                    .setText(degress.getName());
                                        }
                                    }

                                }
                            });
                    aDialogEx.setCancelButton("取消", null);
                    aDialogEx.setTitle("选择学历").show();
                }
                break;
            default:
                break;

        }
       
    }

    // 获取字典
    class GetDictionarysTask extends
            AsyncTask<Void, Void, ListBaseResponse<List<ProductFilterFields>>>
    {

        /**
         * Dictionary category passed to DataInterface.getDictionary; the progress and error texts
         * below are written for the degree list only.
         */
        int dictType = 0;

        public GetDictionarysTask(int dictType)
        {
            this.dictType = dictType;
        }

        @Override
        protected ListBaseResponse<List<ProductFilterFields>> doInBackground(
                Void... params)
        {
            return DataInterface.getDictionary(dictType);
        }

        @Override
        protected void onPreExecute()
        {
            showProgressDialog("正在加载学历数据..");
        }

        @Override
        protected void onPostExecute(
                ListBaseResponse<List<ProductFilterFields>> result)
        {
            dismissProgressDialog();
            // Both lists are cleared before refilling so a failed or empty fetch leaves nothing
            // stale for the next tap.
            allDegress.clear();
            strDegress.clear();
            if (result != null)
            {
                List<ProductFilterFields> list = result.getData();
                if (list != null && list.size() > 0)
                {
                    allDegress.addAll(list);
                    for (ProductFilterFields degree : list)
                    {
                        strDegress.add(degree.getName());
                    }
                    // Re-enters the picker now that the list is non-empty, opening the degree
                    // dialog.
                    showSelectInfo(R.id.txt_degress);
                    return;
                }
            }
            // 其他情况
            Toast.makeText(StylistpersonalActivty.this, "无学历数据,不能选择学历！",
                    Toast.LENGTH_SHORT).show();

        }

    }
    
    /**
     * Sends one prepared profile; the same object becomes mDesigner only on success.
     */
    class SaveDesignerInfoTask extends AsyncTask<Void, Void, BaseResponse>
    {
        RoleDesignerInfo saveInfo = null;
        
        public SaveDesignerInfoTask(RoleDesignerInfo info){
            saveInfo = info;
        }
        
        @Override
        protected BaseResponse doInBackground(Void... params)
        {
            return DataInterface.saveDesignerInfo(saveInfo);
        }

        @Override
        protected void onPreExecute()
        {
            showProgressDialog("正在保存设计师信息..");
        }

        @Override
        protected void onPostExecute(BaseResponse result)
        {
            dismissProgressDialog();
            
            
            // A null response and a non-zero code both leave edit mode on, so the user's edits
            // stay in the form for another try.
            if(result != null){
                if(result.getCode() == 0){
                    Toast.makeText(StylistpersonalActivty.this, "设计师信息保存成功！",
                            Toast.LENGTH_SHORT).show();
                    // Keeping the submitted object means a later cancel restores the saved values
                    // rather than the previously loaded ones.
                    mDesigner = saveInfo;
                    // isEdited is true while the save button is visible, so this always toggles
                    // off and redraws from the new mDesigner.
                    switchEditMode(false);
                }else{
                    Toast.makeText(StylistpersonalActivty.this, "设计师信息保存失败,"+result.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
                
            }else{
                Toast.makeText(StylistpersonalActivty.this, "设计师信息保存失败，请稍后再试！",
                        Toast.LENGTH_SHORT).show();
            }
            
        }
    }

    /**
     * Loads the current profile once, from onCreate.
     */
    class GetDesignerInfoTask extends
            AsyncTask<Void, Void, ListBaseResponse<RoleDesignerInfo>>
    {

        @Override
        protected ListBaseResponse<RoleDesignerInfo> doInBackground(
                Void... params)
        {
            return DataInterface.getDesignerInfo();
        }

        @Override
        protected void onPreExecute()
        {
            showProgressDialog("正在加载设计师信息..");
        }

        @Override
        protected void onPostExecute(
                ListBaseResponse<RoleDesignerInfo> result)
        {
            dismissProgressDialog();
            // The brand cache is dropped along with the profile, so the next brand tap fetches a
            // fresh list.
            allBrandInfos.clear();
            strBrands.clear();
            if (result != null&&result.getCode()==0)
            {
                // A success code with null data sets mDesigner to null, and showDesignerInfo then
                // leaves the form unchanged.
                mDesigner = result.getData();
                showDesignerInfo(mDesigner);
            }else{
                Toast.makeText(StylistpersonalActivty.this, "加载设计师信息失败！",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Fetches the series for the brand selected when the task runs and fills the series picker
     * cache.
     */
    class GetBrandSeriesTask extends
            AsyncTask<Void, Void, ListBaseResponse<BrandSeriesResponse>>
    {

        @Override
        protected ListBaseResponse<BrandSeriesResponse> doInBackground(
                Void... params)
        {
            // brandId is read on the background thread at run time, not when the task is created;
            // with no brand chosen it is 0.
            return DataInterface.getBrandSeriesByBrandId(brandId);
        }

        @Override
        protected void onPreExecute()
        {
            showProgressDialog("正在加载系列数据..");
        }

        @Override
        protected void onPostExecute(
                ListBaseResponse<BrandSeriesResponse> result)
        {
            dismissProgressDialog();
            allBrandSeries.clear();
            strBrandSeries.clear();
            if (result != null)
            {
                BrandSeriesResponse brandSeries = result.getData();
                // Either a missing wrapper or a missing result list counts as no data and falls
                // through to the toast.
                List<BrandSeries> list = brandSeries != null ? brandSeries.getResults() : null;
                if (list != null && list.size() > 0)
                {
                    allBrandSeries.addAll(list);
                    for (BrandSeries series : list)
                    {
                        strBrandSeries.add(series.getBrandSeriesName());
                    }
                    // Opens the series dialog straight after loading, whether the fetch came from
                    // a brand change or from a tap on the series row.
                    showSelectInfo(R.id.txt_series);
                    return;
                }
            }
            // 其他情况
            Toast.makeText(StylistpersonalActivty.this, "无系列数据,不能选择系列！",
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Fetches every brand for the brand picker; it runs only while strBrands is empty.
     */
    class GetBrandsTask extends
            AsyncTask<Void, Void, ListBaseResponse<BrandResponse>>
    {

        @Override
        protected ListBaseResponse<BrandResponse> doInBackground(
                Void... params)
        {
            return DataInterface.getBrands();
        }

        @Override
        protected void onPreExecute()
        {
            showProgressDialog("正在加载品牌数据..");
        }

        @Override
        protected void onPostExecute(ListBaseResponse<BrandResponse> result)
        {
            dismissProgressDialog();
            // Cleared before filling so a failed fetch leaves the cache empty and the next tap
            // tries again.
            allBrandInfos.clear();
            strBrands.clear();
            if (result != null)
            {
                BrandResponse brands = result.getData();
                List<BrandInfo> list = brands != null ? brands.getResults() : null;
                if (list != null && list.size() > 0)
                {
                    allBrandInfos.addAll(list);
                    for (BrandInfo brandInfo : list)
                    {
                        strBrands.add(brandInfo.getBrandName());
                    }
                    // Re-enters the picker with the filled list, opening the brand dialog.
                    showSelectInfo(R.id.txt_brand_name);
                    return;
                }
            }
            // 其他情况
            Toast.makeText(StylistpersonalActivty.this, "无品牌数据,不能选择品牌！",
                    Toast.LENGTH_SHORT).show();

        }
    }

}
