/*
 * Runs the delegate's share check, then hands the listener a ShareEntity carrying the image URL.
 * With a null listener, only the check runs.
 */
package com.jm.ec.helper;

import com.jm.core.delegates.JumeiDelegate;
import com.jm.ec.share.OnShareListener;
import com.jm.ec.share.ShareEntity;

public class ShareHelper {
    /**
     * 分享图片
     */
    public static void share(JumeiDelegate delegate, OnShareListener listener, String imageUrl) {
        delegate.startShareWithCheck();
        if (listener != null) {
            listener.share(new ShareEntity().setImageUrl(imageUrl));
        }
    }
}
