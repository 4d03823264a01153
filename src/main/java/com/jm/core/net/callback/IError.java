/*
 * RestClient calls it on the main thread for non-2xx responses.
 */
package com.jm.core.net.callback;

/**
 * 服务器返回了HTTP错误码
 */
public interface IError {

    void onError(int code, String msg);
}
