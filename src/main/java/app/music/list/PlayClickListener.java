/*
 * Handles a tap on a track row of MusicListAdapter. One MediaPlayer and parallel lists of play
 * icons, containers and spinners are shared on the adapter across all rows. If this row's play
 * icon is showing, the tap collapses every row and releases the player. Otherwise the track is
 * played from its name as a path, or else from the online music path. When neither file exists, it
 * is downloaded behind a progress dialog and played once the dialog is dismissed after a finished
 * download. Every play path first collapses all rows, then expands this one.
 */
package app.music.list;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import app.config.FileUtils;
import app.config.StoragePaths;
import app.listeners.DownloadWithDialogTask;
import app.security.StringDecoder;

import com.syverio.acts.MainCategory;

public class PlayClickListener implements View.OnClickListener {
    public final MusicListAdapter adapter;
    public final MusicListAdapter.MusicViewHolder holder;
    /**
     * Adapter position captured when the listener was created. Every lookup into adapter.tracks
     * uses it, including the one in the delayed dismissal handler, so it must still match the list
     * at that time.
     */
    public final int position;

    public PlayClickListener(MusicListAdapter adapter, MusicListAdapter.MusicViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Any exception in the handler is caught by the outer catch and ignored, leaving the rows
        // in whatever state they had reached.
        try {
            // A visible play icon marks the expanded row, so tapping that row again acts as stop.
            if (holder.playIcon.getVisibility() == View.VISIBLE) {

                for (int ii = 0; ii < adapter.playIcons.size(); ii++) {
                    adapter.playIcons.get(ii).setVisibility(View.GONE);
                }

                // Both loops are bounded by playIcons.size(), so containers and spinners need at
                // least as many entries. Collapsed height is 0.13 of MainCategory.screenHeight,
                // e.g. 1920 gives 249.
                for (int q = 0; q < adapter.playIcons.size(); q++) {
                    adapter.containers.get(q).getLayoutParams().height = (int) (MainCategory.screenHeight * 0.13);
                    adapter.spinners.get(q).setVisibility(View.GONE);
                }

                adapter.releasePlayer();
            } else if (FileUtils.fileExists(adapter.tracks.get(this.position).name)) {

                for (int ii = 0; ii < adapter.playIcons.size(); ii++) {
                    adapter.playIcons.get(ii).setVisibility(View.GONE);
                }

                for (int qq = 0; qq < adapter.playIcons.size(); qq++) {
                    adapter.containers.get(qq).getLayoutParams().height = (int) (MainCategory.screenHeight * 0.13);
                    adapter.spinners.get(qq).setVisibility(View.GONE);
                }

                holder.loadingSpinner.setVisibility(View.VISIBLE);

                // Expanded height is 0.2 of screen height, e.g. 1920 gives 384.
                holder.container.getLayoutParams().height = (int) (MainCategory.screenHeight * 0.2);

                holder.playIcon.setVisibility(View.VISIBLE);
                // Only one MediaPlayer lives on the adapter, so the previous one is released
                // before a new one takes its place.
                if (adapter.player != null) {
                    adapter.player.release();
                }

                adapter.player = null;
                adapter.player = new MediaPlayer();
                try {
                    adapter.player.setDataSource(adapter.tracks.get(this.position).name);
                    adapter.player.prepare();


                    // The listener starts the shared player and hides this row's spinner when it
                    // fires.
                    adapter.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            adapter.player.start();
                            holder.loadingSpinner.setVisibility(View.GONE);
                        }
                    });


                } catch (Exception e) {

                    // Errors from setDataSource or prepare are logged, the spinner stops and the
                    // broken player is released. The row stays expanded.
                    e.printStackTrace();
                    holder.loadingSpinner.setVisibility(View.GONE);
                    adapter.releasePlayer();
                }
            } else if (FileUtils.fileExists(StoragePaths.musicOnlinePath(adapter.activity, adapter.tracks.get(this.position).name))) {

                for (int i2 = 0; i2 < adapter.playIcons.size(); i2++) {
                    adapter.playIcons.get(i2).setVisibility(View.GONE);
                }

                for (int qqq = 0; qqq < adapter.playIcons.size(); qqq++) {
                    adapter.containers.get(qqq).getLayoutParams().height = (int) (MainCategory.screenHeight * 0.13);
                    adapter.spinners.get(qqq).setVisibility(View.GONE);
                }

                holder.loadingSpinner.setVisibility(View.VISIBLE);

                holder.container.getLayoutParams().height = (int) (MainCategory.screenHeight * 0.2);

                holder.playIcon.setVisibility(View.VISIBLE);
                if (adapter.player != null) {
                    adapter.player.release();
                }

                adapter.player = null;
                adapter.player = new MediaPlayer();
                try {
                    adapter.player.setDataSource(StoragePaths.musicOnlinePath(adapter.activity, adapter.tracks.get(this.position).name));
                    adapter.player.prepare();
                    adapter.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            adapter.player.start();
                            holder.loadingSpinner.setVisibility(View.GONE);
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    holder.loadingSpinner.setVisibility(View.GONE);
                    adapter.releasePlayer();
                }
            } else {
                // Horizontal dialog with a maximum of 100. It is cancelable, so back dismisses it,
                // and any dismissal runs the handler attached below.
                final ProgressDialog progressDialog = new ProgressDialog(adapter.activity, ProgressDialog.THEME_HOLO_DARK);
                progressDialog.setMessage("Downloading file. Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(true);

                // The URL is a decoded base string plus data_music_online/ plus the track name,
                // with only spaces escaped, e.g. "my song.mp3" becomes "my%20song.mp3". The plain
                // name and the track size are also passed to the task.
                DownloadWithDialogTask task = new DownloadWithDialogTask(adapter.activity, progressDialog, (StringDecoder.decode("bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW") + "data_music_online/" + adapter.tracks.get(this.position).name).replace(" ", "%20"), adapter.tracks.get(this.position).name, adapter.tracks.get(this.position).size);
                task.execute();
                // Playback after a download is driven by the dialog's dismissal, not directly by
                // the task.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        // task.done picks the branch. Until the download has finished, the task
                        // is flagged cancelled and a cancel toast shows. Otherwise, the file at
                        // the downloaded path is played.
                        if (!task.done) {
                            task.cancelled = true;
                            Toast.makeText(adapter.activity, "Download is canceled", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // If a finished download left no file at the online path, nothing
                                // happens and no toast is shown.
                                if (FileUtils.fileExists(StoragePaths.musicOnlinePath(adapter.activity, adapter.tracks.get(position).name))) {

                                    for (int i1 = 0; i1 < adapter.playIcons.size(); i1++) {
                                        adapter.playIcons.get(i1).setVisibility(View.GONE);
                                    }

                                    for (int qq = 0; qq < adapter.playIcons.size(); qq++) {
                                        adapter.containers.get(qq).getLayoutParams().height = (int) (MainCategory.screenHeight * 0.13);
                                        adapter.spinners.get(qq).setVisibility(View.GONE);
                                    }

                                    holder.loadingSpinner.setVisibility(View.VISIBLE);

                                    holder.container.getLayoutParams().height = (int) (MainCategory.screenHeight * 0.2);

                                    holder.playIcon.setVisibility(View.VISIBLE);

                                    if (adapter.player != null) {
                                        adapter.player.release();
                                    }

                                    adapter.player = null;
                                    adapter.player = new MediaPlayer();

                                    try {
                                        adapter.player.setDataSource(StoragePaths.musicOnlinePath(adapter.activity, adapter.tracks.get(position).name));
                                        adapter.player.prepare();
                                        adapter.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                adapter.player.start();
                                                holder.loadingSpinner.setVisibility(View.GONE);
                                            }
                                        });


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        holder.loadingSpinner.setVisibility(View.GONE);
                                        adapter.releasePlayer();
                                    }
                                }
                            } catch (Exception e) {
                                // Shown for any exception raised in this branch, including one
                                // from the path lookup.
                                Toast.makeText(adapter.activity, "Download failed!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                });
            }
        } catch (Exception e) {

        }
    }
}
