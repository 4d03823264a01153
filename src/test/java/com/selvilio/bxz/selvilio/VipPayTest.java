/*
 * Drives the VIP purchase from the love-poem page against the test server. Alipay's payV2 either
 * answers 6001 from PayTask itself or is replaced by ShadowPayTask. vipPage signs in, opens the
 * page and waits until the prices have loaded; buy taps a buy button and a pay choice, then
 * returns the order the server recorded. The WeChat path is completed by calling
 * WXPayEntryActivity.onResp by hand, and payStatusMapping runs PayAsyncTask alone against each
 * result status.
 */
package com.selvilio.bxz.selvilio;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.jm.core.app.Jumei;
import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.tool.LovePoemDelegate;
import com.jm.ec.main.tool.VipDelegate;
import com.jm.ec.pay.IAlPayResultListener;
import com.jm.ec.pay.PayAsyncTask;
import com.selvilio.bxz.selvilio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VipPayTest extends AppTestBase {

    @Implements(PayTask.class)
    public static class ShadowPayTask {
        /**
         * Static because Robolectric creates the shadow instance, so each test sets the status
         * before the payment runs.
         */
        static String status;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            // Only resultStatus is returned, with no memo or result keys.
            return Collections.singletonMap("resultStatus", status);
        }
    }

    private VipDelegate vipPage() throws Exception {
        // The buyer must be signed in so that the order carries LoginHelper's uid.
        signIn("13800006666");
        launchToTabs();
        click(tab(3).getView().findViewById(R.id.imageView2));
        waitFor("poem page", () -> top() instanceof LovePoemDelegate);
        click(top().getView().findViewById(R.id.tv_save));
        // Waiting for the 98元 year discount price ensures the server's prices have arrived before
        // any button is tapped.
        waitFor("VIP page", () -> top() instanceof VipDelegate && price(R.id.year_discount_price).equals("98元"));
        return (VipDelegate) top();
    }

    private String price(int id) {
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    private JSONObject buy(int buyId, int payId) {
        // The count before the click is the index where the new order will land.
        final int before = server.orders.size();
        click(top().getView().findViewById(buyId));
        final Dialog panel = ShadowDialog.getLatestDialog();
        click(panel.findViewById(payId));
        // Choosing a pay method closes the panel before the order request completes.
        assertFalse(panel.isShowing());
        waitFor("order", () -> server.orders.size() == before + 1);
        // Each order must belong to the signed-in buyer.
        assertEquals(LoginHelper.uid(), server.orders.get(before).getString("uid"));
        return server.orders.get(before);
    }

    @Test // Prices, Alipay stand-in answers unpaid (取消支付, no VIP), WeChat without the app does nothing
    public void buyUnpaid() throws Exception {
        final VipDelegate vip = vipPage();
        assertEquals("48元 18元 198元 88元 30元", price(R.id.season_discount_price) + " " + price(R.id.month_discount_price)
                + " " + price(R.id.year_price) + " " + price(R.id.season_price) + " " + price(R.id.month_price));
        // The original year price is drawn struck through.
        assertTrue((((TextView) vip.getView().findViewById(R.id.year_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        JSONObject order = buy(R.id.year_buy, R.id.tv_alipy);
        // Year via Alipay is product 1 with type 1, and month via WeChat below is product 3 with
        // type 2.
        assertEquals("1 1", order.getString("product_id") + " " + order.getString("type"));
        // PayTask answers 6001, which shows 取消支付 and leaves VIP off.
        waitForToast("取消支付");
        assertFalse(Jumei.isVip());
        order = buy(R.id.month_buy, R.id.btn_dialog_pay_wechat);
        assertEquals("3 2", order.getString("product_id") + " " + order.getString("type"));
        // WeChat is not installed here, so paying by WeChat changes nothing: the page stays on
        // top, VIP stays off and the latest toast is still the Alipay one.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Jumei.isVip());
        assertEquals(vip, top());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test // A paid Alipay answer (test shadow) marks VIP and closes the VIP page
    @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void alipayPaid() throws Exception {
        // 9000 is the paid status and must be set before the order is placed.
        ShadowPayTask.status = "9000";
        vipPage();
        buy(R.id.season_buy, R.id.btn_dialog_pay_alpay);
        waitForToast("支付成功");
        assertTrue(Jumei.isVip());
        waitFor("VIP page closed", () -> top() instanceof LovePoemDelegate);
    }

    @Test // WeChat's pay result (WXPayEntryActivity.onResp) reaches the buyer's ON_WECHAT_PAY callback
    public void wechatPaid() throws Exception {
        vipPage();
        buy(R.id.year_buy, R.id.tv_wechat);
        final WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        final PayResp resp = new PayResp();
        // A cancelled result comes first and must not grant VIP; the same response object is then
        // reused with ERR_OK.
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertFalse(Jumei.isVip());
        resp.errCode = PayResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        waitForToast("支付成功");
        assertTrue(Jumei.isVip());
        waitFor("VIP page closed", () -> top() instanceof LovePoemDelegate);
    }

    @Test // PayAsyncTask: resultStatus 9000/8000/4000/6001/6002 -> its listener call; others none
    @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void payStatusMapping() throws Exception {
        final StringBuilder calls = new StringBuilder();
        final IAlPayResultListener listener = new IAlPayResultListener() {
            public void onPaySuccess() { calls.append("success "); }
            public void onPayFail() { calls.append("fail "); }
            public void onPayCancel() { calls.append("cancel "); }
            public void onPayConnectError() { calls.append("connect "); }
            public void onPaying() { calls.append("paying "); }
        };
        // 5000 is outside the mapped statuses and adds no call, so six statuses produce five
        // entries, in order.
        for (String status : new String[]{"9000", "8000", "4000", "6001", "6002", "5000"}) {
            ShadowPayTask.status = status;
            // get() blocks until the background payV2 call returns, and idling the looper then
            // delivers the listener call on the main thread.
            new PayAsyncTask(null, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "order").get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The statuses map as follows: 9000 to success, 8000 to paying, 4000 to fail, 6001 to
        // cancel and 6002 to connect error.
        assertEquals("success paying fail cancel connect ", calls.toString());
    }
}
