package app.cutout.gallery;

import android.view.View;

import com.syverio.acts.cut_out_body.MainActivityType5;

import java.util.ArrayList;

import app.config.StoragePaths;
import app.listeners.MediaState;
import app.util.SharedHelpers;

public class MergeAudioType5ClickListener implements View.OnClickListener {
    public final MainActivityType5 activity;

    public MergeAudioType5ClickListener(MainActivityType5 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteButton.setVisibility(View.GONE);
        activity.musicTitle.setText("Replace music");

        String trimAudio = StoragePaths.outTempVideoPath(activity, "trim_audio.mp4");
        String addaudio = StoragePaths.outTempVideoPath(activity, "add_audio.mp4");
        // First command cuts the background video to the effect length, the second muxes it with the chosen music
        String cmd1 = "-ss 0:0:0 -i " + StoragePaths.sourceEffectItemDir(activity, activity.sourceLink) + "/video_background.mp4 -t " + (MediaState.videoLengthMs / 1000.0f) + " -c copy " + trimAudio;
        String[] split = cmd1.split(" ");
        ArrayList<String[]> cmdList = new ArrayList<>();
        cmdList.add(split);

        // -shortest ends the output at the shorter input. -s takes a WxH size built from videoWidth
        // and videoHeight.
        cmdList.add(new String[]{"-i", trimAudio, "-i", StoragePaths.soundAacPath(activity, MediaState.title), "-codec", "copy", "-shortest", "-s",
                MediaState.videoWidth + "x" + MediaState.videoHeight, addaudio});

        // Skips the dialog when the activity is finishing.
        if (!activity.isFinishing()) {
            SharedHelpers.createProgressDialog(activity, "Creating..", false).show();
        }
        // Runs the chain from index 0, and addaudio is the final output.
        activity.runFfmpegChain(cmdList, 0, addaudio);
    }
}
