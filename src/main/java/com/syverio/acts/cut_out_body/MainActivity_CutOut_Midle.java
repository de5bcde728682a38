/*
 * Runs the preview screen of a photo cut-out video effect and keeps its shared data in
 * MediaState's static fields. onCreate builds the whole view tree and the ads. If the effect
 * folder already holds infor.txt it runs ExtractTask; otherwise it starts DownloadActivity for
 * request 288 and extracts once that returns OK. ExtractTask reads the slot photos, the per-frame
 * transforms and an optional background image off the main thread, then adds a TextureView. Its
 * surface callback runs a two-step FFmpeg chain (trim the effect's background video, then mux in
 * audio) and loops the result. While it plays, onSurfaceTextureUpdated moves each photo view to
 * the current frame's transform and swaps the overlay; gallery, crop and music results feed back
 * into the same state.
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
import app.listeners.MediaState;
import app.listeners.CropRect;
import app.cutout.gallery.AudioReplaceClickListener;
import app.cutout.gallery.GalleryOpenClickListener;
import app.cutout.gallery.MidleGalleryOpenClickListener;
import app.cutout.gallery.SaveVideoMidleClickListener;
import app.cutout.gallery.FinishMidleClickListener;
import app.cutout.gallery.MusicPickMidleClickListener;
import app.config.FileUtils;
import app.config.AppState;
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
import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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

/**
 * Preview screen for a cut-out effect. It loads the effect's frame data, lets the user pick photos
 * and music, and builds a preview video with trim and mux commands. While the video plays, each
 * photo is placed on top of its frames. MediaState.videoWidth and MediaState.videoHeight give the
 * "-s WxH" argument and the aspect-ratio sums.
 */
public class MainActivity_CutOut_Midle extends Activity implements TextureView.SurfaceTextureListener {
    public static final Queue<Callable<Object>> pendingTasks = new ConcurrentLinkedQueue<>();

    /**
     * Static, so the value is shared by every instance of this screen. onPause sets it, and
     * onResume reads it to decide whether to rebuild the overlay and restart playback from the
     * start, then clears it.
     */
    public static boolean wasPaused = false;
    public FrameLayout bannerContainer;
    public AdView bannerAd;
    public FrameLayout bottomContainer;
    public FrameLayout cardContainer;
    public ScrollView scrollView;
    public LinearLayout scrollContent;
    public FrameLayout musicButtonLayout;
    public ImageView backgroundImage;
    public FrameLayout frameContainer;
    public ImageView deleteButton;
    public FrameLayout topBar;
    public ImageView previewImage; //overlay image of the current frame
    public FrameLayout.LayoutParams frameParams;
    public static final Handler mainHandler = new Handler();
    /**
     * Null until ExtractTask.onPostExecute creates it. onDestroy detaches and releases it and sets
     * it back to null, so every use first checks for null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's SurfaceTexture. It is set in onSurfaceTextureAvailable and released
     * and nulled in onSurfaceTextureDestroyed. While it is null, startPlayback does nothing and a
     * music result only marks reloadAudio.
     */
    public Surface surface;
    public TextView selectionHint; //"Please select ..pictures" text view
    public TextView musicLabel;
    public FrameLayout pictureButtonLayout;
    /**
     * Entry i is paired with MediaState.items.get(i) and MediaState.bitmaps.get(i) on every frame
     * update, so the order views are added in must match the slot order.
     */
    public ArrayList<ImageView> imageViews = new ArrayList<ImageView>(); //views of the photos selected by user
    public LinearLayout photoStrip; //thumbnails of the selected photos
    /**
     * Output file of the last FFmpeg chain that finished with return code 0.
     */
    public String outputPath;
    /**
     * Path returned by the music picker (request 304). If no file exists at that path, it is
     * replaced with the effect's own sound file before muxing.
     */
    public String newMusicPath;
    public FrameLayout rootLayout;
    /**
     * Value of the "source_link" extra. Every effect path (infor.txt, data files, background
     * video, overlays) is built from it through StoragePaths.
     */
    public String sourceLink;
    public TextureView textureView;
    /**
     * Index into MediaState.selectedPaths of the thumbnail tapped last. The crop result (request
     * 203) replaces the photo and bitmap at this index.
     */
    public int selectedIndex;
    /**
     * Display size in pixels, set in onCreate. Almost every size and offset on this screen is a
     * fraction of screenWidth, for example 0.97 * screenWidth for the preview box.
     */
    public static int screenWidth;
    public static int screenHeight = 0;
    /**
     * Slot size in preview pixels before the per-frame scale percentage is applied. It is
     * recomputed for each slot on every frame update.
     */
    public int scaledWidth;
    public int scaledHeight;
    public boolean needsReload;
    public String title = "Video Preview"; //name of preview video
    /**
     * Background image loaded at its original size in ExtractTask.doInBackground. It is drawn into
     * backgroundImage on each frame update when both are non-null.
     */
    public Bitmap previewBitmap;

    /**
     * Null until the interstitial finishes loading, and set back to null if loading fails, so any
     * reader must check for null.
     */
    public InterstitialAd interstitialAd;

