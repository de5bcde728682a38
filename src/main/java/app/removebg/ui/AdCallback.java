package app.removebg.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jalbenex.background.RemoveBackgroundActivity;

/**
 * An OnInitializationCompleteListener with an empty callback, so the status it receives is ignored.
 */
public class AdCallback implements OnInitializationCompleteListener {
    public final RemoveBackgroundActivity activity;

    public AdCallback(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
