/*
 * Connects the ad SDK's video lifecycle to the save screen. Nothing happens when a video ends, and
 * the stored activity is never read in this class.
 */
package app.garrivan.editor;

import com.google.android.gms.ads.VideoController;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;

/**
 * Keeps the save activity; its only callback, onVideoEnd, does nothing.
 */
public class SaveActivityCallback extends VideoController.VideoLifecycleCallbacks {

    @SuppressWarnings({"StaticFieldLeak", "FieldCanBeLocal"})
    public final SaveActivityMediaEncoderFace activity;

    public SaveActivityCallback(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoEnd() {

    }

}
