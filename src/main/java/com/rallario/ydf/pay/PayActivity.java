/*
 * Takes the OrderInfo passed in the "OrderProducts" intent extra, checks it, shows its number and
 * total, and lets the user pay it through PayManager with Alipay or WeChat Pay. Payment modes are
 * fetched from the server in the background, and only the first mode found for each of the two
 * known gateways is offered. If the chosen mode's id differs from the order's current payment type
 * id (orderOldPayId), the order's pay type is updated on the server first, and openPay then runs
 * again to start the payment. The Alipay result comes back through mHandler. A WeChat payment is
 * confirmed with the server in onResume when the static isWXPayOk flag is set.
 */
package com.rallario.ydf.pay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.alipay.ResultChecker;
import com.rallario.response.BaseResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.response.PayResponse;
import com.rallario.response.PaymentModeResponse;
import com.rallario.results.OrderInfo;
import com.rallario.results.OrderProductInfo;
import com.rallario.results.PaymentMode;
import com.rallario.results.UpdateOrderPayTypeRequest;
import com.rallario.results.WxPayRequest;
import com.rallario.task.OrderPayResultTask;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DataInterface;
import com.rallario.ydf.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Being static, this flag is shared by every instance of the activity. It is read in onResume
     * and cleared in checkOrderPayStatus, so each time it is set, it triggers one server check.
     */
    public static boolean isWXPayOk = false;
    /**
     * Both gateway names are upper-cased, and initPayType upper-cases the server's gateway too, so
     * the match ignores case. The same strings are the keys of mapPaysMap and the payType values
     * passed to openPay.
     */
    private final String WX_PAY = "Rallario.plugins.payment.wx_apppay.wxwappayrequest".toUpperCase();
    private final String AIL_PAY = "Rallario.plugins.payment.ws_apppay.wswappayrequest".toUpperCase();
    private TextView tv_orderNo;

    private CheckedTextView alipayCheck;
    private CheckedTextView wxpayCheck;

    private TextView tv_price;
    private TextView tv_freight;
    private TextView tv_product_price;
    private TextView tv_tax;

    /**
     * Set from the server's prepay response in PayRequest, then sent as the trade reference in
     * checkOrderPayStatus.
     */
    private String wxPrepayId;

    private Button btn_ok;

    private String orderNo = null;

    /**
     * A Handler built with no Looper binds to the creating thread's looper, so Alipay results
     * posted from PayManager's worker thread are handled on that thread. Only what ==
     * PayManager.AIL_PAY is acted on; every other message is ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PayManager.AIL_PAY: {
                    ResultChecker result = new ResultChecker(
                            (String) msg.obj);
                    AlertDialogEx tDialog = new AlertDialogEx(PayActivity.this);
                    tDialog.setTitle("支付提示");

                    // Success needs both the literal status 9000 and isPayOk(). Otherwise the
                    // result text, or a fallback text, is shown and the activity stays open so the
                    // user can try again.
                    if (result.getResultStatus().equals("9000")
                            && result.isPayOk()) {
                        // 向服务器报告支付结果，同微信支付
                        new OrderPayResultTask(orderNo, orderNo, totalPrice, orderOldPayId, "支付宝").execute();
                        tDialog.setMessage("支付成功，我们会尽快处理您的订单！");
                        tDialog.setConfirmButton("确定",
                                new AlertDialogEx.OnClickListener() {

                                    @Override
                                    public void onClick(AlertDialogEx dialog,
                                                        int button) {
                                        // The activity closes with RESULT_OK only after the user
                                        // confirms the dialog.
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                });
                    } else {
                        String msgString = result.getResult();
                        if (TextUtils.isEmpty(msgString))
                            msgString = "支付失败，未知错误！";

                        tDialog.setMessage(msgString);
                        tDialog.setConfirmButton("确定", null);

                    }

                    tDialog.show();

                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds at most one PaymentMode per gateway key. initPayType fills it and openPay reads it.
     */
    private HashMap<String, PaymentMode> mapPaysMap = new HashMap<String, PaymentMode>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_activity_layout);
        payManager = new PayManager(this);

        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);

        tv_price = (TextView) findViewById(R.id.tv_price);
        OrderInfo orderInfo = (OrderInfo) getIntent()
                .getSerializableExtra("OrderProducts");
        if (orderInfo == null) {
            Toast.makeText(this, "订单信息错误,请确认订单信息！", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }
        orderOldPayId = orderInfo.getPaymentTypeId();
        // Each item adds its description and " x" plus its quantity with no separator, so items
        // "Tea" ×2 and "Cup" ×1 give "Tea x2Cup x1".
        StringBuilder orderDesBuilder = new StringBuilder();
        List<OrderProductInfo> Items = orderInfo.getItems();
        for (OrderProductInfo orderProductInfo : Items) {
            orderDesBuilder.append(orderProductInfo.getDescription());
            orderDesBuilder.append(" x" + orderProductInfo.getQuantity());
        }
        orderNo = orderInfo.getOrderId();
        totalPrice = orderInfo.getTotal();
        title = "支付" + getResources().getString(R.string.app_name) + "订单";
        orderDes = orderDesBuilder.toString();

        // These checks run in order and any failure closes the activity. The total check is an
        // exact comparison, so only a total of exactly 0 stops here.
        if (orderNo == null || orderNo.isEmpty()) {
            Toast.makeText(this, "订单号错误！无法进行支付，请确认订单信息！",
                    Toast.LENGTH_SHORT).show();
            finish();
        } else if (totalPrice == 0) {
            Toast.makeText(this, "订单号无支付金额，请确认是否已支付完！", Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else if (title == null || orderDes == null) {
            Toast.makeText(this, "订单描述信息错误！无法进行支付，请确认！",
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            tv_orderNo.setText(orderNo);
            // "#0.00" always prints two decimals and at least one integer digit: 12.5 shows as
            // "￥12.50" and 0.5 as "￥0.50".
            tv_price.setText("￥" + decimalFormat.format(totalPrice));

            btn_ok = (Button) findViewById(R.id.but_pay);
            btn_ok.setOnClickListener(this);

            alipayCheck = (CheckedTextView) findViewById(R.id.ctv_alixpay);
            // Both options stay hidden until initPayType shows the gateways the server actually
            // returns.
            alipayCheck.setVisibility(View.GONE);
            alipayCheck.setOnClickListener(this);

            wxpayCheck = (CheckedTextView) findViewById(R.id.ctv_wxpay);
            wxpayCheck.setVisibility(View.GONE);
            wxpayCheck.setOnClickListener(this);

            btn_ok.setOnClickListener(this);

            // onPostExecute runs initPayType on the main thread after the background fetch.
            new GetAllPaymentMode().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The server check runs only when the flag is set at resume time.
        if (isWXPayOk) {
            checkOrderPayStatus();
        }
    }

    private class GetAllPaymentMode extends
            AsyncTask<Void, Void, ListBaseResponse<PaymentModeResponse>> {

        @Override
        protected ListBaseResponse<PaymentModeResponse> doInBackground(
                Void... params) {
            return DataInterface.getPaymentModes();
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("初始化支付列表..");
        }

        @Override
        protected void onPostExecute(ListBaseResponse<PaymentModeResponse> result) {
            dismissProgressDialog();
            initPayType(result);
        }
    }

    /**
     * Rebuilds the offered options from the server response. The response must have code 0, a
     * positive record count and a non-null list. For each gateway, the first matching mode wins
     * and later duplicates are skipped. A mode whose id equals orderOldPayId is pre-checked.
     */
    private void initPayType(ListBaseResponse<PaymentModeResponse> result) {
        mapPaysMap.clear();
        if (result != null && result.getCode() == 0) {
            PaymentModeResponse response = result.getData();
            if (response != null && response.getTotalNumOfRecords() > 0) {
                List<PaymentMode> pays = response.getResults();
                if (pays != null) {
                    for (PaymentMode pay : pays) {
                        if (WX_PAY.equals(pay.getGateway().toUpperCase())
                                && !mapPaysMap.containsKey(WX_PAY)) {
                            wxpayCheck.setVisibility(View.VISIBLE);
                            mapPaysMap.put(WX_PAY, pay);
                            if (pay.getId() == orderOldPayId)
                                wxpayCheck.setChecked(true);
                        } else if (AIL_PAY.equals(pay.getGateway().toUpperCase())
                                && !mapPaysMap.containsKey(AIL_PAY)) {
                            alipayCheck.setVisibility(View.VISIBLE);
                            mapPaysMap.put(AIL_PAY, pay);
                            if (pay.getId() == orderOldPayId)
                                alipayCheck.setChecked(true);
                        }
                    }
                    // Returns only when at least one gateway matched. A null result, a non-zero
                    // code, zero records, a null list or no matching gateway all fall through to
                    // the cancel-only dialog.
                    if (!mapPaysMap.isEmpty())
                        return;
                }
            }
        }
        AlertDialogEx alertDialogEx = new AlertDialogEx(PayActivity.this);
        alertDialogEx.setTitle("支付提示").setMessage("当前暂无支持的支付方式!");
        alertDialogEx.setCancelButton("取消支付", new AlertDialogEx.OnClickListener() {
            @Override
            public void onClick(AlertDialogEx dialog, int button) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        alertDialogEx.show();
    }

    private double totalPrice = 0;
    private String orderDes = "";
    private String title = "";

    /**
     * A payType missing from the map does nothing. When the selected mode's id differs from
     * orderOldPayId, UpdateOrderPayTypeTask updates the server and, on success, records the new id
     * and calls openPay again, which then takes the else branch. Example: the order has id 3 and
     * the user picks a WeChat mode with id 5. The first call updates the pay type, and the second
     * call, now with id 5, starts PayRequest.
     */
    private void openPay(String payType) {
        PaymentMode pay = mapPaysMap.get(payType);
        if (pay != null) {
            if (pay.getId() != orderOldPayId) {
                new UpdateOrderPayTypeTask(pay, payType).execute();
            } else {
                if (AIL_PAY.equals(payType)) {
                    payManager.AliPay(orderNo, totalPrice, title, orderDes,
                            mHandler);
                } else if (WX_PAY.equals(payType)) {
                    new PayRequest(pay).execute();
                }
            }
        }
    }

    private PayManager payManager = null;
    private int orderOldPayId = 0;
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    /**
     * Checking one option unchecks the other, so at most one is ever checked. Because toggle is
     * used, tapping the checked option leaves none checked.
     */
    private void selectPayType(int rid) {
        switch (rid) {
            case R.id.ctv_alixpay:
                alipayCheck.toggle();
                wxpayCheck.setChecked(false);
                break;
            case R.id.ctv_wxpay:
                alipayCheck.setChecked(false);
                wxpayCheck.toggle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_alixpay:
            case R.id.ctv_wxpay:
                selectPayType(v.getId());
                break;
            case R.id.but_pay:
                // With neither option checked, the user is only prompted to choose.
                if (alipayCheck.isChecked()) {
                    openPay(AIL_PAY);
                } else if (wxpayCheck.isChecked()) {
                    openPay(WX_PAY);
                } else {
                    Toast.makeText(PayActivity.this, "请选择支付方式！", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 确认订单的微信支付结果
     */
    private void checkOrderPayStatus() {
        // The flag is cleared before the request so later resumes do not repeat the check.
        isWXPayOk = false;
        // The WeChat prepay id goes where the Alipay path passes orderNo.
        new OrderPayResultTask(orderNo, wxPrepayId, totalPrice, orderOldPayId, "微支付") {
            protected void onPreExecute() {
                showProgressDialog("正在确认订单支付结果..");
            }

            protected void onPostExecute(BaseResponse result) {
                dismissProgressDialog();
                AlertDialogEx builder = new AlertDialogEx(PayActivity.this);

                builder.setTitle("支付提示");
                if (result != null && result.getCode() == 0) {
                    builder.setMessage("支付成功，我们会尽快处理您的订单！");
                    builder.setCancelButton("确定", new AlertDialogEx.OnClickListener() {
                        @Override
                        public void onClick(AlertDialogEx dialog, int button) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                } else if (result != null) {
                    builder.setMessage("支付失败" + result.getMsg());
                    builder.setCancelButton("确定", null);
                } else {
                    builder.setMessage("订单已支付，但确认订单支付状态失败，请勿重复支付，如订单有异常请联系客服！");
                    builder.setCancelButton("确定", null);
                }
                builder.show();

            }
        }.execute();

    }

    /**
     * 向服务器请求在指定的PaymentModel中更新订单支付方式
     */
    private class UpdateOrderPayTypeTask extends
            AsyncTask<Void, Void, BaseResponse> {
        private UpdateOrderPayTypeRequest request = null;
        private String payType = "";

        /**
         * With a null payMode, request stays null and doInBackground returns null, which leads to
         * the generic failure dialog.
         */
        public UpdateOrderPayTypeTask(PaymentMode payMode, String payType) {
            if (payMode != null) {
                request = new UpdateOrderPayTypeRequest();
                request.setOrderId(orderNo);
                request.setPaymentTypeId(payMode.getId());
                request.setPaymentTypeName(payMode.getName());
            }
            this.payType = payType;
        }

        @Override
        protected BaseResponse doInBackground(Void... arg0) {
            return request == null ? null : DataInterface
                    .updateOrderPayType(request);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在请求支付..");
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            dismissProgressDialog();
            AlertDialogEx tDialog = new AlertDialogEx(PayActivity.this);
            tDialog.setTitle("支付提示");
            tDialog.setConfirmButton("确定", null);

            if (result != null && result.getCode() == 0) {
                // Recording the new id before calling openPay again makes the second call skip the
                // update. Without this, every call would start another update.
                orderOldPayId = request.getPaymentTypeId();
                openPay(payType); // 支付类型比较是否和原支付方式一致
            } else if (result != null) {
                // Errors display as "[code]message", so code 2 with message "busy" shows
                // "[2]busy".
                tDialog.show(String.format("[%s]%s", result.getCode(),
                        result.getMsg()));
            } else {
                tDialog.show("请求支付失败，请稍后在试！");
            }

        }

    }

    private class PayRequest extends AsyncTask<Void, Void, PayResponse> {
        int paymentTypeId = 0;
        String paymentTypeName = "";

        public PayRequest(PaymentMode paymentMode) {
            if (paymentMode != null) {
                paymentTypeId = paymentMode.getId();
                paymentTypeName = paymentMode.getName();
            }
        }

        @Override
        protected PayResponse doInBackground(Void... arg0) {
            // orderNo fills both the order id and the trade number. The amount is the raw double,
            // not the two-decimal string.
            WxPayRequest request = new WxPayRequest();
            request.setOrderId(orderNo);
            request.setTradeNo(orderNo);
            request.setPaymentTypeId(paymentTypeId);
            request.setPaymentTypeName(paymentTypeName);
            request.setTradeAmount(totalPrice);

            return DataInterface.getOrderWxPrepayId(request);
        }

        @Override
        protected void onPostExecute(PayResponse result) {
            dismissProgressDialog();
            AlertDialogEx tDialog = new AlertDialogEx(PayActivity.this);
            tDialog.setTitle("支付提示");
            tDialog.setConfirmButton("确定", null);

            if (result != null) {
                if (result.getCode() != 0) {
                    tDialog.show(String.format("[%s]%s", result.getCode(),
                            result.getMsg()));
                } else {
                    PayResponse.WxPayInfo wxPayInfo = result.getData();

                    if (wxPayInfo == null) {
                        tDialog.show("微信支付流水号错误！");
                    } else {
                        // The id is stored on the activity before WeChat is launched so that
                        // checkOrderPayStatus can report it later. WXPay's boolean result is not
                        // checked here.
                        wxPrepayId = wxPayInfo.getPrepay_id();
                        if (!TextUtils.isEmpty(wxPrepayId))
                            payManager.WXPay(wxPrepayId);
                        else
                            tDialog.show("微信支付流水号错误，请确认是否已支付过订单！");
                    }

                }
            } else {
                tDialog.show("请求微信支付失败！");
            }
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在请求微信支付..");
        }
    }

}