    public MainActivity_CutOut_Midle() {
        new RequestOptions();
        Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Deletes depth-first, because File.delete only removes a directory once it is empty. It
     * returns false at the first child that cannot be deleted and leaves the remaining entries in
     * place. Any exception, such as File.list returning null for an unreadable directory, leads to
     * one more delete attempt and a result of false.
     */
    public static boolean deleteRecursive(File file) {
        try {
            if (file.isDirectory()) {
                for (String child : file.list()) {
                    if (!deleteRecursive(new File(file, child))) {
                        return false;
                    }
                }
            }
            return file.delete();
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }

    /**
     * Adds one thumbnail to the photo strip: an outer frame, a smaller image inside it (factor
     * 0.65 against 0.85 for the frame), and a red outline when isSelected. Disk and memory caching
     * are off, so each call decodes the file currently at path.
     */
    public void addPhotoThumb(LinearLayout linearLayout, final String path, final int index, boolean isSelected) {
        BaseRequestOptions<RequestOptions> fdrequestOptions = new RequestOptions();
        fdrequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        fdrequestOptions.skipMemoryCache(true);
        fdrequestOptions.centerCrop();
        int wid = (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.85d);
        FrameLayout fl = FileUtils.createThumbFrame(this, 0, 0, wid, wid);
        ImageView thumbView = FileUtils.createThumbImage(this, 0, 0, (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.65d), (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.65d));
        // Glide.with(Activity) ties the request to this activity's lifecycle, so the load is
        // dropped if the screen is destroyed first.
        Glide.with((Activity) this).load(path).apply(fdrequestOptions).into(thumbView);
        fl.addView(thumbView);
        linearLayout.addView(fl);
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only records the slot. The crop result handled in onActivityResult reads
                // selectedIndex to decide which photo to replace.
                selectedIndex = index;
            }
        });
        // The highlight is a transparent MaterialCardView the same size as the image, centred
        // (gravity 17 is CENTER), with a red stroke (-65536 is 0xFFFF0000). The stroke width is
        // 0.4% of the screen height: 1920 * 0.004 = 7.68, truncated to 7 px.
        if (isSelected) {
            MaterialCardView cardView = new MaterialCardView(this);
            FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams((int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.65d), (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.65d));
            fparams.gravity = 17;
            cardView.setLayoutParams(fparams);
            cardView.setCardBackgroundColor(0);
            cardView.setStrokeColor(-65536);
            cardView.setStrokeWidth((int) (((double) screenHeight) * 0.004d));
            fl.addView(cardView);
        }
    }

    /**
     * Runs commands one after another, each started from the previous command's callback. index is
     * the command to run, and next is both the following index and the count done so far. With two
     * commands, index 0 runs the trim, next = 1 < 2 recurses, index 1 runs the mux, and next = 2
     * >= 2 ends the chain. An empty list throws at commands.get(0).
     */
    public void createVideoChain(final ArrayList<String[]> commands, int index, final String outPath) {
        final int next = index + 1;
        FFmpeg.executeAsync(commands.get(next - 1), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int rc) {
                // Any non-zero return code stops the chain: the progress dialog is dismissed, a
                // long toast is shown, and the screen closes. Later commands never run.
                if (rc != 0) {
                    SharedHelpers.dismissProgressDialog();
                    Toast.makeText(MainActivity_CutOut_Midle.this, "Fail create video", 1).show();
                    finish();
                } else if (next >= commands.size()) {
                    SharedHelpers.dismissProgressDialog();
                    outputPath = outPath;
                    MediaState.videoPath = outPath;
                    startPlayback(outPath);
                } else {
                    createVideoChain(commands, next, outPath);
                }
            }
        });
    }

    /**
     * Needs bannerAd to exist already; onCreate creates it just before calling this. The adaptive
     * anchored size is requested for the screen width in dp, for example 1080 px at density 3.0
     * gives 360 dp. The size is set before loadAd.
     */
    public final void loadBannerAd() {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = requestBuilder.build();
        DisplayMetrics outMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        AdSize ops = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
        bannerAd.setAdSize(ops);
        bannerAd.loadAd(adRequest);
    }

    /**
     * Does nothing until the TextureView has produced a Surface. videoReady is cleared first, so
     * onSurfaceTextureUpdated stops moving overlays while the source is replaced. Any exception
     * from reset, setDataSource or prepare is swallowed, and the old content simply stays stopped.
     */
    public final void startPlayback(String path) {
        if (surface != null) {
            try {
                videoReady = false;
                mediaPlayer.reset();
                mediaPlayer.setSurface(surface);
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                // 3 is AudioManager.STREAM_MUSIC.
                mediaPlayer.setAudioStreamType(3);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        videoReady = true;
                    }
                });
                // Looping makes the preview repeat. Overlay positions come from
                // getCurrentPosition, so they restart at frame 0 on each loop.
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        videoReady = true;
                    }
                });
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Gate for the per-frame overlay updates. It is cleared while a new source is set and in
     * onPause, and set in onResume and in the prepared and completion callbacks.
     */
    public boolean videoReady = false;

    /**
     * Adds one zero-size ImageView per slot (MediaState.frameCount). Each gets its bitmap if one
     * has been loaded for that index, and stays empty otherwise. The background, when present, and
     * then previewImage are added after the slot views, so in the FrameLayout they draw on top of
     * the photos. The first frame update gives each slot view its real size and position.
     */
    public void layoutPreviewImages() {
        int index = 0;
        while (index < MediaState.frameCount) {
            ImageView iv1 = new ImageView(this);
            FrameLayout.LayoutParams Iparams = new FrameLayout.LayoutParams(0, 0);
            Iparams.gravity = 17;
            iv1.setLayoutParams(Iparams);
            if (index < MediaState.bitmaps.size()) {
                iv1.setImageBitmap(MediaState.bitmaps.get(index));
            }
            frameContainer.addView(iv1);
            imageViews.add(iv1);
            index++;
        }
        previewImage = new ImageView(this);
        // Example: a 720x1280 video gives ratio 0.5625 and check -1. With screenWidth 1080 the box
        // is 1047.6 * 0.5625 = 589 by 1047 px. A 1280x720 video gives check 1 and 1047 by 589. A
        // square video takes the else branch and gets 1047 by 1047.
        float ratio = ((float) MediaState.videoWidth) / ((float) MediaState.videoHeight);

        int check = ratio > 1.0f ? 1 : ratio != 1.0f ? -1 : 0;
        if (check < 0) {
            FrameLayout.LayoutParams Lparamspre = new FrameLayout.LayoutParams((int) (((double) screenWidth) * 0.97d * ((double) ratio)), (int) (((double) screenWidth) * 0.97d));
            Lparamspre.gravity = 17;
            previewImage.setLayoutParams(Lparamspre);
        } else {
            FrameLayout.LayoutParams Lparamspre = new FrameLayout.LayoutParams((int) (((double) screenWidth) * 0.97d), (int) ((((double) screenWidth) * 0.97d) / ((double) ratio)));
            Lparamspre.gravity = 17;
            previewImage.setLayoutParams(Lparamspre);
        }

        String exchecked = StoragePaths.sourceEffectItemDir(this, sourceLink) + "/infor.txt";
        // backgroundImage only exists when SharedHelpers.hasBackground accepts infor.txt. ExtractTask uses the same test
        // before loading previewBitmap, and onSurfaceTextureUpdated draws the background only when
        // both are non-null.
        if (SharedHelpers.hasBackground(exchecked)) {
            backgroundImage = new ImageView(this);
            if (check < 0) {
                FrameLayout.LayoutParams Lparamspre = new FrameLayout.LayoutParams((int) (((double) screenWidth) * 0.97d * ((double) ratio)), (int) (((double) screenWidth) * 0.97d));
                Lparamspre.gravity = 17;
                backgroundImage.setLayoutParams(Lparamspre);
            } else {
                FrameLayout.LayoutParams Lparamspre = new FrameLayout.LayoutParams((int) (((double) screenWidth) * 0.97d), (int) ((((double) screenWidth) * 0.97d) / ((double) ratio)));
                Lparamspre.gravity = 17;
                backgroundImage.setLayoutParams(Lparamspre);
            }
            frameContainer.addView(backgroundImage);
        }
        frameContainer.addView(previewImage);
    }

    /**
     * Swaps previewImage for a new, empty view with the same aspect-fit size and adds it last so
     * it stays on top. It runs when the surface becomes available, on a music result and on resume
     * after a pause, so an old overlay bitmap is not left showing. A ratio of exactly 1 takes the
     * else branch, which gives the same square size.
     */
    public void refreshPreviewImage() {
        frameContainer.removeView(previewImage);
        previewImage = new ImageView(this);
        float ratio = ((float) MediaState.videoWidth) / ((float) MediaState.videoHeight);
        if (ratio < 1.0f) {
            FrameLayout.LayoutParams Lparamspre = new FrameLayout.LayoutParams((int) (((double) screenWidth) * 0.97d * ((double) ratio)), (int) (((double) screenWidth) * 0.97d));
            Lparamspre.gravity = 17;
            previewImage.setLayoutParams(Lparamspre);
        } else {
            FrameLayout.LayoutParams Lparamspre = new FrameLayout.LayoutParams((int) (((double) screenWidth) * 0.97d), (int) ((((double) screenWidth) * 0.97d) / ((double) ratio)));
            Lparamspre.gravity = 17;
            previewImage.setLayoutParams(Lparamspre);
        }

        frameContainer.addView(previewImage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 304 is the music picker and -1 is RESULT_OK. Names longer than 20 characters are
        // shortened with AppUtils.appendSubstring before they are shown.
        if (requestCode == 304 && resultCode == -1) {
            newMusicPath = data.getStringExtra("new_music");
            String musicName = data.getStringExtra("name_music");
            if (musicName.length() > 20) {
                musicName = AppUtils.appendSubstring(musicName, 0, 19, new StringBuilder(), "..");
            }
            musicLabel.setText(musicName);
            // Setting this before the surface check lets onSurfaceTextureAvailable rebuild the
            // video with the new music when no Surface exists yet.
            reloadAudio = true;
            // With a live surface the video is rebuilt at once: playback stops, the temp output
            // directory is emptied, the views are laid out again, and the trim and mux chain is
            // started with the chosen music.
            if (surface != null) {
                MediaPlayer mediaPlayer = this.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                deleteButton.setVisibility(0);
                refreshPreviewImage();
                String newAudio = StoragePaths.outTempVideoPath(this, "new_audio.mp4");
                // Clearing the temp directory first means the trim and mux commands write fresh
                // files and never meet outputs left by an earlier chain.
                deleteRecursive(new File(StoragePaths.outTempVideoDir(this)));
                layoutPreviewImages();
                String bg_video = StoragePaths.sourceEffectItemDir(this, sourceLink) + "/video_background.mp4";
                String trimFile = StoragePaths.outTempVideoPath(this, "trim_audio.mp4");
                reloadAudio = true;

                // A picked path with no file behind it falls back to the effect's own sound, found
                // through MediaState.title. MediaState.audioPath always follows the path that is
                // actually muxed.
                if (!FileUtils.exists(newMusicPath)) {
                    newMusicPath = StoragePaths.soundAacPath(this, MediaState.title);
                    MediaState.audioPath = newMusicPath;
                } else {
                    MediaState.audioPath = newMusicPath;
                    if (musicName.length() > 20) {
                        musicName = AppUtils.appendSubstring(musicName, 0, 19, new StringBuilder(), "..");
                    }
                    musicLabel.setText(musicName);
                }
                ArrayList<String[]> cmds = new ArrayList<>();
                // Stream copy without re-encoding. -shortest ends the output at the shorter of the
                // trimmed video and the music, and "-s" passes MediaState's frame size, for
                // example "720x1280".
                String[] muxCommand = new String[]{"-i", trimFile, "-i", newMusicPath, "-codec", "copy", "-shortest", "-s", MediaState.videoWidth + "x" + MediaState.videoHeight, newAudio};
                // "-t" takes seconds, so MediaState.videoLengthMs is divided by 1000: 15000 gives "-t
                // 15.0". The string is split on spaces, so bg_video and trimFile must not contain
                // spaces.
                String[] trimCommand = AppUtils.newBuilderFromTriple("-ss 0:0:0 -i ", bg_video, " -t ").append(((float) MediaState.videoLengthMs) / 1000.0f).append(" -c copy ").append(trimFile).toString().split(" ");
                cmds.add(trimCommand);
                cmds.add(muxCommand);
                // The dialog is dismissed by createVideoChain's callback when the chain fails or
                // finishes.
                if (!isFinishing()) {
                    SharedHelpers.createProgressDialog(this, "Creating..", false).show();
                }
                createVideoChain(cmds, 0, newAudio);
            }
        }
        // 203 is the request code of the CropImage activity and 204 is its error result. Only
        // RESULT_OK (-1) changes state.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == -1) {
                final Uri resultUri = result.getUri();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The strip is rebuilt from scratch so that only the slot just
                            // replaced carries the red highlight. The hint is hidden (4 is
                            // INVISIBLE).
                            photoStrip.removeAllViews();
                            selectionHint.setVisibility(4);
                            MediaState.selectedPaths.set(selectedIndex, resultUri.getPath());
                            for (int x = 0; x < MediaState.selectedPaths.size(); x++) {
                                if (x != selectedIndex) {
                                    addPhotoThumb(photoStrip, (MediaState.selectedPaths.get(x)), x, false);
                                } else {
                                    addPhotoThumb(photoStrip, (MediaState.selectedPaths.get(x)), x, true);
                                }
                            }
                            // Slots in infor.txt are numbered from 1 and the lists from 0, hence
                            // selectedIndex + 1. MediaState.title was set to the same folder by
                            // ExtractTask, so this reads the same infor.txt as sourceLink. The
                            // cropped photo is decoded at that slot's width and height.
                            int lastInex = SharedHelpers.slotWidth(selectedIndex + 1, StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, MediaState.title) + "/infor.txt");
                            RequestBuilder<Bitmap> t = Glide.with((Activity) MainActivity_CutOut_Midle.this).asBitmap();
                            t.load(resultUri.getPath());
                            t.listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    // The new bitmap goes into MediaState.bitmaps only once Glide
                                    // has decoded it. The next frame update then shows it, since
                                    // that update always sets the view's bitmap from this list.
                                    // Returning false lets Glide continue its normal delivery.
                                    MediaState.bitmaps.set(selectedIndex, (Bitmap) resource);
                                    return false;
                                }
                            });
                            t.submit(lastInex, SharedHelpers.slotHeight(selectedIndex + 1, StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, MediaState.title) + "/infor.txt"));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });
            } else if (resultCode == 204) {
                Exception error = result.getError();
            }
        }
        // Gallery result: the strip is rebuilt from MediaState.selectedPaths with nothing
        // highlighted. The intro screen opens unless the "intro" preference is true. Playback
        // restarts from MediaState.videoPath.
        if (requestCode == 256) {
            if (resultCode == -1) {
                try {
                    photoStrip.removeAllViews();
                    selectionHint.setVisibility(4);
                    for (int x = 0; x < MediaState.selectedPaths.size(); x++) {
                        addPhotoThumb(photoStrip, (MediaState.selectedPaths.get(x)), x, false);
                    }
                    // Preferences file named after the package, mode 0 (MODE_PRIVATE). The "intro"
                    // key defaults to false, so the intro shows until something stores true.
                    if (!getSharedPreferences(getPackageName(), 0).getBoolean("intro", false)) {
                        startActivity(new Intent(this, ShowIntroActivity.class));
                    }
                    startPlayback(MediaState.videoPath);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Download result: OK with infor.txt now present clears MediaState and extracts.
        // RESULT_CANCELED (0) closes the screen. OK without infor.txt does nothing.
        if (requestCode == 288) {
            if (resultCode == -1 && FileUtils.exists(StoragePaths.sourceEffectItemDir(this, sourceLink) + "/infor.txt")) {
                MediaState.reset();
                new ExtractTask(sourceLink).execute(new Void[0]);
            }
            if (resultCode == 0) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Window window = getWindow();
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor
            // needs. 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark icons on the white
            // bar. A failure here only leaves the default status bar.
            window.addFlags(Integer.MIN_VALUE);
            getWindow().getDecorView().setSystemUiVisibility(8192);
            window.setStatusBarColor(Color.parseColor("#ffffff"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.preview_video);
        MainActivity_CutOut_Midle activity = this;

        boolean isChecked = AppState.checked;

        ArrayList deviceKey = new ArrayList<>();
        // 1 tags requests as child-directed. The list of test device ids is empty.
        RequestConfiguration p = new RequestConfiguration.Builder().setTagForChildDirectedTreatment(1).setTestDeviceIds(deviceKey).build();
        MobileAds.setRequestConfiguration(p);
        OnInitializationCompleteListener initializationCompleteListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        };

        MobileAds.initialize(this, initializationCompleteListener);
        AdRequest.Builder adRequests1 = new AdRequest.Builder();
        AdRequest adRequest1 = adRequests1.build();
        String localAdUnit = getResources().getString(R.string.interstialAds);
        // Loads asynchronously. interstitialAd holds the loaded ad, or null after a failure.
        InterstitialAd.load(activity, localAdUnit, adRequest1, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd1) {
                interstitialAd = interstitialAd1;
            }
        });

        // -1 is SCREEN_ORIENTATION_UNSPECIFIED. It is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(-1);
        }
        Display display = getWindowManager().getDefaultDisplay();
        // Pixel size of the default display, stored in the static fields used by every layout
        // calculation below.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        rootLayout = (FrameLayout) findViewById(R.id.previewVideo);
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        RequestOptions prequestOptions = new RequestOptions();
        prequestOptions.dontAnimate();
        prequestOptions.priority(Priority.HIGH);
        // Vertical layout in screen-height fractions: top bar 0–8%, banner from 8%, scroll area
        // from 18% to the bottom. On a 1920 px screen that is a 153 px bar, with the scroll view
        // at 345 px and 1574 px tall.
        topBar = FileUtils.createFrameLayout(this, 0, 0, screenWidth, (int) (((double) screenHeight) * 0.08d));
        rootLayout.addView(topBar);
        topBar.setBackgroundColor(Color.parseColor("#ffffff"));
        ImageView backBtn = FileUtils.createIconImage(this, (int) (((double) screenWidth) * 0.04d), (int) (((double) screenHeight) * 0.0d), (int) (((double) screenHeight) * 0.03d), (int) (((double) screenHeight) * 0.03d));
        AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/icon_back_dark.png", Glide.with(this), prequestOptions, backBtn);
        topBar.addView(backBtn);
        backBtn.setOnClickListener(new FinishMidleClickListener(this));
        TextView headerTitle = new TextView(this);
        FrameLayout.LayoutParams Tparams = new FrameLayout.LayoutParams(-2, -2);
        Tparams.gravity = 17;
        Tparams.topMargin = (int) (((double) screenHeight) * 0.01d);
        headerTitle.setLayoutParams(Tparams);
        headerTitle.setTextSize(1, 18.0f);
        headerTitle.setTypeface(headerTitle.getTypeface(), 1);
        headerTitle.setTextColor(Color.parseColor("#282828"));
        topBar.addView(headerTitle);
        title = getIntent().getStringExtra("name");
        headerTitle.setText(title);
        getIntent().getStringExtra("music");
        FrameLayout dropShadow = FileUtils.createFrame(this, 0, 0, screenWidth, getResources().getDimensionPixelSize(R.dimen._2sdp));
        dropShadow.setBackgroundResource(R.drawable.selector_shadow);
        topBar.addView(dropShadow);
        FrameLayout.LayoutParams Bparams = new FrameLayout.LayoutParams(screenWidth, -2);
        // Puts the banner container just under the 8% top bar.
        Bparams.topMargin = (int) (((double) screenHeight) * 0.08d);
        bannerContainer = new FrameLayout(activity);
        bannerContainer.setLayoutParams(Bparams);
        rootLayout.addView(bannerContainer);
        FrameLayout.LayoutParams Sparams = new FrameLayout.LayoutParams(screenWidth, (int) (((double) screenHeight) - (((double) screenHeight) * 0.18d)));
        Sparams.topMargin = (int) (((double) screenHeight) * 0.18d);
        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(Sparams);
        rootLayout.addView(scrollView);
        scrollContent = new LinearLayout(this);
        scrollContent.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, -2));
        scrollView.addView(scrollContent);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams CFparams = new FrameLayout.LayoutParams(screenWidth, -2);
        FrameLayout.LayoutParams CLparams = new FrameLayout.LayoutParams(screenWidth, -2);
        CLparams.gravity = 48;
        cardContainer = new FrameLayout(this);
        cardContainer.setLayoutParams(CFparams);
        scrollContent.addView(cardContainer);
        RequestOptions frequestOptions = new RequestOptions();
        frequestOptions.dontAnimate();
        frequestOptions.priority(Priority.HIGH);
        // The picture row starts at y = screenWidth, below the square preview box, which is 0.97 *
        // screenWidth tall. The music row starts below the picture row's height, and the save row
        // below both.
        pictureButtonLayout = FileUtils.createFrameLayout(this, 0, screenWidth, screenWidth, (int) ((((double) screenHeight) * 0.0d) + AppUtils.multiplyDivide(screenWidth, 0.95d, 150.0d, 720.0d)));
        cardContainer.addView(pictureButtonLayout);

        musicButtonLayout = FileUtils.createFrameLayout(this, 0, ((int) AppUtils.multiplyDivide(screenWidth, 0.95d, 150.0d, 720.0d)) + screenWidth, screenWidth, (int) ((((double) screenHeight) * 0.0d) + AppUtils.multiplyDivide(screenWidth, 0.9d, 150.0d, 720.0d)));
        cardContainer.addView(musicButtonLayout);

        // The picture and music icons differ only in the last scaling factor (0.35 and 0.25).
        ImageView pictureIcon = FileUtils.createIconImage(this, (int) (((double) screenWidth) * 0.02d), (int) (((double) screenWidth) * 0.0d), (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.35d), (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.35d));
        pictureButtonLayout.addView(pictureIcon);
        // Each asset load is skipped when the activity is already finishing, since Glide.with
        // would be called on a finishing activity.
        if (!isFinishing()) {
            AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/picture_icon.png", Glide.with(this), frequestOptions, pictureIcon);
        }
        ImageView musicIcon = FileUtils.createIconImage(this, (int) (((double) screenWidth) * 0.02d), (int) (((double) screenWidth) * 0.0d), (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.25d), (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.25d));
        musicButtonLayout.addView(musicIcon);
        if (!isFinishing()) {
            AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/music_icon.png", Glide.with(this), frequestOptions, musicIcon);
        }
        musicLabel = FileUtils.createTextView(getApplicationContext(), ((int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.35d)) + ((int) (((double) screenWidth) * 0.05d)), (int) (MainCategory.screenHeight * 0.0d), -2, -2);

        if (Build.VERSION.SDK_INT < 23) {
            musicLabel.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        } else {
            musicLabel.setTextAppearance(android.R.style.TextAppearance_Small);
        }
        musicLabel.setText("Replace Music");

        musicLabel.setTypeface(musicLabel.getTypeface(), 1);
        musicLabel.setTextSize(18);
        musicLabel.setTextColor(Color.parseColor("#607D8B"));
        musicButtonLayout.addView(musicLabel);
        musicButtonLayout.setOnClickListener(new MusicPickMidleClickListener(this));
        ImageView arrow3 = FileUtils.createActionImage(this, (int) (((double) screenWidth) * 0.02d), (int) (((double) screenWidth) * 0.0d), (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.25d), (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.25d));
        musicButtonLayout.addView(arrow3);
        if (!isFinishing()) {
            AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/music_next_b.png", Glide.with(this), frequestOptions, arrow3);
        }
        // Hidden at first (8 is GONE). Each rebuild with chosen music makes it visible (0).
        deleteButton = FileUtils.createActionImage(this, (int) (((double) screenWidth) * 0.13d), (int) (((double) screenWidth) * 0.0d), (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.4d), (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.4d));
        musicButtonLayout.addView(deleteButton);
        if (!isFinishing()) {
            Glide.with((Activity) this).load(Uri.parse("file:///android_asset/imagebtn/delete_icon_b.png")).apply(frequestOptions).into(deleteButton);
        }
        deleteButton.setVisibility(8);
        deleteButton.setOnClickListener(new AudioReplaceClickListener(this));
        HorizontalScrollView photoScroll = new HorizontalScrollView(this);
        // The strip takes the right 85% of the row (gravity 5 is RIGHT), which leaves the left
        // side to the picture icon and the hint.
        FrameLayout.LayoutParams Hparas = new FrameLayout.LayoutParams((int) (0.85d * ((double) screenWidth)), (int) AppUtils.multiplyDivide(screenWidth, 0.95d, 150.0d, 720.0d));
        Hparas.gravity = 5;
        photoScroll.setHorizontalScrollBarEnabled(false);
        photoScroll.setLayoutParams(Hparas);
        pictureButtonLayout.addView(photoScroll);
        photoStrip = new LinearLayout(this);
        Hparas = new FrameLayout.LayoutParams(-2, -2);
        // 19 is CENTER_VERTICAL | LEFT.
        Hparas.gravity = 19;
        photoStrip.setLayoutParams(Hparas);
        photoScroll.addView(photoStrip);
        double barHeight = AppUtils.multiplyDivide(screenWidth, 0.97d, 150.0d, 720.0d);
        bottomContainer = FileUtils.createFrameLayout(this, 0, ((int) barHeight) + screenWidth + ((int) AppUtils.multiplyDivide(screenWidth, 0.9d, 150.0d, 720.0d)), screenWidth, (int) ((((double) screenHeight) * 0.02d) + barHeight));
        cardContainer.addView(bottomContainer);
        selectionHint = FileUtils.createTextView(getApplicationContext(), ((int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.35d)) + ((int) (((double) screenWidth) * 0.05d)), (int) (MainCategory.screenHeight * 0.0d), -2, -2);

        if (Build.VERSION.SDK_INT < 23) {
            selectionHint.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        } else {
            selectionHint.setTextAppearance(android.R.style.TextAppearance_Small);
        }

        selectionHint.setTextSize(18);
        // MediaState.frameCount may not be filled yet here. onPostExecute sets this text again
        // once ExtractTask has read the real count.
        selectionHint.setText("Please Select " + MediaState.frameCount + " Photos");
        selectionHint.setTextColor(Color.parseColor("#E91E63"));
        pictureButtonLayout.addView(selectionHint);
        selectionHint.setOnClickListener(new MidleGalleryOpenClickListener(this));
        pictureIcon.setOnClickListener(new GalleryOpenClickListener(this));
        // Width 0.97 * screenWidth with a height in the ratio 150:720. On a 1080 px screen that is
        // 1047 by 218 px.
        ImageView saveIcon = FileUtils.createButtonImage(this, 0, -((int) (((double) screenHeight) * 0.03d)), (int) (((double) screenWidth) * 0.97d), (int) ((((double) screenWidth) * 0.97d) * 150.0d / 720.0d));
        AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/icon_making.png", Glide.with(this), frequestOptions, saveIcon);
        bottomContainer.addView(saveIcon);
        saveIcon.setOnClickListener(new SaveVideoMidleClickListener(this));
        // White square box of 0.97 * screenWidth at the top of the card area. frameContainer,
        // which holds the video and all overlays, sits inside it.
        FrameLayout subtitle = FileUtils.createFrameLayout(this, 0, 0, (int) (0.97d * ((double) screenWidth)), (int) (((double) screenWidth) * 0.97d));
        subtitle.setBackgroundColor(Color.parseColor("#ffffff"));
        cardContainer.addView(subtitle);
        // videoHeight is the frame height in the ratio, so 0 cannot be used. In that case the frame
        // falls back to a 9:16 portrait box: 0.97 * 1080 * 9 / 16 = 589 by 1047.
        if (MediaState.videoHeight != 0) {
            float ratio30 = ((float) MediaState.videoWidth) / ((float) MediaState.videoHeight);
            if (ratio30 < 1.0f) {
                frameContainer = FileUtils.createPreviewFrame(this, 0, 0, (int) (((double) screenWidth) * 0.97d * ((double) ratio30)), (int) (((double) screenWidth) * 0.97d));
            } else {
                frameContainer = FileUtils.createPreviewFrame(this, 0, 0, (int) (((double) screenWidth) * 0.97d), (int) ((((double) screenWidth) * 0.97d) / ((double) ratio30)));
            }
        } else {
            frameContainer = FileUtils.createPreviewFrame(this, 0, 0, (int) (9.0d * (((double) screenWidth) * 0.97d) / 16.0d), (int) (((double) screenWidth) * 0.97d));
        }
        frameContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        subtitle.addView(frameContainer);

        // Ad setup is in its own try block, so any failure here skips only the banner and leaves
        // the effect loading below to run.
        try {
            ArrayList deviceKey1 = new ArrayList<>();
            RequestConfiguration p1 = new RequestConfiguration.Builder().setTagForChildDirectedTreatment(1).setTestDeviceIds(deviceKey1).build();
            MobileAds.setRequestConfiguration(p1);
            OnInitializationCompleteListener initializationCompleteListener1 = new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            };
            MobileAds.initialize(this, initializationCompleteListener1);
            bannerContainer.removeAllViews();
            this.bannerAd = new AdView(this);
            this.bannerAd.setAdUnitId(getResources().getString(R.string.bannerAds));
            bannerContainer.addView(this.bannerAd);
            // Posting to the ScrollView waits for its first layout before fullScroll(130), where
            // 130 is FOCUS_DOWN, brings the bottom into view.
            this.scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(130);
                }
            });
            isChecked = AppState.checked;
            loadBannerAd();
        } catch (Exception e3) {
        }

        // The intent extras are read only after the UI is built. sourceLink must be set before
        // either branch below, because both use it.
        sourceLink = getIntent().getStringExtra("source_link");
        title = getIntent().getStringExtra("name");
        String iconLink = getIntent().getStringExtra("icon_link");
        String sizeimage = getIntent().getStringExtra("sizeimage");
        StoragePaths.videoExDirFor(this, sourceLink);

        // infor.txt marks an effect folder as ready. When present, extraction starts right away, a
        // spacer 10% of the screen height is added to the banner container, and the download step
        // is skipped by returning.
        String lastcheckexists = StoragePaths.sourceEffectItemDir(this, sourceLink) + "/infor.txt";
        if (FileUtils.exists(lastcheckexists)) {
            MediaState.reset();
            new ExtractTask(sourceLink).execute(new Void[0]);
            bannerContainer.addView(FileUtils.createFrame(this, 0, 0, screenWidth, (int) (((float) screenHeight) * 0.1f)));
            return;
        }

        // Without infor.txt the effect is downloaded first. The result comes back to
        // onActivityResult as request 288.
        Intent intent1 = new Intent(activity, DownloadActivity.class);
        intent1.putExtra("linkvideo", sourceLink);
        intent1.putExtra("linkicon", iconLink);
        intent1.putExtra("sizeimage", sizeimage);
        startActivityForResult(intent1, 288);
    }

    /**
     * Loads one effect folder into MediaState off the main thread. Its Glide calls block on get(),
     * so they must not run on the UI thread. AsyncTask makes the fields written in doInBackground
     * visible to onPostExecute, which then builds the video view.
     */
    public class ExtractTask extends AsyncTask<Void, Integer, Void> {
        public String folderPath;

        public ExtractTask(String folderPath) {
            this.folderPath = folderPath;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public Void doInBackground(Void... params) {
            BaseRequestOptions<RequestOptions> ffrequestOptions = new RequestOptions();
            ffrequestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            ffrequestOptions.centerCrop();
            Environment.getExternalStorageDirectory().getPath();

            // Every metadata value comes from the folder's infor.txt through SharedHelpers. The
            // callers run MediaState.reset() before execute, so the add calls below start from
            // empty lists.
            int getNum = SharedHelpers.photoCount(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/infor.txt");
            MediaState.title = folderPath;
            MediaState.frameCount = getNum;
            MediaState.videoLengthMs = SharedHelpers.videoLengthMs(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/infor.txt");
            MediaState.videoFrameCount = SharedHelpers.videoFrameCount(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/infor.txt");
            MediaState.videoWidth = SharedHelpers.videoWidth(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/infor.txt");
            MediaState.videoHeight = SharedHelpers.videoHeight(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/infor.txt");
            int file_split = SharedHelpers.dataFileCount(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/infor.txt");
            int d;
            int i;
            RequestBuilder<Bitmap> t;
            int fFrom, fTo, ffrom, fto;
            // d runs from 1 to getNum. SharedHelpers.bodyNumber maps slot d to the number of its body file. A .png is
            // preferred over a .jpg. A slot with neither adds nothing, so later entries move down
            // one index in selectedPaths and bitmaps.
            for (d = 1; d <= getNum; d++) {
                try {
                    i = SharedHelpers.bodyNumber(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/infor.txt", d);
                    if (FileUtils.exists(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/body" + i + ".png")) {
                        fFrom = SharedHelpers.slotWidth(d, StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/infor.txt");
                        fTo = SharedHelpers.slotHeight(d, StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/infor.txt");
                        t = Glide.with((Activity) MainActivity_CutOut_Midle.this).asBitmap();
                        t.load(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/body" + i + ".png");
                        MediaState.selectedPaths.add(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/body" + i + ".png");
                        // get() waits for the decode at the slot's width and height, with
                        // center-crop and caching of both source and result. A failing decode is
                        // caught, and the loop goes on to the next slot.
                        MediaState.bitmaps.add((Bitmap) ((RequestFutureTarget) t.apply(ffrequestOptions).submit(fFrom, fTo)).get());
                    } else if (FileUtils.exists(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/body" + i + ".jpg")) {
                        ffrom = SharedHelpers.slotWidth(d, StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/infor.txt");
                        fto = SharedHelpers.slotHeight(d, StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/infor.txt");
                        RequestBuilder<Bitmap> t1 = Glide.with((Activity) MainActivity_CutOut_Midle.this).asBitmap();
                        t1.load(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/body" + i + ".jpg");
                        MediaState.selectedPaths.add(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/body" + i + ".jpg");
                        MediaState.bitmaps.add((Bitmap) ((RequestFutureTarget) t1.apply(ffrequestOptions).submit(ffrom, fto)).get());
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // data1.txt … data{file_split}.txt, one line per video frame. Token 0 is ignored, and
            // tokens 1–4 (x, y, scale, rotation) must be numeric. Tokens 5 and 6 are optional, and
            // 6 defaults to 0 when only 5 is given. A missing file ends the task here, which also
            // skips the background load below.
            for (d = 1; d <= file_split; d++) {
                // A data file that cannot be read (null) returns at once, so later data files and
                // the background are not loaded.
                String content = FileUtils.readText(StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/data" + d + ".txt");
                if (content == null) {
                    return null;
                }
                // The line index is the frame index: rects.get(n) is frame n, as computed from the
                // playback position in onSurfaceTextureUpdated. A line "0 120 340 85 15" gives x
                // 120, y 340, scale 85 and rotation 15.
                String[] s = content.split("\n");
                ArrayList<CropRect> rects = new ArrayList<>();
                for (i = 0; i < s.length; i++) {
                    String[] tPosString = s[i].split(" ");
                    float x = Float.parseFloat(tPosString[1]);
                    float y = Float.parseFloat(tPosString[2]);
                    float scale = Float.parseFloat(tPosString[3]);
                    float rotation = Float.parseFloat(tPosString[4]);
                    if (tPosString.length > 5) {
                        if (tPosString.length > 6) {
                            rects.add(new CropRect(x, y, scale, rotation, Float.parseFloat(tPosString[5]), Float.parseFloat(tPosString[6])));
                        } else {
                            rects.add(new CropRect(x, y, scale, rotation, Float.parseFloat(tPosString[5]), 0.0f));
                        }
                    } else {
                        rects.add(new CropRect(x, y, scale, rotation));
                    }
                }
                // One list of frame transforms per data file. Entry i is later paired with
                // imageViews entry i and bitmaps entry i.
                MediaState.items.add(rects);
            }
            try {
                String exchecked = StoragePaths.sourceEffectItemDir(MainActivity_CutOut_Midle.this, folderPath) + "/infor.txt";
                // Effects without a background stop here and leave previewBitmap null, so no
                // background is drawn.
                if (!SharedHelpers.hasBackground(exchecked)) {
                    return null;
                }

                t = Glide.with((Activity) MainActivity_CutOut_Midle.this).asBitmap();
                t.load(StoragePaths.staticPngPath(MainActivity_CutOut_Midle.this, folderPath));
                // submit() without a size requests the original image size. get() blocks this
                // background thread until the decode is done.
                previewBitmap = (Bitmap) ((RequestFutureTarget) t.submit()).get();
                return null;
            } catch (Exception e5) {
                e5.getMessage();
                return null;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            selectionHint.setTypeface(selectionHint.getTypeface(), 1);
            selectionHint.setText("Please Select " + MediaState.frameCount + " Photos");
            mediaPlayer = new MediaPlayer();
            textureView = new TextureView(MainActivity_CutOut_Midle.this);

            float ratio30 = ((float) MediaState.videoWidth) / ((float) MediaState.videoHeight);
            int check = ratio30 > 1.0f ? 1 : ratio30 == 1.0f ? 0 : -1;
            if (check < 0) {
                textureView.setLayoutParams(new FrameLayout.LayoutParams((int) (((double) screenWidth) * 0.97d * ((double) ratio30)), (int) (((double) screenWidth) * 0.97d)));
            } else {
                textureView.setLayoutParams(new FrameLayout.LayoutParams((int) (((double) screenWidth) * 0.97d), (int) ((((double) screenWidth) * 0.97d) / ((double) ratio30))));
            }
            frameContainer.addView(textureView);
            // frameContainer is sized with the same rules as in onCreate, now that extraction has
            // set the real frame size, including the 9:16 fallback for a videoHeight of 0.
            if (MediaState.videoHeight == 0) {
                FrameLayout.LayoutParams Vlayoutparam = new FrameLayout.LayoutParams((int) (9.0d * (((double) screenWidth) * 0.97d) / 16.0d), (int) (((double) screenWidth) * 0.97d));
                Vlayoutparam.gravity = 17;
                frameContainer.setLayoutParams(Vlayoutparam);
            } else if (check < 0) {
                FrameLayout.LayoutParams Vlayoutparam = new FrameLayout.LayoutParams((int) (((double) screenWidth) * 0.97d * ((double) ratio30)), (int) (((double) screenWidth) * 0.97d));
                Vlayoutparam.gravity = 17;
                frameContainer.setLayoutParams(Vlayoutparam);
            } else {
                FrameLayout.LayoutParams Vlayoutparam = new FrameLayout.LayoutParams((int) (((double) screenWidth) * 0.97d), (int) ((((double) screenWidth) * 0.97d) / ((double) ratio30)));
                Vlayoutparam.gravity = 17;
                frameContainer.setLayoutParams(Vlayoutparam);
            }
            // The listener is set last, after the view is attached and sized. TextureView calls
            // onSurfaceTextureAvailable once its texture exists, and that call starts the FFmpeg
            // chain.
            textureView.setSurfaceTextureListener(MainActivity_CutOut_Midle.this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            FFmpeg.cancel();
        } catch (Exception e) {
        }
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
        } catch (Exception e2) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        videoReady = false;
        wasPaused = true;
        super.onPause();
        try {
            if (bannerAd != null) {
                bannerAd.pause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        try {
            // Only after a pause: a fresh overlay view replaces the old one, and playback seeks to
            // 0 and starts, so overlays and video start together at frame 0.
            if (wasPaused) {
                refreshPreviewImage();
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo((int) 0);
                    mediaPlayer.start();
                }
                videoReady = true;
            }
            wasPaused = false;
            needsReload = false;
        } catch (Exception e2) {
            e2.getMessage();
        }
        super.onResume();
        try {
            if (bannerAd != null) {
                bannerAd.resume();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Set by the music result; onSurfaceTextureAvailable reads it to build with the new music
     * instead of the default audio, then clears it at the end.
     */
    public boolean reloadAudio = false;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each new SurfaceTexture gets a new Surface, because onSurfaceTextureDestroyed released
        // the previous one.
        surface = new Surface(surfaceTexture);
        refreshPreviewImage();
        // Same rebuild as the music result: the music is newMusicPath, falling back to the
        // effect's sound, and the output is new_audio.mp4.
        if (reloadAudio) {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            deleteButton.setVisibility(0);
            String newAudio = StoragePaths.outTempVideoPath(this, "new_audio.mp4");
            deleteRecursive(new File(StoragePaths.outTempVideoDir(this)));
            layoutPreviewImages();
            String bg_video = StoragePaths.sourceEffectItemDir(this, sourceLink) + "/video_background.mp4";
            String trimFile = StoragePaths.outTempVideoPath(this, "trim_audio.mp4");
            reloadAudio = true;

            // Set before the existence check so MediaState.audioPath follows the picked music. A
            // missing file then replaces both it and newMusicPath with the effect's sound.
            MediaState.audioPath = newMusicPath;
            if (!FileUtils.exists(newMusicPath)) {
                newMusicPath = StoragePaths.soundAacPath(this, MediaState.title);
                MediaState.audioPath = newMusicPath;
            } else {
                // Here the label shows the audio file's name, not the name the picker returned.
                String audio_name = new File(newMusicPath).getName();
                if (audio_name.length() > 20) {
                    audio_name = AppUtils.appendSubstring(audio_name, 0, 19, new StringBuilder(), "..");
                }
                musicLabel.setText(audio_name);
            }
            ArrayList<String[]> cmds = new ArrayList<>();
            String[] muxCommand = new String[]{"-i", trimFile, "-i", newMusicPath, "-codec", "copy", "-shortest", "-s", MediaState.videoWidth + "x" + MediaState.videoHeight, newAudio};
            String[] trimCommand = AppUtils.newBuilderFromTriple("-ss 0:0:0 -i ", bg_video, " -t ").append(((float) MediaState.videoLengthMs) / 1000.0f).append(" -c copy ").append(trimFile).toString().split(" ");
            cmds.add(trimCommand);
            cmds.add(muxCommand);
            if (!isFinishing()) {
                SharedHelpers.createProgressDialog(this, "Creating..", false).show();
            }
            createVideoChain(cmds, 0, newAudio);
        } else {
            // Default build: trims the background video to the effect's length and muxes in
            // MediaState.audioPath, or the effect's sound when that file is missing. The output is
            // add_audio.mp4.
            deleteRecursive(new File(StoragePaths.outTempVideoDir(this)));
            layoutPreviewImages();
            String bg_video = StoragePaths.sourceEffectItemDir(this, sourceLink) + "/video_background.mp4";   //preview original video
            String addAudio = StoragePaths.outTempVideoPath(this, "add_audio.mp4");                        //encode video with music
            String trimFile = StoragePaths.outTempVideoPath(this, "tri,_audio.mp4");
            String audioFile = MediaState.audioPath;
            if (!FileUtils.exists(audioFile)) {
                audioFile = StoragePaths.soundAacPath(this, MediaState.title);
                MediaState.audioPath = audioFile;
            } else {
                String audio_name = new File(audioFile).getName();
                if (audio_name.length() > 20) {
                    audio_name = AppUtils.appendSubstring(audio_name, 0, 19, new StringBuilder(), "..");
                }
                musicLabel.setText(audio_name);
            }
            // "-to" takes MediaState.videoLengthMs in seconds. The command is split on spaces, so none of
            // the paths may contain spaces.
            String[] command2 = AppUtils.newBuilderFromTriple("-ss 0 -i ", bg_video, " -to ").append(MediaState.videoLengthMs / 1000.0f).append(" -c copy ").append(trimFile).toString().split(" ");
            // Built by splitting on spaces, like command2. With a 720x1280 effect the size
            // argument is "-s 720x1280".
            String[] command3 = ("-i " + trimFile + " -i " + audioFile + " -codec copy -shortest -s " + MediaState.videoWidth + "x" + MediaState.videoHeight + " " + addAudio).split(" ");
            ArrayList<String[]> s = new ArrayList<>();
            s.add(command2);
            s.add(command3);
            if (!isFinishing()) {
                SharedHelpers.createProgressDialog(this, "Creating..", false).show();
            }
            createVideoChain(s, 0, addAudio);
        }
        // Cleared after either branch has started its chain, so the next time the surface becomes
        // available the default build runs.
        reloadAudio = false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Releases the Surface made in onSurfaceTextureAvailable, which makes a new one when the texture
     * comes back, and lets the TextureView release the SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    /**
     * Runs for each new video frame. It moves every photo view to that frame's transform and swaps
     * in the frame's overlay image, but only while playing, prepared and within the first
     * MediaState.videoFrameCount frames.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null && mediaPlayer.isPlaying() && videoReady) {
            // current frame index at 30 frames per second
            int cframes = (int) (((long) this.mediaPlayer.getCurrentPosition()) * 30L / 1000L);
            if (cframes >= 0 && cframes < MediaState.videoFrameCount && videoReady) {
                // Each slot is handled in its own try block. A slot whose transform list or bitmap
                // is missing for this frame is skipped, and the other slots still update.
                for (int i = 0; i < imageViews.size(); i++) {
                    try {
                        CropRect trans = (CropRect) ((ArrayList) MediaState.items.get(i)).get(cframes);
                        // The frame position as a fraction of the video size, for example x 360 in
                        // a 720-wide video gives 0.5. Multiplying by the preview box size later
                        // turns it into preview pixels.
                        float xPer = ((float) trans.x) / ((float) MediaState.videoWidth);
                        float yPer = ((float) trans.y) / ((float) MediaState.videoHeight);

                        float scale = trans.scalePercent;
                        float rotation = trans.rotation;
                        float alpha = trans.alpha;
                        int fFrom = SharedHelpers.slotWidth(i + 1, StoragePaths.sourceEffectItemDir(this, sourceLink) + "/infor.txt");
                        int fTo = SharedHelpers.slotHeight(i + 1, StoragePaths.sourceEffectItemDir(this, sourceLink) + "/infor.txt");
                        // ratio is the slot's aspect ratio from infor.txt and ratio1 the video's.
                        // x and y are the preview box in pixels, computed with the same aspect-fit
                        // rule as frameContainer.
                        float ratio = ((float) fFrom) / ((float) fTo);
                        float ratio1 = ((float) MediaState.videoWidth) / ((float) MediaState.videoHeight);
                        int x = ratio1 > 1.0f ? (int) (((double) screenWidth) * 0.97d) : (int) (((double) screenWidth) * 0.97d * ((double) ratio1));
                        int y = ratio1 > 1.0f ? (int) ((((double) screenWidth) * 0.97d) / ((double) ratio1)) : (int) (((double) screenWidth) * 0.97d);
                        // In every branch the slot width is scaled by the preview-to-video factor
                        // and the height follows the slot's aspect ratio. With x 589, slot width
                        // 300, video width 720 and slot 300x400: 589 * 300 / 720 = 245 wide, 245 /
                        // 0.75 = 326 tall.
                        if (x < y) {
                            if (ratio <= 1.0f) {
                                scaledWidth = (int) (((float) x) * ((float) fFrom) / ((float) MediaState.videoWidth));
                                scaledHeight = (int) (((float) scaledWidth) / ratio);
                            } else {
                                scaledWidth = (int) (((float) x) * ((float) fFrom) / ((float) MediaState.videoWidth));
                                scaledHeight = (int) (((float) scaledWidth) / ratio);
                            }
                        } else {
                            if (ratio >= 1.0f) {
                                scaledWidth = (int) (((float) x) * ((float) fFrom) / ((float) MediaState.videoWidth));
                                scaledHeight = (int) (((float) scaledWidth) / ratio);
                            } else {
                                scaledWidth = (int) (((float) x) * ((float) fFrom) / ((float) MediaState.videoWidth));
                                scaledHeight = (int) (((float) scaledWidth) / ratio);
                            }
                        }
                        if (MediaState.videoWidth > MediaState.videoHeight) {
                            // The scale is a percentage. The margins centre the view on the frame
                            // point, and gravity 51 (TOP | LEFT) measures them from the top-left
                            // corner. With scale 80: 196 by 260 px, left margin 589 * 0.5 - 98 =
                            // 196.
                            frameParams = new FrameLayout.LayoutParams((int) (((float) scaledWidth) * scale / 100.0f), (int) (((float) scaledHeight) * scale / 100.0f));
                            frameParams.gravity = 51;
                            frameParams.leftMargin = (int) (((float) x) * xPer - (((int) (((float) scaledWidth) * scale / 100.0f)) / 2));
                            frameParams.topMargin = (int) (((float) y) * yPer - (((int) (((float) scaledHeight) * scale / 100.0f)) / 2));
                            imageViews.get(i).setRotation(rotation);
                            imageViews.get(i).setLayoutParams(frameParams);
                            // The bitmap is set from MediaState.bitmaps on every frame, so a photo
                            // replaced by the crop result shows on the next frame.
                            imageViews.get(i).setImageBitmap(null);
                            imageViews.get(i).setImageBitmap(MediaState.bitmaps.get(i));
                            // An alpha of -1 leaves the view's alpha unchanged. Other values are
                            // percentages, for example 50 gives 0.5.
                            if (alpha != -1.0f) {
                                imageViews.get(i).setAlpha(alpha / 100.0f);
                            }
                        } else {
                            frameParams = new FrameLayout.LayoutParams((int) (((float) scaledWidth) * scale / 100.0f), (int) (((float) scaledHeight) * scale / 100.0f));
                            frameParams.gravity = 51;
                            frameParams.leftMargin = (int) (((float) x) * xPer - (((int) (((float) scaledWidth) * scale / 100.0f)) / 2));
                            frameParams.topMargin = (int) (((float) y) * yPer - (((int) (((float) scaledHeight) * scale / 100.0f)) / 2));
                            imageViews.get(i).setRotation(rotation);
                            imageViews.get(i).setLayoutParams(frameParams);
                            imageViews.get(i).setImageBitmap(null);
                            imageViews.get(i).setImageBitmap(MediaState.bitmaps.get(i));
                            if (alpha != -1.0f) {
                                imageViews.get(i).setAlpha(alpha / 100.0f);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                try {
                    if (!(backgroundImage == null || previewBitmap == null)) {
                        backgroundImage.setImageBitmap(previewBitmap);
                    }
                    // Frame n's overlay is data/d{n}.png, or data/d{n}.jpg if there is no png. It
                    // is decoded from file on each update. A frame with neither file keeps the
                    // previous overlay.
                    if (FileUtils.exists(StoragePaths.sourceEffectItemDir(this, sourceLink) + "/data/d" + cframes + ".png")) {
                        Bitmap bitmap = BitmapFactory.decodeFile(StoragePaths.sourceEffectItemDir(this, sourceLink) + "/data/d" + cframes + ".png", new BitmapFactory.Options());
                        if (previewImage != null) {
                            previewImage.setImageBitmap(null);
                            previewImage.destroyDrawingCache();
                            previewImage.setImageBitmap(bitmap);
                            return;
                        }
                        return;
                    } else if (FileUtils.exists(StoragePaths.sourceEffectItemDir(this, sourceLink) + "/data/d" + cframes + ".jpg")) {
                        Bitmap bitmap = BitmapFactory.decodeFile(StoragePaths.sourceEffectItemDir(this, sourceLink) + "/data/d" + cframes + ".jpg", new BitmapFactory.Options());
                        if (previewImage != null) {
                            previewImage.setImageBitmap(null);
                            previewImage.destroyDrawingCache();
                            previewImage.setImageBitmap(bitmap);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e2) {
                    return;
                }
            }
        }
    }
}
