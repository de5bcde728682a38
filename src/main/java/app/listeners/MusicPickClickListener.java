/*
 * Deletes the music trim temp directory, then opens ListMusicActivity for a result; MainActivity
 * must match request code 304 in its result handler to receive what comes back.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.syverio.acts.ListMusicActivity;
import com.syverio.acts.MainActivity;

import java.io.File;

import app.config.FileUtils;
import app.config.StoragePaths;

public class MusicPickClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MusicPickClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FileUtils.delete(new File(StoragePaths.musicTrimTempDir(this.activity)));
        this.activity.startActivityForResult(new Intent(this.activity, ListMusicActivity.class), 304);
    }
}
