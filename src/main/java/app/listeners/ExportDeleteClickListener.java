package app.listeners;

import com.syverio.acts.SaveActivityMediaEncoder;

/**
 * Delete button in encode mode; it acts as DeleteVideoClickListener (the delete dialog, once the video
 * is made).
 */
public class ExportDeleteClickListener extends DeleteVideoClickListener {
    public ExportDeleteClickListener(SaveActivityMediaEncoder encoder) {
        super(encoder);
    }
}
