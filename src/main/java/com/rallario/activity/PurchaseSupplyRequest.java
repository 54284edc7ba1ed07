/*
 * Collects company name, contact person and contact way for an offer to supply one procurement,
 * checks that none is empty, then posts them in the background. The procurement id comes from the
 * "ProcurementId" extra, read in initView. The task builds a request with the user-info params and
 * the form fields, and on code 0 reports success and closes the screen; on any other code it shows
 * the server's message.
 */
package com.rallario.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rallario.BaseNewActivity;
import com.rallario.api.StringResponse;
import com.rallario.utils.HttpUtil;
import com.rallario.widget.EditTextWithDel;
import com.rallario.ydf.R;

public class PurchaseSupplyRequest extends BaseNewActivity {

    private EditTextWithDel edit_companyName;
    private EditTextWithDel edit_contanctPerson;
    private EditTextWithDel edit_contactWay;
    private Button btn_submit;
    /**
     * -1 when the launching intent has no "ProcurementId" extra; sent as is.
     */
    private int procurementId;
    private HttpUtil httpUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_supply_request_layout);
    }

    @Override
    protected void initHead() {
        setLeftBack("求购信息");
        setTitle("我要供货");
    }

    @Override
    protected void findViewById() {
        edit_companyName = (EditTextWithDel) findViewById(R.id.edit_companyName);
        edit_contanctPerson = (EditTextWithDel) findViewById(R.id.edit_contanctPerson);
        edit_contactWay = (EditTextWithDel) findViewById(R.id.edit_contactWay);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initView() {
          // Read once when the view is set up, before any submission can run.
          procurementId=getIntent().getIntExtra("ProcurementId",-1);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in screen order and the first empty one stops the submit with
                // its own toast; text made only of spaces is not empty and passes.
                if(TextUtils.isEmpty(edit_companyName.getText().toString())){
                    Toast.makeText(PurchaseSupplyRequest.this,"请输入公司名称",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(edit_contanctPerson.getText().toString())){
                    Toast.makeText(PurchaseSupplyRequest.this,"请输入联系人",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(edit_contactWay.getText().toString())){
                    Toast.makeText(PurchaseSupplyRequest.this,"请输入联系方式",Toast.LENGTH_SHORT).show();
                    return;
                }

                // A fresh task for each submit, since an AsyncTask runs only once.
                new PurchaseSupplyRequestTask().execute();
            }
        });
    }

    class PurchaseSupplyRequestTask extends AsyncTask<String,Void,StringResponse> {

        @Override
        protected StringResponse doInBackground(String... params) {
            // A new request object is built on each run, so parameters from an earlier submit are
            // not carried over.
            httpUtil = new HttpUtil("https://api.shop.example/api/Purchase/SupplyRequest?");
            // User-info parameters are added first, then the form fields and the procurement id.
            httpUtil.initUserInfoParams();
            httpUtil.addParam("companyName", edit_companyName.getText().toString());
            httpUtil.addParam("contactWay", edit_contactWay.getText().toString());
            httpUtil.addParam("contanctPerson", edit_contanctPerson.getText().toString());
            httpUtil.addParam("procurementId", procurementId);
            return httpUtil.post(StringResponse.class);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在发送..");
        }

        @Override
        protected void onPostExecute(StringResponse result) {
            dismissProgressDialog();
            // A null result only closes the dialog: no toast, and the form stays open for another
            // try.
            if (result != null) {
                if (result.getCode() == 0) {
                    Toast.makeText(PurchaseSupplyRequest.this, "发送成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // If showing the server message throws, a generic failure text is shown
                    // instead.
                    try {
                        Toast.makeText(PurchaseSupplyRequest.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        Toast.makeText(PurchaseSupplyRequest.this, "发送失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
