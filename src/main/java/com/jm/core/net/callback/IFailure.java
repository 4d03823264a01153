/*
 * RestClient also calls it for a bad address or a failed read.
 */
package com.jm.core.net.callback;

/**
 * 请求没有得到响应（网络或IO错误）
 */
public interface IFailure {

    void onFailure();
}
