package app.garrivan.editor;

import com.syverio.garrivan.SaveActivityMediaEncoderFace;

/**
 * Instagram share button in encode mode; it acts as SaveInstagramClickListener.
 */
public class InstagramShareListener extends SaveInstagramClickListener {

    public InstagramShareListener(SaveActivityMediaEncoderFace activity) {
        super(activity);
    }
}
