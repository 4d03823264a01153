/*
 * Picks the privacy statement or user agreement page for WebViewDelegate: the remote page when a
 * network connection is present, otherwise the bundled local file (secret.html or user.html).
 */
package com.jm.ec.main;

import com.blankj.utilcode.util.NetworkUtils;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.ec.webview.WebViewDelegate;

public class UserSecretUtil {
    public static JumeiDelegate secret(){
        return NetworkUtils.isConnected()?WebViewDelegate.create("隐私声明","http://www.site.example/privacy-app/lazx.html"):WebViewDelegate.create("隐私声明","secret.html");
    }
    public static JumeiDelegate user(){
        return NetworkUtils.isConnected()?
                WebViewDelegate.create("用户协议","http://www.site.example/user-agreement/lazx.html"):WebViewDelegate.create("用户协议","user.html");
    }
}
