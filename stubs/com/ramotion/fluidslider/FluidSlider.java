// Stand-in for FluidSlider (com.ramotion.fluidslider.FluidSlider): a plain slider, a bar with start and end
// texts and a round bubble at the position (0..1) showing the bubble text. Setting the position, and
// dragging, call the position listener; the end of a drag calls the end-tracking listener.
package com.ramotion.fluidslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class FluidSlider extends View {

    private float position = 0.5f;
    private String startText = "", endText = "", bubbleText = "";
    private int colorBar = Color.DKGRAY, colorBubble = Color.WHITE, colorBarText = Color.WHITE,
            colorBubbleText = Color.BLACK;
    private Function1<? super Float, Unit> positionListener;
    /**
     * No start-of-drag callback exists here; the library also calls a beginTrackingListener when a
     * drag starts.
     */
    private Function0<Unit> endTrackingListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    /**
     * Only a Context constructor, so unlike the library, which also takes an AttributeSet, this
     * view cannot be inflated from layout XML.
     */
    public FluidSlider(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPosition(float value) {
        position = Math.max(0f, Math.min(1f, value));
        invalidate();
        if (positionListener != null) {
            positionListener.invoke(position);
        }
    }

    public void setStartText(String text) {
        startText = text;
        invalidate();
    }

    public void setEndText(String text) {
        endText = text;
        invalidate();
    }

    public void setBubbleText(String text) {
        bubbleText = text;
        invalidate();
    }

    public void setColorBar(int color) {
        colorBar = color;
        invalidate();
    }

    public void setColorBubble(int color) {
        colorBubble = color;
        invalidate();
    }

    public void setColorBarText(int color) {
        colorBarText = color;
        invalidate();
    }

    public void setColorBubbleText(int color) {
        colorBubbleText = color;
        invalidate();
    }

    public void setPositionListener(Function1<? super Float, Unit> listener) {
        positionListener = listener;
    }

    public void setEndTrackingListener(Function0<Unit> listener) {
        endTrackingListener = listener;
    }

    private float bubbleRadius() {
        return getHeight() / 2f;
    }

    private void moveTo(float x) {
        float track = getWidth() - 2 * bubbleRadius();
        setPosition(track <= 0 ? position : (x - bubbleRadius()) / track);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                if (endTrackingListener != null) {
                    endTrackingListener.invoke();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Math.round(200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(Math.round(56 * density), heightMeasureSpec));
    }

    /**
     * Draws a flat bar and a still circle inside it; the library's bubble rises out of the bar in
     * an animated, fluid shape.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float r = bubbleRadius();
        float textY = r - (paint.descent() + paint.ascent()) / 2;
        paint.setColor(colorBar);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        paint.setColor(colorBarText);
        canvas.drawText(startText, r, textY, paint);
        canvas.drawText(endText, getWidth() - r, textY, paint);
        float cx = r + position * (getWidth() - 2 * r);
        paint.setColor(colorBubble);
        canvas.drawCircle(cx, r, r * 0.85f, paint);
        paint.setColor(colorBubbleText);
        canvas.drawText(bubbleText, cx, textY, paint);
    }
}
