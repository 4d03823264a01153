// Stand-in for PhotoView (a zoomable ImageView): pinch gestures scale the view between 1x and 3x.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class PhotoView extends AppCompatImageView {
    private final ScaleGestureDetector detector;

    public PhotoView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float scale = Math.max(1f, Math.min(3f, getScaleX() * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Measured in parent coordinates, so the view's own scale does not shrink the pinch span.
        MotionEvent inParent = MotionEvent.obtain(e);
        inParent.transform(getMatrix());
        detector.onTouchEvent(inParent);
        inParent.recycle();
        super.onTouchEvent(e);
        return true;
    }
}
