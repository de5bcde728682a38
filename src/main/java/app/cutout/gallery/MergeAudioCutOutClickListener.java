/*
 * Replaces the preview's soundtrack with the music recorded in MediaState. It resets the music
 * controls, builds two ffmpeg-style argument arrays, shows a progress dialog and passes the arrays
 * to the activity's runCommandChain, starting at index 0. The first command trims the template
 * video to the effect length. The second muxes that result with the AAC sound file named by
 * MediaState.title into add_audio.mp4, whose path is also passed to the chain.
 */
package app.cutout.gallery;

import android.view.View;

import com.syverio.acts.cut_out_body.MainActivity_CutOut;

import java.util.ArrayList;

import app.config.StoragePaths;
import app.listeners.MediaState;
import app.util.SharedHelpers;

public class MergeAudioCutOutClickListener implements View.OnClickListener {
    public final MainActivity_CutOut activity;

    public MergeAudioCutOutClickListener(MainActivity_CutOut activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hides the delete control and resets the label before the new audio is built.
        activity.deleteButton.setVisibility(View.GONE);
        activity.replaceMusicText.setText("Replace music");

        String templatePath = StoragePaths.videoTemplatePath(activity);
        String trimAudio = StoragePaths.outTempVideoPath(activity, "trim_audio.mp4");
        String addaudio = StoragePaths.outTempVideoPath(activity, "add_audio.mp4");
        // MediaState.videoLengthMs is in milliseconds and -t takes seconds, so 5500 becomes 5.5. The string
        // is split on single spaces into arguments.
        String cmd1 = "-ss 0:0:0 -i " + templatePath + " -t " + (MediaState.videoLengthMs / 1000.0f) + " -c copy " + trimAudio;
        String[] split = cmd1.split(" ");
        ArrayList<String[]> cmdList = new ArrayList<>();
        cmdList.add(split);

        // Muxes the trimmed video with the template's music
        cmdList.add(new String[]{"-i", trimAudio, "-i", StoragePaths.soundAacPath(activity, MediaState.title), "-codec", "copy", "-shortest", "-s",
                MediaState.videoWidth + "x" + MediaState.videoHeight, addaudio});

        // The dialog is skipped while the activity is finishing, but the command chain starts
        // either way.
        if (!activity.isFinishing()) {
            SharedHelpers.createProgressDialog(activity, "Creating..", false).show();
        }
        activity.runCommandChain(cmdList, 0, addaudio);
    }
}
