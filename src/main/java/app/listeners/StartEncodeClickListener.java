/*
 * Start button handler. With at least one photo in MediaState.selectedPaths, it launches
 * SaveActivityMediaEncoder in encode mode with MainActivity's output path. It then shows the
 * interstitial ad when one is set and closes MainActivity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.syverio.acts.MainActivity;
import com.syverio.acts.SaveActivityMediaEncoder;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class StartEncodeClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public StartEncodeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no photos selected only a toast appears and encoderLaunched stays untouched, so a
        // later tap can still launch the encoder.
        if (MediaState.selectedPaths.size() == 0) {
            Toast.makeText(activity, "Please select photos", Toast.LENGTH_SHORT).show();
            return;
        }

        MainActivity act = this.activity;
        // encoderLaunched blocks repeated taps from launching twice. Nothing here resets it.
        if (act.encoderLaunched) return;
        act.encoderLaunched = true;

        Intent intent = new Intent(this.activity, SaveActivityMediaEncoder.class);
        intent.putExtra("KEY_LINK_VIDEO", this.activity.outputPath);
        intent.putExtra("encode", true);
        this.activity.startActivity(intent);

        InterstitialAd interstitialAd = this.activity.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show(this.activity);
        }
        this.activity.finish();
    }
}
