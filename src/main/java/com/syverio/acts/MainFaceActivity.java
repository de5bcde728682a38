/*
 * Places the user's photos over a template video: it previews the video and lets the user pick and
 * crop one photo per face slot. It can also re-render the video with new music through FFmpeg.
 * onCreate builds the whole screen in code. It then starts MediaLoadTask when the template's
 * infor.txt exists, or starts DownloadActivity and repeats that check on its result. MediaLoadTask
 * fills the static MediaState off the UI thread, and its onPostExecute adds a TextureView whose
 * surface callbacks start playback. On each frame, onSurfaceTextureUpdated moves one ImageView per
 * face using MediaState.items and MediaState.bitmaps at the same index, while onActivityResult
 * routes gallery, cropper, music and download results by request code.
 */
package com.syverio.acts;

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
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppState;
import app.config.FileUtils;
import app.config.StoragePaths;
import app.listeners.CropRect;
import app.listeners.FaceSaveListener;
import app.listeners.MainFaceCloseListener;
import app.listeners.MainFaceGalleryOpenListener;
import app.listeners.MainFaceGalleryOpenListener2;
import app.listeners.MediaState;
import app.util.AppUtils;

import app.util.SharedHelpers;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.EmptySignature;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.card.MaterialCardView;

import com.syverio.garrivan.CropFaceActivity;
import com.syverio.garrivan.GalleryActivityFace;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.video.fx.magic.effects.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own TextureView surface listener; MediaLoadTask registers it only after the player
 * exists, and the surface callbacks then drive playback and the per-frame face layout.
 */
public  class MainFaceActivity extends Activity implements TextureView.SurfaceTextureListener  {
    /**
     * Set in onCreate from the default display and read by most layout math; most views are sized
     * from screenWidth * 0.97, which is 1047 px on a 1080 px screen.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Music file chosen in the 304 result; if that file is missing it is replaced by the
     * template's own sound path before rendering.
     */
    public String musicPath;

    public AdView bannerAd;
    public String sourceLink;
    /**
     * Path last played from the template or from a finished FFmpeg chain.
     */
    public String videoPath;
    public MediaPlayer mediaPlayer;
    public TextureView textureView;
    public Surface surface;
    public FrameLayout previewContainer;
    public ImageView previewImage;
    public FrameLayout rootLayout;
    public FrameLayout toolbar;
    public FrameLayout bannerContainer;
    public ScrollView scrollView;
    public LinearLayout contentLayout;
    public FrameLayout contentFrame;
    public FrameLayout pickerContainer;
    public TextView selectLabel;
    public LinearLayout thumbnailRow;
    public FrameLayout makeButtonContainer;
    /**
     * Filled by MediaLoadTask from the template's static PNG, and only when infor.txt reports a
     * background.
     */
    public Bitmap faceBitmap;
    /**
     * Static, so it outlives this instance; onPause sets it, and onResume uses it to restart
     * playback from the beginning and then clears it.
     */
    public static boolean wasPaused = false;
    /**
     * When true, onSurfaceTextureAvailable renders the video with musicPath instead of playing the
     * template. The 304 result sets it even without a surface, so the render happens once a
     * surface appears.
     */
    public boolean hasNewMusic = false;
    public ImageView overlayImage;
    /**
     * One face ImageView per template slot, in slot order; index i pairs with
     * MediaState.items.get(i), MediaState.bitmaps.get(i) and the sub view stored under key i + 1.
     */
    public ArrayList<ImageView> overlayViews = new ArrayList<>();
    public boolean encoderLaunched;
    /**
     * Gates onSurfaceTextureUpdated: cleared in playVideo and onPause, set by the player callbacks
     * and by onResume.
     */
    public boolean playbackReady = false;
    /**
     * Stays null until the load callback in onCreate stores an ad, and is set back to null when
     * loading fails.
     */
    public InterstitialAd interstitialAd;
    /**
     * Zero-based position in GalleryActivityFace.croppedPaths of the photo currently being cropped
     * in the 256/384 chain.
     */
    public int photoIndex = 0;

