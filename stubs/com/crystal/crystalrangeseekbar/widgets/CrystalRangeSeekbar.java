// Stand-in for CrystalRangeSeekbar (com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar): a plain range
// bar with two thumbs. The listener hears the range when it is set, on apply() and while a thumb is dragged;
// with a fixed gap, dragging either thumb moves the whole window.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    public static final class DataType {
        public static final int LONG = 0;
        public static final int DOUBLE = 1;
        public static final int INTEGER = 2;
        public static final int FLOAT = 3;
        public static final int SHORT = 4;
        public static final int BYTE = 5;
    }

    private float minValue = 0, maxValue = 100, minStartValue = 0, maxStartValue = 100, fixGap = 0;
    private int dataType = DataType.LONG;
    private int barColor = Color.GRAY, barHighlightColor = Color.BLACK;
    private int leftThumbColor = Color.BLACK, leftThumbHighlightColor = Color.DKGRAY;
    private int rightThumbColor = Color.BLACK, rightThumbHighlightColor = Color.DKGRAY;
    private float selectedMin = 0, selectedMax = 100;
    /** 0 none, 1 left thumb, 2 right thumb. */
    private int pressedThumb;
    private OnRangeSeekbarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    /**
     * Only a Context constructor exists, so this stub cannot be inflated from XML attributes,
     * unlike the library's view, which also takes an AttributeSet for layout use.
     */
    public CrystalRangeSeekbar(Context context) {
        super(context);
        thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public CrystalRangeSeekbar setMinValue(float value) {
        minValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float value) {
        maxValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setFixGap(float value) {
        fixGap = value;
        return this;
    }

    public CrystalRangeSeekbar setDataType(int type) {
        dataType = type;
        return this;
    }

    public CrystalRangeSeekbar setBarColor(int color) {
        barColor = color;
        return this;
    }

    public CrystalRangeSeekbar setBarHighlightColor(int color) {
        barHighlightColor = color;
        return this;
    }

    public CrystalRangeSeekbar setLeftThumbColor(int color) {
        leftThumbColor = color;
        return this;
    }

    public CrystalRangeSeekbar setLeftThumbHighlightColor(int color) {
        leftThumbHighlightColor = color;
        return this;
    }

    public CrystalRangeSeekbar setRightThumbColor(int color) {
        rightThumbColor = color;
        return this;
    }

    public CrystalRangeSeekbar setRightThumbHighlightColor(int color) {
        rightThumbHighlightColor = color;
        return this;
    }

    /** Takes the values set: the start values, kept within [min, max], become the selected range. */
    public void apply() {
        selectedMin = Math.max(minValue, Math.min(maxValue, minStartValue));
        selectedMax = Math.max(selectedMin, Math.min(maxValue, maxStartValue));
        invalidate();
        notifyChanged();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.valueChanged(format(selectedMin), format(selectedMax));
        }
    }

    private Number format(float value) {
        switch (dataType) {
            case DataType.LONG: return Math.round((double) value);
            case DataType.DOUBLE: return (double) value;
            case DataType.INTEGER: return Math.round(value);
            case DataType.SHORT: return (short) Math.round(value);
            case DataType.BYTE: return (byte) Math.round(value);
            default: return value;
        }
    }

    private float toX(float value) {
        float range = maxValue - minValue;
        return thumbRadius + (range <= 0 ? 0 : (value - minValue) / range * (getWidth() - 2 * thumbRadius));
    }

    private float toValue(float x) {
        float width = getWidth() - 2 * thumbRadius;
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - thumbRadius) / width));
        return minValue + fraction * (maxValue - minValue);
    }

    /** Moves the pressed thumb to x; with a fixed gap the other one follows at that distance. */
    private void moveTo(float x) {
        float value = toValue(x);
        if (fixGap > 0) {
            float gap = Math.min(fixGap, maxValue - minValue);
            float start = pressedThumb == 1 ? value : value - gap;
            selectedMin = Math.max(minValue, Math.min(maxValue - gap, start));
            selectedMax = selectedMin + gap;
        } else if (pressedThumb == 1) {
            selectedMin = Math.min(value, selectedMax);
        } else {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
        notifyChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                pressedThumb = Math.abs(x - toX(selectedMin)) <= Math.abs(x - toX(selectedMax)) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != 0) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != 0) {
                    moveTo(event.getX());
                }
                pressedThumb = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? 200 : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(Math.round(2 * thumbRadius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float half = thumbRadius / 4;
        paint.setColor(barColor);
        canvas.drawRect(thumbRadius, cy - half, getWidth() - thumbRadius, cy + half, paint);
        paint.setColor(barHighlightColor);
        canvas.drawRect(toX(selectedMin), cy - half, toX(selectedMax), cy + half, paint);
        paint.setColor(pressedThumb == 1 ? leftThumbHighlightColor : leftThumbColor);
        canvas.drawCircle(toX(selectedMin), cy, thumbRadius, paint);
        paint.setColor(pressedThumb == 2 ? rightThumbHighlightColor : rightThumbColor);
        canvas.drawCircle(toX(selectedMax), cy, thumbRadius, paint);
    }
}
