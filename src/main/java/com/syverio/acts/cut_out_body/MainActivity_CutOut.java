/*
 * Previews a downloaded video template with the user's photos laid over it, and remakes the
 * preview's soundtrack with FFmpeg. onCreate builds the screen, then either starts
 * DownloadActivity for the template or starts InfoLoadTask, which reads the template's infor.txt
 * and data files into the static MediaState. Its onPostExecute adds a TextureView; that view's
 * surface callback rebuilds the overlay views, runs a two-command FFmpeg chain through
 * runCommandChain and plays the result through preparePlayer. On each drawn video frame,
 * onSurfaceTextureUpdated places every photo view from that frame's CropRect and swaps in the
 * template's image for that frame. onActivityResult handles new music (304), a crop (203), a photo
 * selection (256) and the download (288), and all these steps share MediaState, screenWidth and
 * screenHeight as static state.
 */
package com.syverio.acts.cut_out_body;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.SharedHelpers;

import app.util.AppUtils;
import app.listeners.CropRect;
import app.listeners.MediaState;
import app.cutout.gallery.FinishCutOutClickListener;
import app.cutout.gallery.MergeAudioCutOutClickListener;
import app.cutout.gallery.MusicPickCutOutClickListener;
import app.cutout.gallery.OpenGalleryCutOutClickListener;
import app.cutout.gallery.OpenGalleryCutOutCopyClickListener;
import app.cutout.gallery.SaveVideoCutOutClickListener;
import app.config.AppState;
import app.config.FileUtils;
import app.config.StoragePaths;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.card.MaterialCardView;
import com.theartofdev.edmodo.cropper.CropImage;

