/*
 * Handles the trim button of a music row. It looks for the track at its name as a path and,
 * separately, under the online music path. For each location found, it collapses the row, checks
 * the length against MediaState.videoLengthMs and opens TrimMusicActicity for a result with
 * request code 16.
 */
package app.music.list;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.config.FileUtils;
import app.config.StoragePaths;
import app.listeners.MediaState;

import com.syverio.acts.MainCategory;
import com.syverio.acts.TrimMusicActicity;

public class TrimClickListener implements View.OnClickListener {
    public final MusicListAdapter adapter;
    public final int position;
    public final MusicListAdapter.MusicViewHolder holder;

    public TrimClickListener(MusicListAdapter adapter, int position, MusicListAdapter.MusicViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        // Local path case. The shared player is released only when the trim screen opens, so a
        // too-short track leaves playback running while the row collapses.
        if (FileUtils.fileExists(adapter.tracks.get(this.position).name)) {

            holder.playIcon.setVisibility(View.GONE);

            holder.container.getLayoutParams().height = (int) (MainCategory.screenHeight * 0.13);
            // Tracks shorter than MediaState.videoLengthMs are refused with a toast and do not
            // open the trim screen.
            if (adapter.getDurationMs(adapter.tracks.get(this.position).name) >= MediaState.videoLengthMs) {
                adapter.releasePlayer();

                Intent intent = new Intent(adapter.activity, TrimMusicActicity.class);
                // The trim screen receives the file path under link_music and the display title
                // under name_music.
                intent.putExtra("link_music", adapter.tracks.get(this.position).name);
                intent.putExtra("name_music", adapter.tracks.get(this.position).title);

                adapter.activity.startActivityForResult(intent,16);


            } else {
                Toast.makeText(adapter.activity, "Music too short", Toast.LENGTH_LONG).show();
            }
        }
        // Checked independently of the local case above, with the online path sent as link_music.
        if (FileUtils.fileExists(StoragePaths.musicOnlinePath(adapter.activity, adapter.tracks.get(this.position).name))) {

            holder.playIcon.setVisibility(View.GONE);

            holder.container.getLayoutParams().height = (int) (MainCategory.screenHeight * 0.13);
            if (adapter.getDurationMs(StoragePaths.musicOnlinePath(adapter.activity, adapter.tracks.get(this.position).name)) >= MediaState.videoLengthMs) {
                adapter.releasePlayer();

                Intent intent = new Intent(adapter.activity, TrimMusicActicity.class);
                intent.putExtra("link_music", StoragePaths.musicOnlinePath(adapter.activity, adapter.tracks.get(this.position).name));
                intent.putExtra("name_music", adapter.tracks.get(this.position).title);

                adapter.activity.startActivityForResult(intent,16);


            } else {
                Toast.makeText(adapter.activity, "Music too short", Toast.LENGTH_LONG).show();
            }
        }
    }
}
