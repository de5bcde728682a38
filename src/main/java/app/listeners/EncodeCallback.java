/*
 * Video lifecycle callback tied to the media-encoder screen, in which reaching the end of a video
 * does nothing.
 */
package app.listeners;

import com.google.android.gms.ads.VideoController;
import com.syverio.acts.SaveActivityMediaEncoder;

public class EncodeCallback extends VideoController.VideoLifecycleCallbacks {
    public final SaveActivityMediaEncoder encoder;

    public EncodeCallback(SaveActivityMediaEncoder activity) {
        encoder = activity;
    }

    /**
     * Left empty, so the end of an ad video changes nothing on the encoder screen.
     */
    @Override
    public void onVideoEnd() { }
}
