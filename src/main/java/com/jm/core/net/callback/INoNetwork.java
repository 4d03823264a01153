/*
 * Called instead of sending, only when checkNet set a listener.
 */
package com.jm.core.net.callback;

/**
 * 发请求时没有可用网络
 */
public interface INoNetwork {

    void onNoNetwork();
}
