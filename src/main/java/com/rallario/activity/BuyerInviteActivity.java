/*
 * Collects contact, expiry date, commission and a note for inviting the buyer whose id and user
 * name come from the launching intent, then sends them through DataInterface.saveBuyerInvite on a
 * background AsyncTask. Without a nonzero BuyerId the screen closes at once with a toast. Tapping
 * the expiry field opens a date picker; the invite button checks the fields in order and sends
 * only when all pass, closing the screen on success.
 */
package com.rallario.activity;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.response.BaseResponse;
import com.rallario.response.BuyerInviteRequest;
import com.rallario.utils.DataInterface;
import com.rallario.ydf.R;

public class BuyerInviteActivity extends BaseActivity implements View.OnClickListener {
	private EditText edt_contact;//联系方式
	private EditText edt_overtime;//过期时间
	private EditText edit_commission;//佣金
	private EditText edit_content;//备注
	/**
	 * Zero means no buyer was passed; onCreate finishes the screen in that case.
	 */
	private int buyerId = 0;//被邀请客户Id
	private String buyerUserName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyer_invite_layout);
		buyerUserName = getIntent().getStringExtra("BuyerUserName");
		buyerId  = getIntent().getIntExtra("BuyerId",0);
		// initView is skipped when finishing, so the fields stay null and no click listeners are
		// attached.
		if(buyerId==0){
			Toast.makeText(this,"请选择邀请的买手！",Toast.LENGTH_SHORT).show();
			finish();
		}else {
			initView();
		}
	}

	private void initView() {
		findViewById(R.id.but_invite).setOnClickListener(this);
		edt_contact = (EditText) findViewById(R.id.edt_contact);
		edt_overtime = (EditText) findViewById(R.id.edt_overtime);
		edit_commission = (EditText) findViewById(R.id.edit_commission);
		edit_content = (EditText) findViewById(R.id.edit_content);
		edt_overtime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.edt_overtime:
				DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, hence +1; 2 March gives "year-3-2"
						// with no zero padding.
						edt_overtime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					}
				}, 1900,1,1);
				// Days before the current moment cannot be picked.
				dialog.getDatePicker().setMinDate(System.currentTimeMillis());
				dialog.show();
				break;
			case R.id.but_invite:
				saveBuyerInvite();
				break;

		}
	}

	/**
	 * 保存邀请
	 */
	private void saveBuyerInvite() {
		String contact = edt_contact.getText().toString();
		String overtime = edt_overtime.getText().toString();
		String commission = edit_commission.getText().toString();
		String content = edit_content.getText().toString();
		// Checks stop at the first failing field, so one toast shows per tap.
		if(buyerId==0){
			Toast.makeText(this,"请选择邀请的买手！",Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(contact)) {
			Toast.makeText(this,"请输入联系方式，建设填写手机号、固定电话",Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(overtime)) {
			Toast.makeText(this,"请选择过期时间！",Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(commission)) {
			// An empty commission is filled with "0" and nothing is sent on this tap; the next tap
			// sends 0.
			edit_commission.setText("0");
		}else {
			BuyerInviteRequest request = new BuyerInviteRequest();
			request.setBuyerUserName(buyerUserName);
			request.setBuyerId(buyerId);
			try {
				// Text that is not a number, such as "1.2.3", shows a toast and sends nothing.
				request.setCommission(Double.parseDouble(commission));
			} catch (NumberFormatException e) {
				Toast.makeText(this,"请输入正确的佣金！",Toast.LENGTH_SHORT).show();
				return;
			}
			request.setContact(contact);
			request.setContent(content);
			request.setOverTime(overtime);
			new SaveBuyerInviteTask().execute(request);
		}
	}

	class SaveBuyerInviteTask extends AsyncTask<BuyerInviteRequest, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(BuyerInviteRequest... params) {

			// Runs off the main thread; params holds the single request passed to execute.
			return DataInterface.saveBuyerInvite(params[0]);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在发送邀请信息..");
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			// Code 0 means success; any other code shows the server's message, and a null result
			// gets a plain failure toast.
			if(result!=null&&result.getCode()==0){
				Toast.makeText(BuyerInviteActivity.this,"发送邀请成功！",Toast.LENGTH_SHORT).show();
				finish();
			}else if(result!=null){
				Toast.makeText(BuyerInviteActivity.this,result.getMsg()+",发送邀请失败！",Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(BuyerInviteActivity.this,"发送邀请失败！",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
