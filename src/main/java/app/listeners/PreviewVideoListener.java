/*
 * Ads SDK initialization callback for the preview screen; it receives the completion status and
 * does nothing with it.
 */
package app.listeners;

import com.syverio.acts.Preview_Video;

public class PreviewVideoListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
    public final Preview_Video video;

    public PreviewVideoListener(Preview_Video activity) {
        video = activity;
    }

    @Override
    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus data) {
    }
}
