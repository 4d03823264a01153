// Stand-in for the Alipay SDK (payment, not rebuilt): Alipay cannot be reached, so every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Always the cancelled result (6001); only tests switch it to paid, by a shadow.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        final Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
