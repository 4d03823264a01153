/*
 * Runs an Alipay SDK payment off the main thread and reports the outcome to a listener on the main
 * thread. doInBackground blocks in payV2 with the given order string and keeps only its
 * resultStatus entry. onPostExecute then maps that status to at most one listener method.
 */
package com.jm.ec.pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;

/**
 * 在后台调起支付宝支付，按resultStatus回调结果
 */
public class PayAsyncTask extends AsyncTask<String, Void, String> {

    private static final String PAY_SUCCESS = "9000";
    private static final String PAY_PAYING = "8000";
    private static final String PAY_FAIL = "4000";
    private static final String PAY_CANCEL = "6001";
    private static final String PAY_CONNECT_ERROR = "6002";

    private final Activity ACTIVITY;
    private final IAlPayResultListener LISTENER;

    public PayAsyncTask(Activity activity, IAlPayResultListener listener) {
        this.ACTIVITY = activity;
        this.LISTENER = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] must hold the order string; calling execute with no arguments fails here.
        return new PayTask(ACTIVITY).payV2(params[0], true).get("resultStatus");
    }

    @Override
    protected void onPostExecute(String resultStatus) {
        super.onPostExecute(resultStatus);
        // With no listener or a null status the task ends quietly. Any status other than the five
        // constants falls to default and calls nothing.
        if (LISTENER == null || resultStatus == null) {
            return;
        }
        switch (resultStatus) {
            case PAY_SUCCESS:
                LISTENER.onPaySuccess();
                break;
            case PAY_PAYING:
                LISTENER.onPaying();
                break;
            case PAY_FAIL:
                LISTENER.onPayFail();
                break;
            case PAY_CANCEL:
                LISTENER.onPayCancel();
                break;
            case PAY_CONNECT_ERROR:
                LISTENER.onPayConnectError();
                break;
            default:
                break;
        }
    }
}
