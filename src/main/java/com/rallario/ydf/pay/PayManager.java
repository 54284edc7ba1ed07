/*
 * Wraps the Alipay and WeChat Pay SDK calls for an activity. AliPay formats the price, builds the
 * order string, runs the blocking PayTask.pay on a new thread, and posts the raw result to the
 * caller's Handler with what = AIL_PAY. The one-argument WXPay hands a prepay id and the IWXAPI
 * created in the constructor to WXPayUtil. The five-argument WXPay fetches the prepay id itself on
 * a worker thread and reports progress with what = WX_PAY and arg1 set to PAY_ING, PAY_SUCCEED or
 * PAY_ERROR.
 */
package com.rallario.ydf.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.rallario.alipay.AliPayUtility;
import com.rallario.utils.DebugLog;
import com.rallario.ydf.wxapi.WXPayUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;

/**
 * 支付管理类
 */
public class PayManager {

    /**
     * AIL_PAY (1000) and WX_PAY (1001) are used as Message.what. PAY_ING, PAY_SUCCEED and
     * PAY_ERROR (1002 to 1004) are used as arg1 for WeChat progress.
     */
    public static final int AIL_PAY = 1000;
    public static final int WX_PAY = AIL_PAY + 1;
    public static final int PAY_ING = AIL_PAY + 2;
    public static final int PAY_SUCCEED = AIL_PAY + 3;
    public static final int PAY_ERROR = AIL_PAY + 4;

    private Activity mActivity;
    private IWXAPI wxApi = null;

    public PayManager(Activity activity) {
        this.mActivity = activity;
        // One API instance per manager is shared by both WXPay overloads.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
    }

    public void AliPay(String orderNo, double totalPrice, String title,
                       String orderDes, final Handler mHandler) {
        try {
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");

            // "#0.00" gives a fixed two-decimal amount, so 8.5 becomes "8.50".
            String payPrice = decimalFormat.format(totalPrice);
            final String orderInfo = AliPayUtility.getParamString(orderNo,
                    payPrice, title, orderDes);
            DebugLog.d("orderInfo", orderInfo);

            // PayTask.pay blocks until the user finishes, so it runs off the caller's thread. The
            // try block covers only building the string and starting the thread, so exceptions
            // inside run are not caught by it.
            Thread payThread = new Thread() {
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    String result = alipay.pay(orderInfo);
                    Log.i(PayManager.class.getSimpleName(), "result = " + result);
                    Message msg = new Message();
                    msg.what = AIL_PAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            payThread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mActivity, "请求支付失败！", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean WXPay(String wxPrepayId) {
        return WXPayUtil.startWxPay(wxApi,wxPrepayId);
    }

    public void WXPay(String orderNo, double totalPrice, String title,
                      String orderDes, final Handler mHandler) {
        final StringBuilder error = new StringBuilder();
        // The API is registered before the worker thread starts.
        WXPayUtil.regWxApi(wxApi);
        Thread payThread = new Thread() {
            public void run() {
                String wxPrepayId = "";
                // 提交微信支付申请
                String ipString = getLocalIpAddress();
                // The PAY_ING notice goes out before the prepay request, while the error builder
                // is still empty.
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = WX_PAY;
                    msg.arg1 = PAY_ING;
                    msg.obj = error.toString();
                    mHandler.sendMessage(msg);
                }
                // The error builder is passed in, and whatever it holds afterwards is sent as the
                // message text.
                wxPrepayId = WXPayUtil.getWXPrepayID(orderNo, totalPrice, title,
                        orderDes, ipString, error);
                // An empty prepay id reports PAY_ERROR with the error text. Otherwise WXPay is
                // evaluated before the handler check, so WeChat is launched even when mHandler is
                // null. A false result from WXPay reports PAY_ERROR with a fixed text.
                if (TextUtils.isEmpty(wxPrepayId) && null != mHandler) {
                    Message msg = new Message();
                    msg.what = WX_PAY;
                    msg.arg1 = PAY_ERROR;
                    msg.obj = error.toString();
                    mHandler.sendMessage(msg);
                } else if (WXPay(wxPrepayId) && null != mHandler) {
                    // 调用微信支付
                    Message msg = new Message();
                    msg.what = WX_PAY;
                    msg.arg1 = PAY_SUCCEED;
                    msg.obj = error.toString();
                    mHandler.sendMessage(msg);
                } else if (null != mHandler) {
                    // 未能调起微信支付
                    Message msg = new Message();
                    msg.what = WX_PAY;
                    msg.arg1 = PAY_ERROR;
                    msg.obj = "调起微信支付失败！";
                    mHandler.sendMessage(msg);
                }
            }
        };
        payThread.start();
    }

    /**
     * 获取本机第一个非回环的 IPv4 地址
     */
    public String getLocalIpAddress() {
        // Walks the interfaces and their addresses in enumeration order and returns the first
        // non-loopback IPv4 address. It returns null if there is none or if a SocketException is
        // thrown.
        String ip = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("getLocalIpAddress", ex.toString());
        }
        return ip;
    }
}
