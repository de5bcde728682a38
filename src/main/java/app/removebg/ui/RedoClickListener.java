/*
 * Reapplies the last undone step: the top of redoStack moves to undoStack and is drawn on a
 * cleared drawCanvas. Masked pixels are then restored or cleared per currentMode, and the undo and
 * redo buttons refreshed.
 */
package app.removebg.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import com.jalbenex.background.RemoveBackgroundActivity;

public class RedoClickListener implements View.OnClickListener {
    public final RemoveBackgroundActivity activity;

    public RedoClickListener(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RemoveBackgroundActivity activity = this.activity;
        // With an empty redo stack the canvas is untouched, but the mask and button steps still
        // run.
        if (activity.redoStack.size() > 0) {
            // Clearing first keeps transparent areas of the snapshot from showing the old canvas.
            activity.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Bitmap bitmap = activity.redoStack.pop();
            activity.undoStack.push(bitmap);
            activity.drawCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        }
        if (activity.currentMode == activity.restoreMode) {
            activity.restoreMaskedPixels();
        } else {
            activity.clearMaskedPixels();
        }
        activity.updateUndoRedoButtons();
    }
}
