/*
 * Shows and edits the current user's buyer profile. It loads the profile through DataInterface
 * when the screen opens and saves it back through background tasks. Fields start disabled; the
 * edit toggle enables them and shows the save button, and leaving edit mode redraws the form from
 * the last loaded or saved profile. The area, degree and work-years pickers load their choice
 * lists on the first tap and reopen once the data arrives, while fabric choices come from a drawer
 * fragment. Selected ids are kept apart from the displayed names, and saving checks those ids
 * before it builds a new profile object.
 */
package com.rallario.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseFragmentActivity;
import com.rallario.constant.CommonData;
import com.rallario.results.ProductFilterFields;
import com.rallario.data.RoleBuyerInfo;
import com.rallario.fragment.ClothFilterFragment;
import com.rallario.response.BaseResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.response.RegionListResponse;
import com.rallario.response.RegionListResponse.RegionInfo;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DataInterface;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 买手信息
 */
public class RoleBuyerInfoActivty  extends BaseFragmentActivity  implements OnClickListener{
	
	//详细信息
	private EditText 	edit_buyer_position,edit_buyer_introduction,edit_buyer_company,edit_buery_remark;
	//地区  学历  熟悉面料  工作年限
	private TextView 	txt_buyer_area,txt_buyer_degress,txt_buyer_clothcategories,txt_buyer_work_years;
	//编辑
	private TextView 	txt_edit;
	private TextView 	txt_isaudit;
	/**
	 * 是否处于编辑模式
	 */
	private boolean 	isEdited = true;
	private View 		butView;
	/**
	 * Zero means nothing is chosen yet; saveBuyerinfo rejects any of these three ids that is zero
	 * or negative, and an empty clothCategoriesIds likewise counts as unselected.
	 */
	private int 		areaId = 0;
	private int 		workYearsId = 0;
	private int 		degressId = 0;
	private String 		clothCategoriesIds = "";
	
	/**
	 * Last profile loaded from or saved to the server; leaving edit mode redraws the form from it,
	 * and the fabric reset restores the fabric choice from it.
	 */
	private RoleBuyerInfo mBuyerInfo;
	
	/**
	 * Each full list and its name list below are filled in the same order by the dictionary tasks,
	 * so a dialog position picks the matching entry here.
	 */
	private List<ProductFilterFields> allDegress = new ArrayList<ProductFilterFields>();
	private List<ProductFilterFields> allWorkYears = new ArrayList<ProductFilterFields>();
	
	private List<String> strDegress = new ArrayList<String>();
	private List<String> strWorkYears = new ArrayList<String>();
	
