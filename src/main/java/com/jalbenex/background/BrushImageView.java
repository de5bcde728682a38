package com.jalbenex.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent layer over the TouchImageView of layout auto_cut that shows the brush: in erase
 * and restore modes, a circle of the brush radius where the stroke lands, offset pixels above the
 * finger, and a dot at the finger. RemoveBackgroundActivity sets the fields and invalidates.
 */
public class BrushImageView extends View {
    public float centerX, centerY;
    public float radius;
    public float offset;
    public float position;
    public int mode;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushImageView(Context context) {
        this(context, null);
    }

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        paint.setColor(Color.RED);
    }

    /** 1 erase and 3 restore show the brush; 0 idle, 4 zoom and 5 default hide it. */
    public void setMODE(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == 1 || mode == 3) {
            canvas.drawCircle(centerX, centerY - offset, radius, paint);
            canvas.drawCircle(centerX, centerY, 6.0f, paint);
        }
    }
}
