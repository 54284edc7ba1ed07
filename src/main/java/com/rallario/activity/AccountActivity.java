/*
 * Shows the logged-in user's account details and opens the screens that edit them. On creation it
 * binds the row listeners and text views, then loads the account in a background task. initInfo
 * fills in the name, roles and gender from the loaded AccountInfoData and copies gender, email and
 * mobile into UserMgr. Name, gender and role edits go to UserNameEditActivity for a result, and
 * the data it returns replaces the held copy and redraws the screen.
 */
package com.rallario.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rallario.BaseActivity;
import com.rallario.data.AccountInfoData;
import com.rallario.response.GetAccountInfoResponse;
import com.rallario.utils.DataInterface;
import com.rallario.utils.UserMgr;
import com.rallario.ydf.R;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    
    private AccountInfoData accountInfo;
    private TextView tvUserName,tvSex,tvRole,tvAdressNum;
    /**
     * Request code that links the three edit launches in onClick to the result handled in
     * onActivityResult.
     */
    private final int EDIT_USER = 555;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        // Views are bound before the load starts, so initInfo always has its text views when the
        // result arrives.
        runView();
        new GetAccountInfo().execute();
    }
    
    private void runView() {
        findViewById(R.id.user_name).setOnClickListener(this);
        findViewById(R.id.sex).setOnClickListener(this);
        findViewById(R.id.role_option).setOnClickListener(this);
        findViewById(R.id.changepw).setOnClickListener(this);
        findViewById(R.id.address).setOnClickListener(this);
        tvUserName=(TextView)findViewById(R.id.user_name_content);
        tvSex=(TextView) findViewById(R.id.sex_content);
        tvRole=(TextView)findViewById(R.id.tv_role);
        tvAdressNum=(TextView) findViewById(R.id.receiver_num);
    }
    
    /**
     * Does nothing while no account is held. The display name falls back to the username when the
     * name is empty.
     */
    private void initInfo(){
        if(accountInfo!=null){
            String nameString=accountInfo.getUsername();
            if (!TextUtils.isEmpty(accountInfo.getName())) {
            	nameString = accountInfo.getName();
            }
            tvUserName.setText(nameString);
            //角色字符串显示
            StringBuilder roleBuilder=new StringBuilder();
            // Each positive flag adds its role, with a separator only between entries: designer
            // and brand flags set with the others at 0 give "设计师、品牌". No flags leave the role text
            // empty.
            if(accountInfo.getIsDesigner()>0){
            	roleBuilder.append("设计师");
            }
            if(accountInfo.getIsBuyer()>0){
            	if(roleBuilder.length()>0)roleBuilder.append("、");
            	roleBuilder.append("买手");
            }
            if(accountInfo.getIsBrand()>0){
            	if(roleBuilder.length()>0)roleBuilder.append("、");
            	roleBuilder.append("品牌");
            }
            if(accountInfo.getIsGarmentFty()>0){
            	if(roleBuilder.length()>0)roleBuilder.append("、");
            	roleBuilder.append("制衣厂");
            }
            tvRole.setText(roleBuilder);
            // 0 ：保密，1：男，2：女
            switch(accountInfo.getGender()){
            case 0:tvSex.setText("保密");
            	break;
            case 1:tvSex.setText("男");
            	break;
            case 2:tvSex.setText("女");
            	break;
            default:break;
            }
            UserMgr.setGender(accountInfo.getGender());
            UserMgr.setEmail(accountInfo.getEmail());
            UserMgr.setMobile(accountInfo.getMobile());
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful edit that carries data replaces the account. The edited copy comes
        // back under Edit_Account and redraws every field.
        if (resultCode == RESULT_OK && requestCode == EDIT_USER && data != null) {
            accountInfo = (AccountInfoData) data.getSerializableExtra("Edit_Account");
            initInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Edit_Type 0, 1 and 2 choose the name, gender and role editor. These rows do nothing
        // until the account has loaded, while password change and address list open at any time.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.user_name:
                if (accountInfo != null) {
                    intent.setClass(this, UserNameEditActivity.class);
                    intent.putExtra("Edit_Type", 0);
                    intent.putExtra("AccountInfo", accountInfo);
                    startActivityForResult(intent,EDIT_USER);
                }
                break;
            case R.id.sex:
                if (accountInfo != null) {
                    intent.setClass(this, UserNameEditActivity.class);
                    intent.putExtra("Edit_Type", 1);
                    intent.putExtra("AccountInfo", accountInfo);
                    startActivityForResult(intent,EDIT_USER);
                }
                break;
            case R.id.role_option:
                if (accountInfo != null) {
                    intent.setClass(this, UserNameEditActivity.class);
                    intent.putExtra("Edit_Type", 2);
                    intent.putExtra("AccountInfo", accountInfo);
                    startActivityForResult(intent,EDIT_USER);
                }
                break;
            case R.id.changepw:
                intent.setClass(this, ChangPwActivity.class);
                startActivity(intent);
                break;
            case R.id.address:
                intent.setClass(this, AddressListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    class GetAccountInfo extends AsyncTask<Void, Void, GetAccountInfoResponse>{
        @Override
        protected GetAccountInfoResponse doInBackground(Void... params) {
            return DataInterface.getUserInfo();
        }

        @Override
        protected void onPostExecute(GetAccountInfoResponse result) {
            // A null response leaves the screen blank. A response whose data is null also shows
            // nothing, because initInfo checks for null.
            if(result != null ){
                accountInfo = result.getData();
                initInfo();
            }
        }
    }

}
