package app.removebg.ui;

import com.jalbenex.background.RemoveBackgroundActivity;

/**
 * Holds the activity so ColorSwatchClickListener can reach its transparentBackground through a cast.
 */
public class ActivityColorSelectionListener implements ColorPaletteAdapter.ColorSelectionListener {
    public final RemoveBackgroundActivity activity;

    public ActivityColorSelectionListener(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }
}
