/*
 * Builds a Umeng share from a ShareEntity and launches it for the given activity. share() creates
 * one ShareAction and passes it through four steps in a fixed order: choose the platforms, attach
 * the media and text, attach the listener, then start the share. The last step calls open() or
 * share(), so every setting must already be on the action by then. The entity's platform type
 * decides both which platforms are offered and whether a picker panel opens or the share goes
 * straight out.
 */
package com.selvilio.bxz.selvilio.share;

import android.app.Activity;
import android.text.TextUtils;

import com.jm.ec.share.ShareEntity;
import com.jm.ec.share.ShareType;
import com.selvilio.bxz.selvilio.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHandler {

    public static void share(Activity activity, ShareEntity entity, UmengShareListener listener) {

        final ShareAction action = new ShareAction(activity);

        setShareDisplay(action, entity);

        setShareContent(activity, action, entity);

        setShareCallback(action, listener);

        setSharePlatform(action, entity);

    }

    private static void setShareCallback(ShareAction action, UmengShareListener listener) {
        action.setCallback(listener);
    }

    private static void setSharePlatform(ShareAction action, ShareEntity entity) {
        // An empty platform type opens the panel built from the display list; otherwise share()
        // sends directly to the platform chosen in setShareDisplay.
        if (TextUtils.isEmpty(entity.getPlatformType())) {
            action.open();
        } else {
            action.share();
        }
    }

    private static void setShareContent(Activity activity, ShareAction action, ShareEntity entity) {

        UMImage image;

        // Image sources are tried in order: URL, then resource id (0 means none), then bitmap,
        // then the default logo, so image is never null.
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            image = new UMImage(activity, entity.getImageUrl());
        } else {
            if (entity.getResId() != 0) {
                image = new UMImage(activity, entity.getResId());
            } else {
                if (entity.getBitmap() != null) {
                    image = new UMImage(activity, entity.getBitmap());
                } else {
                    image = new UMImage(activity, R.mipmap.logo_default);
                }
            }
        }

        // share type 2: web link
        if (entity.getShareType() == ShareType.IMAGE_TEXT) {
            // IMAGE_TEXT shares a link card using the image as its thumbnail; every other type
            // shares the bare image with the content as text.
            final UMWeb web = new UMWeb(entity.getUrl());
            web.setTitle(entity.getTitle());
            web.setDescription(entity.getContent());
            web.setThumb(image);
            action.withMedia(web);
        } else {
            action.withMedia(image)
                    .withText(entity.getContent());
        }

    }

    private static void setShareDisplay(ShareAction action, ShareEntity entity) {
        // The WeChat-and-circle flag wins over any platform type and offers four platforms in the
        // panel.
        if (entity.isWechatAndCircle()) {
            action.setDisplayList(
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE
            );
        } else {
            if (TextUtils.isEmpty(entity.getPlatformType())) {
                action.setDisplayList(
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN
                );
            } else {
                // Any non-empty value other than "wechat" or "circle" sets no platform here.
                if ("wechat".equals(entity.getPlatformType())) {
                    action.setPlatform(SHARE_MEDIA.WEIXIN);
                } else if ("circle".equals(entity.getPlatformType())){
                    action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            }
        }
    }
}