    public MainFaceActivity() {
        new ArrayList<>();
        EmptySignature signature = EmptySignature.obtain();
        new Options();
        Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Deletes depth first, removing children before their directory. It stops at the first child
     * that can't be deleted and returns false, which leaves the remaining entries and the
     * directory in place. A directory holding files a and b returns true only after a, b and then
     * the directory are removed. Any exception, such as list() returning null for an unreadable
     * directory, makes it try the directory once more and return false.
     */
    public static boolean deleteRecursive(File dir) {
        try {
            if (dir.isDirectory()) {
                String[] list = dir.list();
                for (String file : list) {
                    if (!deleteRecursive(new File(dir, file))) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } catch (Exception ex) {
            dir.delete();
            return false;
        }
    }

    /**
     * Builds the screen from code: a toolbar, a banner slot, and a scrolling column holding the
     * square preview, the photo picker row and the make button. It ends either by loading the
     * template data right away or by handing off to DownloadActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Priority priority = Priority.HIGH;
        super.onCreate(savedInstanceState);

        try {
            // Paints the status bar white; 8192 is the platform's light-status-bar flag, which
            // gives dark icons on that bar. Failures are caught so the screen still builds.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().getDecorView().setSystemUiVisibility(8192);
            this.getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        setContentView(R.layout.preview_video);
        boolean checked = AppState.checked;
        ArrayList<String> ar = new ArrayList<>();
        // Ad requests are tagged as child-directed (value 1) with an empty test-device list before
        // the ads SDK is initialized.
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTagForChildDirectedTreatment(1)
                .setTestDeviceIds(ar)
                .build();
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });
        AdRequest.Builder interstitialRequestBuilder = new AdRequest.Builder();
        AdRequest interstitialRequest = interstitialRequestBuilder.build();
        // Loads the interstitial in the background; the callbacks only keep or clear the field.
        InterstitialAd.load(
                MainFaceActivity.this,
                MainFaceActivity.this.getResources().getString(
                        R.string.interstialAds),
                interstitialRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd object) {
                        InterstitialAd interstitialAd = (InterstitialAd) object;
                        MainFaceActivity.this.interstitialAd = interstitialAd;
                    }
                });
        // Empties the temporary output folder from earlier renders, and only then runs
        // createFolders.
        FileUtils.deleteDirectory(new File(StoragePaths.outTempVideoDir(this)));
        StoragePaths.createFolders(this);
        // -1 is the platform's unspecified orientation; on API 26 the requested orientation is
        // left unchanged.
        if (Build.VERSION.SDK_INT != 26) {
            this.setRequestedOrientation(-1);
        }
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        this.rootLayout = this.findViewById(R.id.previewVideo);
        this.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        RequestOptions option = new RequestOptions();
        option.dontAnimate();
        option.priority(priority);
        // The toolbar takes the top 8% of the screen, 153 px on a 1920 px tall screen, and the
        // banner container below starts at the same 8% offset.
        this.toolbar = FileUtils.createFrame(this, 0, 0, MainFaceActivity.screenWidth, (int) (MainFaceActivity.screenHeight * 0.08));
        this.rootLayout.addView(this.toolbar);
        this.toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        ImageView backButton = FileUtils.createIconImage(this, (int) (MainFaceActivity.screenWidth * 0.04), (int) (MainFaceActivity.screenHeight * 0.0), (int) (MainFaceActivity.screenHeight * 0.03), (int) (MainFaceActivity.screenHeight * 0.03));
        AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/icon_back_dark.png", Glide.with(this), option, backButton);
        this.toolbar.addView(backButton);
        backButton.setOnClickListener(new MainFaceCloseListener(MainFaceActivity.this));
        TextView titleText = new TextView(this);
        // -2 is WRAP_CONTENT, and gravity 17 centers the title in the toolbar.
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2);
        titleParams.gravity = 17;
        titleParams.topMargin = (int) (MainFaceActivity.screenHeight * 0.01);
        titleText.setLayoutParams(titleParams);
        // Unit 1 is dp and typeface style 1 is bold.
        titleText.setTextSize(1, 18.0f);
        titleText.setTypeface(titleText.getTypeface(), 1);
        titleText.setTextColor(Color.parseColor("#282828"));
        this.toolbar.addView(titleText);

        String title = getIntent().getStringExtra("name");
        String title2 = getIntent().getStringExtra("music");
        titleText.setText(title);
        int shadowHeight = this.getResources().getDimensionPixelSize(R.dimen._2sdp);
        FrameLayout shadow = FileUtils.createSpacerFrame(this, 0, 0, MainFaceActivity.screenWidth, shadowHeight);
        shadow.setBackgroundResource(R.drawable.selector_shadow);
        this.toolbar.addView(shadow);
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(MainFaceActivity.screenWidth, -2);
        bannerParams.topMargin = (int) (MainFaceActivity.screenHeight * 0.08);
        this.bannerContainer = new FrameLayout(this);
        this.bannerContainer.setLayoutParams(bannerParams);
        this.rootLayout.addView(this.bannerContainer);
        this.bannerAd = new AdView(MainFaceActivity.this);
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        bannerLayoutParams.gravity = 48;
        MainFaceActivity.this.bannerAd.setLayoutParams(bannerLayoutParams);
        MainFaceActivity.this.bannerAd.setAdUnitId(MainFaceActivity.this.getString(R.string.bannerAds));
        DisplayMetrics metrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // The adaptive banner width is the screen width in dp: 1080 px at density 3.0 gives 360.
        final AdSize newAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MainFaceActivity.this, (int) (metrics.widthPixels / metrics.density));
        MainFaceActivity.this.bannerAd.setAdSize(newAdSize);
        // source_link names the template; it keys every template path built through StoragePaths
        // and becomes MediaState.title in MediaLoadTask.
        this.sourceLink = this.getIntent().getStringExtra("source_link");
        String title3 = this.getIntent().getStringExtra("name");
        String iconLink = this.getIntent().getStringExtra("icon_link");
        StoragePaths.videoExDirFor(this, this.sourceLink);
        // The scroll area starts at 17% of the screen height and fills the rest: on a 1920 px
        // screen the top margin is 326 px and the height is 1593 px.
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(MainFaceActivity.screenWidth, (int) (MainFaceActivity.screenHeight - MainFaceActivity.screenHeight * 0.17));
        scrollParams.topMargin = (int) (MainFaceActivity.screenHeight * 0.17);
        this.scrollView = new ScrollView(this);
        this.scrollView.setLayoutParams(scrollParams);
        this.rootLayout.addView(this.scrollView);
        this.contentLayout = new LinearLayout(this);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(MainFaceActivity.screenWidth, -2);
        this.contentLayout.setLayoutParams(contentParams);
        this.scrollView.addView(this.contentLayout);
        // Orientation 1 is vertical.
        this.contentLayout.setOrientation(1);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(MainFaceActivity.screenWidth, -2);
        FrameLayout.LayoutParams scrollContentParams = new FrameLayout.LayoutParams(MainFaceActivity.screenWidth, -2);
        scrollContentParams.gravity = 48;
        this.contentFrame = new FrameLayout(this);
        this.contentFrame.setLayoutParams(frameParams);
        this.contentLayout.addView(this.contentFrame);
        RequestOptions imageOptions = new RequestOptions();
        imageOptions.dontAnimate();
        imageOptions.priority(priority);
        double pickerHeight = AppUtils.multiplyDivide(MainFaceActivity.screenWidth, 0.95, 150.0, 720.0);
        // The picker row sits at y = screenWidth, just below the square preview frame that starts
        // at the top of contentFrame.
        this.pickerContainer = FileUtils.createFrame(this, 0, MainFaceActivity.screenWidth, MainFaceActivity.screenWidth,
                (int) (MainFaceActivity.screenHeight * 0.0 + pickerHeight));
        this.contentFrame.addView(this.pickerContainer);
        int pictureIconSize = (int) AppUtils.multiplyDivideScale(MainFaceActivity.screenWidth, 0.97, 150.0, 720.0, 0.35);
        ImageView pictureIcon = FileUtils.createIconImage(this, (int) (MainFaceActivity.screenWidth * 0.02), (int) (MainFaceActivity.screenWidth * 0.0),
                pictureIconSize, pictureIconSize);
        this.pickerContainer.addView(pictureIcon);
        if (!this.isFinishing()) {
            AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/picture_icon.png", Glide.with(this), imageOptions, pictureIcon);
        }
        int musicIconSize = (int) AppUtils.multiplyDivideScale(MainFaceActivity.screenWidth, 0.97, 150.0, 720.0, 0.25);
        ImageView musicIcon = FileUtils.createIconImage(this, (int) (0.02 * MainFaceActivity.screenWidth), (int) (0.0 * MainFaceActivity.screenWidth),
                musicIconSize, musicIconSize);
        if (!this.isFinishing()) {
            AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/music_icon.png", Glide.with(this), imageOptions, musicIcon);
        }

        HorizontalScrollView horizontalScroll = new HorizontalScrollView(this);
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(
                (int) (0.85 * MainFaceActivity.screenWidth),
                (int) AppUtils.multiplyDivide(MainFaceActivity.screenWidth, 0.95, 150.0, 720.0));
        // Gravity 5 pushes the 85%-wide thumbnail strip to the right, leaving the left side for
        // the picture icon and the label.
        scrollViewParams.gravity = 5;
        horizontalScroll.setHorizontalScrollBarEnabled(false);
        horizontalScroll.setLayoutParams(scrollViewParams);
        this.pickerContainer.addView(horizontalScroll);
        this.thumbnailRow = new LinearLayout(this);
        FrameLayout.LayoutParams thumbnailParams = new FrameLayout.LayoutParams(-2, -2);
        // Gravity 19 is vertical center plus left.
        thumbnailParams.gravity = 19;
        this.thumbnailRow.setLayoutParams(thumbnailParams);
        horizontalScroll.addView(this.thumbnailRow);
        double makeRowHeight = AppUtils.multiplyDivide(MainFaceActivity.screenWidth, 0.97, 150.0, 720.0);
        // The make-button row is placed below the preview square and the picker row; its top is
        // screenWidth plus two width-based row heights.
        this.makeButtonContainer = FileUtils.createFrame(this, 0,
                (int) makeRowHeight +
                        MainFaceActivity.screenWidth + (int) AppUtils.multiplyDivide(MainFaceActivity.screenWidth, 0.9, 150.0, 720.0),
                MainFaceActivity.screenWidth,
                (int) (MainFaceActivity.screenHeight * 0.04 + makeRowHeight));
        this.contentFrame.addView(this.makeButtonContainer);
        this.selectLabel = FileUtils.createTextView(this.getApplicationContext(),
                (int) AppUtils.multiplyDivideScale(MainFaceActivity.screenWidth, 0.97, 150.0, 720.0, 0.35) + (int) (MainFaceActivity.screenWidth * 0.05),
                (int) (MainCategory.screenHeight * 0.0), -2, -2);
        // Before API 23 only the two-argument setTextAppearance exists.
        if (Build.VERSION.SDK_INT < 23) {
            this.selectLabel.setTextAppearance(this, android.R.style.TextAppearance_Small);
        } else {
            this.selectLabel.setTextAppearance(android.R.style.TextAppearance_Small);
        }
        this.selectLabel.setTextSize(18.0f);
        // frameCount may still hold an earlier value here because MediaLoadTask hasn't run for
        // this template; onPostExecute rewrites this text once infor.txt is read.
        this.selectLabel.setText("Please Select " + MediaState.frameCount + " Photos");
        this.selectLabel.setTextColor(Color.parseColor("#E91E63"));
        this.pickerContainer.addView(this.selectLabel);
        // Both the label and the picture icon open the gallery, through two different listener
        // classes.
        this.selectLabel.setOnClickListener(new MainFaceGalleryOpenListener(MainFaceActivity.this));
        pictureIcon.setOnClickListener(new MainFaceGalleryOpenListener2(MainFaceActivity.this));
        // The button height follows a 720:150 proportion: 1080 * 0.97 * 150 / 720 gives 218 px on
        // a 1080 px screen.
        ImageView makeVideoBtn = FileUtils.createButtonImage(MainFaceActivity.this, 0,
                -(int) (MainFaceActivity.screenHeight * 0.03),
                (int) (MainFaceActivity.screenWidth * 0.97),
                (int) (MainFaceActivity.screenWidth * 0.97 * 150.0 / 720.0));
        AppUtils.loadImageWithOptions("file:///android_asset/imagebtn/icon_making.png", Glide.with(MainFaceActivity.this), imageOptions, makeVideoBtn);
        this.makeButtonContainer.addView(makeVideoBtn);
        makeVideoBtn.setOnClickListener(new FaceSaveListener(MainFaceActivity.this));
        // A white square, 0.97 of the screen width on each side, holds the preview container
        // centered inside it.
        final FrameLayout previewOuter = FileUtils.createFrame(MainFaceActivity.this, 0, 0,
                (int) (MainFaceActivity.screenWidth * 0.97),
                (int) (MainFaceActivity.screenWidth * 0.97));
        previewOuter.setBackgroundColor(Color.parseColor("#ffffff"));
        this.contentFrame.addView(previewOuter);
        // Uses whatever MediaState holds at this point. A zero videoHeight avoids the division and
        // falls back to 9:16, for example 589 x 1047 on a 1080 px screen.
        if (MediaState.videoHeight != 0) {
            float previewRatio = (float) MediaState.videoWidth / MediaState.videoHeight;

            // A portrait video is limited by height: 720 x 1280 gives a ratio of 0.5625 and a 589
            // x 1047 frame on a 1080 px screen. Square and landscape videos fill the width
            // instead.
            if (previewRatio < 1.0f) {
                this.previewContainer = FileUtils.createPreviewFrame(MainFaceActivity.this, 0, 0,
                        (int) (MainFaceActivity.screenWidth * 0.97 * previewRatio),
                        (int) (MainFaceActivity.screenWidth * 0.97));
            } else {
                this.previewContainer = FileUtils.createPreviewFrame(MainFaceActivity.this, 0, 0,
                        (int) (MainFaceActivity.screenWidth * 0.97),
                        (int) (MainFaceActivity.screenWidth * 0.97 / previewRatio));
            }
        } else {

            this.previewContainer = FileUtils.createPreviewFrame(MainFaceActivity.this, 0, 0,
                    (int) (MainFaceActivity.screenWidth * 0.97 * 9 / 16),
                    (int) (MainFaceActivity.screenWidth * 0.97));
        }
        this.previewContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        previewOuter.addView(this.previewContainer);
        // A downloaded template is recognized by its infor.txt. MediaState is reset before
        // MediaLoadTask, which only appends to the MediaState lists.
        if (FileUtils.exists(StoragePaths.sourceEffectItemDir(MainFaceActivity.this, MainFaceActivity.this.sourceLink) + "/infor.txt")) {
            MediaState.reset();
            new MediaLoadTask(MainFaceActivity.this.sourceLink).execute();
            // The banner is attached and requested only once template data is present; the spacer
            // below it takes 10% of the screen height.
            this.bannerContainer.addView((View) this.bannerAd);
            boolean checked3 = AppState.checked;
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            this.bannerAd.loadAd(requestBuilder.build());
            FrameLayout spacer = FileUtils.createSpacerFrame(this, 0, 0, MainFaceActivity.screenWidth, (int) (MainFaceActivity.screenHeight * 0.1f));
            this.bannerContainer.addView(spacer);
        } else {
            String link_image_people = getIntent().getStringExtra("sizeimage");
            // Without infor.txt the template is fetched first, and its outcome comes back as
            // request 288 in onActivityResult.
            Intent ix = new Intent(this, DownloadActivity.class);
            ix.putExtra("linkvideo", sourceLink);
            ix.putExtra("linkicon", iconLink);
            ix.putExtra("sizeimage", link_image_people);
            startActivityForResult(ix, 288);
        }
    }

    /**
     * Routes each returned result by request code through independent ifs, so only the block for
     * the matching code runs. A resultCode of -1 is RESULT_OK and 0 is RESULT_CANCELED.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Code 304 carries a new music file. Names over 20 characters are cut to 19 characters
        // plus "..", so a 25-character name becomes 21 characters. hasNewMusic is set before the
        // surface check, so with no surface yet, onSurfaceTextureAvailable does the rendering
        // later.
        if (requestCode == 304 && resultCode == -1) {
            this.musicPath = data.getStringExtra("new_music");
            String name = data.getStringExtra("name_music");
            if (name.length() > 20) {
                name = name.substring(0, 19) + "..";
            }
            this.hasNewMusic = true;
            if (this.surface != null) {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.stop();
                }
                // The player is stopped and the preview views are rebuilt before rendering, and
                // the temp folder is cleared so new_audio.mp4 is written fresh.
                this.resizePreview();
                final String path = StoragePaths.outTempVideoPath(this, "new_audio.mp4");
                File folder = new File(StoragePaths.outTempVideoDir(this));
                deleteRecursive(folder);
                this.buildPreviewViews();
                StoragePaths.videoTemplatePath(this);
                final String trimmedPath = StoragePaths.outTempVideoPath(this, "trim_audio.mp4");
                this.hasNewMusic = true;
                // The assignment inside the condition copies musicPath into MediaState first; when
                // that file is missing, both fields fall back to the template's own sound file.
                if (!FileUtils.exists(MediaState.musicPath = this.musicPath)) {
                    MediaState.musicPath = this.musicPath = StoragePaths.soundAacPath(this, MediaState.title);
                } else if (name.length() > 20) {
                    name.substring(0, 19);
                }
                // Unlike the surface path, this single command takes the untrimmed template
                // video.mp4 as its first input.
                final String[] str = new String[]{"-i", StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/data/video.mp4", "-i", this.musicPath, "-codec", "copy", "-shortest", "-s", MediaState.videoWidth + "x" + MediaState.videoHeight, path};
                final ArrayList<String[]> commands = new ArrayList<String[]>();
                commands.add(str);
                if (!this.isFinishing()) {
                    SharedHelpers.createProgressDialog(this, "Creating..", false).show();
                }
                this.renderVideoChain(commands, 0, path);
            }
        }
        // Code 203 is the image cropper's result for re-cropping one thumbnail; currentIndex was
        // set by that thumbnail's click in addThumbnail.
        if (requestCode == 203) {
            final CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == -1) {
                final CropImageView.CropResult result3 = result;
                final Uri uri = result3.getUri();
                // Rebuilds the whole strip so the red border moves to the re-cropped cell, then
                // reloads that face's bitmap at its slot size. Slot numbers start at 1, hence
                // currentIndex + 1. MediaLoadTask set MediaState.title to sourceLink, so these
                // paths match the ones used in addThumbnail.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            MainFaceActivity.this.thumbnailRow.removeAllViews();
                            MainFaceActivity.this.selectLabel.setVisibility(View.INVISIBLE);
                            MediaState.selectedPaths.set(MainFaceActivity.this.currentIndex, uri.getPath());
                            for (int i2 = 0; i2 < MediaState.selectedPaths.size(); ++i2) {
                                if (i2 != MainFaceActivity.this.currentIndex) {
                                    MainFaceActivity.this.addThumbnail(MainFaceActivity.this.thumbnailRow, MediaState.selectedPaths.get(i2), i2, false);
                                } else {
                                    MainFaceActivity.this.addThumbnail(MainFaceActivity.this.thumbnailRow, MediaState.selectedPaths.get(i2), i2, true);
                                }
                            }
                            final int l_x = SharedHelpers.slotWidth(MainFaceActivity.this.currentIndex + 1, StoragePaths.sourceEffectItemDir(MainFaceActivity.this, MediaState.title) + "/infor.txt");
                            RequestBuilder request = Glide.with(MainFaceActivity.this).asBitmap();
                            request.load(uri.getPath());
                            // The bitmap arrives asynchronously; until onResourceReady stores it,
                            // bitmaps still holds the previous image for this slot and frame
                            // updates draw that one.
                            request.listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    final Bitmap bitmap = (Bitmap) resource;
                                    MediaState.bitmaps.set(MainFaceActivity.this.currentIndex, bitmap);
                                    return false;
                                }
                            });
                            request.submit(l_x, SharedHelpers.slotHeight(MainFaceActivity.this.currentIndex + 1, StoragePaths.sourceEffectItemDir(MainFaceActivity.this, MediaState.title) + "/infor.txt"));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });
            } else {
                final CropImageView.CropResult result3 = result;
                if (resultCode == 204) {
                    final Exception exception = (Exception) result3.getError();
                }
            }
        }
        // Code 384 returns from CropFaceActivity. Each OK advances photoIndex and crops the next
        // photo; with 3 photos, the third OK raises it to 3 and commits. The commit copies the
        // cropped paths and bitmaps into MediaState, redraws the strip with nothing selected and
        // replays the last video. A cancel at any step discards all the cropped photos.
        if (requestCode == 384) {
            if (resultCode == -1) {
                if (++MainFaceActivity.this.photoIndex < GalleryActivityFace.croppedPaths.size()) {
                    if (GalleryActivityFace.croppedPaths.size() != 0) {
                        Intent in = new Intent(MainFaceActivity.this, CropFaceActivity.class);
                        in.putExtra("key_photo", MainFaceActivity.this.photoIndex);
                        MainFaceActivity.this.startActivityForResult(in, 384);
                    }
                } else {
                    MediaState.selectedPaths.clear();
                    MediaState.selectedPaths.addAll(GalleryActivityFace.croppedPaths);
                    MediaState.bitmaps.clear();
                    MediaState.bitmaps.addAll(GalleryActivityFace.croppedBitmaps);
                    MainFaceActivity.this.thumbnailRow.removeAllViews();
                    MainFaceActivity.this.selectLabel.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < MediaState.selectedPaths.size(); ++i) {
                        MainFaceActivity.this.addThumbnail(MainFaceActivity.this.thumbnailRow, MediaState.selectedPaths.get(i), i, false);
                    }
                    // MediaState.audioPath holds whichever of the template video or the last
                    // FFmpeg output was set most recently by onSurfaceTextureAvailable or
                    // renderVideoChain.
                    MainFaceActivity.this.playVideo(MediaState.audioPath);
                }
            } else {
                GalleryActivityFace.croppedPaths.clear();
                GalleryActivityFace.croppedBitmaps.clear();
            }
        }
        // Code 256 is the gallery result: an OK starts the crop chain at the first photo, and a
        // cancel clears the cropped lists so a later pick starts empty.
        if (requestCode == 256) {
            if (resultCode == -1) {
                MainFaceActivity.this.photoIndex = 0;
                if (GalleryActivityFace.croppedPaths.size() != 0) {
                    Intent in = new Intent(MainFaceActivity.this, CropFaceActivity.class);
                    in.putExtra("key_photo", MainFaceActivity.this.photoIndex);
                    MainFaceActivity.this.startActivityForResult(in, 384);
                }
            } else {
                GalleryActivityFace.croppedPaths.clear();
                GalleryActivityFace.croppedBitmaps.clear();
            }
        }
        // Code 288 is DownloadActivity's result. An OK runs the same load as in onCreate, but only
        // if infor.txt now exists; a cancel closes the screen.
        if (requestCode == 288) {
            if (resultCode == -1) {
                if (FileUtils.exists(StoragePaths.sourceEffectItemDir(this, MainFaceActivity.this.sourceLink) + "/infor.txt")) {
                    MediaState.reset();
                    new MediaLoadTask(sourceLink).execute();
                    this.bannerContainer.addView((View) this.bannerAd);
                    boolean checked = AppState.checked;
                    AdRequest.Builder requestBuilder = new AdRequest.Builder();
                    requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                    this.bannerAd.loadAd(requestBuilder.build());
                }
            }
            if (resultCode == 0) {
                finish();
            }
        }
    }
    /**
     * Zero-based slot of the thumbnail last clicked for re-cropping, read by the 203 result.
     */
    public int currentIndex = 0;

    /**
     * Adds one cell for image index.
     */
    public void addThumbnail(LinearLayout row, final String uri, final int index, boolean selected) {
        BaseRequestOptions<RequestOptions> imageOptions = new RequestOptions();
        imageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        imageOptions.centerCrop();

        // The cell is 0.85 of a base row size and the image 0.65 of it, so the image sits inside
        // the cell with a margin; the selection border uses the same 0.65 size, centered over the
        // image.
        final int cellSize = (int) AppUtils.multiplyDivideScale(MainFaceActivity.screenWidth, 0.97, 150.0, 720.0, 0.85);

        FrameLayout container = FileUtils.createThumbnailFrame(MainFaceActivity.this, 0, 0, cellSize, cellSize);

        final int imgSize = (int) AppUtils.multiplyDivideScale(MainFaceActivity.screenWidth, 0.97, 150.0, 720.0, 0.65);
        ImageView iv = FileUtils.createThumbnailImage(this, 0, 0, imgSize, imgSize);
        Glide.with(MainFaceActivity.this)
                .load(uri)
                .apply(imageOptions)
                .into((ImageView) iv);

        container.addView(iv);
        row.addView(container);

        // A click records the slot and opens the cropper locked to that slot's width:height from
        // infor.txt, counting slots from 1; the result returns as request 203.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainFaceActivity.this.currentIndex = index;
                int w = SharedHelpers.slotWidth(index + 1, StoragePaths.sourceEffectItemDir(MainFaceActivity.this, MainFaceActivity.this.sourceLink) + "/infor.txt");
                CropImage.ActivityBuilder cropOptions = CropImage.activity(Uri.fromFile(new File(uri)));
                cropOptions.setAspectRatio(w, SharedHelpers.slotHeight(index + 1, StoragePaths.sourceEffectItemDir(MainFaceActivity.this, MainFaceActivity.this.sourceLink) + "/infor.txt"));
                cropOptions.start(MainFaceActivity.this);
            }
        });


        if(selected) {
            MaterialCardView border = new MaterialCardView(this);
            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                    (int) AppUtils.multiplyDivideScale(MainFaceActivity.screenWidth, 0.97, 150.0, 720.0, 0.65),
                    (int) AppUtils.multiplyDivideScale(MainFaceActivity.screenWidth, 0.97, 150.0, 720.0, 0.65));
            cardParams.gravity = 17;
            border.setLayoutParams(cardParams);
            border.setCardBackgroundColor(Color.TRANSPARENT);
            border.setStrokeColor(Color.RED);
            // The stroke is 0.4% of the screen height: 7 px on a 1920 px screen.
            border.setStrokeWidth((int) (screenHeight * 0.004));
            container.addView(border);
        }
    }

    // Runs the FFmpeg commands one after another, then plays the result.
    public void renderVideoChain(final ArrayList<String[]> commands, final int step, final String outputPath) {
        // step is the zero-based index of the command to run, so nextStep - 1 equals step. With
        // two commands, step 0 runs the first, its callback sees nextStep 1 < 2 and recurses, and
        // the second callback sees 2 >= 2 and plays outputPath. commands must hold at least one
        // entry.
        final int nextStep = step + 1;
        FFmpeg.executeAsync(commands.get(nextStep - 1), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int resultCode) {
                // Any non-zero FFmpeg return code abandons the rest of the chain, closes the
                // dialog and closes the screen.
                if (resultCode != 0) {
                    SharedHelpers.dismissProgressDialog();
                    Toast.makeText(MainFaceActivity.this, "Fail create video", Toast.LENGTH_LONG).show();
                    MainFaceActivity.this.finish();
                } else if (nextStep >= commands.size()) {
                    SharedHelpers.dismissProgressDialog();
                    // The output becomes the path that the 384 commit replays.
                    MainFaceActivity.this.videoPath = outputPath;
                    MediaState.audioPath = outputPath;
                    MainFaceActivity.this.playVideo(outputPath);
                } else {
                    MainFaceActivity.this.renderVideoChain(commands, nextStep, outputPath);
                }
            }
        });
    }

    /**
     * Does nothing until a Surface exists. It resets the shared player, binds it to the preview
     * surface and prepares it synchronously; any exception is swallowed, leaving the player in
     * whatever state it reached. playbackReady stays false until a player callback or onResume
     * sets it, which keeps onSurfaceTextureUpdated from moving faces in the meantime.
     */
    public final void playVideo(String path) {
        if (this.surface != null) {
            try {
                this.playbackReady = false;
                this.mediaPlayer.reset();
                this.mediaPlayer.setSurface(this.surface);
                this.mediaPlayer.setDataSource(path);
                this.mediaPlayer.prepare();
                // Stream type 3 is the music stream.
                this.mediaPlayer.setAudioStreamType(3);
                this.mediaPlayer.setLooping(true);
                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) {
                        MainFaceActivity.this.playbackReady = true;
                    }
                });
                this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        MainFaceActivity.this.playbackReady = true;
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the face and sub views of an earlier build with one face view per template image,
     * each followed by its optional data/subN.png view, then adds the overlay and previewImage. In a
     * FrameLayout later children draw on top, so each sub image covers its face. The views start at
     * 0 x 0 until onSurfaceTextureUpdated sizes them.
     */
    public void buildPreviewViews() {
        // Removing the previous face and sub views first keeps repeated builds, such as one after
        // each music change, from stacking duplicates.
        for (ImageView old : this.overlayViews) this.previewContainer.removeView(old);
        for (ImageView old : MediaState.imageViews.values()) this.previewContainer.removeView(old);
        this.overlayViews.clear();
        MediaState.imageViews.clear();
        for (int imageIndex = 0; imageIndex < MediaState.frameCount; ++imageIndex) {
            ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
            layoutParams.gravity = 17;
            imageView.setLayoutParams(layoutParams);
            // A slot without a bitmap yet gets an empty view, so the view count equals frameCount
            // even when MediaLoadTask stored fewer bitmaps.
            if (imageIndex < MediaState.bitmaps.size()) {
                imageView.setImageBitmap(MediaState.bitmaps.get(imageIndex));
            }
            this.previewContainer.addView((View) imageView);
            this.overlayViews.add(imageView);
            if (FileUtils.exists(StoragePaths.sourceEffectItemDir(this, this.sourceLink) + "/data/sub" + (imageIndex + 1) + ".png")) {
                imageView = new ImageView(this);
                layoutParams = new FrameLayout.LayoutParams(0, 0);
                layoutParams.gravity = 17;
                imageView.setLayoutParams(layoutParams);
                this.previewContainer.addView((View) imageView);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap subBitmap = BitmapFactory.decodeFile(StoragePaths.sourceEffectItemDir(this, this.sourceLink) + "/data/sub" + (imageIndex + 1) + ".png", options);
                imageView.setImageBitmap(subBitmap);
                // Sub views are keyed from 1 to match the slot numbering, which
                // onSurfaceTextureUpdated reads back with i + 1.
                MediaState.imageViews.put(imageIndex + 1, imageView);
                MediaState.bitmapCache.put(imageIndex + 1, subBitmap);
            }
        }
        this.previewImage = new ImageView(this);
        // A square video (ratio 1.0) is neither landscape nor portrait and takes the full-width
        // branch.
        float ratio = (float) MediaState.videoWidth / MediaState.videoHeight;
        boolean landscape = false;
        boolean portrait = false;
        if (ratio > 1.0f) {
            landscape = true;
        } else if (ratio != 1.0f) {
            portrait = true;
        }
        FrameLayout.LayoutParams imgParams;
        if (portrait) {
            imgParams = new FrameLayout.LayoutParams((int) (MainFaceActivity.screenWidth * 0.97 * ratio), (int) (MainFaceActivity.screenWidth * 0.97));
            imgParams.gravity = 17;
            this.previewImage.setLayoutParams(imgParams);
        } else {
            imgParams = new FrameLayout.LayoutParams((int) (MainFaceActivity.screenWidth * 0.97), (int) (MainFaceActivity.screenWidth * 0.97 / ratio));
            imgParams.gravity = 17;
            this.previewImage.setLayoutParams(imgParams);
        }
        // The overlay view is added only for templates with a background, and before previewImage,
        // so previewImage stays the top child.
        if (SharedHelpers.hasBackground(StoragePaths.sourceEffectItemDir(this, MainFaceActivity.this.sourceLink) + "/infor.txt")) {
            this.overlayImage = new ImageView(this);
            if (portrait) {
                imgParams = new FrameLayout.LayoutParams((int) (MainFaceActivity.screenWidth * 0.97 * ratio), (int) (MainFaceActivity.screenWidth * 0.97));
                imgParams.gravity = 17;
                this.overlayImage.setLayoutParams(imgParams);
            } else {
                imgParams = new FrameLayout.LayoutParams((int) (MainFaceActivity.screenWidth * 0.97), (int) (MainFaceActivity.screenWidth * 0.97 / ratio));
                imgParams.gravity = 17;
                this.overlayImage.setLayoutParams(imgParams);
            }
            this.previewContainer.addView((View) this.overlayImage);
        }
        this.previewContainer.addView((View) this.previewImage);
    }

    /**
     * Swaps previewImage for a new view sized to the video's aspect: portrait videos are limited
     * by height, all others by width. The old view is removed first, so repeated calls leave only
     * one. With videoHeight 0 the float ratio is Infinity or NaN; both take the width branch and
     * give a height of 0.
     */
    public void resizePreview() {
        this.previewContainer.removeView((View) this.previewImage);
        this.previewImage = new ImageView(this);
        float ratio = (float) MediaState.videoWidth / MediaState.videoHeight;
        if (ratio < 1.0f) {
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams((int) (MainFaceActivity.screenWidth * 0.97 * ratio), (int) (MainFaceActivity.screenWidth * 0.97));
            imgParams.gravity = 17;
            this.previewImage.setLayoutParams(imgParams);
        } else {
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams((int) (MainFaceActivity.screenWidth * 0.97), (int) (MainFaceActivity.screenWidth * 0.97 / ratio));
            imgParams.gravity = 17;
            this.previewImage.setLayoutParams(imgParams);
        }

        this.previewContainer.addView((View) this.previewImage);
    }

    /**
     * Called once the TextureView added in onPostExecute has a surface. It keeps a Surface for
     * playVideo. It then either plays the template video directly or, when new music is pending,
     * trims the template source and merges the music through a two-command FFmpeg chain. A missing
     * template video ends it early, with no face views built, and hasNewMusic is cleared at the
     * end of both branches.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
        this.resizePreview();
        if (!this.hasNewMusic) {
            final String templateVideoPath = StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/data/video.mp4";
            if (!FileUtils.exists(templateVideoPath)) {
                return;
            }

            this.buildPreviewViews();

            // Both fields point at the template, so the 384 commit replays it.
            this.videoPath = templateVideoPath;
            MediaState.audioPath = templateVideoPath;
            this.playVideo(templateVideoPath);
        } else {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
            }
            final String path = StoragePaths.outTempVideoPath(this, "new_audio.mp4");
            File folder = new File(StoragePaths.outTempVideoDir(this));
            deleteRecursive(folder);
            this.buildPreviewViews();
            final String sourceFile = StoragePaths.videoTemplatePath(this);
            final String trimmedPath = StoragePaths.outTempVideoPath(this, "trim_audio.mp4");

            this.hasNewMusic = true;
            if (!FileUtils.exists(MediaState.musicPath = this.musicPath)) {
                MediaState.musicPath = this.musicPath = StoragePaths.soundAacPath(this, MediaState.title);
            } else {
                new File(this.musicPath).getName();
            }

            // In the second command, -codec copy joins the trimmed track and the music without
            // re-encoding, and -shortest ends at the shorter input. The -s value is videoWidth x
            // videoHeight, for example 720x1280.
            final String[] str = new String[]{"-i", trimmedPath, "-i", this.musicPath, "-codec", "copy", "-shortest", "-s", MediaState.videoWidth + "x" + MediaState.videoHeight, path};
            // The first command cuts the source to MediaState.videoLengthMs milliseconds: a length of 15000
            // gives "-t 15.0". The built string is split on spaces, so sourceFile and trimmedPath
            // must contain no spaces.
            final String[] cmd0 = AppUtils.newBuilderFromTriple("-ss 0:0:0 -i ", sourceFile,
                    " -t ").append(MediaState.videoLengthMs / 1000.0f).append(" -c copy ").append(trimmedPath).toString().split(" ");
            final ArrayList<String[]> commands = new ArrayList<String[]>();
            commands.add(cmd0);
            commands.add(str);
            if (!this.isFinishing()) {
                SharedHelpers.createProgressDialog(this, "Creating..", false).show();
            }

            this.renderVideoChain(commands, 0, path);
        }
        this.hasNewMusic = false;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The view releases the surface texture on true; the Surface made from it goes here, and a
        // new surface makes a new one.
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    // Moves each face image to its position for the current video frame (30 fps).
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Runs for each new video frame; without a playing player and a set playbackReady, it
        // leaves the faces where they are.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying() && this.playbackReady) {
            long millis = this.mediaPlayer.getCurrentPosition();
            // Converts the player position to a frame number at 30 frames per second: 2500 ms
            // gives frame 75. Frames at or beyond MediaState.videoFrameCount have no row and are
            // skipped.
            int frame = (int) (millis * 30L / 1000L);
            if (frame >= 0 && frame < MediaState.videoFrameCount && this.playbackReady) {
                // Face i reads row frame of MediaState.items.get(i), the rects parsed from
                // data(i+1).txt. A failure for one face, such as a data file with fewer rows than
                // the frame number, is caught, and that face keeps its last layout.
                for (int i = 0; i < this.overlayViews.size(); ++i) {
                    try {
                        CropRect rect = (CropRect) ((ArrayList) MediaState.items.get(i)).get(frame);
                        // The rect position is divided by the video width and height, giving a
                        // fraction of the preview size.
                        float cx = rect.x / MediaState.videoWidth;
                        float cy = rect.y / MediaState.videoHeight;
                        float rotation = rect.rotation;
                        float scale = rect.scalePercent;
                        // rw x h_rel is the on-screen video size, the same size the preview
                        // container got: 589 x 1047 for a 720 x 1280 video on a 1080 px screen.
                        float ratio = (float) MediaState.videoWidth / MediaState.videoHeight;
                        FrameLayout.LayoutParams layoutParams;
                        int rw, h_rel;
                        if (ratio > 1.0f) {
                            rw = (int) (MainFaceActivity.screenWidth * 0.97);
                            h_rel = (int) (MainFaceActivity.screenWidth * 0.97 / ratio);
                        } else {
                            h_rel = (int) (MainFaceActivity.screenWidth * 0.97);
                            rw = (int) (MainFaceActivity.screenWidth * 0.97 * ratio);
                        }
                        // Portrait videos take this branch. The width is scale percent of rw and
                        // the height is 720/540 of that: with rw 589 and scale 50, the view is 294
                        // x 392.
                        if (h_rel > rw) {
                            int size = (int) (rw * scale / 100.0f);
                            int bh = (int) (rw * 720 * scale / 54000.0f);
                            layoutParams = new FrameLayout.LayoutParams(size, bh);
                            // Gravity 51 is top-left, so the margins put the view's center at (rw
                            // * cx, h_rel * cy); with cx 0.5, the left margin is 589 * 0.5 - 147 =
                            // 147.
                            layoutParams.gravity = 51;
                            layoutParams.leftMargin = (int) (rw * cx - size / 2);
                            layoutParams.topMargin = (int) (h_rel * cy - bh / 2);
                            this.overlayViews.get(i).setRotation(rotation);
                            this.overlayViews.get(i).setLayoutParams(layoutParams);
                            this.overlayViews.get(i).setImageBitmap(null);
                            this.overlayViews.get(i).setImageBitmap(MediaState.bitmaps.get(i));
                            // The sub image gets the same size and rotation, so it lies exactly
                            // over its face.
                            ImageView subImage = MediaState.imageViews.get(i + 1);
                            if (subImage != null) {
                                subImage.setLayoutParams(layoutParams);
                                subImage.setRotation(rotation);
                            }
                        } else {
                            // Square and landscape videos take this branch, with a 3:4 view whose
                            // height is scale percent of rw: rw 1047 and scale 40 give a size of
                            // 418.8 and a 314 x 418 view.
                            float size = scale * rw / 100.0f;
                            int bw = (int) (540.0f * size / 720.0f);
                            int bh = (int) size;
                            layoutParams = new FrameLayout.LayoutParams(bw, bh);
                            layoutParams.gravity = 51;
                            layoutParams.leftMargin = (int) (rw * cx - bw / 2);
                            layoutParams.topMargin = (int) (h_rel * cy - bh / 2);
                            this.overlayViews.get(i).setRotation(rotation);
                            this.overlayViews.get(i).setLayoutParams(layoutParams);
                            this.overlayViews.get(i).setImageBitmap(null);
                            this.overlayViews.get(i).setImageBitmap(MediaState.bitmaps.get(i));
                            ImageView subImage = MediaState.imageViews.get(i + 1);
                            if (subImage != null) {
                                subImage.setLayoutParams(layoutParams);
                                subImage.setRotation(rotation);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * The surface is detached before release and the field cleared, so later callbacks see no
     * player; errors during banner teardown are ignored.
     */
    public void onDestroy() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setSurface((Surface) null);
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        super.onDestroy();
        try {
            if (this.bannerAd != null) {
                this.bannerAd.destroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pauses the player and clears playbackReady so frame updates stop moving faces; the static
     * wasPaused tells onResume to restart.
     */
    public void onPause() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
        this.playbackReady = false;
        MainFaceActivity.wasPaused = true;
        super.onPause();
        try {
            if (this.bannerAd != null) {
                this.bannerAd.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * After a pause it rebuilds previewImage, restarts the player from the beginning and reopens
     * frame updates; when wasPaused is false this is skipped. encoderLaunched is cleared on every
     * resume.
     */
    public void onResume() {
        try {
            if (MainFaceActivity.wasPaused) {
                this.resizePreview();
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.seekTo(0);
                    this.mediaPlayer.start();
                }
                this.playbackReady = true;
            }
            MainFaceActivity.wasPaused = false;
            this.encoderLaunched = false;
        } catch (Exception e) {
            e.getMessage();
        }
        super.onResume();
        try {
            if (this.bannerAd != null) {
                this.bannerAd.resume();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads one template's description and face data in the background and fills MediaState, then
     * builds the video view on the UI thread. Its lists are only appended to, so MediaState is
     * reset before execute().
     */
    public class MediaLoadTask extends AsyncTask<Void, Void, Void> {
        public String path;

        public MediaLoadTask(String sl) {
            this.path = sl;
        }

        @Override
        public Void doInBackground(Void... params2) {

            BaseRequestOptions<RequestOptions> imageOptions = new RequestOptions();
            imageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            imageOptions.centerCrop();
            Environment.getExternalStorageDirectory().getPath();
            // p is the number of face slots; title, slot count, length, frame count and video size
            // all come from the same infor.txt.
            int p = SharedHelpers.dataFileCount(StoragePaths.sourceEffectItemDir(MainFaceActivity.this, this.path) + "/infor.txt");
            MediaState.title = this.path;
            MediaState.frameCount = p;
            MediaState.videoLengthMs = SharedHelpers.videoLengthMs(StoragePaths.sourceEffectItemDir(MainFaceActivity.this, this.path) + "/infor.txt");
            MediaState.videoFrameCount = SharedHelpers.videoFrameCount(StoragePaths.sourceEffectItemDir(MainFaceActivity.this, this.path) + "/infor.txt");
            MediaState.videoWidth = SharedHelpers.videoWidth(StoragePaths.sourceEffectItemDir(MainFaceActivity.this, this.path) + "/infor.txt");
            MediaState.videoHeight = SharedHelpers.videoHeight(StoragePaths.sourceEffectItemDir(MainFaceActivity.this, this.path) + "/infor.txt");
            // This counter cycles from 1 to 6 and wraps: with p = 8 it checks d1 through d6, then
            // d1 and d2. A missing file makes it copy the whole imagebgs asset folder.
            int jw = 0;
            for (int i = 1; i <= p; i++) {
                jw++;
                if (jw > 6) {
                    jw = 1;
                }
                try {
                    if (!FileUtils.exists(StoragePaths.imageBgsDir(MainFaceActivity.this) + "/d" + jw + ".jpg")) {
                        FileUtils.copyAssets(MainFaceActivity.this, MainFaceActivity.this.getAssets(), "imagebgs", StoragePaths.imageBgsDir(MainFaceActivity.this));
                    }
                    // Each slot starts with the same face.png, loaded at that slot's size; get()
                    // blocks, which this background thread allows. A path and a bitmap are added
                    // together or not at all, so selectedPaths and bitmaps keep equal lengths,
                    // though a failed load leaves both shorter than p.
                    RequestBuilder<Bitmap> request = Glide.with(MainFaceActivity.this).asBitmap();
                    request.load(StoragePaths.imageBgsDir(MainFaceActivity.this) + "/face.png");
                    FutureTarget loadBitmap = request.apply(imageOptions)
                            .submit(SharedHelpers.slotWidth(i, StoragePaths.sourceEffectItemDir(MainFaceActivity.this, this.path) + "/infor.txt"),
                                    SharedHelpers.slotHeight(i, StoragePaths.sourceEffectItemDir(MainFaceActivity.this, this.path) + "/infor.txt"));
                    Bitmap bitmap = (Bitmap) ((RequestFutureTarget) loadBitmap).get();
                    if (bitmap != null) {
                        MediaState.selectedPaths.add(StoragePaths.imageBgsDir(MainFaceActivity.this) + "/face.png");
                        MediaState.bitmaps.add(bitmap);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // Slot i's per-frame rects come from data i.txt, one line per video frame; a missing
            // file ends the task early and leaves items shorter than frameCount.
            for (int i = 1; i <= p; i++) {
                String dataPath = StoragePaths.sourceEffectItemDir(MainFaceActivity.this, this.path) + "/data" + i + ".txt";
                String rawData = FileUtils.readFile(dataPath);
                if (rawData == null) {
                    return null;
                }

                String[] lines = rawData.split("\n");
                ArrayList<CropRect> cropRects = new ArrayList<CropRect>();

                for (int k = 0; k < lines.length; ++k) {
                    // Fields are separated by spaces. Field 0 isn't read, fields 1 to 4 are x, y,
                    // scale and rotation, and optional fields 5 and 6 give width and height. The
                    // line "0 360 640 50 15" gives x 360, y 640, scale 50 and rotation 15 through
                    // the four-value constructor; with field 5 but no field 6, height defaults to
                    // 0.
                    String[] parts = lines[k].split(" ");
                    float fx = Float.parseFloat(parts[1]);
                    float fy = Float.parseFloat(parts[2]);
                    float fscale = Float.parseFloat(parts[3]);
                    float frotation = Float.parseFloat(parts[4]);
                    if (parts.length > 5) {
                        if (parts.length > 6) {
                            final float fwidth = Float.parseFloat(parts[5]);
                            final float fheight = Float.parseFloat(parts[6]);
                            final CropRect rect = new CropRect(fx, fy, fscale, frotation, fwidth, fheight);
                            cropRects.add(rect);
                        } else {
                            final float fwidth = Float.parseFloat(parts[5]);
                            final float fheight = 0.0f;
                            CropRect rect = new CropRect(fx, fy, fscale, frotation, fwidth, fheight);
                            cropRects.add(rect);
                        }
                    } else {
                        CropRect rect = new CropRect(fx, fy, fscale, frotation);
                        cropRects.add(rect);
                    }
                }
                MediaState.items.add(cropRects);
            }
            try {
                // A template with a background also gets its static PNG loaded at full size into
                // faceBitmap; a failure leaves that field as it was.
                if (SharedHelpers.hasBackground(StoragePaths.sourceEffectItemDir(MainFaceActivity.this, this.path) + "/infor.txt")) {
                    RequestBuilder<Bitmap> request = Glide.with(MainFaceActivity.this).asBitmap();
                    request.load(StoragePaths.staticPngPath(MainFaceActivity.this, path));
                    FutureTarget fb = request.submit();
                    MainFaceActivity.this.faceBitmap = (Bitmap) ((RequestFutureTarget) fb).get();
                }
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
         * Runs on the UI thread after the data is read. It creates the player and the TextureView,
         * sizes both the view and the preview container to the video's aspect, and registers this
         * activity as the surface listener last. Because the player already exists by then,
         * onSurfaceTextureAvailable can start playback.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Typeface style 1 is bold; the label now shows the slot count of this template.
            MainFaceActivity.this.selectLabel.setTypeface(MainFaceActivity.this.selectLabel.getTypeface(), 1);
            MainFaceActivity.this.selectLabel.setText("Please Select " + MediaState.frameCount + " Photos");
            MainFaceActivity.this.mediaPlayer = new MediaPlayer();
            MainFaceActivity.this.textureView = new TextureView(MainFaceActivity.this);
            // This is float division, so a videoHeight of 0 gives Infinity or NaN instead of
            // throwing; the container then falls back to 9:16 below.
            float ratio = (float) MediaState.videoWidth / MediaState.videoHeight;
            FrameLayout.LayoutParams tvParams;
            boolean portrait = false;
            if (ratio > 1.0f) {
                portrait = false;
            } else if (ratio == 1.0f) {
                portrait = false;
            } else {
                portrait = true;
            }
            if (portrait) {
                tvParams = new FrameLayout.LayoutParams((int) (MainFaceActivity.screenWidth * 0.97 * ratio), (int) (MainFaceActivity.screenWidth * 0.97));
                MainFaceActivity.this.textureView.setLayoutParams(tvParams);
            } else {
                tvParams = new FrameLayout.LayoutParams((int) (MainFaceActivity.screenWidth * 0.97), (int) (MainFaceActivity.screenWidth * 0.97 / ratio));
                MainFaceActivity.this.textureView.setLayoutParams(tvParams);
            }

            MainFaceActivity.this.previewContainer.addView(MainFaceActivity.this.textureView);
            // A videoHeight of 0 gets the same 9:16 fallback as in onCreate.
            if (MediaState.videoHeight == 0) {
                tvParams = new FrameLayout.LayoutParams((int) (MainFaceActivity.screenWidth * 0.97 * 9 / 16), (int) (MainFaceActivity.screenWidth * 0.97));
                tvParams.gravity = 17;
                MainFaceActivity.this.previewContainer.setLayoutParams(tvParams);
            } else if (portrait) {
                tvParams = new FrameLayout.LayoutParams((int) (MainFaceActivity.screenWidth * 0.97 * ratio), (int) (MainFaceActivity.screenWidth * 0.97));
                tvParams.gravity = 17;
                MainFaceActivity.this.previewContainer.setLayoutParams(tvParams);
            } else {
                tvParams = new FrameLayout.LayoutParams((int) (MainFaceActivity.screenWidth * 0.97), (int) (MainFaceActivity.screenWidth * 0.97 / ratio));
                tvParams.gravity = 17;
                MainFaceActivity.this.previewContainer.setLayoutParams(tvParams);
            }

            MainFaceActivity.this.textureView.setSurfaceTextureListener(MainFaceActivity.this);
        }
    }
}
