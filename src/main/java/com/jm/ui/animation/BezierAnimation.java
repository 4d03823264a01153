/*
 * Runs an add-to-cart effect: the given image starts at the horizontal centre of the tapped view
 * and moves through a middle point to near the centre of the cart view. BezierUtil supplies the
 * animation layer, the added view and the animation itself.
 */
package com.jm.ui.animation;

import android.view.View;
import android.widget.ImageView;

import com.jm.core.delegates.JumeiDelegate;
import com.jm.ui.dimen.ScreenUtils;

public final class BezierAnimation {
    /**
     * 点击商品添加到购物车的动画特效
     */
    public static void addCart(JumeiDelegate delegate,
                               View targetView,
                               View cartView,
                               ImageView cartImageView,
                               BezierUtil.AnimationListener listener) {
        final int[] startLoc = new int[2];
        targetView.getLocationInWindow(startLoc);
        // Moves the start X to the centre of targetView, while the start Y stays at its top edge.
        startLoc[0] += (targetView.getWidth() / 2);
        int startX = startLoc[0];
        int startY = startLoc[1];

        final ImageView ball = cartImageView;
        BezierUtil.createAnimLayout(delegate.getProxyActivity()).addView(ball);

        final View addedView = BezierUtil.addViewToAnimLayout(delegate.getContext(), ball, startLoc, true);

        // If no view was added, the method returns without starting the animation, so listener is
        // never called.
        if (addedView == null) return;

        final int[] endLoc = new int[2];
        cartView.getLocationInWindow(endLoc);
        final int endX = endLoc[0] + (cartView.getWidth() / 2) - 48;
        final int endY = endLoc[1] + (cartView.getHeight() / 2);

        int middleX = (startX + endX) / 2;

        // The middle point's Y is a tenth of the screen height, for example 192 on a 1920 px
        // screen, so it sits near the top whatever the start and end rows are.
        int middleY = ScreenUtils.getScreenHeight(delegate.getContext()) / 10;


        BezierUtil.startAnimationForJd(
                addedView,
                0,//开始点的x轴偏移
                0,//开始点的y轴偏移
                startX, startY, middleX, middleY, endX, endY,
                listener);
    }

}
