package app.garrivan.editor;

import com.syverio.garrivan.SaveActivityMediaEncoderFace;

/**
 * Facebook share button in view mode; it acts as the one in encode mode.
 */
public class FacebookShareListener extends FacebookClickListener {

    public FacebookShareListener(SaveActivityMediaEncoderFace activity) {
        super(activity);
    }
}
