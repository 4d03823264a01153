/*
 * Only warns with a long toast when offline; callers carry on either way.
 */
package com.jm.ec.helper;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;

public class NetworkHelper {
    public static void check(){
        if(!NetworkUtils.isConnected()){
            ToastUtils.showLong("当前网络不可用");
        }
    }
}
