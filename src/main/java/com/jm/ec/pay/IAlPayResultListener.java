/*
 * Callbacks for a payment outcome: success, failure, cancel, connection error, or still in
 * progress.
 */
package com.jm.ec.pay;

public interface IAlPayResultListener {

    void onPaySuccess();

    void onPayFail();

    void onPayCancel();

    void onPayConnectError();

    void onPaying();
}
