package com.jalbenex.background;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture of the background remover (layout auto_cut). It draws its bitmap through one matrix
 * that two fingers pinch and move, and one finger too while pan is on. RemoveBackgroundActivity
 * maps a touch to a bitmap pixel with (x - getTransForm().x) / getCurrentZoom().
 */
public class TouchImageView extends ImageView {
    public Matrix matrix = new Matrix();
    public float[] values = new float[9];
    public ScaleGestureDetector scaleDetector;
    public PointF lastFocus = new PointF();
    public boolean pan = true;
    /** Scale at which the whole bitmap fits the view; zoom stays between half and eight times it. */
    public float fitScale = 1.0f;
    /** A scaleImage call made before the view had a size, applied in onSizeChanged. */
    public float pendingScale, pendingFocusX, pendingFocusY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getCurrentZoom();
                float target = Math.max(fitScale * 0.5f, Math.min(fitScale * 8.0f, zoom * detector.getScaleFactor()));
                matrix.postScale(target / zoom, target / zoom, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** Bitmap pixels to view pixels. */
    public float getCurrentZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Where the bitmap's top-left corner is in the view. */
    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    /**
     * Shows the bitmap at scale times its fitted size (or times 1 when fitted is false), with the
     * point at (focusX, focusY), as fractions of the bitmap, in the middle of the view.
     */
    public void scaleImage(float scale, float focusX, float focusY, boolean fitted) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            pendingScale = scale;
            pendingFocusX = focusX;
            pendingFocusY = focusY;
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        fitScale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        float zoom = fitted ? fitScale * scale : scale;
        matrix.setScale(zoom, zoom);
        matrix.postTranslate(getWidth() / 2.0f - width * focusX * zoom, getHeight() / 2.0f - height * focusY * zoom);
        setImageMatrix(matrix);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingScale > 0) {
            float scale = pendingScale;
            pendingScale = 0;
            scaleImage(scale, pendingFocusX, pendingFocusY, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // The fingers down changed, so the pan starts again from their new middle.
            lastFocus = focusOf(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        } else if (action == MotionEvent.ACTION_MOVE && (pan || event.getPointerCount() > 1)) {
            PointF focus = focusOf(event, -1);
            matrix.postTranslate(focus.x - lastFocus.x, focus.y - lastFocus.y);
            setImageMatrix(matrix);
            lastFocus = focus;
        }
        return true;
    }

    /** Middle of the pointers of the event, leaving out the one at index skip. */
    public PointF focusOf(MotionEvent event, int skip) {
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        return count == 0 ? new PointF() : new PointF(x / count, y / count);
    }
}
