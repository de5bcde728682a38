/*
 * Shows a video with share and delete buttons and a native ad below it, either after encoding it
 * or by playing an existing file. onCreate builds a scrolling layout sized from the screen and
 * reads the "encode" intent extra to pick a branch. The encode branch shows a circular progress
 * bar and starts an EncodeTask writing a temp file. The other branch plays the file at
 * KEY_LINK_VIDEO in a loop through listener classes that receive this activity. encodeNext runs
 * FFmpeg commands one after another. The shared flag AppState.active is true while encoding and
 * makes back presses show a toast instead of leaving; onDestroy cancels FFmpeg and releases views.
 */
package com.syverio.garrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import app.util.SharedHelpers;

import app.listeners.MediaState;
import app.garrivan.editor.SaveInstagramClickListener;
import app.garrivan.editor.MoreShareClickListener;
import app.garrivan.editor.SaveClickListener;
import app.garrivan.editor.CloseClickListener;
import app.garrivan.editor.EmptyClickListener;
import app.garrivan.editor.PlayerPreparedListener;
import app.garrivan.editor.DeleteConfirmListener;
import app.garrivan.editor.CancelDialogClickListener;
import app.garrivan.editor.SaveErrorListener;
import app.garrivan.editor.SaveCompletionListener;
import app.garrivan.editor.SaveActivityCallback;
import app.garrivan.editor.VideoExportCallback;
import app.garrivan.editor.FacebookClickListener;
import app.garrivan.editor.EncodeTask;
import app.garrivan.editor.InstagramShareListener;
import app.garrivan.editor.MoreShareListener;
import app.garrivan.editor.SaveVideoListener;
import app.garrivan.editor.FacebookShareListener;
import app.config.AppState;
import app.config.StoragePaths;
import app.config.CircleProgressBar;
import app.config.FileUtils;
import app.util.AppUtils;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.fx.magic.effects.R;

import java.io.File;
import java.util.ArrayList;

public class SaveActivityMediaEncoderFace extends Activity {
    /**
     * Screen size in pixels, written by each onCreate from the default display and read by all
     * layout math here. Because they are static, every instance shares them.
     */
    public static int screenHeight;
    public static int screenWidth;
    public VideoView videoView;
    /**
     * Initialised from the static screenWidth when the instance is built, which is 0 on the first
     * launch in a process. onCreate overwrites both fields before using them.
     */
    public int videoWidth = screenWidth;
    public int videoHeight = screenWidth;
    public FrameLayout videoFrame;

    /**
     * Shared by showDeleteDialog and onBackPressed; each call replaces the previous builder.
     */
    public AlertDialog.Builder dialogBuilder;

    public FrameLayout rootLayout;
    public FrameLayout playerContainer;
    public FrameLayout adContainer;

    /**
     * Starts as the KEY_LINK_VIDEO extra. When an encode chain finishes, encodeNext replaces it
     * with the final output path, and the delete dialog removes whatever path it holds at that
     * moment.
     */
    public String videoPath;
    /**
     * Set only in the encode branch of onCreate.
     */
    public String tempVideoPath;


    public LinearLayout contentLayout;
    public ScrollView scrollView;

    /**
     * Static, so it counts across activity instances for the life of the process. Only the
     * non-encode branch of onCreate increments it.
     */
    public static int launchCount = 0;


