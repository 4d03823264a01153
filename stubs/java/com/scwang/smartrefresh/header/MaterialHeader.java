// Stand-in for SmartRefreshLayout's material header (a pull-to-refresh library): the status line, optionally over a curved wave.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * Built on the classic text header here, unlike the library's MaterialHeader, which shows a
 * spinning circle and no status text.
 */
public class MaterialHeader extends ClassicsHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean wave;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        wave = show;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wave) {
            paint.setColor(getCurrentTextColor() & 0x40FFFFFF);
            path.reset();
            path.moveTo(0, getHeight());
            path.quadTo(getWidth() / 2f, 0, getWidth(), getHeight());
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
    }
}
