package app.garrivan.editor;

import com.syverio.garrivan.SaveActivityMediaEncoderFace;

/**
 * "More" share button in view mode; it acts as MoreShareListener.
 */
public class MoreShareClickListener extends MoreShareListener {

    public MoreShareClickListener(SaveActivityMediaEncoderFace activity) {
        super(activity);
    }
}
