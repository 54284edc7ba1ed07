/*
 * Lets the user fill in and post a purchase request: company name, linkman, contact, required date
 * and content, plus a region and optional pictures. The region comes from three chained dialogs
 * over a region tree, which is read from the shared cache in CommonData.regionList or fetched by
 * DictionaryTask. Each picture goes popup, then camera or gallery, then a 150x150 crop saved as
 * PNG on external storage, then upload through UploadUtil. Each returned URL is appended to
 * Imageurl and a thumbnail is added to ly_imgs. Submit checks the fields in order, then
 * MyPurchasePublicTask posts them all and closes the screen when the server reports success.
 */
package com.rallario.activity;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseNewActivity;
import com.rallario.api.StringResponse;
import com.rallario.constant.CommonData;
import com.rallario.constant.Constant;
import com.rallario.response.RegionListResponse;
import com.rallario.response.UpLoadFileResponse;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DataInterface;
import com.rallario.utils.DebugLog;
import com.rallario.utils.HttpUtil;
import com.rallario.utils.UploadUtil;
import com.rallario.widget.EditTextWithDel;
import com.rallario.widget.ImageViewEx;
import com.rallario.widget.MyAccountPopupWindows;
import com.rallario.widget.UploadProgressDialog;
import com.rallario.ydf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** 我的求购 */
public class MyPurchasePublicActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * Holds one 90x90 thumbnail per successful upload, added by addImg; img_add opens the
     * camera/gallery popup.
     */
    private LinearLayout ly_imgs;
    private LinearLayout ly_Area, ly_RequiredDate;
    private TextView txt_Area, txt_RequiredDate;
    private EditTextWithDel edit_CompanyName, edit_Linkman, edit_Contact, edit_Content;
    private ImageView img_add;
    private Button btn_submint;

    /**
     * Names shown in the province, city and district dialogs; each index matches the position of
     * the same RegionInfo in the list it was built from, which is how onItemClick maps a tapped
     * position back to a RegionInfo.
     */
    private List<String> provinces , citys , areas ;
    private List<RegionListResponse.RegionInfo> regionInfos;
    /**
     * Text shown in txt_Area, rebuilt at each level by appending ",name", so a full pick reads
     * "P,C,D".
     */
    private String selectAdd = "省、市、区";
    private String Province, City, District;
    /**
     * Set only when a district is picked at level 3, so submit's RegionId <= 0 check rejects a
     * region that stops at province or city.
     */
    private int RegionId;
    /**
     * Initial date of the picker; the date listener never writes these back, so the dialog always
     * reopens at the day initView read.
     */
    private int mYear, mMonth, mDay;

    /**
     * Comma-separated list of uploaded image URLs, sent as the Imageurl parameter; empty when no
     * picture was added.
     */
    private StringBuilder Imageurl = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_purchase_public_layout);
    }

    @Override
    protected void initHead() {
        setTitle("发布求购");
        setLeftBack("求购申请");
    }

    @Override
    protected void findViewById(){
        ly_imgs = (LinearLayout)findViewById(R.id.ly_imgs);
        img_add = (ImageView)findViewById(R.id.img_add);
        ly_Area = (LinearLayout)findViewById(R.id.ly_Area);
        txt_Area = (TextView)findViewById(R.id.txt_Area);
        ly_RequiredDate = (LinearLayout) findViewById(R.id.ly_RequiredDate);
        txt_RequiredDate = (TextView)findViewById(R.id.txt_RequiredDate);
        edit_CompanyName = (EditTextWithDel) findViewById(R.id.edit_CompanyName);
        edit_Linkman = (EditTextWithDel) findViewById(R.id.edit_Linkman);
        edit_Contact = (EditTextWithDel) findViewById(R.id.edit_Contact);
        edit_Content = (EditTextWithDel) findViewById(R.id.edit_Content);
        btn_submint = (Button)findViewById(R.id.btn_submint);
    }

    @Override
    protected void initView() {
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so mMonth is
        // passed through unchanged.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        ly_Area.setOnClickListener(this);
        ly_RequiredDate.setOnClickListener(this);
        img_add.setOnClickListener(this);
        btn_submint.setOnClickListener(this);

        // Provinces are built in the same order as regionInfos, so a dialog position indexes
        // regionInfos directly.
        if (CommonData.regionList != null && CommonData.regionList.size() > 0) {
            regionInfos = CommonData.regionList;
            provinces = new ArrayList<>();
            for (RegionListResponse.RegionInfo info : regionInfos) {
                provinces.add(info.getName());
            }
        } else {
            // Runs asynchronously; until it finishes provinces stays null and showCityDialog(1)
            // returns without showing anything.
            new DictionaryTask().execute();
        }
    }

    //region 弹出拍照
    private UploadUtil uploadTask;
    private UploadProgressDialog uploadDialog;
    private String upLoadUrl = "http://api.shop.example/api/Member/UploadAvatar?";
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1, and nothing is zero-padded: month index 2
            // and day 5 give "-3-5" after the year.
            txt_RequiredDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        }
    };

    private boolean isSelectHeadPic = false;
    /**
     * Request codes that tell onActivityResult whether a result comes from the crop, the camera or
     * the gallery.
     */
    private static final int SET_ACCOUNT_IMG = 7777;
    private static final int TAKE_PHOTO = 8888;
    private static final int LOCAL_PHOTO = 9999;
    private MyAccountPopupWindows mPopup;
    private File saveFile;
    private File avatarFile;
    private Bitmap selectbitmap;

    /**
     * Asks the system crop activity for a 1:1 region scaled to 150x150 and returned inline as a
     * Bitmap in the "data" extra (return-data), not written to a file; the result comes back under
     * SET_ACCOUNT_IMG.
     */
    private void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, SET_ACCOUNT_IMG);
        isSelectHeadPic = true;
    }
    /**
     * Drives the picture chain: TAKE_PHOTO or LOCAL_PHOTO leads to cropPhoto, whose
     * SET_ACCOUNT_IMG result is saved and uploaded; results under any other request code are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        isSelectHeadPic = true;
        switch (requestCode) {
            case SET_ACCOUNT_IMG:
                if (resultCode == RESULT_OK && data != null) {
                    // Kept in a field because addImg shows this bitmap once the upload succeeds.
                    selectbitmap = (Bitmap) data.getExtras().get("data");
                    // saveImage returns null for a null bitmap or a failed write; uploadPhoto
                    // still builds its dialog and task but starts the upload only when avatarFile
                    // is non-null.
                    avatarFile = saveImage(selectbitmap);
                    uploadPhoto();
                }
                break;
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The camera was told to write into saveFile, so the existence check confirms
                    // a picture was stored before it is cropped.
                    if (saveFile != null && saveFile.exists()) {
                        Uri uri = Uri.fromFile(saveFile);
                        Log.i("TAKE_PHOTO", "拍摄照片");
                        cropPhoto(uri);
                    }
                }
                break;
            case LOCAL_PHOTO:
                // No resultCode check here; a pick is only acted on when it returns an Intent.
                if (data != null) {
                    Uri uri = data.getData();
                    Log.i("LOCAL_PHOTO", "选取本地图片");
                    cropPhoto(uri);
                }
                break;
        }
    }

    /**
     * The thumbnail shows the locally cropped selectbitmap, not the remote image; imgUrl only goes
     * into Imageurl, with a comma before every entry after the first: "" to "a" to "a,b".
     * Exceptions are swallowed.
     */
    private void addImg(String imgUrl){
        ImageView imageView = new ImageViewEx(this);
        // LayoutParams sizes are raw pixels.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(90, 90));
        imageView.setPadding(10, 10, 10, 10);
        try {
            imageView.setImageBitmap(selectbitmap);
            ly_imgs.addView(imageView);
            if (Imageurl.length() > 0){  Imageurl.append(","); }
            Imageurl.append(imgUrl);
        }catch (Exception ex){}
    }
    private void uploadPhoto() {
        // Cancelling the dialog cancels the running upload and clears cropPath.
        uploadDialog = new UploadProgressDialog(this) {
            @Override
            public void cancelUpload() {
                if (uploadTask != null) { uploadTask.cancel(true); }
                cropPath = "";
            }
        };

        uploadTask = new UploadUtil() {
            @Override
            protected void onProgressUpdate(Double... values) {
                // values[0] is treated as a fraction of the upload, so 0.42 is shown as 42.
                DebugLog.i("UploadUtil", "上传文件进度" + values[0] * 100);
                uploadDialog.setProgerss(values[0] * 100);
            }

            @Override
            protected void onPreExecute() {
                uploadDialog.show("正在上传图片..");
                uploadDialog.setProgerss(1);
            }

            @Override
            protected void onPostExecute(String result) {
                uploadDialog.dismiss();
                // On success getData() holds the URL of the uploaded file, which addImg appends to
                // Imageurl.
                UpLoadFileResponse response = convertToObject(result, UpLoadFileResponse.class);
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    // Cleared after a successful upload so the saved file is not reused.
                    avatarFile = null;
                    addImg(response.getData());
                } else {
                    AlertDialogEx dialogEx = new AlertDialogEx(MyPurchasePublicActivity.this);
                    dialogEx.setCancelButton("确定", null);
                    dialogEx.show("上传失败！");
                }
            }
        };

        if (avatarFile != null) {
            uploadTask.start(avatarFile, upLoadUrl);
        }
    }

    private File saveImage(Bitmap bitmap) {
        File imageFile = null;
        FileOutputStream fos = null;
        String path = null;
        if (bitmap == null) {
            return imageFile;
        } else {
            try {
                // The path is fixed, so each new crop replaces the previous file; mkdir creates
                // only the last level under the storage root.
                path = getSDCardPath() + "/ydf/ydf_my_purchase.png";
                File photoDir = new File(getSDCardPath() + "/ydf");
                if (!photoDir.exists()) {
                    photoDir.mkdir();
                }

                imageFile = new File(path);
                // An existing file is deleted and recreated empty before the bitmap is written
                // into it as PNG.
                if (imageFile.isFile()) {
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                }

                imageFile.createNewFile();
                fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                // Records the saved path; cancelling an upload resets it to "".
                cropPath = path;
            } catch (IOException e) {
                // On any IOException the method returns null, while finally still closes the
                // stream.
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
            return imageFile;
        }
    }

    private String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The device camera folder, DCIM/Camera on external storage, computed once when the class
     * loads.
     */
    public static final String CAMERA_PATH = Environment
            .getExternalStorageDirectory() + File.separator + "DCIM"
            + File.separator + "Camera";

    /**
     * Assigns saveFile only when external storage is mounted; otherwise it returns whatever
     * saveFile already held, which may be null.
     */
    private File setSaveFile(String photoFileName) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            saveFile = new File(CAMERA_PATH, photoFileName);
        }
        return saveFile;
    }

    /**
     * The quoted 'IMG' is literal text, giving names like IMG_yyyyMMdd_HHmmss.jpg; two photos in
     * the same second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Handles the two popup buttons, first closing the popup so it does not stay over the camera
     * or gallery screen.
     */
    private View.OnClickListener click = new View.OnClickListener() {

        public void onClick(View view) {
            isSelectHeadPic = false;
            if (mPopup != null && mPopup.isShowing()) {
                mPopup.dismiss();
            }
            Intent cameraIntent;
            switch (view.getId()) {
                case R.id.btn_photo_upload:
                    try {
                        cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                        setSaveFile(getPhotoFileName());
                        // "output" is the standard capture extra; the camera writes the full-size
                        // picture to saveFile, which TAKE_PHOTO later checks.
                        cameraIntent.putExtra("output", Uri.fromFile(saveFile));
                        startActivityForResult(cameraIntent, TAKE_PHOTO);
                        isSelectHeadPic = true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(MyPurchasePublicActivity.this, "您的手机没有拍照功能", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        Toast.makeText(MyPurchasePublicActivity.this, "打开相机异常,无法上传图片", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_photo_pick:
                    Intent localIntent = new Intent();
                    localIntent.setAction(Intent.ACTION_PICK);
                    // Limits the picker to images in the external media store; the chosen item's
                    // Uri arrives as data.getData().
                    localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(localIntent, LOCAL_PHOTO);
                    isSelectHeadPic = true;
                    break;
            }
        }
    };
    //endregion

    private String cropPath = "";
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add:
                mPopup = new MyAccountPopupWindows(this, click);
                // The popup sits at the bottom centre of the R.id.main view.
                mPopup.showAtLocation(findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                break;
            case R.id.btn_submint:
                // Fields are checked in order and only the first missing one is reported; the post
                // starts only when all pass, and pictures are optional.
                if (TextUtils.isEmpty(edit_CompanyName.getText().toString())) {
                    Toast.makeText(this, "请输入公司名称", Toast.LENGTH_SHORT).show();
                } else if (RegionId <= 0) {
                    Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_Linkman.getText().toString())) {
                    Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_Contact.getText().toString())) {
                    Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(txt_RequiredDate.getText().toString())) {
                    Toast.makeText(this, "请输入需求时间", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_Content.getText().toString())) {
                    Toast.makeText(this, "请输入求购内容", Toast.LENGTH_SHORT).show();
                } else {
                    new MyPurchasePublicTask().execute();
                }
                break;
            case R.id.ly_Area:
                // Region picking always starts again at provinces, and each pick opens the next
                // level.
                this.showCityDialog(1);
                break;
            case R.id.ly_RequiredDate:
                new DatePickerDialog(this, dateListener, mYear, mMonth, mDay).show();
                break;
        }
    }

    ///////地区选择//////
    private RegionListResponse.RegionInfo selectNow;
    /**
     * Each level rebuilds the next level's names from the chosen node's children and opens its
     * dialog; when children are null the chain stops there. A level whose list is null or empty
     * returns without a dialog.
     */
    protected void showCityDialog(int level) {
        AlertDialogEx builder = new AlertDialogEx(this);
        switch (level) {
            case 1:
                if (provinces == null || provinces.size() == 0) { return; }
                builder.setTitle("选择省份");
                builder.setItems(provinces,
                        new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long rowId) {
                                // Resets selectNow to the province so the city and district levels
                                // read its subtree.
                                RegionListResponse.RegionInfo provinceSel = regionInfos.get(position);
                                selectNow = provinceSel;
                                Province = selectNow.getName();
                                // Restarts the display text from the province name, dropping any
                                // earlier city and district.
                                selectAdd = selectNow.getName();
                                txt_Area.setText(selectAdd);
                                citys = new ArrayList<String>();
                                List<RegionListResponse.RegionInfo> citysCh = provinceSel.getChildren();
                                if (citysCh != null) {
                                    for (RegionListResponse.RegionInfo city : citysCh) { citys.add(city.getName()); }
                                    showCityDialog(2);
                                }
                            }
                        });
                builder.show();
                break;
            case 2:
                if (citys == null || citys.size() == 0) {  return; }
                builder.setTitle("选择市");
                builder.setItems(citys,
                        new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long rowId) {
                                // selectNow is still the province chosen at level 1; it is
                                // replaced by the city so level 3 reads that city's children.
                                if (selectNow != null) {
                                    List<RegionListResponse.RegionInfo> cityChildrens = selectNow.getChildren();
                                    if (cityChildrens != null && cityChildrens.size() > position) {
                                        RegionListResponse.RegionInfo peekCityNow = cityChildrens.get(position);
                                        selectNow = peekCityNow;
                                        City = peekCityNow.getName();
                                        selectAdd =  selectAdd + "," + peekCityNow.getName();
                                        txt_Area.setText(selectAdd);
                                        areas = new ArrayList<String>();
                                        List<RegionListResponse.RegionInfo> areasCh = peekCityNow.getChildren();
                                        if (areasCh != null) {
                                            for (RegionListResponse.RegionInfo area : areasCh) {areas.add(area.getName());}
                                            showCityDialog(3);
                                        }
                                    }
                                }
                            }
                        });
                builder.show();
                break;
            case 3:
                if (areas == null || areas.size() == 0) {  return; }
                builder.setTitle("选择区");
                builder.setItems(areas,
                        new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long rowId) {
                                if (selectNow != null) {
                                    List<RegionListResponse.RegionInfo> areaChildrens = selectNow.getChildren();
                                    if (areaChildrens != null && areaChildrens.size() > position) {
                                        RegionListResponse.RegionInfo area = areaChildrens.get(position);
                                        selectNow = area;
                                        District = selectNow.getName();
                                        // The only place RegionId is set; it is the district id
                                        // sent as Area.
                                        RegionId = selectNow.getId();
                                        selectAdd =  selectAdd + "," + selectNow.getName();
                                        txt_Area.setText(selectAdd);
                                    }
                                }
                            }
                        });
                builder.show();
                break;
        }
    }

    /**
     * Fetches the "Region" tree in the background behind a progress dialog, then fills provinces
     * and the shared cache.
     */
    class DictionaryTask extends AsyncTask<String, Void, RegionListResponse> {
        protected RegionListResponse doInBackground(String... params) {
            return DataInterface.getCityDictionary("Region");
        }

        protected void onPreExecute() { showProgressDialog("正在更新地区信息.."); }

        @Override
        protected void onPostExecute(RegionListResponse result) {
            dismissProgressDialog();
            if (result != null) {
                regionInfos = result.getData();
                if (regionInfos != null && regionInfos.size() != 0) {
                    provinces = new ArrayList<String>();
                    for (RegionListResponse.RegionInfo info : regionInfos) { provinces.add(info.getName()); }
                    // Clearing and refilling the same list object keeps CommonData.regionList
                    // shared, so later screens reuse this data without fetching.
                    CommonData.regionList.clear();
                    CommonData.regionList.addAll(regionInfos);
                }
            }
        }
    }

    /**
     * Posts every form field plus the user id; Area is the district RegionId and RequiredDate is
     * the "Y-M-D" text from the picker.
     */
    class MyPurchasePublicTask extends AsyncTask<String, Void, StringResponse> {
        protected StringResponse doInBackground(String... params) {
            String url = "https://api.shop.example/api/Purchase/Public?";
            HttpUtil httpUtil = new HttpUtil(url);
            httpUtil.initParams();
            httpUtil.addParam("UserId", Constant.authenUserId);
            httpUtil.addParam("Area", RegionId );
            httpUtil.addParam("CompanyName",  edit_CompanyName.getText().toString());
            httpUtil.addParam("RequiredDate",  txt_RequiredDate.getText().toString());
            httpUtil.addParam("Contact", edit_Contact.getText().toString());
            httpUtil.addParam("Linkman", edit_Linkman.getText().toString());
            httpUtil.addParam("Content", edit_Content.getText().toString());
            httpUtil.addParam("Imageurl",Imageurl.toString());
            return httpUtil.post(StringResponse.class);
        }

        protected void onPreExecute() { showProgressDialog("正在发布.."); }

        protected void onPostExecute(StringResponse result) {
            dismissProgressDialog();
            if (result != null) {
                // Code 0 means success and closes the screen; any other code shows the server
                // message, or a generic toast if showing it throws. A null result only dismisses
                // the progress dialog.
                if (result.getCode() == 0){
                    Toast.makeText(MyPurchasePublicActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    MyPurchasePublicActivity.this.finish();
                } else {
                    try{ Toast.makeText(MyPurchasePublicActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }catch (Exception ex){ Toast.makeText(MyPurchasePublicActivity.this, "发布失败,请稍后重试", Toast.LENGTH_SHORT).show(); }
                }
            }
        }
    }
}
