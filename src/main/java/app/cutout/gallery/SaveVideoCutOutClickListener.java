/*
 * Sends the finished video to the encoding screen. With no photos in MediaState.selectedPaths it
 * only shows a toast. Otherwise it starts SaveActivityMediaEncoder with the output path and the
 * encode flag, shows the interstitial ad when one is present, and finishes this activity.
 */
package app.cutout.gallery;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.syverio.acts.SaveActivityMediaEncoder;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.syverio.acts.cut_out_body.MainActivity_CutOut;

import app.listeners.MediaState;

public class SaveVideoCutOutClickListener implements View.OnClickListener {
    public final MainActivity_CutOut activity;

    public SaveVideoCutOutClickListener(MainActivity_CutOut activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (MediaState.selectedPaths.size() == 0) {
            Toast.makeText(activity, "Please select photos", Toast.LENGTH_SHORT).show();
        } else if (!activity.skipResume) {
            activity.skipResume = true;
            Intent intent = new Intent(activity, SaveActivityMediaEncoder.class);
            intent.putExtra("KEY_LINK_VIDEO", activity.outputPath);
            intent.putExtra("encode", true);
            activity.startActivity(intent);

            InterstitialAd interstitialAd = activity.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            }

            activity.finish();
        }
    }
}
