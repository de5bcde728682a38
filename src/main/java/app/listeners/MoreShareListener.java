package app.listeners;

import com.syverio.acts.SaveActivityMediaEncoder;

/**
 * "More" share button in view mode; it acts as ShareClickListener (any app, through a chooser).
 */
public class MoreShareListener extends ShareClickListener {
    public MoreShareListener(SaveActivityMediaEncoder encoder) {
        super(encoder);
    }
}
