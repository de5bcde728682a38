/*
 * Save-button handler for the face screen that checks the shared photo selection before starting
 * the face encoder. An empty selection, or one that still contains face.png from the image
 * backgrounds folder, gets a "Please select photos" toast instead. Otherwise it starts
 * SaveActivityMediaEncoderFace with the video path and the encode flag, shows the interstitial ad
 * if one is loaded, and closes the face screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.config.StoragePaths;
import com.syverio.acts.MainFaceActivity;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;

public class FaceSaveListener implements View.OnClickListener {
    public final MainFaceActivity activity;

    public FaceSaveListener(MainFaceActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
            if( MediaState.selectedPaths.size() == 0) {
               Toast.makeText(activity , "Please select photos" ,Toast.LENGTH_SHORT).show();
            }
            else {
                boolean check = false;
                for (int i= 0 ;i< MediaState.selectedPaths.size() ; i++) {
                    // A single entry equal to face.png is enough to block the save.
                    if (MediaState.selectedPaths.get(i).equals(StoragePaths.imageBgsDir(activity) + "/face.png")) {
                        check = true;
                        break;
                    }
                }
                if (check) {
                    Toast.makeText(activity, "Please select photos", Toast.LENGTH_SHORT).show();
                }

                else {
                    // encoderLaunched stops repeated taps: once it is set, later clicks on this
                    // screen do nothing.
                    if (!activity.encoderLaunched) {
                        activity.encoderLaunched = true;
                        Intent intent = new Intent(activity, SaveActivityMediaEncoderFace.class);
                        intent.putExtra( "KEY_LINK_VIDEO", activity.videoPath);
                        intent.putExtra("encode", true);
                        activity.startActivity(intent);
                        if(activity.interstitialAd != null)
                        {
                            activity.interstitialAd.show(activity);
                        }
                        activity.finish();
                    }
                }
        }
    }
}
