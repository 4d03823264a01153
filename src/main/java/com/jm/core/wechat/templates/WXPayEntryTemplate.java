/*
 * Activity that WeChat opens with a payment result. The intent goes to the SDK, which calls
 * onResp. A payment response is reduced to a WXPayConstant value for the ON_WECHAT_PAY callback,
 * and the activity finishes after any response.
 */
package com.jm.core.wechat.templates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jm.core.util.callback.CallbackManager;
import com.jm.core.util.callback.CallbackType;
import com.jm.core.util.callback.IGlobalCallback;
import com.jm.core.wechat.JumeiWechat;
import com.jm.core.wechat.WXPayConstant;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * function：微信支付结果页：把结果转成WXPayConstant交给ON_WECHAT_PAY回调，然后关闭
 */
public class WXPayEntryTemplate extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!JumeiWechat.getInstance().getWXAPI().handleIntent(getIntent(), this)) {
            // handleIntent returns false for an intent the SDK cannot read, so the empty activity
            // closes at once.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the already running activity receives a new
        // result.
        setIntent(intent);
        JumeiWechat.getInstance().getWXAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            final int result;
            // Example: ERR_OK gives 0, ERR_USER_CANCEL gives -2, and any other code, such as a
            // communication error, gives -1.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = WXPayConstant.WX_PAY_SUCCESS;
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = WXPayConstant.WX_PAY_CANCEL;
            } else {
                result = WXPayConstant.WX_PAY_FAIL;
            }
            final IGlobalCallback<Integer> callback = CallbackManager.getInstance().getCallback(CallbackType.ON_WECHAT_PAY);
            if (callback != null) {
                // With no callback registered, the result is dropped but the activity still
                // finishes.
                callback.executeCallback(result);
            }
        }
        finish();
    }
}
