/*
 * Shows a payment-method dialog anchored to the bottom of the screen. A tap on either option posts
 * the configured parameters plus a type code to payUrl, then passes the server's reply to either
 * the Alipay task or the WeChat SDK. The builder-style setters must run before the user taps,
 * because the click handlers read payUrl, MapParams and the type codes only when the request is
 * built. order_number is filled in only from a successful response, so getOrderNumber returns null
 * until then. The result listener is handed on only on the Alipay path.
 */
package com.jm.ec.pay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.jm.core.app.ConfigKeys;
import com.jm.core.app.Jumei;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.net.RestClient;
import com.jm.core.ui.loader.JumeiLoader;
import com.jm.core.util.log.JLogger;
import com.jm.core.wechat.JumeiWechat;
import com.jm.ec.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.WeakHashMap;

public class FastPay implements View.OnClickListener {

    private IAlPayResultListener mIAlPayResultListener = null;
    private Activity mActivity = null;

    private AlertDialog mDialog = null;
    private String mOrderID = "";
    private WeakHashMap<String,Object> MapParams;
    private String payUrl="";
    private String order_number;
    /**
     * Type codes sent as the "type" parameter: Alipay is "1" and WeChat is "2" by default, and
     * setPayType swaps them.
     */
    private String alipayType="1";
    private String wechatPayType="2";

    public String getOrderNumber(){
        return order_number;
    }
    public FastPay setMapParams(WeakHashMap<String,Object> mapParams){
        this.MapParams=mapParams;
        return this;
    }

    private FastPay(JumeiDelegate delegate) {
        this.mActivity = delegate.getProxyActivity();
        // The dialog is built once per FastPay, and beginPayDialog reuses it on each call.
        this.mDialog = new AlertDialog.Builder(delegate.getContext()).create();
    }

    public static FastPay create(JumeiDelegate delegate) {
        return new FastPay(delegate);
    }

    public void beginPayDialog() {
        // The window is configured after show() so that the custom layout replaces the dialog's
        // own content.
        mDialog.show();
        final Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_pay_panel);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // This assignment replaces every existing window flag with dim-behind alone, rather
            // than adding to them.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
            // The button and the text label of each option share this listener, and onClick tells
            // them apart by view id.
            window.findViewById(R.id.btn_dialog_pay_alpay).setOnClickListener(this);
            window.findViewById(R.id.tv_alipy).setOnClickListener(this);
            window.findViewById(R.id.btn_dialog_pay_wechat).setOnClickListener(this);
            window.findViewById(R.id.tv_wechat).setOnClickListener(this);
        }
    }




    public FastPay setPayResultListener(IAlPayResultListener listener) {
        this.mIAlPayResultListener = listener;
        return this;
    }

    public FastPay setOrderId(String orderID) {
        this.mOrderID = orderID;
        return this;
    }
    public FastPay setPayURL(String url){
        this.payUrl=url;
        return this;
    }
    /**
     * Sets fixed values rather than toggling, so after any number of calls Alipay is "2" and
     * WeChat is "1".
     */
    public FastPay setPayType(){
        alipayType="2";
        wechatPayType="1";
        return this;
    }



    /**
     * Posts "type" plus MapParams, then reads data.orderString and data.order_number from the
     * reply and runs PayAsyncTask with the order string. A parse error is caught and printed, and
     * no listener callback is made from here.
     */
    private void alPay() {
        JumeiLoader.stopLoading();
        RestClient.builder()
                .url(payUrl)
                .params("type",alipayType)
                .params(MapParams)
                .success(response -> {
                    try {
                        JLogger.e(response);
                        String result =  JSON.parseObject(response).getJSONObject("data").getString("orderString");
                        order_number=  JSON.parseObject(response).getJSONObject("data").getString("order_number");
                        JLogger.d("PAY_SIGN",result);
                        final PayAsyncTask payAsyncTask = new PayAsyncTask(mActivity, mIAlPayResultListener);
                        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing
                        // behind other AsyncTasks on the default serial executor.
                        payAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                })
                .build()
                .post();
    }

    private void weChatPay(String orderId) {

        JumeiLoader.stopLoading();

        final IWXAPI wxapi = JumeiWechat.getInstance().getWXAPI();
        //将该app注册到微信
        final String APP_ID = (String) Jumei.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
        // The app id is registered before the request so that the later sendReq goes out under the
        // configured WeChat app.
        wxapi.registerApp(APP_ID);

        RestClient.builder()
                .url(payUrl)
                .params("type",wechatPayType)
                .params(MapParams)
                .success(response -> {
                    LogUtils.file("Wechat Pay:\n" + response);
                    JLogger.e(response);
                    final JSONObject result =  JSON.parseObject(response).getJSONObject("data");
                    final String prepayId= result.getString("prepayId");
                    final String partnerId = result.getString("partnerId");
                    final String packageValue = result.getString("packageValue");
                    final String timeStamp = result.getString("timeStamp");
                    final String nonceStr = result.getString("nonceStr");
                    final String sign = result.getString("sign");
                      // The order number is kept on this object and also published to the global
                      // configurator with a fixed query URL, so code outside this class can read
                      // both.
                      order_number = result.getString("order_number");
                    Jumei.getConfigurator().withOrderNumber(order_number);
                    Jumei.getConfigurator().withPayComfirmURL("http://shop.example/love/order/order-query");


                    final PayReq payReq = new PayReq();
                    // Every PayReq field is copied as-is from the reply's data object except
                    // appId, which comes from the configuration.
                    payReq.appId = APP_ID;
                    payReq.prepayId = prepayId;
                    payReq.partnerId = partnerId;
                    payReq.packageValue = packageValue;
                    payReq.timeStamp = timeStamp;
                    payReq.nonceStr = nonceStr;
                    payReq.sign = sign;
                    wxapi.sendReq(payReq);

                })
                .failure(()->{
                    LogUtils.file("Wechat Pay Failure");
                })
                .error((code,msg)->{
                    LogUtils.file("Wechat Pay Error: " + msg);
                })
                .build()
                .post();
    }

    @Override
    public void onClick(View v) {
        // The dialog is cancelled right after starting the request, and the request finishes
        // asynchronously after the dialog is gone.
        final int id = v.getId();
        if (id == R.id.btn_dialog_pay_alpay || id == R.id.tv_alipy) {
            alPay();
            mDialog.cancel();
        } else if (id == R.id.btn_dialog_pay_wechat || id == R.id.tv_wechat) {
            weChatPay(mOrderID);
            mDialog.cancel();
        }
    }
}
