/*
 * Steps back one edit by moving the top of undoStack to redoStack and redrawing drawCanvas from
 * what is left.
 */
package app.removebg.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import com.jalbenex.background.RemoveBackgroundActivity;

public class UndoClickListener implements View.OnClickListener {
    public final RemoveBackgroundActivity activity;

    public UndoClickListener(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RemoveBackgroundActivity activity = this.activity;
        if (activity.undoStack.size() > 0) {
            activity.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            activity.redoStack.push(activity.undoStack.pop());
            // The top of undoStack is the shown state, and originalBitmap lies under all of them.
            // With [A, B], one undo draws A and a second draws originalBitmap.
            if (activity.undoStack.empty()) {
                activity.drawCanvas.drawBitmap(activity.originalBitmap, 0.0f, 0.0f, null);
            } else {
                activity.drawCanvas.drawBitmap(activity.undoStack.peek(), 0.0f, 0.0f, null);
            }
        }
        // Runs even when undoStack was empty, so the mask and buttons are always refreshed.
        if (activity.currentMode == activity.restoreMode) {
            activity.restoreMaskedPixels();
        } else {
            activity.clearMaskedPixels();
        }
        activity.updateUndoRedoButtons();
    }
}
