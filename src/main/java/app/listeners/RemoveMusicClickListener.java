/*
 * Removes the added music and rebuilds the template video. The music label and delete button are
 * reset, then two argument lists run in order through runCommands from index 0. The first cuts the
 * template to the video length. The second joins that copy with the sound file named by
 * MediaState.title into outReplace.
 */
package app.listeners;

import android.view.View;

import com.syverio.acts.MainActivity;

import app.config.StoragePaths;
import app.util.AppUtils;

import java.util.ArrayList;

public class RemoveMusicClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RemoveMusicClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        // reset UI
        activity.deleteButton.setVisibility(View.GONE);
        activity.musicNameView.setText("Replace music");

        // create command
        String inputVid = StoragePaths.videoTemplatePath(activity);
        String outTrim = StoragePaths.outTempVideoPath(activity, "trim_audio.mp4");
        String outReplace = StoragePaths.outTempVideoPath(activity, "add_audio.mp4");
        // The cut runs from zero for the video length in seconds; 12500 ms gives -t 12.5.
        String commandCut = AppUtils.newBuilderFromTriple("-ss 0:0:0 -i ", inputVid, " -t ").append(MediaState.videoLengthMs / 1000.0f).append(" -c copy ").append(outTrim).toString();

        ArrayList<String[]> commands = new ArrayList<>();
        // The cut command is split on single spaces, so each token becomes one argument.
        commands.add(commandCut.split(" "));
        commands.add(new String[]{
                "-i", outTrim,
                "-i", StoragePaths.soundAacPath(activity, MediaState.title),
                "-codec", "copy", "-shortest", "-s",
                MediaState.videoWidth + "x" + MediaState.videoHeight, outReplace
        });

        // run command
        if (!activity.isFinishing()) {
            // The progress dialog is shown only while the activity is not finishing, but
            // runCommands is called either way.
            app.util.SharedHelpers.createProgressDialog(activity, "Creating..", false).show();
        }

        activity.runCommands(commands, 0, outReplace);
    }
}
