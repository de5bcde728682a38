/*
 * Binds a list of ThemeItem tracks to RecyclerView rows whose content views are built in code from
 * fractions of the screen size. Each bind attaches a trim listener to the row's icon and a play
 * listener to the row, fills in the text lines and loads album art through Glide. The art is found
 * by looking up the track's path in the media store's audio table. The adapter also keeps lists of
 * created row views, holds one MediaPlayer that releasePlayer stops and clears, and can read a
 * file's duration in milliseconds.
 */
package app.music.list;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;

import com.syverio.acts.ListMusicActivity;
import com.syverio.acts.MainCategory;
import com.video.fx.magic.effects.R;

import app.config.FileUtils;
import app.config.StoragePaths;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter {
    public List<ThemeItem> tracks;
    public ListMusicActivity activity;
    /**
     * These lists get one entry per created holder, not per track, so index i is the i-th holder
     * built and not track i.
     */
    public ArrayList<SpinKitView> spinners = new ArrayList<>();
    public ArrayList<FrameLayout> containers = new ArrayList<>();
    public ArrayList<ImageView> playIcons = new ArrayList<>();
    /**
     * One player shared by the adapter. It is null until assigned and set back to null by
     * releasePlayer.
     */
    public MediaPlayer player;

    public MusicListAdapter(ListMusicActivity activity, List<ThemeItem> tracks) {
        this.tracks = tracks;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // A recycled holder gets new listeners on every bind, which replace those bound for its
        // previous position.
        final int position = i;
        final MusicViewHolder musicHolder = (MusicViewHolder) viewHolder;

        musicHolder.playIcon.setOnClickListener(new TrimClickListener(this, position, musicHolder));
        musicHolder.container.setOnClickListener(new PlayClickListener(this, musicHolder, position));

        // Titles longer than 35 characters are cut to their first 35 plus "..", so a 40-character
        // title shows as 37 characters.
        if (tracks.get(i).title != null && !tracks.get(position).title.equals("")) {
            String id = tracks.get(position).title;

            if(id.length()>35){



                StringBuilder builder=new StringBuilder();
                builder.append(id,0,35);
                builder.append("..");

                id=builder.toString();
            }

            musicHolder.titleText.setText(""+id);
        } else {
            // This fallback title is used when the title is null or empty.
            musicHolder.titleText.setText("#unny Video");
        }

        // When author is null, the recycled holder keeps whatever duration text it showed before.
        if(tracks.get(position).author!=null){
            // The author goes into durationText (the middle line, top margin 5.5% of height), and
            // the duration goes into subtitleText (the bottom line, 8.5%).
            musicHolder.durationText.setText(tracks.get(position).author);
        }

        // A null or empty duration keeps the old text, which is "Loading..." for a fresh holder.
        if (tracks.get(position).duration != null && !tracks.get(position).duration.equals("")) {
            musicHolder.subtitleText.setText(tracks.get(position).duration);
        }

        if (position >= 0 || position <= tracks.size() - 1) {
            // The old bitmap is cleared first so a recycled row does not show the previous track's
            // art while Glide loads.
            musicHolder.thumbnail.setImageBitmap(null);
            // Caches the decoded resource on disk, runs at high priority and skips the memory
            // cache. These options are applied only in the non-local branch.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            options.priority(Priority.HIGH);
            options.skipMemoryCache(true);

            // Local files are looked up directly, other tracks by their stored path
            if (FileUtils.isLocalPath(tracks.get(position).name))
                Glide.with(activity).load(getAlbumArtUri(activity,tracks.get(position).name)).error(R.drawable.img_tune).into(musicHolder.thumbnail);
            else {
                // A non-local name is turned into a path under the app's online music folder, and
                // that path is looked up. When no media-store row matches, uri is null and the
                // placeholder is set instead of the error image.
                Uri uri = getAlbumArtUri(activity,StoragePaths.musicOnlinePath(activity,tracks.get(position).name));
                if(uri!=null)
                    Glide.with(activity).load(uri).apply(options).error(R.drawable.img_tune).into(musicHolder.thumbnail);
                else Glide.with(activity).load(uri).apply(options).placeholder(R.drawable.img_tune).into(musicHolder.thumbnail);
            }
        }


        else {
            Glide.with(activity).clear(musicHolder.thumbnail);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_frame1, viewGroup, false);

        return new MusicViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row returns view type 0, so all holders can be recycled for any position.
        int data=0;
        return data;
    }

    /**
     * Builds the row in code. An overlay inside the inflated container holds three text lines, a
     * square thumbnail with a hidden spinner, and a hidden full-width icon at the bottom. On a
     * 1080x1920 screen the row is 1026x249 px and the thumbnail is 172 px square.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, subtitleText, durationText;
        public ImageView thumbnail, playIcon;
        public SpinKitView loadingSpinner;
        public FrameLayout container, thumbFrame, overlay;

        public MusicViewHolder(View view) {
            super(view);
            container = (FrameLayout) view.findViewById(R.id.layout_item);
            containers.add(container);
            container.getLayoutParams().width = (int) (MainCategory.screenWidth * 0.95);
            container.getLayoutParams().height = (int) (MainCategory.screenHeight * 0.13);

            overlay = new FrameLayout(activity);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams((int) (MainCategory.screenWidth * 0.95), FrameLayout.LayoutParams.MATCH_PARENT);
            flp.gravity = Gravity.CENTER;
            overlay.setLayoutParams(flp);
            container.addView(overlay);

            titleText = new TextView(activity);
            FrameLayout.LayoutParams laylp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            laylp.gravity = Gravity.TOP | Gravity.LEFT;
            // Text starts at 11% of height, right of the thumbnail. On 1080x1920 the thumbnail
            // runs from x 21 to 193, and the text starts at 211.
            laylp.leftMargin = (int) (MainCategory.screenHeight * 0.11);
            laylp.topMargin = (int) (MainCategory.screenHeight * 0.02);
            titleText.setLayoutParams(laylp);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            titleText.setTextColor(Color.parseColor("#000000"));
            overlay.addView(titleText);
            titleText.setText("Loading...");

            thumbFrame = new FrameLayout(activity);
            FrameLayout.LayoutParams tframe = new FrameLayout.LayoutParams((int) (MainCategory.screenHeight * 0.09f), (int) (MainCategory.screenHeight * 0.09f));
            tframe.leftMargin = (int) (MainCategory.screenWidth * 0.02);
            tframe.topMargin = (int) (MainCategory.screenHeight * 0.02);
            tframe.gravity = Gravity.TOP | Gravity.LEFT;
            thumbFrame.setLayoutParams(tframe);
            overlay.addView(thumbFrame);
            thumbnail = new ImageView(activity);
            FrameLayout.LayoutParams thumblp = new FrameLayout.LayoutParams((int) (MainCategory.screenHeight * 0.09f), (int) (MainCategory.screenHeight * 0.09f));
            thumblp.gravity = Gravity.CENTER;
            thumbnail.setLayoutParams(thumblp);
            thumbFrame.addView(thumbnail);
            loadingSpinner = new SpinKitView(activity);
            // The spinner is sized from the screen width, unlike the height-based thumbnail, and
            // it starts hidden.
            FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams((int) (MainCategory.screenWidth * 0.09), (int) (MainCategory.screenWidth * 0.09));
            spinnerParams.gravity = Gravity.CENTER;
            ThreeBounce indeterminateDrawable = new ThreeBounce();
            loadingSpinner.setIndeterminateDrawable(indeterminateDrawable);
            loadingSpinner.setLayoutParams(spinnerParams);
            thumbFrame.addView(loadingSpinner);
            spinners.add(loadingSpinner);
            loadingSpinner.setVisibility(View.GONE);


            playIcon = new ImageView(activity);
            // The icon spans 90% of the width at a 6:1 ratio, for example 972x162 px on a
            // 1080-wide screen, anchored at the bottom center and starting GONE.
            FrameLayout.LayoutParams playIconParams = new FrameLayout.LayoutParams((int) (MainCategory.screenWidth * 0.9), (int) ((MainCategory.screenWidth * 0.9) / 6));
            playIconParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            playIcon.setLayoutParams(playIconParams);
            overlay.addView(playIcon);
            playIcon.setVisibility(View.GONE);
            playIcons.add(playIcon);
            Glide.with(activity).load(Uri.parse("file:///android_asset/imagebtn/icon_use.png"))
                    .into(playIcon);

            subtitleText = new TextView(activity);
            FrameLayout.LayoutParams sublayoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            sublayoutparams.gravity = Gravity.TOP | Gravity.LEFT;
            sublayoutparams.leftMargin = (int) (MainCategory.screenHeight * 0.11);
            sublayoutparams.topMargin = (int) (MainCategory.screenHeight * 0.085);
            subtitleText.setLayoutParams(sublayoutparams);
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            subtitleText.setTextColor(Color.parseColor("#9E9E9E"));
            overlay.addView(subtitleText);
            subtitleText.setText("Loading...");

            durationText = new TextView(activity);
            FrameLayout.LayoutParams dulaylp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The params are set before their gravity and margins are filled in. The view keeps
            // this same object, so the later values still apply at layout.
            durationText.setLayoutParams(dulaylp);
            dulaylp.gravity = Gravity.TOP | Gravity.LEFT;
            dulaylp.leftMargin = (int) (MainCategory.screenHeight * 0.11);
            dulaylp.topMargin = (int) (MainCategory.screenHeight * 0.055);
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            durationText.setTextColor(Color.parseColor("#9E9E9E"));
            overlay.addView(durationText);
        }

    }

    public Uri getAlbumArtUri(Context context, String path) {

        Uri albumArt = null;

        try {
            String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID};
            String selection = MediaStore.Audio.Media.DATA + "=? ";
            String[] selectionArgs = new String[]{path};
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                    long albumId = cursor.getLong(albumIdIndex);

                    Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
                    albumArt = ContentUris.withAppendedId(artworkUri, albumId);
                }
                cursor.close();
            }
        } catch (Exception e) {
        }

        return albumArt;
    }

    /**
     * Reads the duration metadata in milliseconds. Any exception returns 0, including parseInt
     * failing on a missing duration.
     */
    public int getDurationMs(String path){
        try {
            MediaMetadataRetriever mr = new MediaMetadataRetriever();
            mr.setDataSource(path);
            String duration = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mr.release();
            return Integer.parseInt(duration);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * stop is wrapped so that an exception there still lets release run and the field be cleared,
     * leaving the adapter with no player.
     */
    public void releasePlayer(){
        if (this.player != null) {
            try {
                this.player.stop();
            } catch (Exception e) {
            }
            this.player.release();
            this.player = null;
        }
    }
}
