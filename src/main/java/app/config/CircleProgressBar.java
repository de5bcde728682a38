/*
 * Draws a circular progress ring with optional centred text. The constructor reads styled
 * attributes into the public fields and builds three paints: one for the full background ring, one
 * for the progress arc and one for the text. onMeasure forces a square size, onSizeChanged turns
 * that size into radius, and onDraw uses radius, progress and maxValue to lay out the ring and the
 * text. Each setter that changes what is drawn stores the value, updates the matching paint where
 * there is one, and calls invalidate so the next onDraw shows it.
 */
package app.config;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.video.fx.magic.effects.R;

public class CircleProgressBar extends View {

    public int progressColor, backgroundColor, textColor;

    public float strokeWidth, backgroundWidth, maxValue, textSize, radius;

    public String text, suffix, prefix;

    public boolean roundCap;

    public float progress = 0.0f;

    public RectF arcBounds = new RectF();

    public Paint progressPaint;
    public Paint backgroundPaint;
    public Paint textPaint;

    public CircleProgressBar(Context context) {
        super(context);

        this.textColor = Color.BLACK;
        this.textSize = 18.0f;
        this.text = "";
        this.suffix = "";
        this.prefix = "";

        // No AttributeSet is passed, so each read below falls back to its default unless the theme
        // supplies a value. The integer arguments are positions in R.styleable.CircleProgressBar.
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.CircleProgressBar, 0, 0);

        this.progressColor = typedArray.getColor(0, 0xffffe000);
        this.backgroundColor = typedArray.getColor(0, Color.GRAY);
        this.strokeWidth = typedArray.getFloat(8, 10.0f);
        this.backgroundWidth = typedArray.getFloat(1, 10.0f);
        this.roundCap = typedArray.getBoolean(7, false);

        this.maxValue = typedArray.getFloat(0, 100f);

        this.textColor = typedArray.getColor(6, Color.BLACK);
        this.textSize = typedArray.getDimension(10, 18);

        // getString returns null for an unset attribute, so suffix, prefix and text may start as
        // null. onDraw turns null prefix and suffix into "" and skips drawing when text is null.
        this.suffix = typedArray.getString(9);
        this.prefix = typedArray.getString(3);

        this.text = typedArray.getString(5);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(this.progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        // strokeWidth is stored in dp and scaled to pixels here, for example 10 × density 3.0 = 30
        // px.
        progressPaint.setStrokeWidth(this.strokeWidth * getResources().getDisplayMetrics().density);
        if (this.roundCap)
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        else
            progressPaint.setStrokeCap(Paint.Cap.BUTT);
        // Masking with 0xFFFFFF drops the alpha byte, and parsing "#RRGGBB" gives a fully opaque
        // colour, so 0x80FFE000 becomes 0xFFFFE000. The same masking is applied to the background
        // and text paints.
        progressPaint.setColor(Color.parseColor(String.format("#%06X", (0xFFFFFF & this.progressColor))));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(this.backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(this.backgroundWidth * getResources().getDisplayMetrics().density);
        backgroundPaint.setStrokeCap(Paint.Cap.SQUARE);
        backgroundPaint.setColor(Color.parseColor(String.format("#%06X", (0xFFFFFF & this.backgroundColor))));
        // All attribute reads must happen before recycle, because the array must not be used after
        // it.
        typedArray.recycle();


        textPaint = new TextPaint();
        textPaint.setColor(this.textColor);
        textPaint.setColor(Color.parseColor(String.format("#%06X", (0xFFFFFF & this.textColor))));
        // textSize comes from getDimension, which is already in pixels, so unlike the stroke
        // widths it is not multiplied by density.
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    public float getBackgroundWidth() {
        return this.backgroundWidth;
    }

    public float getMaxValue() {
        return this.maxValue;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * Uses float division, so a maxValue of 0 gives Infinity, or NaN when progress is also 0. For
     * example, 25 of 100 gives 25.
     */
    public float getProgressPercentage() {
        return this.progress / this.getMaxValue() * 100;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public String getText() {
        return this.text;
    }

    public int getTextColor() {
        return this.textColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the arc by a third of the radius on each side. With radius 150 (a 300 px view),
        // the bounds span 50 to 250, giving a ring 200 px across.
        float diameter = radius / 3.0f;
        arcBounds.set(diameter, diameter, radius * 2.0f - diameter, radius * 2.0f - diameter);

        // Draw background arc
        canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);

        // Draw progress arc
        float angle = this.progress / getMaxValue() * 360.0f;
        // Android measures angles clockwise from 3 o'clock, so 270 starts the sweep at the top.
        // For example, progress 25 with maxValue 100 sweeps 90°.
        canvas.drawArc(arcBounds, 270, angle, false, progressPaint);

        // These checks overwrite null or empty prefix and suffix fields with "", so the
        // concatenation below never inserts the word "null" around the text.
        if (TextUtils.isEmpty(suffix))
            suffix = "";
        if (TextUtils.isEmpty(prefix))
            prefix = "";
        String value = this.prefix + this.text + this.suffix;
        if (!TextUtils.isEmpty(this.text)) {
            float textWidth = textPaint.measureText(value);
            // The x position centres the measured string. The y position subtracts descent plus a
            // negative ascent to centre the glyphs vertically. It uses the width for the vertical
            // centre too, which matches the height while the square size from onMeasure holds.
            canvas.drawText(value, (getWidth() - textWidth) / 2, (getWidth() - (textPaint.descent() + textPaint.ascent())) / 2, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Takes the smaller spec size whatever the spec mode, so 400 × 300 becomes 300 × 300.
        int size = Math.min(width, height);

        setMeasuredDimension(size, size);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // radius stays 0 until the first layout, so a draw before then collapses the arc bounds.
        radius = Math.min(w, h) / 2.0f;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    public void setBackgroundWidth(float backgroundWidth) {
        this.backgroundWidth = backgroundWidth;
        backgroundPaint.setStrokeWidth(backgroundWidth * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(this.progressColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        progressPaint.setStrokeWidth(strokeWidth * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
        invalidate();
    }

    public void setTextSize(int textSize) {
        // The value is applied to the paint as pixels.
        this.textSize = textSize;
        textPaint.setTextSize(this.textSize);
    }

    public void setBackgroundColor(String backgroundColor) {
        // Color.parseColor throws IllegalArgumentException for an unknown format. Like the other
        // String overloads, this one changes only the paint, so the int field and its getter keep
        // the earlier value.
        backgroundPaint.setColor(Color.parseColor(backgroundColor));
        invalidate();
    }

    public void setProgressColor(String progressColor) {
        progressPaint.setColor(Color.parseColor(progressColor));
        invalidate();
    }

    public void setTextColor(String textColor) {
        textPaint.setColor(Color.parseColor(textColor));
        invalidate();
    }
}
