/*
 * Keeps one Matrix that maps the bitmap onto the view. onDraw fits it once to cover the view, then
 * onTouchEvent post-multiplies drags, pinch scales and rotations into it, so each gesture builds
 * on the last. A two-pointer TouchPointerTracker supplies the current and previous points that
 * each move is measured between.
 */
package app.garrivan.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo that one finger drags and two fingers pinch and rotate. It starts centred and
 * scaled to cover the view.
 */
public class GestureImageView extends View {

    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final TouchPointerTracker tracker = new TouchPointerTracker(2);
    /**
     * Set once the cover fit has run and never cleared in this class, so later bitmaps and size
     * changes keep the user's placement.
     */
    public boolean placed;

    public GestureImageView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    /**
     * Swaps the drawn bitmap and keeps the position; may be called off the UI thread.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        if (!placed && getWidth() > 0 && getHeight() > 0) {
            // The cover fit takes the larger ratio and centres the overflow. A 1000x1000 bitmap in
            // a 1080x1920 view gives scale 1.92, a 1920x1920 image and a shift of (-420, 0).
            float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
            placed = true;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first two pointers are tracked; a third finger is ignored.
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (event.getPointerId(i) >= tracker.maxPointers) {
                return true;
            }
        }
        tracker.updatePointers(event);
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        int first = event.getPointerId(0);
        // With no previous point for the first pointer there is no delta yet, so the move is
        // skipped.
        if (tracker.previousPoints[first] == null) {
            return true;
        }
        Vector2D now = tracker.getStartPoint(first);
        Vector2D before = tracker.getPreviousPoint(first);
        if (event.getPointerCount() == 1) {
            matrix.postTranslate(now.x - before.x, now.y - before.y);
        } else {
            int second = event.getPointerId(1);
            if (tracker.previousPoints[second] == null) {
                return true;
            }
            Vector2D spanNow = TouchPointerTracker.vectorBetween(now, tracker.getStartPoint(second));
            Vector2D spanBefore = TouchPointerTracker.vectorBetween(before, tracker.getPreviousPoint(second));
            float midX = now.x + spanNow.x / 2f, midY = now.y + spanNow.y / 2f;
            // The pivot's movement is applied first, so the scale and rotation below turn about
            // where the pivot is now.
            matrix.postTranslate(midX - (before.x + spanBefore.x / 2f), midY - (before.y + spanBefore.y / 2f));
            if (spanBefore.length() > 0f) {
                // A span growing from 100 to 150 px scales by 1.5. A zero previous span skips
                // scaling rather than divide by zero.
                float scale = spanNow.length() / spanBefore.length();
                matrix.postScale(scale, scale, midX, midY);
            }
            Vector2D a = Vector2D.normalize(spanBefore), b = Vector2D.normalize(spanNow);
            // atan2 of the cross and dot products of the unit spans gives the signed angle between
            // them; (1,0) to (0,1) gives 90 degrees.
            float degrees = (float) Math.toDegrees(Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y));
            matrix.postRotate(degrees, midX, midY);
        }
        invalidate();
        return true;
    }
}