	/**
	 * Tree of provinces, each holding city children that in turn hold district children; provinces
	 * lists the top-level names in the same order, so a dialog position indexes regionInfos
	 * directly.
	 */
	private List<RegionInfo> 	regionInfos = new ArrayList<RegionInfo>();
	private List<String> 		provinces = new ArrayList<String>();// 省名字集合
	private List<String> 		citys = new ArrayList<String>();// 市名字集合
	private List<String> 		areas = new ArrayList<String>();// 区名字集合
	/**
	 * Node chosen at the previous picker level; the city and district clicks read its children.
	 */
	private RegionInfo 			selectNow ;
	//面料筛选
	private DrawerLayout 	drawerLayout;
	private View			line_content;
	/**
	 * Address text built while picking: the province name replaces it, and each later level
	 * appends a comma and its name, so picking A, B, C yields "A,B,C".
	 */
	private String 			selectAdd = "省、市、区";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_buyer_info_layout);
		//个人信息
		edit_buyer_position	=(EditText)findViewById(R.id.edit_buyer_position);
		edit_buyer_introduction	=(EditText)findViewById(R.id.edit_buyer_introduction);
		edit_buyer_company	=(EditText)findViewById(R.id.edit_buyer_company);
		edit_buery_remark	=(EditText)findViewById(R.id.edit_buery_remark);
		
		butView	=findViewById(R.id.but_sava_info);
		//编辑
		txt_edit	=(TextView)findViewById(R.id.txt_edit);
		txt_edit.setOnClickListener(this);
		//返回
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		txt_isaudit	=(TextView)findViewById(R.id.txt_isaudit);
		//行内区域选择
		txt_buyer_area	=(TextView)findViewById(R.id.txt_buyer_area);
		//学历
		txt_buyer_degress	=(TextView)findViewById(R.id.txt_buyer_degress);
		//熟悉面料
		txt_buyer_clothcategories	=(TextView)findViewById(R.id.txt_buyer_clothcategories);
		//工作年限
		txt_buyer_work_years = (TextView)findViewById(R.id.txt_buyer_work_years);
		
		butView.setOnClickListener(this);
		txt_buyer_area.setOnClickListener(this);
		txt_buyer_degress.setOnClickListener(this);
		txt_buyer_clothcategories.setOnClickListener(this);
		txt_buyer_work_years.setOnClickListener(this);
		
		
		//默认不可以编辑
		switchEditMode(false);
		// Loads the profile in the background; the result fills the form when it arrives,
		// overwriting what the edit-mode switch just drew.
		new GetBuyerInfoTask().execute();
		
		// Reuses the region tree cached in CommonData when it is non-empty, so the area picker
		// opens without a network call; regionInfos then refers to that same list object.
		if(CommonData.regionList!=null&&CommonData.regionList.size()>0){
			regionInfos = CommonData.regionList ;
			provinces = new ArrayList<String>();
			for(RegionInfo info : regionInfos){
				provinces.add(info.getName());
			}
		}
		// The drawer is locked closed so it can't be swiped open; it opens only through the fabric
		// field click, and the onComplete and onCancel callbacks close it.
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		line_content = findViewById(R.id.line_content);
		//禁止滑动
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		ClothFilterFragment filterFragment = new ClothFilterFragment();
		fTransaction.add(R.id.frame_content, filterFragment);
		fTransaction.commit();
		
		filterFragment.setFilterListener(new ClothFilterFragment.FilterListener() {
			
			@Override
			public void onReset() {
				// Reset goes back to the stored fabric selection rather than to empty, and only
				// when a profile exists.
				if(mBuyerInfo!=null){
					clothCategoriesIds = mBuyerInfo.getClothCategoriesIds();
					txt_buyer_clothcategories.setText(mBuyerInfo.getClothCategoriesName());
				}
			}
			
			@Override
			public void onComplete(Map<String,String> filterMap) {
				drawerLayout.closeDrawer(line_content);
				// The fragment's map is read by the ClothName and ClothId keys; the id string is
				// what saveBuyerinfo checks for emptiness.
				txt_buyer_clothcategories.setText(filterMap.get("ClothName"));
				clothCategoriesIds = filterMap.get("ClothId");
			}

			@Override
			public void onCancel() {
				drawerLayout.closeDrawer(line_content);
			}
		});
	}
	
	/**
	 * Acts only when the requested mode differs from the current one; isEdited starts true, so the
	 * first call from onCreate with false still disables the fields. It toggles enablement, the
	 * picker arrow drawables and save button visibility together.
	 */
	private void switchEditMode(boolean isEdit){
		if(isEdited!=isEdit){
			isEdited = isEdit;
			txt_edit.setText(isEdited?"取消":"编辑");
			edit_buyer_position.setEnabled(isEdited);
			edit_buyer_introduction.setEnabled(isEdited);
			edit_buyer_company.setEnabled(isEdited);
			edit_buery_remark.setEnabled(isEdited);
			
			txt_buyer_area.setEnabled(isEdited);
			txt_buyer_area.setCompoundDrawablesWithIntrinsicBounds(0, 0, isEdited?R.drawable.pull_x:0, 0);
			txt_buyer_degress.setEnabled(isEdited);
			txt_buyer_degress.setCompoundDrawablesWithIntrinsicBounds(0, 0, isEdited?R.drawable.pull_x:0, 0);
			txt_buyer_clothcategories.setEnabled(isEdited);
			txt_buyer_clothcategories.setCompoundDrawablesWithIntrinsicBounds(0, 0, isEdited?R.drawable.pull_x:0, 0);
			txt_buyer_work_years.setEnabled(isEdited);
			txt_buyer_work_years.setCompoundDrawablesWithIntrinsicBounds(0, 0, isEdited?R.drawable.pull_x:0, 0);
			butView.setVisibility(isEdited?View.VISIBLE:View.GONE);
			// When leaving edit mode before any profile has loaded, an empty profile object is
			// drawn in place of the typed values; otherwise the stored profile overwrites them, so
			// the cancel label discards changes.
			if(mBuyerInfo==null&&!isEdited){
				mBuyerInfo = new RoleBuyerInfo();
			}
			showBuyerInfo(mBuyerInfo);
		}
	}
	
	/**
	 * 显示买手信息
	 * @param buyerInfo
	 */
	private void showBuyerInfo(RoleBuyerInfo buyerInfo){
		
		// A null profile leaves the form and the selected ids untouched. Otherwise the ids are
		// copied too, so cancelling edit mode also discards picker choices, not only the typed
		// text.
		if(buyerInfo!=null){
			areaId = buyerInfo.getAreaId();
			workYearsId = buyerInfo.getWorkYears();
			degressId = buyerInfo.getDegress();
			clothCategoriesIds = buyerInfo.getClothCategoriesIds();
			
			edit_buyer_position.setText(buyerInfo.getPosition());
			edit_buyer_introduction.setText(buyerInfo.getIntroduction());
			edit_buyer_company.setText(buyerInfo.getCompany());
			edit_buery_remark.setText(buyerInfo.getRemark());
			
			txt_buyer_area.setText(buyerInfo.getAreaName());
			txt_buyer_degress.setText(buyerInfo.getDegressName());
			txt_buyer_work_years.setText(buyerInfo.getWorkYearsName());
			txt_buyer_clothcategories.setText(buyerInfo.getClothCategoriesName());
			
			// An audit value of 1 shows as verified; any other value shows as not verified.
			txt_isaudit.setText(buyerInfo.getIsAudit()==1?"已认证":"未认证");
		}
	}
	
	
	/**
	 * 校验并保存买手信息
	 */
	private void saveBuyerinfo(){
		
		String introduction = edit_buyer_introduction.getText().toString();
		String position = edit_buyer_position.getText().toString();
		String company = edit_buyer_company.getText().toString();
		String remark = edit_buery_remark.getText().toString();
		
		// Checks run in this order and stop at the first missing choice, so each tap shows at most
		// one message; the free-text fields are not required.
		if(areaId<=0){
			Toast.makeText(RoleBuyerInfoActivty.this, "请选择区域！", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(degressId <=0){
			Toast.makeText(RoleBuyerInfoActivty.this, "请选择学历！", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if(TextUtils.isEmpty(clothCategoriesIds)){
			Toast.makeText(RoleBuyerInfoActivty.this, "请选择熟悉的面料！", Toast.LENGTH_SHORT).show();
			return ;	
		}
		
		if(workYearsId <=0){
			Toast.makeText(RoleBuyerInfoActivty.this, "请选择工作年限！", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		RoleBuyerInfo saveInfo = new RoleBuyerInfo();
		saveInfo.setAreaId(areaId);
		saveInfo.setWorkYears(workYearsId);
		saveInfo.setDegress(degressId);
		saveInfo.setClothCategoriesIds(clothCategoriesIds);
		
		saveInfo.setIntroduction(introduction);
		saveInfo.setRemark(remark);
		saveInfo.setPosition(position);
		saveInfo.setCompany(company);
		
		// Display names are taken from the labels so the saved object can be redrawn directly
		// after a successful save without reloading it from the server.
		saveInfo.setAreaName(txt_buyer_area.getText().toString());
		saveInfo.setDegressName(txt_buyer_degress.getText().toString());
		saveInfo.setClothCategoriesName(txt_buyer_clothcategories.getText().toString());
		saveInfo.setWorkYearsName(txt_buyer_work_years.getText().toString());
		// The audit status is carried over so the label keeps its value when this object replaces
		// mBuyerInfo.
		if(mBuyerInfo!=null){
			saveInfo.setIsAudit(mBuyerInfo.getIsAudit());
		}
		new SaveBuyerInfoTask(saveInfo).execute();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.txt_edit:
			// The same label enters edit mode and cancels it.
			switchEditMode(!isEdited);
			break;
		case R.id.but_sava_info:
			saveBuyerinfo();
			break;
		case R.id.txt_buyer_area:
			showSelectInfo(R.id.txt_buyer_area);
			break;
		case R.id.txt_buyer_degress:
			showSelectInfo(R.id.txt_buyer_degress);
			break;
		case R.id.txt_buyer_clothcategories:
			showSelectInfo(R.id.txt_buyer_clothcategories);
			break;
		case R.id.txt_buyer_work_years:
			showSelectInfo(R.id.txt_buyer_work_years);
			break;
		}
	}
	
	private void showSelectInfo(int viewId){
		// Built on each call but used only by the degree and work-years branches.
		AlertDialogEx aDialogEx = new AlertDialogEx(this);
		switch (viewId) {
		case R.id.txt_buyer_area:
			showCityDialog(1);
			break;
		case R.id.txt_buyer_degress:
			// With no list yet, the task fetches it and calls back here to open the dialog; a
			// failed fetch leaves the list empty, so the next tap tries again.
			if(strDegress==null||strDegress.size()==0){
				new GetDegressDictionarysTask().execute();
			}else{
				aDialogEx.setItems(strDegress, new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(allDegress!=null&&allDegress.size()>position){
							ProductFilterFields degress = allDegress.get(position);
							if(degress!=null){
								// The dictionary code is parsed as an int, so it must be a decimal
								// number string for the id to be stored.
								degressId = Integer.parseInt(degress.getCode());
								txt_buyer_degress.setText(degress.getName());
							}
						}
					}
				});
				aDialogEx.setCancelButton("取消", null);
				aDialogEx.setTitle("选择学历").show();			
			}
			break;
		case R.id.txt_buyer_clothcategories:
			// Opens the fabric filter fragment in the drawer; the chosen ids arrive through the
			// listener set in onCreate.
			drawerLayout.openDrawer(line_content);
			break;
		case R.id.txt_buyer_work_years:
			if(strWorkYears==null||strWorkYears.size()==0){
				new GetWorkYearDictionarysTask().execute();
			}else{
				aDialogEx.setItems(strWorkYears, new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(allWorkYears!=null&&allWorkYears.size()>position){
							ProductFilterFields workYears = allWorkYears.get(position);
							if(workYears!=null){
								workYearsId = Integer.parseInt(workYears.getCode());
								txt_buyer_work_years.setText(workYears.getName());
							}
						}
					}
				});
				aDialogEx.setCancelButton("取消", null);
				aDialogEx.setTitle("选择工作年限").show();
			}
			break;
		}
		
	}
	/**
	 * Shows one level of the region picker: 1 for provinces, 2 for the cities of selectNow, 3 for
	 * its districts. Each click stores the chosen node in selectNow, builds the next name list and
	 * calls this method with the next level, so the three dialogs open in sequence. If a chosen
	 * province or city has no children, the chain stops there.
	 */
	protected void showCityDialog(int level) {
		// Without province names the region tree is fetched first, and its task reopens level 1
		// once the data is in.
		if (provinces == null || provinces.size() == 0) {
			new CityDictionaryTask().execute();
		} else {
			// dialog参数设置
			AlertDialogEx builder = new AlertDialogEx(this); // 先得到构造器
			builder.setCancelButton("取消", null);
			switch (level) {
			case 1:
				if (provinces != null && provinces.size() != 0) {
					builder.setTitle("选择省份");
					builder.setItems(provinces,
							new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Indexes regionInfos with the dialog position, which relies
									// on provinces being built from regionInfos in the same order.
									RegionInfo regionInfo = regionInfos
											.get(position);
									selectNow = regionInfo;
									selectAdd = regionInfo.getName();
									// A fresh list for each choice keeps cities from an earlier
									// province out of the next dialog.
									citys = new ArrayList<String>();
									List<RegionInfo> childrens = regionInfo
											.getChildren();
									if (childrens != null) {
										for (RegionInfo info : childrens) {
											citys.add(info.getName());
										}
										showCityDialog(2);
									}
								}
							});
					builder.show();
				}

				break;
			case 2:
				if (citys != null && citys.size() != 0) {
					builder.setTitle("选择市");
					builder.setItems(citys,
							new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (selectNow != null) {
										List<RegionInfo> cityChildrens = selectNow
												.getChildren();
										if (cityChildrens != null
												&& cityChildrens.size() > position) {
											RegionInfo regionInfo = cityChildrens
													.get(position);
											selectNow = regionInfo;
											// Appends to the province name set at level 1, so "A"
											// becomes "A,B".
											selectAdd += "," + regionInfo.getName();
											areas = new ArrayList<String>();
											List<RegionInfo> childrens = regionInfo
													.getChildren();
											if (childrens != null) {
												for (RegionInfo info : childrens) {
													areas.add(info.getName());
												}
												showCityDialog(3);
											}
										}
									}
								}
							});
					builder.show();
				}
				break;
			case 3:
				if (areas != null && areas.size() != 0) {
					builder.setTitle("选择区");
					builder.setItems(areas,
							new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (selectNow != null) {
										List<RegionInfo> cityChildrens = selectNow
												.getChildren();
										if (cityChildrens != null
												&& cityChildrens.size() > position) {
											RegionInfo regionInfo = cityChildrens
													.get(position);
											selectNow = regionInfo;
											// Only this final level sets the id that saveBuyerinfo
											// requires, so stopping after a province or city
											// leaves areaId and the label as they were.
											areaId = regionInfo.getId();
											selectAdd += "," + regionInfo.getName();
											txt_buyer_area.setText(selectAdd);
										}
									}
								}
							});
					builder.show();
				}
				break;
			default:
				break;
			}
		}
	}
	
	
