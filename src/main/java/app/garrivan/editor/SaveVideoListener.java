package app.garrivan.editor;

import com.syverio.garrivan.SaveActivityMediaEncoderFace;

/**
 * Delete button in encode mode; it acts as SaveClickListener (the delete dialog, once the video is
 * made).
 */
public class SaveVideoListener extends SaveClickListener {

    public SaveVideoListener(SaveActivityMediaEncoderFace activity) {
        super(activity);
    }
}
