/*
 * Supports a fly-to animation in three steps that a caller performs in order. createAnimLayout
 * adds a full-window FrameLayout to the decor view. The caller puts the view into that layer and
 * positions it with addViewToAnimLayout. startAnimationForJd then moves it along a quadratic
 * curve, removes both the view and the layer, and finally notifies the listener.
 */
package com.jm.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沿二次贝塞尔曲线飞行的动画：在窗口之上加一层，把视图放在起点，飞到终点后移除
 */
public final class BezierUtil {

    public interface AnimationListener {
        void onAnimationEnd();
    }

    /**
     * Adds a full-window layer over the activity's content for the flying view.
     */
    public static ViewGroup createAnimLayout(Activity activity) {
        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout animLayout = new FrameLayout(activity);
        animLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layer is a child of the decor view, so it sits above the content view for as long as
        // it stays attached.
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view at location (window coordinates) inside its animation layer.
     */
    public static View addViewToAnimLayout(Context context, View view, int[] location, boolean wrapContent) {
        // Returns null and changes nothing unless the view already has a FrameLayout parent, so
        // the view must be added to the layer before this call.
        if (view == null || location == null || !(view.getParent() instanceof FrameLayout)) {
            return null;
        }
        final int size = wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // Margins put the view's top-left corner at location, with location[0] as x and
        // location[1] as y measured in the layer.
        params.leftMargin = location[0];
        params.topMargin = location[1];
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Moves the view from (startX, startY) through the control point (middleX, middleY) to
     * (endX, endY); the offsets shift the whole path.
     */
    public static void startAnimationForJd(View view, int offsetX, int offsetY,
                                           int startX, int startY, int middleX, int middleY,
                                           int endX, int endY, AnimationListener listener) {
        // t runs from 0 to 1 over 800 ms and drives both coordinates of the curve.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(animation -> {
            final float t = (float) animation.getAnimatedValue();
            final float u = 1 - t;
            // Example: start (0,0), middle (100,-200), end (200,0) at t=0.5 gives u=0.5,
            // x=0.25*0+2*0.25*100+0.25*200=100 and y=2*0.25*-200=-100. The middle point pulls the
            // path toward it; the view passes through it only when it lies on the curve.
            final float x = u * u * startX + 2 * t * u * middleX + t * t * endX;
            final float y = u * u * startY + 2 * t * u * middleY + t * t * endY;
            // Translation is measured from the laid-out spot, so startX is subtracted. At t=0 the
            // view sits at its margins plus the offsets; at t=1 it has moved by endX-startX and
            // endY-startY.
            view.setTranslationX(x - startX + offsetX);
            view.setTranslationY(y - startY + offsetY);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view, then its parent from the grandparent, undoes both earlier
                // steps. The listener runs only after this cleanup.
                final ViewGroup layer = (ViewGroup) view.getParent();
                if (layer != null) {
                    layer.removeView(view);
                    ((ViewGroup) layer.getParent()).removeView(layer);
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }
}
