/*
 * Supplies a video lifecycle callback whose constructor ignores its adapter argument and whose
 * onVideoEnd handler does nothing.
 */
package app.music.list;

import com.google.android.gms.ads.VideoController;

public class EmptyCallback extends VideoController.VideoLifecycleCallbacks {
    public EmptyCallback(MediaGridAdapter mediaGridAdapter) {
    }

    @Override
    public void onVideoEnd() {
    }
}
