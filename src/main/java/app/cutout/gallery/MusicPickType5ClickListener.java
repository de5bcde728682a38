/*
 * Deletes the music trim temp directory, then opens ListMusicActivity for a result with request
 * code 304, so the pick comes back to this Type5 activity's result handling for that code.
 */
package app.cutout.gallery;

import android.content.Intent;
import android.view.View;

import com.syverio.acts.ListMusicActivity;
import com.syverio.acts.cut_out_body.MainActivityType5;

import java.io.File;

import app.config.FileUtils;
import app.config.StoragePaths;

public class MusicPickType5ClickListener implements View.OnClickListener {
    public final MainActivityType5 activity;

    public MusicPickType5ClickListener(MainActivityType5 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FileUtils.deleteFile(new File(StoragePaths.musicTrimTempDir(activity)));
        activity.startActivityForResult(new Intent(activity, ListMusicActivity.class), 304);
    }
}
