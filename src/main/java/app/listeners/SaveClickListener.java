package app.listeners;

import com.syverio.acts.SaveActivityMediaEncoder;

/**
 * Delete button in encode mode; it acts as EncodeButtonListener (the delete dialog, once the video
 * is made).
 */
public class SaveClickListener extends EncodeButtonListener {
    public SaveClickListener(SaveActivityMediaEncoder encoder) {
        super(encoder);
    }
}