import com.syverio.acts.DownloadActivity;
import com.syverio.acts.MainCategory;
import com.syverio.acts.ShowIntroActivity;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.video.fx.magic.effects.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MainActivity_CutOut extends Activity implements TextureView.SurfaceTextureListener {
    /**
     * Static, so it outlives this instance. onPause sets it, and onResume reads it so playback
     * restarts from 0 only when coming back from a pause, then clears it.
     */
    public static boolean wasPaused = false;
    public MediaPlayer mediaPlayer;
    public TextureView videoTexture;
    public ScrollView scrollView;
    public LinearLayout contentColumn;
    public FrameLayout rootFrame;
    public FrameLayout headerBar;
    public FrameLayout adContainer;
    public FrameLayout contentSection;
    public FrameLayout pictureSection;
    public FrameLayout musicSection;
    public FrameLayout makeButtonLayer;
    public LinearLayout thumbnailRow;
    public ImageView deleteButton;
    /**
     * True once new music has been picked. onSurfaceTextureAvailable reads it to choose the
     * new-music chain over the template's own audio and resets it at its end, so a surface created
     * after a pick builds with the picked track.
     */
    public boolean musicChanged = false;
    public static final Queue<Callable<Object>> pendingTasks = new ConcurrentLinkedQueue<>();
    public String sourceLink;
    public AdView bannerAd;
    public String musicName;
    public boolean skipResume;
    /**
     * Zero-based slot of the thumbnail last tapped. The crop result (203) writes into
     * MediaState.selectedPaths and MediaState.bitmaps at this index and reads the slot size for
     * index + 1, because the info file numbers slots from 1.
     */
    public int selectedIndex;
    public String newMusicPath;
    public InterstitialAd interstitialAd;
    public String outputPath;
    /**
     * Gates onSurfaceTextureUpdated, which moves overlays only while this is true. preparePlayer
     * clears it before loading a file, the player's prepared and completion callbacks set it,
     * onPause clears it and onResume sets it after restarting.
     */
    public boolean frameReady = false;
    public FrameLayout.LayoutParams previewParams;
    /**
     * One view per photo slot, in slot order, so index i pairs with MediaState.items.get(i) and
     * MediaState.bitmaps.get(i). setupImageViews appends to it.
     */
    public ArrayList<ImageView> imageViews = new ArrayList<>();
    public ImageView frameImage;
    public ImageView backgroundImage;
    /**
     * Loaded by InfoLoadTask on its background thread when the template has a background, and put
     * into backgroundImage on every overlay update.
     */
    public Bitmap overlayBitmap;
    public TextView selectionHint;
    public TextView replaceMusicText;
    public FrameLayout previewFrame;
    /**
     * Wraps the TextureView's SurfaceTexture from onSurfaceTextureAvailable until
     * onSurfaceTextureDestroyed. While it is null, preparePlayer does nothing and the 304 result
     * only updates the label.
     */
    public Surface previewSurface;
    /**
     * Unscaled on-screen size of one slot's photo, recomputed for each slot on each frame; the
     * frame's scale percent is applied on top when previewParams is built.
     */
    public int previewWidth;
    public int previewHeight;
    public static final Handler mainHandler = new Handler();
    /**
     * Set from the default display in onCreate. Every layout size in this class is a fraction of
     * these, mostly of screenWidth.
     */
    public static int screenHeight = 0;
    public static int screenWidth;

    public MainActivity_CutOut() {
        new RequestOptions();
        Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Deletes a file, or a directory after all its contents depth-first, and returns whether the
     * final delete worked. A child that cannot be deleted ends the walk with false and leaves the
     * directory and its remaining entries in place. A path that does not exist is not a directory
     * and returns false from delete().
     */
    public static boolean deleteRecursively(File targetFile) {
        boolean deleteSuccess = true;

        try {
            if (targetFile.isDirectory()) {
                // File.list() returns null for a directory it cannot read. Reading its length then
                // throws, and the catch branch tries one plain delete and reports false.
                String[] fileList = targetFile.list();
                int count = fileList.length;

                for (int index = 0; index < count; ++index) {
                    String fileName = fileList[index];
                    if (!deleteRecursively(new File(targetFile, fileName))) {
                        return false;
                    }
                }
            }

            deleteSuccess = targetFile.delete();
            return deleteSuccess;
        } catch (Exception e) {
            targetFile.delete();
            deleteSuccess = false;
            return deleteSuccess;
        }
    }

    /**
     * Adds one thumbnail for imagePath to container: an outer square frame of the larger computed
     * size holds a smaller image. Both sizes come from screenWidth through the same helper, with
     * the last factor 0.85 for the frame and 0.65 for the image. imageIndex is captured for the
     * click handler.
     */
    public void addThumbnailItem(LinearLayout container, String imagePath, final int imageIndex, boolean isSelected) {
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // Disk and memory caching are off, so a file that changed at the same path is read again
        // instead of being served from cache.
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);
        options.centerCrop();
        int thumbnailSize = (int)AppUtils.multiplyDivideScale((double)screenWidth, 0.97D, 150.0D, 720.0D, 0.85D);
        FrameLayout thumbnailContainer = FileUtils.newThumbFrame(this, 0, 0, thumbnailSize, thumbnailSize);
        int innerSize = (int)AppUtils.multiplyDivideScale((double)screenWidth, 0.97D, 150.0D, 720.0D, 0.65D);
        ImageView thumbnailImage = FileUtils.newThumbImage(this, 0, 0, innerSize, innerSize);
        Glide.with(this).load(imagePath).apply(options).into(thumbnailImage);
        thumbnailContainer.addView(thumbnailImage);
        container.addView(thumbnailContainer);
        // A tap only records the slot. The crop result (203) later uses selectedIndex to know
        // which photo to replace.
        thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = imageIndex;
            }
        });
        // The selected slot gets a transparent card the size of the inner image, centred (gravity
        // 17) over it, with a red stroke 0.4% of the screen height thick; on a 1920 px screen that
        // is 7 px.
        if (isSelected) {
            MaterialCardView selectionBorder = new MaterialCardView(this);
            int strokeSize = (int)AppUtils.multiplyDivideScale((double)screenWidth, 0.97D, 150.0D, 720.0D, 0.65D);
            android.widget.FrameLayout.LayoutParams borderParams = new android.widget.FrameLayout.LayoutParams(strokeSize, strokeSize);
            borderParams.gravity = 17;
            selectionBorder.setLayoutParams(borderParams);
            selectionBorder.setCardBackgroundColor(0);
            selectionBorder.setStrokeColor(-65536);
            selectionBorder.setStrokeWidth((int)((double)screenHeight * 0.004D));
            thumbnailContainer.addView(selectionBorder);
        }

    }

    /**
     * Runs commandList one command at a time on FFmpeg's async executor, starting at commandIndex.
     * Each success callback starts the next index, so commands run strictly in order and a later
     * command can read an earlier one's output file. After the last command, outputPath is stored
     * in the field and in MediaState.videoPath and then played.
     */
    public void runCommandChain(final ArrayList<String[]> commandList, final int commandIndex, final String outputPath) {
        final int nextIndex = commandIndex + 1;
        FFmpeg.executeAsync(commandList.get(commandIndex), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // Any nonzero return code abandons the remaining commands, dismisses the progress
                // dialog, shows a long toast (1 is LENGTH_LONG) and closes the screen.
                if (returnCode != 0) {
                    SharedHelpers.dismissProgressDialog();
                    Toast.makeText(MainActivity_CutOut.this, "Fail create video", 1).show();
                    MainActivity_CutOut.this.finish();
                } else if (nextIndex >= commandList.size()) {
                    SharedHelpers.dismissProgressDialog();
                    MainActivity_CutOut.this.outputPath = outputPath;
                    MediaState.videoPath = outputPath;
                    MainActivity_CutOut.this.preparePlayer(outputPath);
                } else {
                    MainActivity_CutOut.this.runCommandChain(commandList, nextIndex, outputPath);
                }

            }
        });
    }

    /**
     * Loads the file at the given path into mediaPlayer, shows it on previewSurface and loops it.
     * It needs the surface from onSurfaceTextureAvailable and the player that onPostExecute
     * creates. Exceptions are swallowed, and one raised between reset and prepare leaves
     * frameReady false, so overlays stay still.
     */
    public final void preparePlayer(String audioPath) {
        if (previewSurface != null) {
            try {
                frameReady = false;
                // reset returns the player to idle, so a new data source can be set even while an
                // earlier chain's output is playing.
                mediaPlayer.reset();
                mediaPlayer.setSurface(previewSurface);
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepare();
                // Stream type 3 is AudioManager.STREAM_MUSIC.
                mediaPlayer.setAudioStreamType(3);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        frameReady = true;
                    }
                });
                // With looping on, getCurrentPosition starts again near 0 on each pass, and the
                // overlay frame index follows it.
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        frameReady = true;
                    }
                });
            } catch (Exception e) {
                e.getMessage();
            }

        }
    }

    /**
     * Builds the preview's stack of views in previewFrame, above the video texture added first in
     * onPostExecute. It adds one centred ImageView per photo slot, then an optional background
     * image, then the per-frame template image. Later children of a FrameLayout draw above earlier
     * ones, so the template image ends up on top.
     */
    public void setupImageViews() {
        int frameIndex;
        for(frameIndex = 0; frameIndex < MediaState.frameCount; ++frameIndex) {
            ImageView frameImageView = new ImageView(this);
            // A 0x0 size keeps the view invisible until the first overlay update gives it real
            // layout params.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(0, 0);
            frameParams.gravity = 17;
            frameImageView.setLayoutParams(frameParams);
            // A slot past the end of the loaded bitmaps gets an empty view, for example when its
            // body image file was missing.
            if (frameIndex < MediaState.bitmaps.size()) {
                frameImageView.setImageBitmap((Bitmap)MediaState.bitmaps.get(frameIndex));
            }

            previewFrame.addView(frameImageView);
            imageViews.add(frameImageView);
        }

        frameImage = new ImageView(this);
        // videoWidth/videoHeight is the aspect ratio. For example, 720/1280 = 0.5625 is portrait,
        // so on a 1080 px wide screen the frame is 589 x 1047: the height is 97% of the width and
        // the width is scaled by the ratio.
        float aspectRatio = (float)MediaState.videoWidth / (float)MediaState.videoHeight;
        // frameIndex is reused as an orientation sign: 1 for landscape, 0 for square, -1 for
        // portrait. Square and landscape share the width-based branch, so 1280x720 on a 1080 px
        // screen gives 1047 x 589.
        frameIndex = aspectRatio > 1.0F ? 1 : (aspectRatio == 1.0F ? 0 : -1);
        FrameLayout.LayoutParams previewParams;
        if (frameIndex < 0) {
            previewParams = new FrameLayout.LayoutParams((int)((double)screenWidth * 0.97D * (double)aspectRatio), (int)((double)screenWidth * 0.97D));
            previewParams.gravity = 17;
            frameImage.setLayoutParams(previewParams);
        } else {
            previewParams = new FrameLayout.LayoutParams((int)((double)screenWidth * 0.97D), (int)((double)screenWidth * 0.97D / (double)aspectRatio));
            previewParams.gravity = 17;
            frameImage.setLayoutParams(previewParams);
        }

        // A background view is made only when the template's info file reports one. It gets the
        // same size as the frame image and sits just below it.
        if (SharedHelpers.hasBackground(StoragePaths.sourceEffectItemDir(this, this.sourceLink) + "/infor.txt")) {
            this.backgroundImage = new ImageView(this);
            android.widget.FrameLayout.LayoutParams backgroundParams;
            if (frameIndex < 0) {
                backgroundParams = new android.widget.FrameLayout.LayoutParams((int)((double)screenWidth * 0.97D * (double)aspectRatio), (int)((double)screenWidth * 0.97D));
                backgroundParams.gravity = 17;
                this.backgroundImage.setLayoutParams(backgroundParams);
            } else {
                backgroundParams = new android.widget.FrameLayout.LayoutParams((int)((double)screenWidth * 0.97D), (int)((double)screenWidth * 0.97D / (double)aspectRatio));
                backgroundParams.gravity = 17;
                this.backgroundImage.setLayoutParams(backgroundParams);
            }

            this.previewFrame.addView(this.backgroundImage);
        }

        this.previewFrame.addView(this.frameImage);
    }

    /**
     * Replaces frameImage with a fresh, empty view of the template's size and puts it back on top
     * of previewFrame. The per-frame image is therefore blank until the next overlay update fills
     * it. Ratios below 1 are sized by height and all others by width, matching setupImageViews.
     */
    public void resizePreviewView() {
        this.previewFrame.removeView(this.frameImage);
        this.frameImage = new ImageView(this);
        float aspectRatio = (float)MediaState.videoWidth / (float)MediaState.videoHeight;
        FrameLayout.LayoutParams params;
        if (aspectRatio < 1.0F) {
            params = new FrameLayout.LayoutParams((int)((double)screenWidth * 0.97D * (double)aspectRatio), (int)((double)screenWidth * 0.97D));
            params.gravity = 17;
            this.frameImage.setLayoutParams(params);
        } else {
            params = new FrameLayout.LayoutParams((int)((double)screenWidth * 0.97D), (int)((double)screenWidth * 0.97D / (double)aspectRatio));
            params.gravity = 17;
            this.frameImage.setLayoutParams(params);
        }

        this.previewFrame.addView(this.frameImage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 304 with RESULT_OK (-1) carries the new music's path in "new_music" and its display name
        // in "name_music".
        if (requestCode == 304 && resultCode == -1) {
            this.newMusicPath = data.getStringExtra("new_music");
            String newMusicName = data.getStringExtra("name_music");
            // Names longer than 20 characters keep their first 19 and gain "..", so a 25-character
            // name shows as 21 characters.
            if (newMusicName.length() > 20) {
                StringBuilder builder = new StringBuilder();
                int end = 19;
                builder.append(newMusicName.substring(0, end));
                builder.append("..");
                newMusicName = builder.toString();
            }

            this.replaceMusicText.setText(newMusicName);
            this.musicChanged = true;
            // Without a surface, only the label and musicChanged change, and
            // onSurfaceTextureAvailable builds the chain later. With a surface, the chain runs
            // here: the temp output directory is emptied, the overlay views are rebuilt, the
            // template is trimmed to its length and the new audio is muxed in.
            if (this.previewSurface != null) {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.stop();
                }

                this.deleteButton.setVisibility(0);
                this.resizePreviewView();
                String mp4Out = StoragePaths.outTempVideoPath(this, "new_audio.mp4");
                deleteRecursively(new File(StoragePaths.outTempVideoDir(this)));
                this.setupImageViews();
                String mp4In = StoragePaths.videoTemplatePath(this);
                String mp4_to = StoragePaths.outTempVideoPath(this, "trim_audio.mp4");
                this.musicChanged = true;
                MediaState.audioPath = this.newMusicPath;
                // A path that does not exist falls back to the template's own AAC sound for
                // MediaState.title, so the chain gets the template audio instead.
                if (!FileUtils.exists(this.newMusicPath)) {
                    this.newMusicPath = StoragePaths.soundAacPath(this, MediaState.title);
                    MediaState.audioPath = this.newMusicPath;
                } else {
                    String shownName;
                    // Applying the 20-character rule again to an already shortened 21-character
                    // name gives the same text, because its first 19 characters are unchanged.
                    if (newMusicName.length() > 20) {
                        StringBuilder builder = new StringBuilder();
                        int end = 19;
                        builder.append(newMusicName.substring(0, end));
                        builder.append("..");
                        shownName = builder.toString();
                    } else {
                        shownName = newMusicName;
                    }

                    this.replaceMusicText.setText(shownName);
                }

                String videoSize = (new StringBuilder()).append(MediaState.videoWidth).append("x").append(MediaState.videoHeight).toString();
                // Built as a ready array, so mp4_to and the music path may contain spaces here.
                // -codec copy copies the streams without re-encoding, and -shortest ends the
                // output with the shorter input.
                String[] command2 = new String[]{"-i", mp4_to, "-i", this.newMusicPath, "-codec", "copy", "-shortest", "-s", videoSize, mp4Out};
                // This step is written as pieces that carry their own spaces, joined, then split
                // on single spaces. mp4In and mp4_to must therefore contain no spaces, or they
                // become separate arguments. The length is videoLengthMs/1000, so 15000 becomes "15.0". The
                // trailing "" adds nothing.
                String[] command1 = new String[]{"-ss 0:0:0 -i ", mp4In, " -t ", "" + (float)MediaState.videoLengthMs / 1000.0F, " -c copy ", mp4_to, ""};
                StringBuilder commandBuilder = new StringBuilder();
                String command1Joined = commandBuilder.append(command1[0]).append(command1[1]).append(command1[2]).append(command1[3]).append(command1[4]).append(command1[5]).append(command1[6]).toString();
                String[] parse1 = command1Joined.split(" ");
                ArrayList<String[]> commandsList = new ArrayList<>();
                commandsList.add(parse1);
                commandsList.add(command2);
                // The dialog is skipped while the activity is finishing; runCommandChain dismisses
                // it when the chain ends or fails.
                if (!this.isFinishing()) {
                    SharedHelpers.createProgressDialog(this, "Creating..", false).show();
                }

                // new_audio.mp4 is played once both commands succeed.
                this.runCommandChain(commandsList, 0, mp4Out);
            }
        }

        // The 203 result is read through CropImage.getActivityResult. On success, the cropped file
        // replaces the selected slot's path, the thumbnail row is rebuilt with the border on that
        // slot, and that slot's bitmap is reloaded at the slot size.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == -1) {
                final Uri resultUri = result.getUri();
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Removing all views first keeps the row at one thumbnail per path.
                            // Visibility 4 (INVISIBLE) hides the hint but keeps its space in the
                            // layout.
                            MainActivity_CutOut.this.thumbnailRow.removeAllViews();
                            MainActivity_CutOut.this.selectionHint.setVisibility(4);
                            // set, not add: the cropped file takes the slot's place, so
                            // selectedPaths keeps its length.
                            MediaState.selectedPaths.set(MainActivity_CutOut.this.selectedIndex, resultUri.getPath());

                            for(int i = 0; i < MediaState.selectedPaths.size(); ++i) {
                                if (i != MainActivity_CutOut.this.selectedIndex) {
                                    MainActivity_CutOut.this.addThumbnailItem(MainActivity_CutOut.this.thumbnailRow, (String)MediaState.selectedPaths.get(i), i, false);
                                } else {
                                    MainActivity_CutOut.this.addThumbnailItem(MainActivity_CutOut.this.thumbnailRow, (String)MediaState.selectedPaths.get(i), i, true);
                                }
                            }

                            // slotWidth and slotHeight take 1-based slot numbers, hence
                            // selectedIndex + 1. The info file is found through MediaState.title,
                            // which InfoLoadTask set to sourceLink.
                            int startTime = SharedHelpers.slotWidth(MainActivity_CutOut.this.selectedIndex + 1, StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, MediaState.title) + "/infor.txt");
                            RequestBuilder bitmap = Glide.with(MainActivity_CutOut.this).asBitmap();
                            bitmap.load(resultUri.getPath());
                            // The listener, not the returned future, stores the result: when
                            // ready, the bitmap replaces MediaState.bitmaps at selectedIndex, and
                            // a failed load leaves the old bitmap in place. Both callbacks return
                            // false, so the request's target is still notified.
                            bitmap.listener(new RequestListener() {
                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    MediaState.bitmaps.set(MainActivity_CutOut.this.selectedIndex, (Bitmap)resource);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }
                            });
                            // submit starts the load at the slot's width and height without
                            // waiting; the listener above receives the result.
                            bitmap.submit(startTime, SharedHelpers.slotHeight(MainActivity_CutOut.this.selectedIndex + 1, StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, MediaState.title) + "/infor.txt"));
                        } catch (Exception e) {
                            e.getMessage();
                        }

                    }
                });
            } else if (resultCode == 204) {
                Exception error = result.getError();
            }
        }

        // 256 with RESULT_OK rebuilds the thumbnail row from MediaState.selectedPaths with no slot
        // marked, then plays MediaState.videoPath again.
        if (requestCode == 256 && resultCode == -1) {
            this.thumbnailRow.removeAllViews();
            this.selectionHint.setVisibility(4);

            for(int i = 0; i < MediaState.selectedPaths.size(); ++i) {
                this.addThumbnailItem(this.thumbnailRow, (String)MediaState.selectedPaths.get(i), i, false);
            }

            // The intro screen opens while the "intro" flag in the preferences named after the
            // package is false; this class never sets that flag.
            if (!getSharedPreferences(this.getPackageName(), 0).getBoolean("intro", false)) {
                this.startActivity(new Intent(this, ShowIntroActivity.class));
            }
            // preparePlayer does nothing here if the surface does not exist yet.
            this.preparePlayer(MediaState.videoPath);
        }

        // 288 is the DownloadActivity result. RESULT_OK with the info file present resets
        // MediaState and loads the template. RESULT_CANCELED (0) closes this screen. Any other
        // outcome leaves the screen as it is.
        if (requestCode == 288) {
            if (resultCode == -1 && FileUtils.exists(StoragePaths.sourceEffectItemDir(this, this.sourceLink) + "/infor.txt")) {
                MediaState.reset();
                (new InfoLoadTask(this.sourceLink)).execute(new Void[0]);
            }

            if (resultCode == 0) {
                this.finish();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Priority priority = Priority.HIGH;
        super.onCreate(savedInstanceState);

        try {
            Window window = this.getWindow();
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor
            // needs in order to take effect; 8192 asks for dark status-bar icons on the white bar.
            // A failure here is logged and the rest of the screen is still built.
            window.addFlags(Integer.MIN_VALUE);
            this.getWindow().getDecorView().setSystemUiVisibility(8192);
            window.setStatusBarColor(Color.parseColor("#ffffff"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setContentView(R.layout.preview_video);
        boolean appChecked = AppState.checked;
        ArrayList deviceIds = new ArrayList<>();
        // The request configuration, tagged for child-directed treatment with an empty test-device
        // list, is set before the interstitial and banner requests below are built.
        RequestConfiguration requestConfig = new RequestConfiguration.Builder().setTagForChildDirectedTreatment(1).setTestDeviceIds(deviceIds).build();
        MobileAds.setRequestConfiguration(requestConfig);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        // The load is asynchronous: interstitialAd stays null until it succeeds and is set back to
        // null on failure.
        InterstitialAd.load(this, this.getResources().getString(R.string.interstialAds), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                MainActivity_CutOut.this.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                MainActivity_CutOut.this.interstitialAd = loadedAd;
            }
        });
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED; the call is skipped on API 26.
        if (Build.VERSION.SDK_INT != 26) {
            this.setRequestedOrientation(-1);
        }

        Display display = this.getWindowManager().getDefaultDisplay();
        // getWidth and getHeight give the display in pixels, and these statics drive every size
        // below and in the other methods.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        this.rootFrame = (FrameLayout)this.findViewById(R.id.previewVideo);
        this.rootFrame.setBackgroundColor(Color.parseColor("#ffffff"));
        RequestOptions backIconRequest = new RequestOptions();
        backIconRequest.dontAnimate();
        backIconRequest.priority(priority);
        // The header takes the top 8% of the screen. The scroll view below gets the remaining 92%
        // with an 8% top margin, so the two do not overlap.
        this.headerBar = FileUtils.newFrameLayout(this, 0, 0, screenWidth, (int)((double)screenHeight * 0.08D));
        this.rootFrame.addView(this.headerBar);
        this.headerBar.setBackgroundColor(Color.parseColor("#ffffff"));
        int backIconWidth = (int)((double)screenWidth * 0.04D);
        int backIconHeight = (int)((double)screenHeight * 0.03D);
        ImageView backIcon = FileUtils.newImageView(this, backIconWidth, (int)((double)screenHeight * 0.0D), backIconHeight, backIconHeight);
        AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/icon_back_dark.png", Glide.with(this), backIconRequest, backIcon);
        this.headerBar.addView(backIcon);
        backIcon.setOnClickListener(new FinishCutOutClickListener(this));
        TextView musicNameText = new TextView(this);
        android.widget.FrameLayout.LayoutParams musicNameParams = new android.widget.FrameLayout.LayoutParams(-2, -2);
        musicNameParams.gravity = 49;
        musicNameParams.topMargin = (int)((double)screenHeight * 0.01D);
        musicNameText.setLayoutParams(musicNameParams);
        musicNameText.setTextSize(2, 12.0F);
        musicNameText.setTypeface(musicNameText.getTypeface(), 0);
        musicNameText.setTextColor(Color.parseColor("#808080"));
        this.headerBar.addView(musicNameText);
        musicNameText.setText("Music by");
        TextView musicTitleText = new TextView(this);
        android.widget.FrameLayout.LayoutParams musicTitleParams = new android.widget.FrameLayout.LayoutParams(-2, -2);
        musicTitleParams.gravity = 81;
        musicTitleParams.bottomMargin = (int)((double)screenHeight * 0.01D);
        musicTitleText.setLayoutParams(musicTitleParams);
        if (Build.VERSION.SDK_INT < 23) {
            musicTitleText.setTextAppearance(this, android.R.style.TextAppearance_Small);
        } else {
            musicTitleText.setTextAppearance(android.R.style.TextAppearance_Small);
        }

        musicTitleText.setTypeface(musicTitleText.getTypeface(), 1);
        musicTitleText.setTextColor(Color.parseColor("#282828"));
        this.headerBar.addView(musicTitleText);
        String selectedMusic = this.getIntent().getStringExtra("music");
        this.musicName = selectedMusic;
        if (selectedMusic != null && !selectedMusic.equals("")) {
            musicTitleText.setText(this.musicName);
        } else {
            musicTitleText.setText("Magic Slideshow");
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        android.widget.FrameLayout.LayoutParams scrollViewParams = new android.widget.FrameLayout.LayoutParams(screenWidth, (int)((double)screenHeight - (double)screenHeight * 0.08D));
        scrollViewParams.topMargin = (int)((double)screenHeight * 0.08D);
        this.scrollView = new ScrollView(this);
        this.scrollView.setLayoutParams(scrollViewParams);
        this.rootFrame.addView(this.scrollView);
        this.contentColumn = new LinearLayout(this);
        this.contentColumn.setLayoutParams(new android.widget.FrameLayout.LayoutParams(screenWidth, -2));
        this.scrollView.addView(this.contentColumn);
        this.contentColumn.setOrientation(1);
        android.widget.FrameLayout.LayoutParams mainContentParams = new android.widget.FrameLayout.LayoutParams(screenWidth, -2);
        android.widget.FrameLayout.LayoutParams adContainerParams = new android.widget.FrameLayout.LayoutParams(screenWidth, -2);
        adContainerParams.gravity = 48;
        this.contentSection = new FrameLayout(this);
        this.adContainer = new FrameLayout(this);
        this.contentSection.setLayoutParams(mainContentParams);
        this.adContainer.setLayoutParams(mainContentParams);
        this.contentColumn.addView(this.contentSection);
        this.contentColumn.addView(this.adContainer);
        RequestOptions overlayImageRequest = new RequestOptions();
        overlayImageRequest.dontAnimate();
        overlayImageRequest.priority(priority);
        double pictureHeight = AppUtils.multiplyDivide((double)screenWidth, 0.95D, 150.0D, 720.0D);
        // The third argument of FileUtils.newFrameLayout grows with each earlier section. It is
        // screenWidth for the picture section, screenWidth plus the picture height for the music
        // section, and that sum plus the music height for the make-button layer.
        this.pictureSection = FileUtils.newFrameLayout(this, 0, screenWidth, screenWidth, (int)((double)screenHeight * 0.0D + pictureHeight));
        this.contentSection.addView(this.pictureSection);
        int musicTopOffset = (int)AppUtils.multiplyDivide((double)screenWidth, 0.95D, 150.0D, 720.0D) + screenWidth;
        double musicHeight = AppUtils.multiplyDivide((double)screenWidth, 0.9D, 150.0D, 720.0D);
        this.musicSection = FileUtils.newFrameLayout(this, 0, musicTopOffset, screenWidth, (int)((double)screenHeight * 0.0D + musicHeight));
        this.contentSection.addView(this.musicSection);
        int videoIconSize = (int)AppUtils.multiplyDivideScale((double)screenWidth, 0.97D, 150.0D, 720.0D, 0.35D);
        ImageView videoIcon = FileUtils.newImageView(this, (int)((double)screenWidth * 0.02D), (int)((double)screenWidth * 0.0D), videoIconSize, videoIconSize);
        this.pictureSection.addView(videoIcon);
        if (!this.isFinishing()) {
            AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/picture_icon.png", Glide.with(this), overlayImageRequest, videoIcon);
        }

        int musicIconSize = (int)AppUtils.multiplyDivideScale((double)screenWidth, 0.97D, 150.0D, 720.0D, 0.25D);
        ImageView videoIcon2 = FileUtils.newImageView(this, (int)((double)screenWidth * 0.02D), (int)((double)screenWidth * 0.0D), musicIconSize, musicIconSize);
        this.musicSection.addView(videoIcon2);
        if (!this.isFinishing()) {
            AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/music_icon.png", Glide.with(this), overlayImageRequest, videoIcon2);
        }

        int replaceTextSize = (int)AppUtils.multiplyDivideScale((double)screenWidth, 0.97D, 150.0D, 720.0D, 0.35D);
        int replaceTextMargin = (int)((double)screenWidth * 0.05D);
        // This label is later replaced by the shortened file name of the music in use.
        this.replaceMusicText = FileUtils.newTextView(this.getApplicationContext(), replaceTextSize + replaceTextMargin, (int)((double)MainCategory.screenHeight * 0.0D), -2, -2);
        if (Build.VERSION.SDK_INT < 23) {
            this.replaceMusicText.setTextAppearance(this, android.R.style.TextAppearance_Small);
        } else {
            this.replaceMusicText.setTextAppearance(android.R.style.TextAppearance_Small);
        }

        this.replaceMusicText.setText("Replace Music");
        this.replaceMusicText.setTypeface(this.replaceMusicText.getTypeface(), 1);
        this.replaceMusicText.setTextSize(18.0F);
        this.replaceMusicText.setTextColor(Color.parseColor("#607D8B"));
        this.musicSection.addView(this.replaceMusicText);
        this.musicSection.setOnClickListener(new MusicPickCutOutClickListener(this));
        int musicNextIconSize = (int)AppUtils.multiplyDivideScale((double)screenWidth, 0.97D, 150.0D, 720.0D, 0.25D);
        ImageView musicNextIcon = FileUtils.newEndImageView(this, (int)((double)screenWidth * 0.02D), (int)((double)screenWidth * 0.0D), musicNextIconSize, musicNextIconSize);
        this.musicSection.addView(musicNextIcon);
        if (!this.isFinishing()) {
            AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/music_next_b.png", Glide.with(this), overlayImageRequest, musicNextIcon);
        }

        int deleteIconSize = (int)AppUtils.multiplyDivideScale((double)screenWidth, 0.97D, 150.0D, 720.0D, 0.4D);
        this.deleteButton = FileUtils.newEndImageView(this, (int)((double)screenWidth * 0.13D), (int)((double)screenWidth * 0.0D), deleteIconSize, deleteIconSize);
        this.musicSection.addView(this.deleteButton);
        if (!this.isFinishing()) {
            Glide.with(this).load(Uri.parse("file:///android_asset/imagebtn/delete_icon_b.png")).apply(overlayImageRequest).into(this.deleteButton);
        }

        // Visibility 8 (GONE) hides the delete button until new music is applied; the 304 result
        // and the new-music branch of onSurfaceTextureAvailable make it visible (0).
        this.deleteButton.setVisibility(8);
        this.deleteButton.setOnClickListener(new MergeAudioCutOutClickListener(this));
        HorizontalScrollView thumbnailScrollView = new HorizontalScrollView(this);
        android.widget.FrameLayout.LayoutParams thumbnailScrollParams = new android.widget.FrameLayout.LayoutParams((int)((double)screenWidth * 0.85D), (int)AppUtils.multiplyDivide((double)screenWidth, 0.95D, 150.0D, 720.0D));
        thumbnailScrollParams.gravity = 5;
        thumbnailScrollView.setHorizontalScrollBarEnabled(false);
        thumbnailScrollView.setLayoutParams(thumbnailScrollParams);
        this.pictureSection.addView(thumbnailScrollView);
        this.thumbnailRow = new LinearLayout(this);
        android.widget.FrameLayout.LayoutParams thumbnailRowParams = new android.widget.FrameLayout.LayoutParams(-2, -2);
        thumbnailRowParams.gravity = 19;
        this.thumbnailRow.setLayoutParams(thumbnailRowParams);
        thumbnailScrollView.addView(this.thumbnailRow);
        double makeIconHeight = AppUtils.multiplyDivide((double)screenWidth, 0.97D, 150.0D, 720.0D);
        int makeIconOffset = (int)makeIconHeight + screenWidth + (int)AppUtils.multiplyDivide((double)screenWidth, 0.9D, 150.0D, 720.0D);
        this.makeButtonLayer = FileUtils.newFrameLayout(this, 0, makeIconOffset, screenWidth, (int)((double)screenHeight * 0.0D + makeIconHeight));
        this.contentSection.addView(this.makeButtonLayer);
        int hintTextSize = (int)AppUtils.multiplyDivideScale((double)screenWidth, 0.97D, 150.0D, 720.0D, 0.35D);
        int hintTextMargin = (int)((double)screenWidth * 0.05D);
        this.selectionHint = FileUtils.newTextView(this.getApplicationContext(), hintTextSize + hintTextMargin, (int)((double)MainCategory.screenHeight * 0.0D), -2, -2);
        if (Build.VERSION.SDK_INT < 23) {
            this.selectionHint.setTextAppearance(this, android.R.style.TextAppearance_Small);
        } else {
            this.selectionHint.setTextAppearance(android.R.style.TextAppearance_Small);
        }

        this.selectionHint.setTextSize(18.0F);
        // Shows MediaState.frameCount as it stands now; onPostExecute rewrites the text once the
        // template's count has loaded.
        this.selectionHint.setText("Please Select " + MediaState.frameCount + " Photos");
        this.selectionHint.setTextColor(Color.parseColor("#E91E63"));
        this.pictureSection.addView(this.selectionHint);
        this.selectionHint.setOnClickListener(new OpenGalleryCutOutClickListener(this));
        videoIcon.setOnClickListener(new OpenGalleryCutOutCopyClickListener(this));
        double makeIconWidth = (double)screenWidth * 0.97D;
        ImageView makeFinishImage = FileUtils.newOffsetImageView(this, 0, -((int)((double)screenHeight * 0.01D)), (int)makeIconWidth, (int)(makeIconWidth * 150.0D / 720.0D));
        AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/icon_making.png", Glide.with(this), overlayImageRequest, makeFinishImage);
        this.makeButtonLayer.addView(makeFinishImage);
        makeFinishImage.setOnClickListener(new SaveVideoCutOutClickListener(this));
        // A square container, 97% of screenWidth per side, holds previewFrame, which is sized to
        // the template's ratio inside it.
        int previewContainerSize = (int)((double)screenWidth * 0.97D);
        FrameLayout previewContainer = FileUtils.newFrameLayout(this, 0, 0, previewContainerSize, previewContainerSize);
        previewContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        this.contentSection.addView(previewContainer);
        float videoAspectRatio;
        double previewSize;
        // videoHeight is still 0 when no template info has loaded yet. The frame then falls back to
        // 9:16 portrait, 589 x 1047 on a 1080 px screen. onPostExecute resizes it once the real
        // size is known.
        if (MediaState.videoHeight != 0) {
            videoAspectRatio = (float)MediaState.videoWidth / (float)MediaState.videoHeight;
            if (videoAspectRatio < 1.0F) {
                previewSize = (double)screenWidth * 0.97D;
                this.previewFrame = FileUtils.newPreviewFrame(this, 0, 0, (int)((double)videoAspectRatio * previewSize), (int)previewSize);
            } else {
                previewSize = (double)screenWidth * 0.97D;
                this.previewFrame = FileUtils.newPreviewFrame(this, 0, 0, (int)previewSize, (int)(previewSize / (double)videoAspectRatio));
            }
        } else {
            previewSize = (double)screenWidth * 0.97D;
            this.previewFrame = FileUtils.newPreviewFrame(this, 0, 0, (int)(9.0D * previewSize / 16.0D), (int)previewSize);
        }

        this.previewFrame.setBackgroundColor(Color.parseColor("#ffffff"));
        previewContainer.addView(this.previewFrame);
        this.bannerAd = new AdView(this);
        android.widget.FrameLayout.LayoutParams bannerAdParams = new android.widget.FrameLayout.LayoutParams(-2, -2);
        bannerAdParams.gravity = 48;
        this.bannerAd.setLayoutParams(bannerAdParams);
        this.bannerAd.setAdUnitId(this.getString(R.string.bannerAds));
        DisplayMetrics outMetrics = AppUtils.getDisplayMetrics(this.getWindowManager().getDefaultDisplay());
        // The adaptive banner takes its width in dp, which is pixels divided by density, so 1080
        // px at density 3 gives 360.
        float widthPixels = (float)outMetrics.widthPixels;
        float density = outMetrics.density;
        float adWidth = widthPixels / density;
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int)adWidth);
        this.bannerAd.setAdSize(adSize);
        this.adContainer.addView(this.bannerAd);
        boolean stillChecked = AppState.checked;
        BaseAdView adView = this.bannerAd;
        AdRequest.Builder bannerRequestBuilder = new AdRequest.Builder();
        bannerRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        adView.loadAd(bannerRequestBuilder.build());
        // The intent supplies the template's source link, which names its storage directory, plus
        // an icon link and a size value that are passed on to the download screen.
        this.sourceLink = this.getIntent().getStringExtra("source_link");
        this.getIntent().getStringExtra("name");
        String iconLink = this.getIntent().getStringExtra("icon_link");
        StoragePaths.videoExDirFor(this, this.sourceLink);
        // A missing infor.txt means the template is not on disk yet. DownloadActivity fetches it,
        // and request 288 resumes loading afterwards. Otherwise MediaState is cleared of any
        // previous template and InfoLoadTask reads this one.
        if (!FileUtils.exists(StoragePaths.sourceEffectItemDir(this, this.sourceLink) + "/infor.txt")) {
            String sizeInfo = this.getIntent().getStringExtra("sizeimage");
            Intent downloadIntent = new Intent(this, DownloadActivity.class);
            downloadIntent.putExtra("linkvideo", this.sourceLink);
            downloadIntent.putExtra("linkicon", iconLink);
            downloadIntent.putExtra("sizeimage", sizeInfo);
            this.startActivityForResult(downloadIntent, 288);
        } else {
            MediaState.reset();
            (new InfoLoadTask(this.sourceLink)).execute(new Void[0]);
            // The footer view is added only on this path; the download path adds none.
            this.adContainer.addView(FileUtils.newFooterView(this, 0, 0, screenWidth, (int)((float)screenHeight * 0.1F)));
        }

    }

    @Override
    public void onDestroy() {
        try {
            // The surface is detached before release, and the field is nulled so later null checks
            // see no player.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setSurface((Surface)null);
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }

            // Cancels FFmpeg executions that are still running. Exceptions from either step are
            // ignored, so super.onDestroy always runs.
            FFmpeg.cancel();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing, not stopping, keeps the player prepared, so onResume can seek and start it
        // again.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }

        // Clearing frameReady stops overlay updates while paused, even if a texture update still
        // arrives.
        this.frameReady = false;
        wasPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            // Only a return from a pause restarts playback: the frame view is rebuilt, playback
            // restarts at 0 and overlay updates resume. A first resume only clears the flags.
            if (wasPaused) {
                this.resizePreviewView();
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.seekTo(0);
                    this.mediaPlayer.start();
                }

                this.frameReady = true;
            }

            wasPaused = false;
            this.skipResume = false;
        } catch (Exception e) {
            e.getMessage();
        }

        super.onResume();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface wraps the texture each time it becomes available;
        // onSurfaceTextureDestroyed releases it.
        this.previewSurface = new Surface(surface);
        this.resizePreviewView();
        // Without picked music, the template is trimmed to its length and muxed with
        // MediaState.audioPath into add_audio.mp4, using the template's AAC if that file is
        // missing. With picked music, the same two steps use newMusicPath and write new_audio.mp4,
        // and the delete button is shown. Both branches first empty the temp directory and rebuild
        // the overlay views.
        if (!this.musicChanged) {
            deleteRecursively(new File(StoragePaths.outTempVideoDir(this)));
            this.setupImageViews();
            String mp4In = StoragePaths.videoTemplatePath(this);
            String mp4Out = StoragePaths.outTempVideoPath(this, "add_audio.mp4");
            String mp4_to = StoragePaths.outTempVideoPath(this, "tri,_audio.mp4");
            String audioPath = MediaState.audioPath;
            if (!FileUtils.exists(audioPath)) {
                audioPath = StoragePaths.soundAacPath(this, MediaState.title);
                MediaState.audioPath = audioPath;
            } else {
                String fileName = (new File(audioPath)).getName();
                // Same 20-character rule as the music result: longer names become their first 19
                // characters plus "..".
                if (fileName.length() > 20) {
                    StringBuilder builder = new StringBuilder();
                    int end = 19;
                    builder.append(fileName.substring(0, end));
                    builder.append("..");
                    fileName = builder.toString();
                }

                this.replaceMusicText.setText(fileName);
            }

            // Both commands are single strings split on spaces, so mp4In, mp4_to, audioPath and
            // mp4Out must contain no spaces. trimLength / 1000.0f turns 15000 ms into "15.0".
            StringBuilder trimBuilder = (new StringBuilder()).append("-ss 0 -i ").append(mp4In).append(" -to ");
            int trimLength = MediaState.videoLengthMs;
            String commandString1 = trimBuilder.append(trimLength / 1000.0f).append(" -c copy ").append(mp4_to).toString();
            String[] commandParts1 = commandString1.split(" ");
            String commandString2 = (new StringBuilder()).append("-i ").append(mp4_to).append(" -i ").append(audioPath).append(" -codec copy -shortest -s ").append(MediaState.videoWidth).append("x").append(MediaState.videoHeight).append(" ").append(mp4Out).toString();
            String[] commandParts2 = commandString2.split(" ");
            ArrayList<String[]> commandsList = new ArrayList<>();
            commandsList.add(commandParts1);
            commandsList.add(commandParts2);
            if (!this.isFinishing()) {
                SharedHelpers.createProgressDialog(this, "Creating..", false).show();
            }

            this.runCommandChain(commandsList, 0, mp4Out);
        } else {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
            }

            this.deleteButton.setVisibility(0);
            String mp4Out = StoragePaths.outTempVideoPath(this, "new_audio.mp4");
            deleteRecursively(new File(StoragePaths.outTempVideoDir(this)));
            this.setupImageViews();
            String mp4_in = StoragePaths.videoTemplatePath(this);
            String mp4_to = StoragePaths.outTempVideoPath(this, "trim_audio.mp4");
            this.musicChanged = true;
            MediaState.audioPath = this.newMusicPath;
            if (!FileUtils.exists(this.newMusicPath)) {
                this.newMusicPath = StoragePaths.soundAacPath(this, MediaState.title);
                MediaState.audioPath = this.newMusicPath;
            } else {
                String fileName = (new File(this.newMusicPath)).getName();
                if (fileName.length() > 20) {
                    StringBuilder builder = new StringBuilder();
                    int end = 19;
                    builder.append(fileName.substring(0, end));
                    builder.append("..");
                    fileName = builder.toString();
                }

                this.replaceMusicText.setText(fileName);
            }

            String[] command2 = new String[]{"-i", mp4_to, "-i", this.newMusicPath, "-codec", "copy", "-shortest", "-s", (new StringBuilder()).append(MediaState.videoWidth).append("x").append(MediaState.videoHeight).toString(), mp4Out};
            String[] command1 = new String[]{"-ss 0:0:0 -i ", mp4_in, " -t ", "" + (float)MediaState.videoLengthMs / 1000.0F, " -c copy ", mp4_to, ""};
            StringBuilder commandBuilder = new StringBuilder();
            String command1Joined = commandBuilder.append(command1[0]).append(command1[1]).append(command1[2]).append(command1[3]).append(command1[4]).append(command1[5]).append(command1[6]).toString();
            String[] parse1 = command1Joined.split(" ");
            ArrayList<String[]> commandsList = new ArrayList<>();
            commandsList.add(parse1);
            commandsList.add(command2);
            if (!this.isFinishing()) {
                SharedHelpers.createProgressDialog(this, "Creating..", false).show();
            }

            this.runCommandChain(commandsList, 0, mp4Out);
        }

        // This is the only place the flag is cleared. After a 304 result that ran the chain
        // itself, the flag stays true until the next surface, which then rebuilds with
        // newMusicPath.
        this.musicChanged = false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Runs each time the video texture receives a frame. Overlays are placed only while the
        // player is playing and frameReady is true.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying() && this.frameReady) {
            // The position becomes a frame number in long arithmetic: 2500 ms gives 2500 * 30 /
            // 1000 = 75.
            int posMs = this.mediaPlayer.getCurrentPosition();
            // the preview runs at 30 frames per second
            int currentFrame = (int)((long)posMs * 30L / 1000L);
            // Frames at or beyond MediaState.videoFrameCount are skipped, as is any update while
            // frameReady is false.
            if (currentFrame >= 0 && currentFrame < MediaState.videoFrameCount && this.frameReady) {
                // For each slot i, this frame's CropRect positions, rotates, scales and fades
                // imageViews[i]. An exception, such as a slot with fewer CropRects than frames or
                // no bitmap, skips only that slot for this frame.
                for(int i = 0; i < this.imageViews.size(); ++i) {
                    try {
                        ArrayList block = (ArrayList)MediaState.items.get(i);
                        CropRect bounds = (CropRect)block.get(currentFrame);
                        // x and y are in template pixels. Dividing by the template size gives
                        // fractions, which are mapped onto the on-screen video size below.
                        float xPos = bounds.x / (float)MediaState.videoWidth;
                        float yPos = bounds.y / (float)MediaState.videoHeight;
                        float rotation = bounds.rotation;
                        float scale = bounds.scalePercent;
                        float alpha = bounds.alpha;
                        int nextImage = i + 1;
                        // start and end are slot i + 1's width and height from the info file, and
                        // their ratio keeps the photo's shape.
                        int start = SharedHelpers.slotWidth(nextImage, StoragePaths.sourceEffectItemDir(this, this.sourceLink) + "/infor.txt");
                        int end = SharedHelpers.slotHeight(nextImage, StoragePaths.sourceEffectItemDir(this, this.sourceLink) + "/infor.txt");
                        float ratioInfor = (float)start / (float)end;
                        float ratioVideo = (float)MediaState.videoWidth / (float)MediaState.videoHeight;
                        int videoWidth;
                        int videoHeight;
                        // The displayed video size follows the same 97% rule as setupImageViews;
                        // for example, 720x1280 on a 1080 px screen gives 589 x 1047.
                        if (ratioVideo > 1.0F) {
                            videoWidth = (int)((double)screenWidth * 0.97D);
                            videoHeight = (int)((double)screenWidth * 0.97D / (double)ratioVideo);
                        } else {
                            videoHeight = (int)((double)screenWidth * 0.97D);
                            videoWidth = (int)((double)screenWidth * 0.97D * (double)ratioVideo);
                        }

                        // Every branch computes the same result: the slot width scaled from
                        // template pixels to screen pixels, and a height from the slot's ratio.
                        // For a 400x500 slot in that 720x1280 template, the width is 589 * 400 /
                        // 720 = 327 and the height is 327 / 0.8 = 408.
                        if (videoWidth < videoHeight) {
                            if (ratioInfor <= 1.0F) {
                                this.previewWidth = (int)((float)videoWidth * (float)start / (float)MediaState.videoWidth);
                                this.previewHeight = (int)((float)this.previewWidth / ratioInfor);
                            } else {
                                this.previewWidth = (int)((float)videoWidth * (float)start / (float)MediaState.videoWidth);
                                this.previewHeight = (int)((float)this.previewWidth / ratioInfor);
                            }
                        } else if (ratioInfor >= 1.0F) {
                            this.previewWidth = (int)((float)videoWidth * (float)start / (float)MediaState.videoWidth);
                            this.previewHeight = (int)((float)this.previewWidth / ratioInfor);
                        } else {
                            this.previewWidth = (int)((float)videoWidth * (float)start / (float)MediaState.videoWidth);
                            this.previewHeight = (int)((float)this.previewWidth / ratioInfor);
                        }

                        // Gravity 51 is TOP|LEFT, so the margins place the view's top-left corner,
                        // and subtracting half the scaled size centres it on the CropRect point.
                        // At scale 100 with x = 360, the left margin is 589 * 0.5 - 327 / 2 =
                        // 294.5 - 163 = 131.
                        if (MediaState.videoWidth > MediaState.videoHeight) {
                            this.previewParams = new FrameLayout.LayoutParams((int)((float)this.previewWidth * scale / 100.0F), (int)((float)this.previewHeight * scale / 100.0F));
                            this.previewParams.gravity = 51;
                            this.previewParams.leftMargin = (int)((float)videoWidth * xPos - (float)((int)((float)this.previewWidth * scale / 100.0F) / 2));
                            this.previewParams.topMargin = (int)((float)videoHeight * yPos - (float)((int)((float)this.previewHeight * scale / 100.0F) / 2));
                            ((ImageView)this.imageViews.get(i)).setRotation(rotation);
                            ((ImageView)this.imageViews.get(i)).setLayoutParams(this.previewParams);
                            ((ImageView)this.imageViews.get(i)).setImageBitmap((Bitmap)null);
                            ((ImageView)this.imageViews.get(i)).setImageBitmap((Bitmap)MediaState.bitmaps.get(i));
                            // An alpha of -1 leaves the view's alpha unchanged. Other values are
                            // percentages, so 50 becomes 0.5.
                            if (alpha != -1.0F) {
                                ((ImageView)this.imageViews.get(i)).setAlpha(alpha / 100.0F);
                            }
                        } else {
                            this.previewParams = new FrameLayout.LayoutParams((int)((float)this.previewWidth * scale / 100.0F), (int)((float)this.previewHeight * scale / 100.0F));
                            this.previewParams.gravity = 51;
                            this.previewParams.leftMargin = (int)((float)videoWidth * xPos - (float)((int)((float)this.previewWidth * scale / 100.0F) / 2));
                            this.previewParams.topMargin = (int)((float)videoHeight * yPos - (float)((int)((float)this.previewHeight * scale / 100.0F) / 2));
                            ((ImageView)this.imageViews.get(i)).setRotation(rotation);
                            ((ImageView)this.imageViews.get(i)).setLayoutParams(this.previewParams);
                            ((ImageView)this.imageViews.get(i)).setImageBitmap((Bitmap)null);
                            ((ImageView)this.imageViews.get(i)).setImageBitmap((Bitmap)MediaState.bitmaps.get(i));
                            if (alpha != -1.0F) {
                                ((ImageView)this.imageViews.get(i)).setAlpha(alpha / 100.0F);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // The background is reassigned on every frame. Then the template's own image for
                // this frame, d<frame>.png or the .jpg if no PNG exists, is decoded from disk on
                // this thread into frameImage. If neither file exists, the previous frame's image
                // stays.
                try {
                    if (this.backgroundImage != null && this.overlayBitmap != null) {
                        this.backgroundImage.setImageBitmap(this.overlayBitmap);
                    }

                    Bitmap frameBitmap;
                    if (FileUtils.exists(StoragePaths.sourceEffectItemDir(this, this.sourceLink) + "/data/d" + currentFrame + ".png")) {
                        BitmapFactory.Options options2 = new BitmapFactory.Options();
                        frameBitmap = BitmapFactory.decodeFile(StoragePaths.sourceEffectItemDir(this, this.sourceLink) + "/data/d" + currentFrame + ".png", options2);
                        if (this.frameImage != null) {
                            this.frameImage.setImageBitmap((Bitmap)null);
                            this.frameImage.destroyDrawingCache();
                            this.frameImage.setImageBitmap(frameBitmap);
                        }
                    } else if (FileUtils.exists(StoragePaths.sourceEffectItemDir(this, this.sourceLink) + "/data/d" + currentFrame + ".jpg")) {
                        BitmapFactory.Options options1 = new BitmapFactory.Options();
                        frameBitmap = BitmapFactory.decodeFile(StoragePaths.sourceEffectItemDir(this, this.sourceLink) + "/data/d" + currentFrame + ".jpg", options1);
                        if (this.frameImage != null) {
                            this.frameImage.setImageBitmap((Bitmap)null);
                            this.frameImage.destroyDrawingCache();
                            this.frameImage.setImageBitmap(frameBitmap);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Releases the Surface made in onSurfaceTextureAvailable, which makes a new one when the texture
     * comes back. Returning true tells the TextureView to release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.previewSurface != null) {
            this.previewSurface.release();
            this.previewSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Loads one template's data into the static MediaState off the UI thread, then builds the
     * player and texture on the UI thread. MediaState must be reset first, because this task only
     * appends to selectedPaths, bitmaps and items.
     */
    public class InfoLoadTask extends AsyncTask<Void, Void, Void> {
        public String sourceLink;

        public InfoLoadTask(String sourceLinkr) {
            this.sourceLink = sourceLinkr;
        }

        /**
         * Reads the slot count, video length in ms, video frame count and template size from
         * infor.txt, then loads the slot images, the per-slot placement data and the optional
         * background. Each Glide future is waited on with get(), which blocks this background
         * thread.
         */
        @Override
        public Void doInBackground(Void... params) {
            BaseRequestOptions<RequestOptions> videoRequest = new RequestOptions();
            videoRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
            videoRequest.centerCrop();
            Environment.getExternalStorageDirectory().getPath();
            int frameCountValue = SharedHelpers.photoCount(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/infor.txt");
            // title is the template's source link, which later steps use to find its info file and
            // default sound.
            MediaState.title = this.sourceLink;
            MediaState.frameCount = frameCountValue;
            MediaState.videoLengthMs = SharedHelpers.videoLengthMs(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/infor.txt");
            MediaState.videoFrameCount = SharedHelpers.videoFrameCount(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/infor.txt");
            MediaState.videoWidth = SharedHelpers.videoWidth(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/infor.txt");
            MediaState.videoHeight = SharedHelpers.videoHeight(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/infor.txt");
            int dataCount = SharedHelpers.dataFileCount(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/infor.txt");

            // Slots are numbered from 1. A slot whose body image exists as neither PNG nor JPG, or
            // whose body number lookup throws, adds nothing. selectedPaths and bitmaps can then be
            // shorter than frameCount, and later slots shift down. A bitmap load that fails after
            // its path was added leaves selectedPaths one entry longer than bitmaps.
            for(int index = 1; index <= frameCountValue; ++index) {
                try {
                    int body = SharedHelpers.bodyNumber(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/infor.txt", index);
                    if (FileUtils.exists(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/body" + body + ".png")) {
                        int start = SharedHelpers.slotWidth(index, StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/infor.txt");
                        int end = SharedHelpers.slotHeight(index, StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/infor.txt");
                        RequestBuilder<Bitmap> request1 = Glide.with(MainActivity_CutOut.this).asBitmap();
                        StringBuilder builder = new StringBuilder().append(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink)).append("/body").append(body).append(".png");
                        MediaState.selectedPaths.add(new StringBuilder().append(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink)).append("/body").append(body).append(".png").toString());
                        ArrayList<Bitmap> bitmaps = MediaState.bitmaps;
                        request1.load(builder.toString());
                        // The bitmap is decoded at the slot's width and height from the info file,
                        // centre-cropped and cached on disk.
                        FutureTarget future1 = request1.apply(videoRequest).submit(start, end);
                        bitmaps.add((Bitmap)((RequestFutureTarget)future1).get());
                    } else if (FileUtils.exists(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/body" + body + ".jpg")) {
                        int start = SharedHelpers.slotWidth(index, StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/infor.txt");
                        int end = SharedHelpers.slotHeight(index, StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/infor.txt");
                        RequestBuilder<Bitmap> request2 = Glide.with(MainActivity_CutOut.this).asBitmap();
                        String itemDir = StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink);
                        MediaState.selectedPaths.add(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/body" + body + ".jpg");
                        ArrayList<Bitmap> bitmaps = MediaState.bitmaps;
                        request2.load(itemDir + "/body" + body + ".jpg");
                        FutureTarget future2 = request2.apply(videoRequest).submit(start, end);
                        bitmaps.add((Bitmap)((RequestFutureTarget)future2).get());
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            // Each data<n>.txt holds slot n's placements, one line per frame, which
            // onSurfaceTextureUpdated reads by frame number. The first file that reads back null
            // ends the method, skipping any later files and the background load.
            for(int dataIndex = 1; dataIndex <= dataCount; ++dataIndex) {
                String info = FileUtils.readText(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/data" + dataIndex + ".txt");
                if (info == null) {
                    return null;
                }

                String[] array = info.split("\n");
                ArrayList item1 = new ArrayList<>();

                for(int i = 0; i < array.length; ++i) {
                    // Fields are space-separated: 1 is x, 2 is y, 3 the scale, 4 the rotation, and 5
                    // and 6 are optional; field 0 is not read. Every line needs at least five
                    // fields.
                    String[] infosplit = array[i].split(" ");
                    // This loop has no catch, so a field that is not a number throws out of
                    // doInBackground.
                    float x = Float.parseFloat(infosplit[1]);
                    float y = Float.parseFloat(infosplit[2]);
                    float scale = Float.parseFloat(infosplit[3]);
                    float rotation = Float.parseFloat(infosplit[4]);
                    // With six fields, CropRect gets one extra value and 0 for the second; with
                    // seven or more, it gets both.
                    if (infosplit.length > 5) {
                        if (infosplit.length > 6) {
                            item1.add(new CropRect(x, y, scale, rotation, Float.parseFloat(infosplit[5]), Float.parseFloat(infosplit[6])));
                        } else {
                            item1.add(new CropRect(x, y, scale, rotation, Float.parseFloat(infosplit[5]), 0.0F));
                        }
                    } else {
                        item1.add(new CropRect(x, y, scale, rotation));
                    }
                }

                // items gets one list per data file, in order, so onSurfaceTextureUpdated reads
                // items.get(i) for slot i + 1.
                MediaState.items.add(item1);
            }

            try {
                // Only templates whose info file reports a background load the static PNG. It is
                // decoded at its own size and written to overlayBitmap from this thread for the UI
                // thread to read.
                if (!SharedHelpers.hasBackground(StoragePaths.sourceEffectItemDir(MainActivity_CutOut.this, this.sourceLink) + "/infor.txt")) {
                    return null;
                }

                RequestBuilder<Bitmap> overlayRequest = Glide.with(MainActivity_CutOut.this).asBitmap();
                overlayRequest.load(StoragePaths.staticPngPath(MainActivity_CutOut.this, this.sourceLink));
                FutureTarget overlayFuture = overlayRequest.submit();
                MainActivity_CutOut.this.overlayBitmap = (Bitmap)((RequestFutureTarget)overlayFuture).get();
            } catch (Exception e) {
                e.getMessage();
            }

            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the UI thread after loading. It sizes the texture and previewFrame to the
         * now-known template ratio, with the same 9:16 fallback when videoHeight is 0. The listener
         * is set last: the surface becomes available only once the view is drawn, after this
         * method returns, so onSurfaceTextureAvailable still fires with the player and sizes in
         * place.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MainActivity_CutOut.this.selectionHint.setTypeface(MainActivity_CutOut.this.selectionHint.getTypeface(), 1);
            MainActivity_CutOut.this.selectionHint.setText("Please Select " + MediaState.frameCount + " Photos");
            MainActivity_CutOut.this.mediaPlayer = new MediaPlayer();
            MainActivity_CutOut.this.videoTexture = new TextureView(MainActivity_CutOut.this);
            android.widget.FrameLayout.LayoutParams textureLayoutParams;
            // With videoHeight 0, the float division gives Infinity, or NaN when the width is also
            // 0, instead of throwing; the videoHeight check below then gives previewFrame the 9:16
            // size.
            float imageRatio = (float)MediaState.videoWidth / (float)MediaState.videoHeight;
            int orientation = imageRatio > 1.0F ? 1 : (imageRatio == 1.0F ? 0 : -1);
            if (orientation < 0) {
                textureLayoutParams = new android.widget.FrameLayout.LayoutParams((int)((double)MainActivity_CutOut.screenWidth * 0.97D * (double)imageRatio), (int)((double)MainActivity_CutOut.screenWidth * 0.97D));
                MainActivity_CutOut.this.videoTexture.setLayoutParams(textureLayoutParams);
            } else {
                textureLayoutParams = new android.widget.FrameLayout.LayoutParams((int)((double)MainActivity_CutOut.screenWidth * 0.97D), (int)((double)MainActivity_CutOut.screenWidth * 0.97D / (double)imageRatio));
                MainActivity_CutOut.this.videoTexture.setLayoutParams(textureLayoutParams);
            }

            // The texture is added before any overlay view, so the views that setupImageViews adds
            // later draw above the video.
            MainActivity_CutOut.this.previewFrame.addView(MainActivity_CutOut.this.videoTexture);
            if (MediaState.videoHeight == 0) {
                textureLayoutParams = new android.widget.FrameLayout.LayoutParams((int)((double)MainActivity_CutOut.screenWidth * 0.97D * 9.0D / 16.0D), (int)((double)MainActivity_CutOut.screenWidth * 0.97D));
                textureLayoutParams.gravity = 17;
                MainActivity_CutOut.this.previewFrame.setLayoutParams(textureLayoutParams);
            } else if (orientation < 0) {
                textureLayoutParams = new android.widget.FrameLayout.LayoutParams((int)((double)MainActivity_CutOut.screenWidth * 0.97D * (double)imageRatio), (int)((double)MainActivity_CutOut.screenWidth * 0.97D));
                textureLayoutParams.gravity = 17;
                MainActivity_CutOut.this.previewFrame.setLayoutParams(textureLayoutParams);
            } else {
                textureLayoutParams = new android.widget.FrameLayout.LayoutParams((int)((double)MainActivity_CutOut.screenWidth * 0.97D), (int)((double)MainActivity_CutOut.screenWidth * 0.97D / (double)imageRatio));
                textureLayoutParams.gravity = 17;
                MainActivity_CutOut.this.previewFrame.setLayoutParams(textureLayoutParams);
            }

            MainActivity_CutOut.this.videoTexture.setSurfaceTextureListener(MainActivity_CutOut.this);
        }
    }
}