    /**
     * Registers each asset view of the inflated ads_main layout by id, then fills it from the ad.
     * An optional asset that is null is hidden. Icons use GONE, so a missing icon frees its space;
     * the other assets use INVISIBLE and keep their space so the layout does not shift.
     * setNativeAd runs only after every asset view has been registered and filled.
     */
    public static void populateAdView(SaveActivityMediaEncoderFace aContext, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null)
            adView.getBodyView().setVisibility(View.INVISIBLE);
        else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null)
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null)
            adView.getIconView().setVisibility(View.GONE);
        else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null)
            adView.getPriceView().setVisibility(View.INVISIBLE);
        else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null)
            adView.getStoreView().setVisibility(View.INVISIBLE);
        else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null)
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null)
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        // Lifecycle callbacks are attached only when the ad carries video, and
        // SaveActivityCallback receives this activity.
        VideoController vc = nativeAd.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new SaveActivityCallback(aContext));
        }
    }


    /**
     * Runs videoCommands[index] asynchronously; on success the callback calls itself with index+1
     * until the list is used up, so commands run strictly in order. Example with three commands
     * starting at 0: command 0 runs with next=1; after success command 1 runs with next=2; then
     * command 2 runs with next=3, which is >= 3, so the result is shown. Any nonzero result stops
     * the chain, shows a toast and finishes, leaving later commands unrun and the temp file in
     * place.
     */
    public void encodeNext(final ArrayList < String[] > videoCommands, final int index, final String tempPath, final String videoPath) {
        final int next = index + 1;

        // create and run encoder
        FFmpeg.executeAsync(videoCommands.get(next - 1), new ExecuteCallback() {

            @Override
            public void apply(long executionId, int encodeResult) {


                // Dismissed after every command, not only the last one.
                SharedHelpers.dismissProgressDialog();

                if (encodeResult != 0) {
                    Toast.makeText(SaveActivityMediaEncoderFace.this, "Fail create video", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    if (next >= videoCommands.size()) {
                        // Clearing the flag lets onBackPressed leave the screen again.
                        AppState.active = false;
                        SharedHelpers.dismissProgressDialog();

                        StoragePaths.createFolders(SaveActivityMediaEncoderFace.this);
                        // The temp file is removed only on the success path of the last command.
                        FileUtils.deleteFile(new File(tempPath));
                        SaveActivityMediaEncoderFace.this.videoPath = videoPath;
                        // Uses the videoView built in onCreate, so the chain must start after
                        // onCreate has created the player.
                        videoView.setVideoURI(Uri.fromFile(new File(SaveActivityMediaEncoderFace.this.videoPath)));

                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                videoView.start();
                            }
                        });
                        // Restarting on completion makes the result play in a loop.
                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                videoView.start();
                            }
                        });

                        // The "rate" flag lives in private preferences named after the package and
                        // defaults to false when absent.
                        SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                        Boolean isRated = settings.getBoolean("rate", false);

                        if (!isRated) {
                            if (launchCount == 2) {
                            }
                        }
                    } else {
                        // The next call is made from inside the async callback, after the previous
                        // executeAsync call has returned, so the call stack does not grow with the
                        // number of commands.
                        encodeNext(videoCommands, next, tempPath, videoPath);
                    }
                }
            }
        });



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Styling failures are only logged, so layout setup continues. The light status bar flag
        // draws dark icons, which suits the white bar set below.
        try {
            Window window = SaveActivityMediaEncoderFace.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            SaveActivityMediaEncoderFace.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.parseColor("#ffffff"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        setContentView(R.layout.save_activity);


        // The requested orientation is left unspecified on every API level except 26 (O).
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


        rootLayout = (FrameLayout) findViewById(R.id.layout_root);
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));


        // These pixel sizes drive every proportion below. For example, on a 1080x2000 display the
        // header is 120 px tall.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        screenWidth = width;
        screenHeight = height;

        // A missing path ends the activity before any layout that depends on it is built.
        videoPath = getIntent().getStringExtra("KEY_LINK_VIDEO");

        if (videoPath == null) {
            finish();
            return;
        }



        // The scroll area takes 88% of the height and starts 6% down, just below the header. On a
        // 2000 px screen: height 2000-240=1760 and top margin 120, which leaves 120 px free at the
        // bottom.
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(screenWidth, screenHeight - (int)(screenHeight * 0.12));
        scrollParams.gravity = Gravity.TOP;
        scrollParams.topMargin = (int)(screenHeight * 0.06);
        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(scrollParams);
        rootLayout.addView(scrollView);

        contentLayout = new LinearLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(layoutParams);
        scrollView.addView(contentLayout);

        contentLayout.setOrientation(LinearLayout.VERTICAL);


        // One params object is shared by both containers, so the player part stacks above the ad
        // part at full screen width.
        LinearLayout.LayoutParams partParams = new LinearLayout.LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
        playerContainer = new FrameLayout(this);
        adContainer = new FrameLayout(this);
        playerContainer.setLayoutParams(partParams);
        adContainer.setLayoutParams(partParams);
        contentLayout.addView(playerContainer);
        contentLayout.addView(adContainer);



        // 6% of the height, matching the scroll view's top margin so content starts right under
        // the header.
        FrameLayout topLayout = FileUtils.createHeaderLayout(this, 0, 0, screenWidth, (int)(screenHeight * 0.06));
        topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        rootLayout.addView(topLayout);




        ImageView backButton = new ImageView(this);
        AppUtils.loadImageInto("file:///android_asset/imagebtn/icon_back_dark.png", Glide.with(this), backButton);

        // The back icon is 3% of the screen height, and its left margin is screenWidth/40 (27 px
        // on a 1080 px wide screen).
        int buttonSize = (int)(screenHeight * 0.03);
        FrameLayout.LayoutParams backBtnParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        backBtnParams.gravity = Gravity.CENTER_VERTICAL;
        backBtnParams.leftMargin = screenWidth/40;

        backButton.setLayoutParams(backBtnParams);
        backButton.setOnClickListener(new CloseClickListener(this));
        topLayout.addView(backButton);



        TextView headerText = new TextView(this);
        headerText.setText("Share Video");
        // setTextAppearance(int) exists only from API 23; older devices need the overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT < 23) {
            headerText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        } else {
            headerText.setTextAppearance(android.R.style.TextAppearance_Medium);
        }
        headerText.setTypeface(headerText.getTypeface(), Typeface.BOLD);
        headerText.setTextColor(Color.parseColor("#282828"));

        FrameLayout.LayoutParams headerTextParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerTextParams.gravity = Gravity.CENTER;
        headerText.setLayoutParams(headerTextParams);
        topLayout.addView(headerText);
        headerText.setOnClickListener(new EmptyClickListener(this));



        // A thin shadow strip, 2sdp high, is laid over the top edge of the header.
        int shadowHeight = getResources().getDimensionPixelSize(R.dimen._2sdp);
        FrameLayout topShadow = FileUtils.createShadowLayout(this, 0, 0, screenWidth, shadowHeight);
        topShadow.setBackgroundResource(R.drawable.selector_shadow);
        topLayout.addView(topShadow);


        // The "encode" extra picks between encoding into a temp file (true) and playing the given
        // file directly (false or absent).
        if (getIntent().getBooleanExtra("encode", false)) {

            // Square is the default. A failed metadata read, including parseInt on a null string,
            // falls back to a square screen-width frame.
            videoHeight = videoWidth = screenWidth;
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);
                String videoWidthSrt = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String videoHeightSrt = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                mediaMetadataRetriever.release();
                videoWidth = Integer.parseInt(videoWidthSrt);
                videoHeight = Integer.parseInt(videoHeightSrt);
            } catch (Exception ex) {
                videoHeight = videoWidth = screenWidth;
            }

            // The player frame is a square with sides at 97% of the screen width.
            videoFrame = FileUtils.createSquareLayout(this, 0, (int)(screenHeight * 0.0), (int)(screenWidth * 0.97), (int)(screenWidth * 0.97));
            videoFrame.setBackgroundColor(Color.parseColor("#ffffff"));
            playerContainer.addView(videoFrame);

            // In this branch the aspect ratio comes from MediaState's dimensions. Portrait
            // example: 720x1280 gives 0.5625, so on a 1080 px screen the view is
            // (int)(1047.6*0.5625)=589 wide and 1047 high. For landscape 1920x1080 the view is
            // 1047 wide and (int)(1047.6/1.778)=589 high.
            float ratio = (float) MediaState.videoWidth / (float) MediaState.videoHeight;
            if (ratio < 1) {
                videoView = FileUtils.createVideoView(this, 0, 0, (int)((screenWidth * 0.97) * ratio), (int)(screenWidth * 0.97));
            } else {
                videoView = FileUtils.createVideoView(this, 0, 0, (int)((screenWidth * 0.97)), (int)((screenWidth * 0.97)/ratio));
            }
            videoView.setBackgroundColor(Color.TRANSPARENT);
            videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            videoFrame.addView(videoView);

            if (!FileUtils.fileExists(videoPath)) {
                Toast.makeText(this, "Video can't load", Toast.LENGTH_SHORT).show();
                finish();
            }

            // This local variable shadows the field; it is the button bar, placed below the square
            // at 2% of the height plus the square's side. With a 1080x2000 screen that is
            // 40+1047=1087 px down and 240 px tall. The progress bar later refers to the field
            // through this.videoFrame.
            FrameLayout videoFrame = FileUtils.createCornerLayout(this, 0, (int)((screenHeight * 0.02) + (int)(screenWidth * 0.97)), (int)(screenWidth * 0.97), (int)(screenHeight * 0.12));
            videoFrame.setBackgroundResource(R.drawable.selector_corner);
            playerContainer.addView(videoFrame);


            ImageView facebookBtn = new ImageView(this);
            ImageView instaBtn = new ImageView(this);
            ImageView shareBtn = new ImageView(this);
            ImageView deleteBtn = new ImageView(this);

            AppUtils.loadImageInto("file:///android_asset/imagebtn/icon_facebook.png", Glide.with(this), facebookBtn);
            AppUtils.loadImageInto("file:///android_asset/imagebtn/icon_insta.png", Glide.with(this), instaBtn);
            AppUtils.loadImageInto("file:///android_asset/imagebtn/icon_more_share.png", Glide.with(this), shareBtn);
            AppUtils.loadImageInto("file:///android_asset/imagebtn/icon_delete_video.png", Glide.with(this), deleteBtn);

            // Each button is 8% of the screen height (160 px on a 2000 px screen). Two use left
            // gravity at 5% and 30% margins, and two use right gravity with mirrored margins.
            int reelButtonSize = (int)(screenHeight * 0.08);
            FrameLayout.LayoutParams facebookBtnParams = new FrameLayout.LayoutParams(reelButtonSize, reelButtonSize);
            facebookBtnParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            facebookBtnParams.leftMargin = (int)(screenWidth * 0.05);
            facebookBtn.setLayoutParams(facebookBtnParams);
            facebookBtn.setOnClickListener(new FacebookClickListener(this));
            videoFrame.addView(facebookBtn);
            FrameLayout.LayoutParams instaButtonParams = new FrameLayout.LayoutParams(reelButtonSize, reelButtonSize);
            instaButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            instaButtonParams.leftMargin = (int)(screenWidth * 0.30);
            instaBtn.setLayoutParams(instaButtonParams);
            instaBtn.setOnClickListener(new InstagramShareListener(this));
            videoFrame.addView(instaBtn);
            FrameLayout.LayoutParams moreButtonParams = new FrameLayout.LayoutParams(reelButtonSize, reelButtonSize);
            moreButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            moreButtonParams.rightMargin = (int)(screenWidth * 0.30);
            shareBtn.setLayoutParams(moreButtonParams);
            shareBtn.setOnClickListener(new MoreShareListener(this));
            videoFrame.addView(shareBtn);
            FrameLayout.LayoutParams deleteBtnParams = new FrameLayout.LayoutParams(reelButtonSize, reelButtonSize);
            deleteBtnParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            deleteBtnParams.rightMargin = (int)(screenWidth * 0.05);
            deleteBtn.setLayoutParams(deleteBtnParams);
            deleteBtn.setOnClickListener(new SaveVideoListener(this));
            videoFrame.addView(deleteBtn);
            // Set before encoding starts so the back button cannot leave mid-encode.
            AppState.active = true;

            // Added to the square player frame (the field) and centred over the video, at 35% of
            // the screen width.
            CircleProgressBar progressCircle = new CircleProgressBar(this);
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams((int)(screenWidth * 0.35), (int)(screenWidth * 0.35));
            progressParams.gravity = Gravity.CENTER;
            progressCircle.setLayoutParams(progressParams);
            this.videoFrame.addView(progressCircle);
            progressCircle.setProgressColor(Color.parseColor("#ffffff"));
            progressCircle.setBackgroundColor(Color.parseColor("#d3d3d3"));
            progressCircle.setMaxValue(100f);
            progressCircle.setProgress(0f);
            progressCircle.setSuffix("%");
            // Integer division: on a 1080 px wide screen the stroke is 1080/140 = 7 px and the
            // text size is 1080/25 = 43.
            progressCircle.setStrokeWidth(screenWidth / 140);
            progressCircle.setBackgroundWidth(screenWidth / 140);
            progressCircle.setPrefix("");
            progressCircle.setTextColor( Color.parseColor("#ffffff"));
            progressCircle.setTextSize(screenWidth / 25);


            StoragePaths.createFolders(this);
            // Folders are created first so the output directory exists. The fixed name means each
            // encode overwrites the previous temp file.
            tempVideoPath = StoragePaths.dcimOutputPath(this, "tempvideo.mp4");

            String inputPath = this.videoPath;
            String outputPath = this.tempVideoPath;


            // Bitrate is pixels times 30. For 720x1280: 921600*30 = 27,648,000. The int product
            // overflows only above about 71.5 million pixels.
            int pixelCount = MediaState.videoHeight * MediaState.videoWidth;
            int targetFps = 30;
            int bitrate = pixelCount * targetFps;

            int outputWidth = MediaState.videoWidth;
            // The callback is given the progress circle. EncodeTask receives the input path,
            // output path, width, height and bitrate in that order, the last three boxed as
            // Integers.
            VideoExportCallback callback = new VideoExportCallback(this, progressCircle);
            EncodeTask task = new EncodeTask(this, callback);
            task.execute(inputPath, outputPath, Integer.valueOf(outputWidth), Integer.valueOf(MediaState.videoHeight), Integer.valueOf(bitrate));



            if (AppState.checked) {
            }

            loadNativeAd();
        } else {

            // Same metadata fallback as the encode branch, but here the ratio below uses the
            // values just read.
            videoHeight = videoWidth = screenWidth;
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);
                String videoWidthSrt = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String videoHeightSrt = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                mediaMetadataRetriever.release();
                videoWidth = Integer.parseInt(videoWidthSrt);
                videoHeight = Integer.parseInt(videoHeightSrt);
            } catch (Exception ex) {
                videoHeight = videoWidth = screenWidth;
            }

            videoFrame = FileUtils.createSquareLayout(this, 0, (int)(screenHeight * 0.0), (int)(screenWidth * 0.97), (int)(screenWidth * 0.97));
            videoFrame.setBackgroundColor(Color.parseColor("#ffffff"));
            playerContainer.addView(videoFrame);

            float ratio = (float) videoWidth / (float) videoHeight;
            if (ratio < 1) {
                videoView = FileUtils.createVideoView(this, 0, 0, (int)((screenWidth * 0.97) * ratio), (int)(screenWidth * 0.97));
            } else {
                videoView = FileUtils.createVideoView(this, 0, 0, (int)((screenWidth * 0.97)), (int)((screenWidth * 0.97) / ratio));
            }
            videoView.setBackgroundColor(Color.TRANSPARENT);
            videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            videoFrame.addView(videoView);

            if (!FileUtils.fileExists(videoPath)) {
                Toast.makeText(this, "Video can't load", Toast.LENGTH_SHORT).show();
                finish();
            }

            FrameLayout videoFrame = FileUtils.createCornerLayout(this, 0, (int)((screenHeight * 0.02) + (int)(screenWidth * 0.97)), (int)(screenWidth * 0.97), (int)(screenHeight * 0.12));
            videoFrame.setBackgroundResource(R.drawable.selector_corner);
            playerContainer.addView(videoFrame);

            ImageView facebookBtn = new ImageView(this);
            ImageView instaBtn = new ImageView(this);
            ImageView shareBtn = new ImageView(this);
            ImageView deleteBtn = new ImageView(this);

            AppUtils.loadImageInto("file:///android_asset/imagebtn/icon_facebook.png", Glide.with(this), facebookBtn);
            AppUtils.loadImageInto("file:///android_asset/imagebtn/icon_insta.png", Glide.with(this), instaBtn);
            AppUtils.loadImageInto("file:///android_asset/imagebtn/icon_more_share.png", Glide.with(this), shareBtn);
            AppUtils.loadImageInto("file:///android_asset/imagebtn/icon_delete_video.png", Glide.with(this), deleteBtn);

            int reelButtonSize = (int)(screenHeight * 0.08);
            FrameLayout.LayoutParams facebookBtnParams = new FrameLayout.LayoutParams(reelButtonSize, reelButtonSize);
            facebookBtnParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            facebookBtnParams.leftMargin = (int)(screenWidth * 0.05);
            facebookBtn.setLayoutParams(facebookBtnParams);
            // This branch wires different listener classes than the encode branch, each given this
            // activity.
            facebookBtn.setOnClickListener(new FacebookShareListener(this));
            videoFrame.addView(facebookBtn);
            FrameLayout.LayoutParams instaButtonParams = new FrameLayout.LayoutParams(reelButtonSize, reelButtonSize);
            instaButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            instaButtonParams.leftMargin = (int)(screenWidth * 0.30);
            instaBtn.setLayoutParams(instaButtonParams);
            instaBtn.setOnClickListener(new SaveInstagramClickListener(this));
            videoFrame.addView(instaBtn);
            FrameLayout.LayoutParams moreButtonParams = new FrameLayout.LayoutParams(reelButtonSize, reelButtonSize);
            moreButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            moreButtonParams.rightMargin = (int)(screenWidth * 0.30);
            shareBtn.setLayoutParams(moreButtonParams);
            shareBtn.setOnClickListener(new MoreShareClickListener(this));
            videoFrame.addView(shareBtn);
            FrameLayout.LayoutParams deleteBtnParams = new FrameLayout.LayoutParams(reelButtonSize, reelButtonSize);
            deleteBtnParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            deleteBtnParams.rightMargin = (int)(screenWidth * 0.05);
            deleteBtn.setLayoutParams(deleteBtnParams);
            deleteBtn.setOnClickListener(new SaveClickListener(this));
            videoFrame.addView(deleteBtn);
            // Nothing is being encoded here, so back navigation works at once.
            AppState.active = false;

            // Playback is driven by the prepared, error and completion listeners set next.
            videoView.setVideoURI(Uri.fromFile(new File(videoPath)));

            videoView.setOnPreparedListener(new PlayerPreparedListener(this));
            videoView.setOnErrorListener(new SaveErrorListener(this));
            videoView.setOnCompletionListener(new SaveCompletionListener(this));


            if (AppState.checked) {
            }

            loadNativeAd();
            // This is the only place launchCount grows; encodeNext compares it with 2.
            launchCount++;
        }
    }


    /**
     * Loads one native ad (video muted) into adContainer; a failed load leaves the container empty.
     */
    public final void loadNativeAd() {
        // The ad unit id is read from the nativeAds string resource.
        String nativeAdId = getResources().getString(R.string.nativeAds);

        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                try {
                    // If inflating or populating throws, the exception is swallowed before
                    // removeAllViews runs, so any ad already shown stays in place.
                    UnifiedNativeAdView nadView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ads_main, null);
                    SaveActivityMediaEncoderFace.populateAdView(SaveActivityMediaEncoderFace.this, nativeAd, nadView);
                    // Clearing first keeps at most one ad view in the container.
                    adContainer.removeAllViews();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The margins are raw pixels, not density-scaled.
                    params.setMargins(10, 10, 10, 10);
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    nadView.setLayoutParams(params);
                    adContainer.addView(nadView);
                } catch (Exception x) {
                }
            }
        };

        AdListener adListener = new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };

        if (AppState.checked) {
        }

        // Requests one unified native ad whose video starts muted. The loaded listener fills
        // adContainer, and load failures are ignored.
        new AdLoader.Builder(this, nativeAdId).forUnifiedNativeAd(adLoadedListener)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build())
                .withAdListener(adListener)
                .build().loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());

    }

    /**
     * Yes deletes the file at the current videoPath, cancels any running FFmpeg execution, clears
     * AppState.active and finishes. No only closes the dialog. Cancelable, so back or an outside
     * touch also dismisses it.
     */
    public void showDeleteDialog() {
        dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);

        dialogBuilder.setMessage("Are you sure delete this video?");
        dialogBuilder.setCancelable(true);

        dialogBuilder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    @SuppressLint("InlinedApi")
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        FileUtils.deleteFile(new File(videoPath));
                        FFmpeg.cancel();
                        AppState.active = false;
                        finish();
                    }
                });

        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        dialogBuilder.create().show();
    }

    /**
     * While AppState.active is true the press only shows a toast; otherwise the default back
     * behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (AppState.active) {
            Toast.makeText(this, "Please wait...video creating", Toast.LENGTH_SHORT).show();
        } else if (!AppState.active) {
            super.onBackPressed();
        } else {
            dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);

            dialogBuilder.setMessage("Are you sure want to exit?");
            dialogBuilder.setCancelable(true);

            dialogBuilder.setPositiveButton(
                    "Yes",
                    new DeleteConfirmListener(this));

            dialogBuilder.setNegativeButton("No", new CancelDialogClickListener(this));

            dialogBuilder.create().show();
        }
    }

    /**
     * When true, onDestroy skips stopping playback and detaching drawables. The FFmpeg.cancel() call still
     * runs.
     */
    public boolean skipCleanup = false;

    /**
     * FFmpeg.cancel runs on every path. Any exception in the cleanup is swallowed, so
     * super.onDestroy is always reached.
     */
    @Override
    public void onDestroy() {
        try {
            FFmpeg.cancel();
            if (!skipCleanup) {
                SharedHelpers.dismissProgressDialog();
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                // Walks the whole view tree from the root so drawables and child views are
                // released with the activity.
                unbindDrawables(rootLayout);
            }
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    /**
     * Depth first: it detaches the background callback, clears ImageView drawables, recurses into
     * children and then removes them. AdapterView subclasses are skipped because
     * AdapterView.removeAllViews throws UnsupportedOperationException. A null view is ignored.
     */
    public void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }
    }


    /**
     * Returns true if the package manager knows the package; any exception, such as
     * NameNotFoundException, yields false.
     */
    public static boolean isPackageInstalled(SaveActivityMediaEncoderFace aContext, String packagename) {
        try {
            aContext.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void shareVideo(SaveActivityMediaEncoderFace aContext, String videoPath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
        shareIntent.setPackage("com.instagram.android");

        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(aContext,
                aContext.getString(R.string.file_provider_authority),
                new File(videoPath)));


        aContext.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
