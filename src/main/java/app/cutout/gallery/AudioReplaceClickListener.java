/*
 * Replaces the background sound of the current effect video when clicked. It trims the effect's
 * background clip to the current video length, then combines that trimmed file with the track
 * stored under MediaState.title into add_audio.mp4. Both steps go, in order, to the activity's
 * createVideoChain as argument arrays, starting at index 0 with the final output path.
 */
package app.cutout.gallery;

import android.view.View;

import com.syverio.acts.cut_out_body.MainActivity_CutOut_Midle;

import app.config.StoragePaths;
import app.listeners.MediaState;

import java.util.ArrayList;

public class AudioReplaceClickListener implements View.OnClickListener {
    public final MainActivity_CutOut_Midle activity;

    public AudioReplaceClickListener(MainActivity_CutOut_Midle activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The source clip sits in the folder of the selected effect item, found from the
        // activity's sourceLink.
        String sourceMusicPath = StoragePaths.sourceEffectItemDir(this.activity, this.activity.sourceLink) + "/video_background.mp4";

        this.activity.deleteButton.setVisibility(View.GONE);
        this.activity.musicLabel.setText("Replace music");

        String trimAudioPath = StoragePaths.outTempVideoPath(this.activity, "trim_audio.mp4");
        String outputPath = StoragePaths.outTempVideoPath(activity, "add_audio.mp4");

        // Trims from the start of the background video for MediaState.videoLengthMs milliseconds, written in
        // seconds, so 15000 becomes "15.0". Streams are copied, not re-encoded.
        String cutAudioCommand = new StringBuilder().append("-ss 0:0:0 -i ").append(sourceMusicPath).append(" -t ")
                .append(MediaState.videoLengthMs / 1000.0f)
                .append(" -c copy ")
                .append(trimAudioPath)
                .toString();

        // Splitting on single spaces needs paths with no spaces in them, since each space starts a
        // new argument.
        final String[] cutAudioCommandArray = cutAudioCommand.split(" ");
        // "-shortest" ends the output at the shorter input. The frame size is written as
        // MediaState.videoWidth x MediaState.videoHeight.
        final String[] commandArray = new String[]{"-i", trimAudioPath, "-i", StoragePaths.soundAacPath(activity, MediaState.title), "-codec", "copy", "-shortest", "-s", MediaState.videoWidth + "x" + MediaState.videoHeight, outputPath};

        // The trim must come first because the second command reads trimAudioPath as its first
        // input.
        final ArrayList<String[]> commandChain = new ArrayList<>();
        commandChain.add(cutAudioCommandArray);
        commandChain.add(commandArray);

        // The dialog is shown only while the activity is not finishing, but the chain starts in
        // both cases.
        if (!activity.isFinishing()) {
            app.util.SharedHelpers.createProgressDialog(activity, "Creating..", false).show();
        }
        this.activity.createVideoChain(commandChain, 0, outputPath);
    }
}
