/*
 * Turns a seek bar's progress into the activity's cursorOffset and moves the brush view by the
 * change, so the brush keeps its place relative to the new offset.
 */
package app.removebg.ui;

import android.widget.SeekBar;

import com.jalbenex.background.BrushImageView;
import com.jalbenex.background.RemoveBackgroundActivity;

public class BrushOffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final RemoveBackgroundActivity activity;

    public BrushOffsetSeekListener(RemoveBackgroundActivity removeBackgroundActivity) {
        activity = removeBackgroundActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Scaled by density, truncated to int, plus one, so progress 0 still gives 1; with
        // progress 10 and density 2.0 the offset is 21.
        activity.cursorOffset = (int) (progress * activity.density) + 1;
        BrushImageView brushImageView = activity.brushView;
        float newOffset = activity.cursorOffset;
        // Shift the brush position by the change in offset
        brushImageView.position += newOffset - brushImageView.offset;
        // The offset is stored after the shift so the next change is measured from this value;
        // going from 11 to 21 moves position by 10.
        brushImageView.offset = newOffset;
        brushImageView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
