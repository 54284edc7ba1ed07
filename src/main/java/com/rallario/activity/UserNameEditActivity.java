/*
 * Lets the user edit one part of an account (name, gender, or role flags), picked by the
 * "Edit_Type" intent extra, and shows only that part's section of a shared layout. onCreate reads
 * the passed account and wires the views. initData then copies the account's gender and role
 * values into working fields and check marks. onClick updates those fields as the user taps.
 * saveAccountInfo writes them back into the account, sends every field through SaveUserInfoTask,
 * and on a zero result code returns the edited account to the caller with RESULT_OK.
 */
package com.rallario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.data.AccountInfoData;
import com.rallario.response.BaseResponse;
import com.rallario.task.SaveUserInfoTask;
import com.rallario.widget.EditTextWithDel;
import com.rallario.ydf.R;

public class UserNameEditActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Values of the "Edit_Type" extra; initData leaves visible only the section matching the
	 * chosen one.
	 */
	public static final int EDIT_TYPE_NAME = 0;  
	public static final int EDIT_TYPE_SEX = 1; 
	public static final int EDIT_TYPE_ROLE = 2;
	
	private AccountInfoData nowAccount;
	
	private EditTextWithDel nameEdt;
	
	private View lineNameView; 
	private View lineSexView;
	private View lineRoleView;
	
	private CheckedTextView checkTxtPrivary; 
	private CheckedTextView checkTxtMan;
	private CheckedTextView checkTxtWoman;
	
	private CheckedTextView checkTxtRole1; 
	private CheckedTextView checkTxtRole2;
	private CheckedTextView checkTxtRole3;
	private CheckedTextView checkTxtRole4;
	
	/**
	 * Name editing is the default when the intent carries no "Edit_Type" extra.
	 */
	private int nowEdit = EDIT_TYPE_NAME;

	/**
	 * These working copies are seeded from the account in initData and changed by onClick. They
	 * reach the account only in saveAccountInfo, so leaving without saving changes nothing.
	 */
	private int gender;
	private int isDesigner;
	private int isBuyer;
	private int isBrand;
	private int isGarmentFty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_account_info_layout);
		
		nowEdit = getIntent().getIntExtra("Edit_Type", EDIT_TYPE_NAME);
		nowAccount = (AccountInfoData)getIntent().getSerializableExtra("AccountInfo");
		
		nameEdt = (EditTextWithDel)findViewById(R.id.account_name_edittext);
		
		lineNameView = findViewById(R.id.line_name_edit);
		lineSexView = findViewById(R.id.line_sex_edit);
		lineRoleView = findViewById(R.id.line_role_edit);
		
		checkTxtPrivary = (CheckedTextView)findViewById(R.id.check_txt_privary);
		checkTxtMan = (CheckedTextView)findViewById(R.id.check_txt_man);
		checkTxtWoman = (CheckedTextView)findViewById(R.id.check_txt_woman);
		
		checkTxtRole1 = (CheckedTextView)findViewById(R.id.check_txt_role1);
		checkTxtRole2 = (CheckedTextView)findViewById(R.id.check_txt_role2);
		checkTxtRole3 = (CheckedTextView)findViewById(R.id.check_txt_role3);
		checkTxtRole4 = (CheckedTextView)findViewById(R.id.check_txt_role4);
		
		findViewById(R.id.but_save).setOnClickListener(this);
		
		checkTxtPrivary.setOnClickListener(this);
		checkTxtMan.setOnClickListener(this);
		checkTxtWoman.setOnClickListener(this);
		
		checkTxtRole1.setOnClickListener(this);
		checkTxtRole2.setOnClickListener(this);
		checkTxtRole3.setOnClickListener(this);
		checkTxtRole4.setOnClickListener(this);
		
		// Must run after every findViewById above, since initData touches those views.
		initData();
		
	}
	
	private void initData(){
		if(nowEdit != EDIT_TYPE_NAME)
			lineNameView.setVisibility(View.GONE);
		
		if(nowEdit != EDIT_TYPE_SEX)
			lineSexView.setVisibility(View.GONE);
		
		if(nowEdit != EDIT_TYPE_ROLE)
			lineRoleView.setVisibility(View.GONE);
		
		// With no account passed, the working fields stay 0 and the checks keep their layout
		// state; saving then does nothing because of the same null check there.
		if(nowAccount!=null){
			gender = nowAccount.getGender();
			isDesigner =  nowAccount.getIsDesigner();
			isBuyer = nowAccount.getIsBuyer();
			isBrand = nowAccount.getIsBrand();
			isGarmentFty = nowAccount.getIsGarmentFty();
			
			// A non-empty name wins over the username: with name "" and username "abc", the field
			// shows "abc".
			String nameString = nowAccount.getUsername();
			if(!TextUtils.isEmpty(nowAccount.getName()))
				nameString = nowAccount.getName();
			nameEdt.setText(nameString);
			
			checkTxtPrivary.setChecked(nowAccount.getGender() == 0);
			checkTxtMan.setChecked(nowAccount.getGender() == 1);
			checkTxtWoman.setChecked(nowAccount.getGender() == 2);
			
			// Any positive stored value counts as checked, while onClick writes only 2 or 0. A
			// stored 1 is therefore kept as it is unless the user toggles that role.
			checkTxtRole1.setChecked(nowAccount.getIsDesigner() > 0);
			checkTxtRole2.setChecked(nowAccount.getIsBuyer() > 0);
			checkTxtRole3.setChecked(nowAccount.getIsBrand() > 0);
			checkTxtRole4.setChecked(nowAccount.getIsGarmentFty() > 0);
			
		}
		
	}
	
	private void saveAccountInfo(){
		String name = nameEdt.getText().toString();
		// The empty-name check applies only in name mode. In the other modes the hidden field's
		// text, filled by initData, is sent as it stands.
		if(TextUtils.isEmpty(name) && nowEdit==EDIT_TYPE_NAME){
			Toast.makeText(this, "请输入名称！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		if(nowAccount != null){
			// The name is overwritten in every mode. If initData showed the username, that
			// username is saved as the name.
			nowAccount.setName(name);
			nowAccount.setGender(gender);
			nowAccount.setIsDesigner(isDesigner);
			nowAccount.setIsBrand(isBrand);
			nowAccount.setIsBuyer(isBuyer);
			nowAccount.setIsGarmentFty(isGarmentFty);
			
			// All account fields are sent together, not just the edited one, so the unchanged
			// values are resent too.
			new SaveUserInfoTask(nowAccount.getName(),nowAccount.getEmail(),nowAccount.getMobile(),
					nowAccount.getGender(),nowAccount.getIsDesigner(),
					nowAccount.getIsBuyer(),nowAccount.getIsBrand(),
					nowAccount.getIsGarmentFty(),nowAccount.getQQ(),this){
				@Override
				protected void onPostExecute(BaseResponse result) {
					// A null result or a non-zero code counts as failure; the activity stays open
					// so the user can tap save again.
					if(result!=null && result.getCode()==0){
						Toast.makeText(UserNameEditActivity.this, "帐户信息保存成功！", Toast.LENGTH_SHORT).show();
						Intent data = new Intent();
						data.putExtra("Edit_Account", nowAccount);
						setResult(RESULT_OK, data);
						finish();
					}else
						Toast.makeText(UserNameEditActivity.this, "帐户信息保存失败！", Toast.LENGTH_SHORT).show();
				}
			}.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_save:
			saveAccountInfo();
			break;
		case R.id.check_txt_privary:
			// The three gender checks act as one choice: picking one clears the other two and
			// stores 0, 1 or 2.
			gender = 0;
			checkTxtPrivary.setChecked(true);
			checkTxtMan.setChecked(false);
			checkTxtWoman.setChecked(false);
			break;
		case R.id.check_txt_man:
			gender = 1;
			checkTxtPrivary.setChecked(false);
			checkTxtMan.setChecked(true);
			checkTxtWoman.setChecked(false);
			break;
		case R.id.check_txt_woman:
			gender = 2;
			checkTxtPrivary.setChecked(false);
			checkTxtMan.setChecked(false);
			checkTxtWoman.setChecked(true);
			break;
		case R.id.check_txt_role1:
			// Toggling first makes isChecked report the new state; a check going from off to on
			// sets the flag to 2.
			checkTxtRole1.toggle();
			isDesigner = checkTxtRole1.isChecked() ? 2:0;
			break;
		case R.id.check_txt_role2:
			checkTxtRole2.toggle();
			isBuyer = checkTxtRole2.isChecked() ? 2:0;
			break;
		case R.id.check_txt_role3:
			checkTxtRole3.toggle();
			isBrand = checkTxtRole3.isChecked() ? 2:0;
			break;	
		case R.id.check_txt_role4:
			checkTxtRole4.toggle();
			isGarmentFty = checkTxtRole4.isChecked() ? 2:0;
			break;
		default:
			break;
		}
		
	}

}
