/*
 * Deletes the music trim temp directory, then opens ListMusicActivity for a result with request
 * code 304, so the pick comes back to this activity's result handling for that code.
 */
package app.cutout.gallery;

import android.content.Intent;
import android.view.View;

import com.syverio.acts.ListMusicActivity;
import com.syverio.acts.cut_out_body.MainActivity_CutOut;

import java.io.File;

import app.config.FileUtils;
import app.config.StoragePaths;

public class MusicPickCutOutClickListener implements View.OnClickListener {
    public final MainActivity_CutOut activity;

    public MusicPickCutOutClickListener(MainActivity_CutOut activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FileUtils.deleteFile(new File(StoragePaths.musicTrimTempDir(activity)));
        activity.startActivityForResult(new Intent(activity, ListMusicActivity.class), 304);
    }
}
