package com.syverio.acts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.SharedHelpers;

import app.config.FileUtils;
import app.config.StoragePaths;
import app.listeners.CropRect;
import app.listeners.FinishClickListener;
import app.listeners.GalleryLaunchClickListener;
import app.listeners.MainCompletionListener;
import app.listeners.MainPreparedListener;
import app.listeners.MediaState;
import app.listeners.MusicPickClickListener;
import app.listeners.OpenGalleryClickListener;
import app.listeners.RemoveMusicClickListener;
import app.listeners.StartEncodeClickListener;
import app.util.AppUtils;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.video.fx.magic.effects.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Editor for type-1 templates. It loads the template (infor.txt, data<i>.txt) into MediaState,
 * builds a preview with ffmpeg (the generic template video trimmed to the template's length, with
 * the template's sound or a picked track) and plays it, moving the chosen photos per frame. The
 * user picks photos (GalleryActivity, 256) and music (ListMusicActivity, 304) and makes the video
 * (SaveActivityMediaEncoder). A template not yet on disk is fetched first (DownloadActivity, 288).
 */
public class MainActivity extends Activity implements TextureView.SurfaceTextureListener {

    public boolean playing = false;
    public boolean encoderLaunched = false;
    public boolean paused = false;
    public ImageView deleteButton;
    public TextView musicNameView;
    public TextView selectionHint;
    public LinearLayout photoStrip;
    public FrameLayout frameContainer;
    public ImageView overlayImage, backgroundImage;
    public Bitmap backgroundBitmap;
    public ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    public String outputPath;
    public String newMusicPath;
    public String sourceLink;
    public InterstitialAd interstitialAd;
    public AdView bannerAd;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public int screenWidth, screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_video);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.previewVideo);
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        InterstitialAd.load(this, getString(R.string.interstialAds), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
            }
        });

        // Top bar (8% of the height): back icon, template name, drop shadow.
        FrameLayout topBar = FileUtils.createFrameLayout(this, 0, 0, screenWidth, (int) (screenHeight * 0.08d));
        topBar.setBackgroundColor(Color.parseColor("#ffffff"));
        rootLayout.addView(topBar);
        ImageView backBtn = FileUtils.createIconImage(this, (int) (screenWidth * 0.04d), 0, (int) (screenHeight * 0.03d), (int) (screenHeight * 0.03d));
        AppUtils.loadImageInto("file:///android_asset/imagebtn/icon_back_dark.png", Glide.with(this), backBtn);
        topBar.addView(backBtn);
        backBtn.setOnClickListener(new FinishClickListener(this));
        TextView headerTitle = new TextView(this);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2);
        titleParams.gravity = Gravity.CENTER;
        headerTitle.setLayoutParams(titleParams);
        headerTitle.setTextSize(18.0f);
        headerTitle.setTextColor(Color.parseColor("#282828"));
        headerTitle.setText(getIntent().getStringExtra("name"));
        topBar.addView(headerTitle);
        FrameLayout dropShadow = FileUtils.createShadowLayout(this, 0, 0, screenWidth, getResources().getDimensionPixelSize(R.dimen._2sdp));
        dropShadow.setBackgroundResource(R.drawable.selector_shadow);
        topBar.addView(dropShadow);

        // Banner from 8% of the height, the scrolling editor from 18%.
        FrameLayout bannerContainer = FileUtils.createFrameLayout(this, 0, (int) (screenHeight * 0.08d), screenWidth, -2);
        rootLayout.addView(bannerContainer);
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.bannerAds));
        bannerAd.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (screenWidth / getResources().getDisplayMetrics().density)));
        bannerContainer.addView(bannerAd);
        bannerAd.loadAd(new AdRequest.Builder().build());
        ScrollView scrollView = new ScrollView(this);
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.82d));
        scrollParams.topMargin = (int) (screenHeight * 0.18d);
        scrollView.setLayoutParams(scrollParams);
        rootLayout.addView(scrollView);
        FrameLayout content = new FrameLayout(this);
        content.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, -2));
        scrollView.addView(content);

        // Preview box (0.97 * width square); the TextureView goes into frameContainer once loaded.
        FrameLayout previewBox = FileUtils.createFrameLayout(this, 0, 0, (int) (screenWidth * 0.97d), (int) (screenWidth * 0.97d));
        content.addView(previewBox);
        frameContainer = FileUtils.createPreviewFrame(this, 0, 0, (int) (screenWidth * 0.97d * 9.0d / 16.0d), (int) (screenWidth * 0.97d));
        previewBox.addView(frameContainer);

        // Rows below the preview: pictures, music, make button.
        int rowHeight = (int) AppUtils.multiplyDivide(screenWidth, 0.95d, 150.0d, 720.0d);
        int iconSize = (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.35d);
        int smallIcon = (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.25d);
        FrameLayout pictureRow = FileUtils.createFrameLayout(this, 0, screenWidth, screenWidth, rowHeight);
        content.addView(pictureRow);
        ImageView pictureIcon = FileUtils.createIconImage(this, (int) (screenWidth * 0.02d), 0, iconSize, iconSize);
        AppUtils.loadImageInto("file:///android_asset/imagebtn/picture_icon.png", Glide.with(this), pictureIcon);
        pictureRow.addView(pictureIcon);
        pictureIcon.setOnClickListener(new GalleryLaunchClickListener(this));
        selectionHint = FileUtils.createTextView(this, iconSize + (int) (screenWidth * 0.05d), 0, -2, -2);
        selectionHint.setTextSize(18);
        selectionHint.setTextColor(Color.parseColor("#E91E63"));
        pictureRow.addView(selectionHint);
        selectionHint.setOnClickListener(new OpenGalleryClickListener(this));
        HorizontalScrollView photoScroll = new HorizontalScrollView(this);
        FrameLayout.LayoutParams stripParams = new FrameLayout.LayoutParams((int) (0.85d * screenWidth), rowHeight);
        stripParams.gravity = Gravity.RIGHT;
        photoScroll.setLayoutParams(stripParams);
        photoScroll.setHorizontalScrollBarEnabled(false);
        pictureRow.addView(photoScroll);
        photoStrip = new LinearLayout(this);
        photoScroll.addView(photoStrip);

        FrameLayout musicRow = FileUtils.createFrameLayout(this, 0, screenWidth + rowHeight, screenWidth, rowHeight);
        content.addView(musicRow);
        ImageView musicIcon = FileUtils.createIconImage(this, (int) (screenWidth * 0.02d), 0, smallIcon, smallIcon);
        AppUtils.loadImageInto("file:///android_asset/imagebtn/music_icon.png", Glide.with(this), musicIcon);
        musicRow.addView(musicIcon);
        musicNameView = FileUtils.createTextView(this, iconSize + (int) (screenWidth * 0.05d), 0, -2, -2);
        musicNameView.setTextSize(18);
        musicNameView.setTextColor(Color.parseColor("#607D8B"));
        musicNameView.setText("Replace Music");
        musicRow.addView(musicNameView);
        musicRow.setOnClickListener(new MusicPickClickListener(this));
        ImageView musicNext = FileUtils.createActionImage(this, (int) (screenWidth * 0.02d), 0, smallIcon, smallIcon);
        AppUtils.loadImageInto("file:///android_asset/imagebtn/music_next_b.png", Glide.with(this), musicNext);
        musicRow.addView(musicNext);
        int deleteSize = (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.4d);
        deleteButton = FileUtils.createActionImage(this, (int) (screenWidth * 0.13d), 0, deleteSize, deleteSize);
        AppUtils.loadImageInto("file:///android_asset/imagebtn/delete_icon_b.png", Glide.with(this), deleteButton);
        musicRow.addView(deleteButton);
        // Hidden until a track has been picked.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new RemoveMusicClickListener(this));

        int makeHeight = (int) (screenWidth * 0.97d * 150.0d / 720.0d);
        FrameLayout makeRow = FileUtils.createFrameLayout(this, 0, screenWidth + 2 * rowHeight, screenWidth, makeHeight + (int) (screenHeight * 0.05d));
        content.addView(makeRow);
        ImageView makeButton = FileUtils.createButtonImage(this, 0, 0, (int) (screenWidth * 0.97d), makeHeight);
        AppUtils.loadImageInto("file:///android_asset/imagebtn/icon_making.png", Glide.with(this), makeButton);
        makeRow.addView(makeButton);
        makeButton.setOnClickListener(new StartEncodeClickListener(this));

        sourceLink = getIntent().getStringExtra("source_link");
        // A template already on disk is loaded now; otherwise it is downloaded first (288).
        if (FileUtils.exists(StoragePaths.sourceEffectItemDir(this, sourceLink) + "/infor.txt")) {
            MediaState.reset();
            new LoadTask().execute();
            return;
        }
        Intent download = new Intent(this, DownloadActivity.class);
        download.putExtra("linkvideo", sourceLink);
        download.putExtra("linkicon", getIntent().getStringExtra("icon_link"));
        download.putExtra("sizeimage", getIntent().getStringExtra("sizeimage"));
        startActivityForResult(download, 288);
    }

    /**
     * Reads infor.txt into MediaState and data1..data<dataFileCount>.txt into MediaState.items (one CropRect
     * per frame: x y scale% rotation° [alpha%]). The photos come only from the gallery.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            String folder = StoragePaths.sourceEffectItemDir(MainActivity.this, sourceLink);
            String infor = folder + "/infor.txt";
            MediaState.title = sourceLink;
            MediaState.frameCount = SharedHelpers.photoCount(infor);
            MediaState.videoLengthMs = SharedHelpers.videoLengthMs(infor);
            MediaState.videoFrameCount = SharedHelpers.videoFrameCount(infor);
            MediaState.videoWidth = SharedHelpers.videoWidth(infor);
            MediaState.videoHeight = SharedHelpers.videoHeight(infor);
            int files = SharedHelpers.dataFileCount(infor);
            for (int d = 1; d <= files; d++) {
                String content = FileUtils.readText(folder + "/data" + d + ".txt");
                if (content == null) {
                    break;
                }
                ArrayList<CropRect> rects = new ArrayList<CropRect>();
                for (String line : content.split("\n")) {
                    try {
                        String[] t = line.trim().split(" ");
                        CropRect rect = new CropRect(Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]), Float.parseFloat(t[4]));
                        if (t.length > 5) {
                            rect.alpha = Float.parseFloat(t[5]);
                        }
                        rects.add(rect);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                MediaState.items.add(rects);
            }
            if (SharedHelpers.hasBackground(infor)) {
                backgroundBitmap = BitmapFactory.decodeFile(StoragePaths.staticPngPath(MainActivity.this, sourceLink));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            selectionHint.setText("Please Select " + MediaState.frameCount + " Photos");
            mediaPlayer = new MediaPlayer();
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(previewWidth(), previewHeight());
            frameParams.gravity = Gravity.CENTER;
            frameContainer.setLayoutParams(frameParams);
            TextureView textureView = new TextureView(MainActivity.this);
            textureView.setLayoutParams(new FrameLayout.LayoutParams(previewWidth(), previewHeight()));
            frameContainer.addView(textureView);
            textureView.setSurfaceTextureListener(MainActivity.this);
        }
    }

    /** Preview size: the template's aspect fitted into the 0.97 * width square (9:16 if unknown). */
    public int previewWidth() {
        float ratio = MediaState.videoHeight == 0 ? 9.0f / 16.0f : (float) MediaState.videoWidth / MediaState.videoHeight;
        return ratio < 1.0f ? (int) (screenWidth * 0.97d * ratio) : (int) (screenWidth * 0.97d);
    }

    public int previewHeight() {
        float ratio = MediaState.videoHeight == 0 ? 9.0f / 16.0f : (float) MediaState.videoWidth / MediaState.videoHeight;
        return ratio < 1.0f ? (int) (screenWidth * 0.97d) : (int) (screenWidth * 0.97d / ratio);
    }

    /** One view per photo slot (placed per frame), then the background still and the frame overlay. */
    public void layoutPreviewImages() {
        for (ImageView view : imageViews) {
            frameContainer.removeView(view);
        }
        frameContainer.removeView(backgroundImage);
        frameContainer.removeView(overlayImage);
        imageViews.clear();
        for (int i = 0; i < MediaState.frameCount; i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            frameContainer.addView(view);
            imageViews.add(view);
        }
        backgroundImage = new ImageView(this);
        backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(previewWidth(), previewHeight()));
        backgroundImage.setImageBitmap(backgroundBitmap);
        frameContainer.addView(backgroundImage);
        overlayImage = new ImageView(this);
        overlayImage.setLayoutParams(new FrameLayout.LayoutParams(previewWidth(), previewHeight()));
        frameContainer.addView(overlayImage);
    }

    /**
     * Builds the preview in out_temp_video: the template video trimmed to MediaState.videoLengthMs ms, then
     * muxed with the given audio (the template's sound when that file is missing).
     */
    public void buildPreview(String audioPath, String outName) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        FileUtils.delete(new File(StoragePaths.outTempVideoDir(this)));
        layoutPreviewImages();
        if (!FileUtils.exists(audioPath)) {
            audioPath = StoragePaths.soundAacPath(this, MediaState.title);
        }
        MediaState.audioPath = audioPath;
        String trimFile = StoragePaths.outTempVideoPath(this, "trim_audio.mp4");
        String outFile = StoragePaths.outTempVideoPath(this, outName);
        ArrayList<String[]> commands = new ArrayList<String[]>();
        commands.add(AppUtils.newBuilderFromTriple("-ss 0:0:0 -i ", StoragePaths.videoTemplatePath(this), " -t ").append(MediaState.videoLengthMs / 1000.0f).append(" -c copy ").append(trimFile).toString().split(" "));
        commands.add(new String[]{"-i", trimFile, "-i", audioPath, "-codec", "copy", "-shortest", "-s", MediaState.videoWidth + "x" + MediaState.videoHeight, outFile});
        if (!isFinishing()) {
            SharedHelpers.createProgressDialog(this, "Creating..", false).show();
        }
        runCommands(commands, 0, outFile);
    }

    /**
     * Runs the commands one after another. A nonzero code ends the chain with a toast and closes
     * the editor; after the last one the output becomes the preview and is played.
     */
    public void runCommands(final ArrayList<String[]> commands, final int index, final String outPath) {
        FFmpeg.executeAsync(commands.get(index), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode != 0) {
                    SharedHelpers.dismissProgressDialog();
                    Toast.makeText(MainActivity.this, "Fail create video", Toast.LENGTH_LONG).show();
                    finish();
                } else if (index + 1 >= commands.size()) {
                    SharedHelpers.dismissProgressDialog();
                    outputPath = outPath;
                    MediaState.videoPath = outPath;
                    startPlayback(outPath);
                } else {
                    runCommands(commands, index + 1, outPath);
                }
            }
        });
    }

    /** Plays the file looped on the preview surface; nothing before the surface exists. */
    public void startPlayback(String path) {
        if (surface == null || mediaPlayer == null) {
            return;
        }
        try {
            playing = false;
            mediaPlayer.reset();
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MainPreparedListener(this));
            mediaPlayer.setOnCompletionListener(new MainCompletionListener(this));
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void addPhotoThumb(String path) {
        int cell = (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.85d);
        int inner = (int) AppUtils.multiplyDivideScale(screenWidth, 0.97d, 150.0d, 720.0d, 0.65d);
        FrameLayout frame = FileUtils.createThumbFrame(this, 0, 0, cell, cell);
        ImageView thumb = FileUtils.createThumbImage(this, 0, 0, inner, inner);
        Glide.with(this).load(path).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop()).into(thumb);
        frame.addView(thumb);
        photoStrip.addView(frame);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos: GalleryActivity leaves them in MediaState.selectedPaths and MediaState.bitmaps.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            photoStrip.removeAllViews();
            selectionHint.setVisibility(View.INVISIBLE);
            for (String path : MediaState.selectedPaths) {
                addPhotoThumb(path);
            }
            if (!getSharedPreferences(getPackageName(), 0).getBoolean("intro", false)) {
                startActivity(new Intent(this, ShowIntroActivity.class));
            }
            startPlayback(outputPath);
        }
        // Music: rebuild the preview with the picked track (or once the surface exists).
        if (requestCode == 304 && resultCode == RESULT_OK && data != null) {
            newMusicPath = data.getStringExtra("new_music");
            String musicName = data.getStringExtra("name_music");
            if (musicName != null && musicName.length() > 20) {
                musicName = AppUtils.appendSubstring(musicName, 0, 19, new StringBuilder(), "..");
            }
            musicNameView.setText(musicName);
            deleteButton.setVisibility(View.VISIBLE);
            if (surface != null) {
                buildPreview(newMusicPath, "new_audio.mp4");
            }
        }
        if (requestCode == 288) {
            if (resultCode == RESULT_OK && FileUtils.exists(StoragePaths.sourceEffectItemDir(this, sourceLink) + "/infor.txt")) {
                MediaState.reset();
                new LoadTask().execute();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (newMusicPath != null) {
            buildPreview(newMusicPath, "new_audio.mp4");
        } else {
            buildPreview(MediaState.audioPath, "add_audio.mp4");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    /**
     * Per video frame (30 fps, frames below MediaState.videoFrameCount): each photo is centred on the
     * frame's x, y (template px), sized from its slot (SharedHelpers.slotWidth x slotHeight) times scale %, rotated and faded;
     * data/d<frame>.png (or .jpg) is drawn on top.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (mediaPlayer == null || !playing || !mediaPlayer.isPlaying() || MediaState.videoWidth == 0) {
            return;
        }
        int frame = (int) (mediaPlayer.getCurrentPosition() * 30L / 1000L);
        if (frame < 0 || frame >= MediaState.videoFrameCount) {
            return;
        }
        String folder = StoragePaths.sourceEffectItemDir(this, sourceLink);
        int viewWidth = previewWidth(), viewHeight = previewHeight();
        for (int i = 0; i < imageViews.size() && i < MediaState.bitmaps.size() && i < MediaState.items.size(); i++) {
            try {
                CropRect rect = (CropRect) ((ArrayList) MediaState.items.get(i)).get(frame);
                float size = (float) viewWidth / MediaState.videoWidth * rect.scalePercent / 100.0f;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (SharedHelpers.slotWidth(i + 1, folder + "/infor.txt") * size), (int) (SharedHelpers.slotHeight(i + 1, folder + "/infor.txt") * size));
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = (int) (viewWidth * rect.x / MediaState.videoWidth) - params.width / 2;
                params.topMargin = (int) (viewHeight * rect.y / MediaState.videoHeight) - params.height / 2;
                ImageView view = imageViews.get(i);
                view.setLayoutParams(params);
                view.setRotation(rect.rotation);
                view.setImageBitmap(MediaState.bitmaps.get(i));
                if (rect.alpha != -1.0f) {
                    view.setAlpha(rect.alpha / 100.0f);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        String overlay = folder + "/data/d" + frame + (FileUtils.exists(folder + "/data/d" + frame + ".png") ? ".png" : ".jpg");
        if (overlayImage != null && FileUtils.exists(overlay)) {
            overlayImage.setImageBitmap(BitmapFactory.decodeFile(overlay));
        }
    }

    @Override
    public void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playing = false;
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause the preview restarts from the beginning.
        try {
            if (paused && mediaPlayer != null && outputPath != null) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                playing = true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        paused = false;
        encoderLaunched = false;
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        FFmpeg.cancel();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }
}