/****************************************网络请求****************************************/	
	//获取买手信息
	class GetBuyerInfoTask extends AsyncTask<Void,Void,ListBaseResponse<RoleBuyerInfo>> {
		@Override
		protected ListBaseResponse<RoleBuyerInfo> doInBackground(Void... params) {
			// Runs off the main thread; the progress dialog shown in onPreExecute is dismissed in
			// onPostExecute whatever the outcome.
			return DataInterface.getBuyerInfo();
		}
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加买手信息..");
		}
		@Override
		protected void onPostExecute(ListBaseResponse<RoleBuyerInfo> result) {
			dismissProgressDialog();
			// A code of 0 counts as success; a null result or any other code keeps the current
			// profile and only shows a toast.
			if (result != null && result.getCode()==0) {
				mBuyerInfo = result.getData();
				showBuyerInfo(mBuyerInfo);
			} else {
				Toast.makeText(RoleBuyerInfoActivty.this, "加载买手信息失败！", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	//加载地区数据
	class CityDictionaryTask extends AsyncTask<String, Void, RegionListResponse> {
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
			if (result != null) {
				// This task runs only when provinces is empty, so an empty or missing list keeps
				// it empty and opens nothing, and the next area tap fetches again.
				regionInfos = result.getData();
				if(regionInfos==null||regionInfos.size()==0){

				}else{
					provinces = new ArrayList<String>();
					for(RegionInfo info : regionInfos){
						provinces.add(info.getName());
					}
					// The shared cache is refilled in place, so later instances of this screen
					// find the tree in onCreate without loading it.
					CommonData.regionList.clear();
					CommonData.regionList.addAll(regionInfos);
					// Reopens the area picker, which now finds provinces and shows level 1.
					showSelectInfo(R.id.txt_buyer_area);
				}
			}

		}
	}
	//获取学历数据
	class GetDegressDictionarysTask extends AsyncTask<Void,Void,ListBaseResponse<List<ProductFilterFields>>> {
		int dictType = 8;
		@Override
		protected ListBaseResponse<List<ProductFilterFields>> doInBackground(Void... params) {
			return DataInterface.getDictionary(dictType);
		}
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载学历数据..");
		}
		@Override
		protected void onPostExecute(ListBaseResponse<List<ProductFilterFields>> result) {
			dismissProgressDialog();
			// Both lists are cleared before filling, so a failed or empty response leaves them
			// empty and the next tap retries the load instead of showing stale entries.
			allDegress.clear();
			strDegress.clear();
			if (result != null) {
				List<ProductFilterFields> list = result.getData();
				if(list!=null&&list.size()>0){
					allDegress.addAll(list);
					for(ProductFilterFields degree : list){
						strDegress.add(degree.getName());
					}
					// Calls back into showSelectInfo, which now takes the dialog branch because
					// strDegress is non-empty.
					showSelectInfo(R.id.txt_buyer_degress);
				}else{
					Toast.makeText(RoleBuyerInfoActivty.this, "无学历数据,不能选择学历！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RoleBuyerInfoActivty.this, "无学历数据,不能选择学历！", Toast.LENGTH_SHORT).show();
			}

		}
	}
	//获取工作年限数据
	class GetWorkYearDictionarysTask extends AsyncTask<Void,Void,ListBaseResponse<List<ProductFilterFields>>> {
		int dictType = 7;
		@Override
		protected ListBaseResponse<List<ProductFilterFields>> doInBackground(Void... params) {
			return DataInterface.getDictionary(dictType);
		}
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载工作年限数据..");
		}
		@Override
		protected void onPostExecute(ListBaseResponse<List<ProductFilterFields>> result) {
			dismissProgressDialog();
			// Cleared first for the same reason as the degree lists: an empty result makes the
			// next tap reload.
			allWorkYears.clear();
			strWorkYears.clear();
			if (result != null) {
				List<ProductFilterFields> list = result.getData();
				if(list!=null&&list.size()>0){
					allWorkYears.addAll(list);
					for(ProductFilterFields workYears : list){
						strWorkYears.add(workYears.getName());
					}
					// Reopens the work-years picker, which now has names to show.
					showSelectInfo(R.id.txt_buyer_work_years);
				}else{
					Toast.makeText(RoleBuyerInfoActivty.this, "无工作年限数据,不能选择工作年限！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RoleBuyerInfoActivty.this, "无工作年限数据,不能选择工作年限！", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	//保存买手信息
	class SaveBuyerInfoTask extends AsyncTask<Void,Void,BaseResponse>{
		
		/**
		 * Profile to send; on success it becomes mBuyerInfo as it is, without a reload.
		 */
		RoleBuyerInfo saveInfo = null;
		
		public SaveBuyerInfoTask(RoleBuyerInfo info){
			saveInfo = info;
		}
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			return DataInterface.saveBuyerInfo(saveInfo);
		}
		
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在保存买手信息..");
		}
		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			if (result != null) {
				// Code 0 means saved: the sent object becomes the stored profile, and leaving edit
				// mode redraws the form from it. Other codes add the server message to the toast
				// and stay in edit mode.
				if(result.getCode()==0){
					Toast.makeText(RoleBuyerInfoActivty.this, "买手信息保存成功！", Toast.LENGTH_SHORT).show();
					mBuyerInfo =  saveInfo ;
					switchEditMode(false);
				}else{
					Toast.makeText(RoleBuyerInfoActivty.this, "买手信息保存失败,"+result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RoleBuyerInfoActivty.this, "买手信息保存失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
}
