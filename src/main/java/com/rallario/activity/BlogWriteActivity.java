/*
 * Collects a new blog post (title, a clothing category picked in a side drawer, tags, summary,
 * content and chosen products) and sends it to a remote endpoint. A ClothFilterFragment placed in
 * the drawer reports the chosen category name and id through its listener. The product picker is
 * started for a result, and the comma-separated image urls it returns are shown as thumbnails. The
 * submit button checks the fields in a fixed order and shows a toast for the first empty one. Only
 * when every check passes does BlogWritesSubmitTask send the post on a background thread, and it
 * closes the screen when the returned code is 0.
 */
package com.rallario.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseNewActivity;
import com.rallario.constant.Constant;
import com.rallario.fragment.ClothFilterFragment;
import com.rallario.response.BaseResponse;
import com.rallario.utils.HttpUtil;
import com.rallario.widget.EditTextWithDel;
import com.rallario.widget.ImageViewEx;
import com.rallario.ydf.R;

import java.util.Map;

public class BlogWriteActivity extends BaseNewActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout;

    private LinearLayout ly_categories;
    private LinearLayout ly_blogTags;
    private EditTextWithDel edit_blog_title;
    private TextView txt_categories;
    private EditTextWithDel edit_blogTags;
    private EditTextWithDel edit_description;
    private EditTextWithDel edit_blogContent;
    private LinearLayout ly_imgs;
    private ImageView img_add;
    private Button btn_submint;
    private View line_content;
    /**
     * Empty until a category is chosen, and cleared again by onReset. Submit treats empty as no
     * category chosen.
     */
    private String clothCategoriesIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_write_layout);
    }

    @Override
    protected void initHead() {
        setTitle("写博客");
        setLeftBack("博客管理");
    }

    @Override
    protected void findViewById() {
        ly_categories = (LinearLayout) findViewById(R.id.ly_categories);
        ly_blogTags = (LinearLayout) findViewById(R.id.ly_blogTags);
        edit_blog_title = (EditTextWithDel) findViewById(R.id.edit_blog_title);
        txt_categories = (TextView) findViewById(R.id.txt_categories);
        edit_blogTags = (EditTextWithDel) findViewById(R.id.edit_blogTags);
        edit_description = (EditTextWithDel) findViewById(R.id.edit_description);
        edit_blogContent = (EditTextWithDel) findViewById(R.id.edit_blogContent);
        ly_imgs = (LinearLayout) findViewById(R.id.ly_imgs);
        img_add = (ImageView) findViewById(R.id.img_add);
        btn_submint = (Button) findViewById(R.id.btn_submint);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        line_content = findViewById(R.id.line_content);
    }

    @Override
    protected void initView() {
        ly_categories.setOnClickListener(this);
        ly_blogTags.setOnClickListener(this);
        img_add.setOnClickListener(this);
        btn_submint.setOnClickListener(this);
        // Locked closed, so the user cannot swipe the drawer open; openDrawer from the category
        // row still opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        ClothFilterFragment filterFragment = new ClothFilterFragment();
        // Added once each time initView runs, into the drawer's frame_content.
        fTransaction.add(R.id.frame_content, filterFragment);
        fTransaction.commit();

        filterFragment.setFilterListener(new ClothFilterFragment.FilterListener() {
            @Override
            public void onComplete(Map<String, String> filterMap) {
                drawerLayout.closeDrawer(line_content);
                // The chosen category's name is shown in the row, and its id is kept for
                // submission.
                txt_categories.setText(filterMap.get("ClothName"));
                clothCategoriesIds = filterMap.get("ClothId");
            }
            @Override
            public void onCancel() {
                drawerLayout.closeDrawer(line_content);
            }

            @Override
            public void onReset() {
                // Reset clears the choice but leaves the drawer open.
                txt_categories.setText("");
                clothCategoriesIds ="";
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_categories:
                drawerLayout.openDrawer(line_content);
                break;
            case R.id.img_add:
                Intent intent = new Intent(this, BlogWriteSelectProductsActivity.class);
                // Passes the current selection to the picker; it is null before any products have
                // been chosen.
                intent.putExtra("ProductIds", ProductIds);
                // The request code 0 is not checked on return, so any result that carries data is
                // taken.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_submint:
                // Only the first empty field is reported. For example, with both the title and the
                // tags empty, only the title toast shows.
                if (TextUtils.isEmpty(edit_blog_title.getText().toString())) {
                    Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(clothCategoriesIds)) {
                    Toast.makeText(this, "请选择类别", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_blogTags.getText().toString())) {
                    Toast.makeText(this, "请输入标签", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_description.getText().toString())) {
                    Toast.makeText(this, "请输入摘要", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_blogContent.getText().toString())) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    new BlogWritesSubmitTask().execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set from the picker's result and sent unchanged as the ProductIds parameter.
     */
    String ProductIds;
    /**
     * A comma-separated list of image urls, one thumbnail per entry.
     */
    String ProductImgUrls;

    private void addImg() {
        if (!TextUtils.isEmpty(ProductImgUrls)) {
            // Splitting "a,b" gives two urls and therefore two thumbnails.
            String[] imgUrls = ProductImgUrls.split(",");
            if (imgUrls != null) {
                // Old thumbnails are removed first, so a new selection replaces the shown set
                // instead of adding to it.
                ly_imgs.removeAllViews();
                for (int i = 0; i < imgUrls.length; i++) {
                    ImageViewEx imageViewEx = new ImageViewEx(this);
                    // A 90 by 90 pixel box with 10 pixels of padding on every side.
                    imageViewEx.setLayoutParams(new ViewGroup.LayoutParams(90, 90));
                    imageViewEx.setPadding(10, 10, 10, 10);
                    try {
                        imageViewEx.setImageURL(imgUrls[i]);
                    } catch (Exception e) {
                        // If loading the url throws, a fixed default image is used in its place.
                        imageViewEx.setImageURL("http://shop.service.example/Templates/vshop/default/images/headerimg.png");
                    }
                    ly_imgs.addView(imageViewEx);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data leaves the current products and thumbnails as they are.
        if (data != null) {
            ProductIds = data.getExtras().getString("ProductIds");
            ProductImgUrls = data.getExtras().getString("ProductImgUrls");
            addImg();
        }
    }

    class BlogWritesSubmitTask extends AsyncTask<String, Void, BaseResponse> {
        @Override
        protected BaseResponse doInBackground(String... params) {
            // Sends the user id, the form text, the chosen products and the category ids as
            // parameters of one POST.
            String listUri = "http://api.service.example/api/Blog/WriteBlog?";
            HttpUtil httpUtil = new HttpUtil(listUri);
            httpUtil.initParams();
            httpUtil.addParam("UserId",Constant.authenUserId);
            httpUtil.addParam("Title",edit_blog_title.getText().toString());
            httpUtil.addParam("BlogContent",edit_blogContent.getText().toString());
            httpUtil.addParam("Description",edit_description.getText().toString());
            httpUtil.addParam("ProductIds",ProductIds);
            httpUtil.addParam("Categories",clothCategoriesIds);
            httpUtil.addParam("BlogTags",edit_blogTags.getText().toString());
            // The parsed response goes to onPostExecute; a null return is shown there as a
            // failure.
            return httpUtil.post(BaseResponse.class);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts.
            showProgressDialog("正在发布..");
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            dismissProgressDialog();
            // A null result means failure, code 0 means success and closes the screen, and any
            // other code shows the server message with the code appended. For example, a message
            // "x" with code 3 shows "x3", and an empty message shows the plain failure text
            // without the code.
            if (result == null) {
                Toast.makeText(BlogWriteActivity.this,"发布失败",Toast.LENGTH_SHORT).show();
            } else if (result != null && result.getCode()==0) {
                Toast.makeText(BlogWriteActivity.this,"发布成功",Toast.LENGTH_SHORT).show();
                finish();
            }else{
                Toast.makeText(BlogWriteActivity.this,TextUtils.isEmpty(result.getMsg())?"发布失败":result.getMsg()+result.getCode(),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
