/*
 * A result screen for a produced video: it reads the file path from the launching intent, builds
 * its layout in code and either plays that file directly or first re-encodes it through an
 * ExportTask while a circular progress ring shows the percentage. The screen sizes stored
 * statically in onCreate drive every layout size, including the native ad that loadNativeAd places
 * under the video. AppState.active is the shared flag for "encoding in progress": onBackPressed
 * refuses to leave while it is set, and the delete dialog, encodeClips and onDestroy clear it or
 * act on it. encodeClips chains FFmpeg commands one callback after another and then plays the
 * final output.
 */
package com.syverio.acts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import app.listeners.MoreShareListener;
import app.listeners.DeleteVideoClickListener;
import app.listeners.FinishEncoderClickListener;
import app.listeners.NoOpClickListener;
import app.listeners.EncoderPreparedListener;
import app.listeners.ConfirmDeleteListener;
import app.listeners.CancelDialogListener;
import app.listeners.MediaErrorListener;
import app.listeners.LoopPlaybackListener;
import app.listeners.EncodeCallback;
import app.listeners.EncodeResultHandler;
import app.listeners.FacebookShareClickListener;
import app.listeners.InstagramShareClickListener;
import app.listeners.ShareClickListener;
import app.listeners.ExportDeleteClickListener;
import app.listeners.FacebookShareListener;
import app.listeners.ExportTask;
import app.listeners.InstagramShareListener;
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

public class SaveActivityMediaEncoder extends Activity {

    /**
     * Screen height in pixels, written in onCreate and shared by every instance because it is
     * static; all vertical sizes are fractions of it.
     */
    public static int displayHeight;
    /**
     * Screen width in pixels, also written in onCreate; loadNativeAd and the video frame size from
     * it, and it is the fallback video size when metadata cannot be read.
     */
    public static int displayWidth;
    /**
     * Holds the square video frame and the share bar below it; it is the first child of
     * contentLayout, so it sits above the ad.
     */
    public FrameLayout mediaContainer;
    /**
     * Holds at most one native ad view: loadNativeAd empties it before adding a new one.
     */
    public FrameLayout adContainer;
    /**
     * Vertical list inside scrollView that stacks mediaContainer over adContainer, so a tall ad
     * can be scrolled to.
     */
    public LinearLayout contentLayout;
    /**
     * Root of the inflated save_activity layout; onDestroy walks it in unbindDrawables to release
     * drawables.
     */
    public FrameLayout rootLayout;
    /**
     * The square frame, 97% of the screen width on each side, that hosts the VideoView and, in
     * encode mode, the progress ring.
     */
    public FrameLayout progressLayout;
    /**
     * Counts how many times the direct-play branch of onCreate ran; static, so it lives across
     * instances.
     */
    public static int createdCount = 0;
    /**
     * Counts how many encodeClips chains reached their final command successfully.
     */
    public static int savedCount = 0;
    public VideoView videoView;
    /**
     * Path of the shown video, read from the KEY_LINK_VIDEO extra; encodeClips replaces it with
     * its output path, and the delete dialog removes the file it names.
     */
    public String videoPath;
    /**
     * Destination of the export in encode mode, named tempvideo.mp4 inside the output folder that
     * StoragePaths resolves.
     */
    public String tempVideoPath;
    /**
     * Initialized from the static displayWidth as it stands when the instance is constructed;
     * onCreate overwrites both dimensions before they are used.
     */
    public int videoWidth = displayWidth;
    public int videoHeight = displayWidth;
    public ScrollView scrollView;
    /**
     * Reused by both dialogs; each call to showDeleteDialog or onBackPressed builds a fresh
     * builder into it.
     */
    public AlertDialog.Builder dialogBuilder;
    /**
     * When true, onDestroy skips stopping playback, unbinding drawables and the FFmpeg.cancel() call.
     */
    public boolean skipCleanup = false;
    /**
     * Cleared by ExportTask when the export starts; nothing reads it.
     */
    public boolean ready = true;

    /**
     * getPackageInfo throws when the package is not installed, so any exception maps to false and
     * a normal return to true.
     */
    public static boolean isPackageInstalled(SaveActivityMediaEncoder encoder, String packagename) {
        try {
            PackageManager pm = encoder.getPackageManager();
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends the video at path to one app only, because setPackage restricts the intent to that
     * package. The file is exposed as a content URI through FileProvider using the authority from
     * the file_provider_authority string, so path has to lie inside a directory that provider is
     * configured to share, or getUriForFile throws IllegalArgumentException.
     */
    public static void shareToInstagram(SaveActivityMediaEncoder encoder, String path) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("video/*");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Here is the share content body");
        sharingIntent.setPackage("com.instagram.android");
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(encoder,
                        encoder.getString(R.string.file_provider_authority),
                        new File(path)));
        encoder.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    // Runs the commands one after another; after the last one the result video is played.
    public void encodeClips(final ArrayList<String[]> clips, int clipIndex, final String clipsOutputPath, final String dcimOutputPath) {
        FFmpeg ffmpeg = null;
        int indext = clipIndex + 1;
        // clips must hold an entry at clipIndex, or get throws; each step passes its index plus
        // one, so the chain visits the commands in list order.
        ffmpeg.executeAsync(clips.get(clipIndex), new ExecuteCallback() {

            @Override
            public void apply(long l, int resultCode) {
                // A non-zero result stops the whole chain: later commands never run, and the
                // screen closes after a toast.
                if (resultCode != 0) {
                    SharedHelpers.dismissProgressDialog();
                    Toast.makeText(SaveActivityMediaEncoder.this, "Fail create video", Toast.LENGTH_LONG).show();
                    SaveActivityMediaEncoder.this.finish();
                } else {
                    // For example, with three commands, the callbacks for indexes 0 and 1 start
                    // indexes 1 and 2, and only the callback for index 2 reaches the else branch.
                    if (indext < clips.size()) {
                        SaveActivityMediaEncoder.this.encodeClips(clips, indext, clipsOutputPath, dcimOutputPath);
                    } else {
                        // Clearing the active flag here lets back navigation work again and stops
                        // onDestroy from cancelling FFmpeg.
                        AppState.active = false;
                        SharedHelpers.dismissProgressDialog();
                        StoragePaths.createFolders(SaveActivityMediaEncoder.this);
                        // The intermediate clips output is deleted only after every command has
                        // succeeded, because later commands may still read it.
                        FileUtils.delete(new File(clipsOutputPath));
                        videoPath = dcimOutputPath;
                        // From here on the screen plays the final output; the completion listener
                        // restarts it, so playback loops.
                        videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                videoView.start();
                            }
                        });
                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                videoView.start();
                            }
                        });
                        savedCount++;
                    }
                }
            }
        });
    }

    /**
     * Releases a view tree depth-first: it detaches each background drawable's callback, clears
     * the image on every ImageView and recurses into the children of each ViewGroup that is not an
     * AdapterView.
     */
    public void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if(view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                int i = 0;
                // The child count is read again on every pass, and children are removed only after
                // the loop has visited all of them, so removing them inside the loop cannot shift
                // the indexes being walked.
                while (true) {
                    ViewGroup vg = (ViewGroup) view;
                    if (i >= vg.getChildCount()) {
                        if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
                            vg.removeAllViews();
                        }
                        return;
                    }
                    unbindDrawables(vg.getChildAt(i));
                    i++;
                }
            }
        }
    }

    /**
     * Requests one native ad using the unit id from the nativeAds string, with video ads starting
     * muted; the loaded ad is shown inside adContainer.
     */
    public final void loadNativeAd() {

        String adUnitId = getResources().getString(R.string.nativeAds);
        boolean b = AppState.checked;
        new AdLoader.Builder(this, adUnitId).forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(final UnifiedNativeAd unifiedNativeAd) {
                            // Any failure while inflating or binding the ad is swallowed, so an ad
                            // problem never breaks the result screen.
                            try {
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                        .inflate(R.layout.ads_main, null);
                                populateAdView(SaveActivityMediaEncoder.this, unifiedNativeAd, adView);
                                adContainer.removeAllViews();
                                // The ad view spans the full screen width with a 10 pixel margin
                                // on every side and sits at the top centre of adContainer.
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        displayWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(10, 10, 10, 10);
                                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                                adView.setLayoutParams(params);
                                adContainer.addView(adView);
                            } catch (Exception e) {}
                        }
                    })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build())
                .withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        })
                .build().loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
    }

    /**
     * Binds each asset view in the ads_main layout to the ad by its id, fills the text, image and
     * rating from the ad, and then registers the ad with setNativeAd once every asset view is set.
     */
    public static void populateAdView(SaveActivityMediaEncoder encoder, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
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
        // Optional assets that are missing are hidden with INVISIBLE, which keeps their space in
        // the layout; only the icon uses GONE and gives its space up.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // setNativeAd comes after all the asset views are assigned, so the views are registered
        // with the ad as filled in above.
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getVideoController();
        // Video lifecycle callbacks go to an EncodeCallback built around this activity, and only
        // when the ad carries video.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new EncodeCallback(encoder));
        }
    }

    /**
     * Yes deletes the file at videoPath, clears the active flag and closes the screen, even if the
     * FFmpeg.cancel() call throws. No only dismisses the dialog.
     */
    public void showDeleteDialog() {
        // Shows the dialog in the Holo dark theme; it can be dismissed by tapping outside it
        // because it is cancelable.
        dialogBuilder = new AlertDialog.Builder(SaveActivityMediaEncoder.this, AlertDialog.THEME_HOLO_DARK);
        dialogBuilder.setMessage("Are you sure delete this video?");
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            @SuppressLint("InlinedApi")
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                // The file is deleted before FFmpeg is cancelled, and any exception from cancel is
                // ignored so the flag is still cleared and the screen still closes.
                FileUtils.delete(new File(videoPath));
                try {
                    FFmpeg.cancel();
                } catch (Exception e) {
                }
                AppState.active = false;
                SaveActivityMediaEncoder.this.finish();
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // While a video is still being produced, back only shows a toast and the screen stays
        // open.
        boolean active = AppState.active;
        if (active) {
            Toast.makeText(SaveActivityMediaEncoder.this, "Please wait...video creating", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!active) {
            // With the flag clear, back behaves as usual and closes the screen.
            super.onBackPressed();
            return;
        }
        dialogBuilder = new AlertDialog.Builder(SaveActivityMediaEncoder.this, AlertDialog.THEME_HOLO_DARK);
        dialogBuilder.setMessage("Are you sure want to exit?");
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton("Yes", new ConfirmDeleteListener(this));
        dialogBuilder.setNegativeButton("No", new CancelDialogListener(this));
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Status bar styling (white background, dark icons) is wrapped in a try, so any
            // failure is printed and the screen is still built.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.save_activity);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // On every API level except 26 the requested orientation is reset to unspecified; on 26
        // the orientation is left as it is.
        if (currentapiVersion != android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        rootLayout = (FrameLayout) findViewById(R.id.layout_root);
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        Display display = getWindowManager().getDefaultDisplay();
        // These statics are written before any layout is built, because every size below is a
        // fraction of them.
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        videoPath = getIntent().getStringExtra("KEY_LINK_VIDEO");
        // Without a path there is nothing to show, so the screen closes and returns before
        // building anything.
        if (videoPath == null) {
            finish();
            return;
        }
        // The scroll area fills the screen except for 12% of the height and starts below a 6% top
        // bar; for a 2000 pixel tall screen it is 1760 pixels high with a 120 pixel top margin.
        FrameLayout.LayoutParams scrollViewParam = new FrameLayout.LayoutParams(displayWidth,
                (int) (displayHeight - (int) (displayHeight * 0.12)));
        scrollViewParam.gravity = Gravity.TOP;
        scrollViewParam.topMargin = (int) (displayHeight * 0.06);
        scrollView = new ScrollView(SaveActivityMediaEncoder.this);
        scrollView.setLayoutParams(scrollViewParam);
        rootLayout.addView(scrollView);

        contentLayout = new LinearLayout(SaveActivityMediaEncoder.this);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(displayWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        scrollView.addView(contentLayout);

        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containersParams = new LinearLayout.LayoutParams(displayWidth, FrameLayout.LayoutParams.WRAP_CONTENT);

        mediaContainer = new FrameLayout(SaveActivityMediaEncoder.this);
        adContainer = new FrameLayout(SaveActivityMediaEncoder.this);
        mediaContainer.setLayoutParams(containersParams);
        adContainer.setLayoutParams(containersParams);

        contentLayout.addView(mediaContainer);
        contentLayout.addView(adContainer);

        // The top bar is added to rootLayout after scrollView, so it is drawn above the scroll
        // area.
        FrameLayout topBarLayout = FileUtils.createTopBarLayout(this, 0, 0, displayWidth, (int) (displayHeight * 0.06));
        topBarLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        rootLayout.addView(topBarLayout);

        ImageView btnBack = new ImageView(SaveActivityMediaEncoder.this);
        AppUtils.loadImageInto(
                "file:///android_asset/imagebtn/" + "icon_back_dark.png",
                Glide.with(this), btnBack);

        // The back icon is a square 3% of the screen height on each side, inset one fortieth of
        // the width from the left; tapping it runs FinishEncoderClickListener.
        FrameLayout.LayoutParams txtParam = new FrameLayout.LayoutParams(
                (int) (displayHeight * 0.03), (int) (displayHeight * 0.03));
        txtParam.gravity = Gravity.CENTER_VERTICAL;
        txtParam.leftMargin = displayWidth / 40;
        btnBack.setLayoutParams(txtParam);
        btnBack.setOnClickListener(new FinishEncoderClickListener(this));
        topBarLayout.addView(btnBack);

        TextView txtShare = new TextView(SaveActivityMediaEncoder.this);
        txtShare.setText("Share Video");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            txtShare.setTextAppearance(SaveActivityMediaEncoder.this, android.R.style.TextAppearance_Medium);
        } else {
            txtShare.setTextAppearance(android.R.style.TextAppearance_Medium);
        }

        txtShare.setTypeface(txtShare.getTypeface(), Typeface.BOLD);
        txtShare.setTextColor(Color.parseColor("#282828"));
        FrameLayout.LayoutParams txtShareParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        txtShareParam.gravity = Gravity.CENTER;
        txtShare.setLayoutParams(txtShareParam);

        topBarLayout.addView(txtShare);
        // The title gets a NoOpClickListener, so taps on it are consumed by that listener.
        txtShare.setOnClickListener(new NoOpClickListener(this));

        // A shadow strip two scalable-dp units tall is drawn along the top of the top bar.
        int uiShadowHeight = getResources().getDimensionPixelSize(R.dimen._2sdp);
        FrameLayout uiShadow = FileUtils.createShadowLayout(this, 0, 0, displayWidth, uiShadowHeight);
        uiShadow.setBackgroundResource(R.drawable.selector_shadow);
        topBarLayout.addView(uiShadow);

        // The encode extra selects the mode: true re-encodes the video with a progress ring, while
        // false or missing plays the file as it is.
        boolean isStaticVideo = getIntent().getBooleanExtra("encode", false);
        if (isStaticVideo) {
            videoWidth = videoHeight = displayWidth;
            // Width and height are read from the file metadata; if reading or parsing fails, both
            // fall back to the screen width, which gives a square.
            try {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(videoPath);
                String widthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String heightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                mmr.release();

                videoWidth = Integer.parseInt(widthStr);
                videoHeight = Integer.parseInt(heightStr);
            } catch (Exception e) {
                videoWidth = videoHeight = displayWidth;
            }
            int frameWidth = (int) (displayWidth);
            int frameHeight = (int) (displayWidth);

            // The frame is square, 97% of the screen width per side; for a 1080 pixel wide screen
            // that is 1047 pixels.
            progressLayout = FileUtils.createVideoFrame(this, 0, (int) (displayHeight * 0), (int) (frameWidth * 0.97), (int) (frameHeight * 0.97));
            progressLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            mediaContainer.addView(progressLayout);

            // In this branch the aspect ratio comes from MediaState.videoWidth and videoHeight,
            // not from the metadata just read.
            float ratio = MediaState.videoWidth / (float) MediaState.videoHeight;
            // Portrait video keeps the full frame height and scales the width; landscape keeps the
            // full width and scales the height. With 1080 pixels of screen width, 720 by 1280
            // gives ratio 0.5625 and a 589 by 1047 view, and 1920 by 1080 gives a 1047 by 589
            // view.
            if (ratio < 1) {
                videoView = FileUtils.createVideoView(this, 0, 0, (int) (frameWidth * 0.97 * ratio), (int) (frameWidth * 0.97));
            } else {
                videoView = FileUtils.createVideoView(this, 0, 0, (int) (frameWidth * 0.97), (int) (frameHeight * 0.97 / ratio));
            }
            videoView.setBackgroundColor(Color.TRANSPARENT);
            videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            progressLayout.addView(videoView);
            // finish only schedules the close, so the rest of onCreate still builds the screen
            // after this toast.
            if (!FileUtils.isValidFile(videoPath)) {
                Toast.makeText(SaveActivityMediaEncoder.this, "Video can't load", Toast.LENGTH_SHORT).show();
                finish();
            }
            // The share bar sits 2% of the screen height below the frame and is 12% of the screen
            // height tall; for a 2000 by 1080 screen its top is 40 plus 1047, that is 1087 pixels.
            FrameLayout bottomLayout = FileUtils.createBottomBar(this, 0
                    , (int) (displayHeight * 0.02 + (int) (frameWidth * 0.97)), (int) (frameWidth * 0.97),
                    (int) (displayHeight * 0.12));

            bottomLayout.setBackgroundResource(R.drawable.selector_corner);
            mediaContainer.addView(bottomLayout);

            ImageView btnFacebook = new ImageView(SaveActivityMediaEncoder.this);
            AppUtils.loadImageInto(
                    "file:///android_asset/imagebtn/" + "icon_facebook.png",
                    Glide.with(this), btnFacebook);
            // Each share button is a square 8% of the screen height; two are anchored from the
            // left at 5% and 30% of the width, two from the right at 30% and 5%.
            FrameLayout.LayoutParams btnFacebookParam = new FrameLayout.LayoutParams((int) (displayHeight * 0.08), (int) (displayHeight * 0.08));
            btnFacebookParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            btnFacebookParam.leftMargin = (int) (displayWidth * 0.05);
            btnFacebook.setLayoutParams(btnFacebookParam);

            // This branch wires FacebookShareClickListener, InstagramShareClickListener,
            // ShareClickListener and ExportDeleteClickListener; the direct-play branch uses a
            // different listener for each button.
            btnFacebook.setOnClickListener(new FacebookShareClickListener(this));
            bottomLayout.addView(btnFacebook);

            ImageView btnInsta = new ImageView(SaveActivityMediaEncoder.this);
            AppUtils.loadImageInto(
                    "file:///android_asset/imagebtn/" + "icon_insta.png",
                    Glide.with(this), btnInsta);

            FrameLayout.LayoutParams btnInstaParam = new FrameLayout.LayoutParams((int) (displayHeight * 0.08), (int) (displayHeight * 0.08));
            btnInstaParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            btnInstaParam.leftMargin = (int) (displayWidth * 0.3);
            btnInsta.setLayoutParams(btnInstaParam);

            btnInsta.setOnClickListener(new InstagramShareClickListener(this));
            bottomLayout.addView(btnInsta);

            ImageView btnMore = new ImageView(SaveActivityMediaEncoder.this);
            AppUtils.loadImageInto(
                    "file:///android_asset/imagebtn/" + "icon_more_share.png",
                    Glide.with(this), btnMore);

            FrameLayout.LayoutParams btnMoreParam = new FrameLayout.LayoutParams((int) (displayHeight * 0.08), (int) (displayHeight * 0.08));
            btnMoreParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            btnMoreParam.rightMargin = (int) (displayWidth * 0.3);
            btnMore.setLayoutParams(btnMoreParam);

            btnMore.setOnClickListener(new ShareClickListener(this));
            bottomLayout.addView(btnMore);
            ImageView btnKhmerfont = new ImageView(SaveActivityMediaEncoder.this);

            AppUtils.loadImageInto(
                    "file:///android_asset/imagebtn/" + "icon_delete_video.png",
                    Glide.with(this), btnKhmerfont);

            FrameLayout.LayoutParams btnKhmerFontParam = new FrameLayout.LayoutParams((int) (displayHeight * 0.08), (int) (displayHeight * 0.08));
            btnKhmerFontParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            btnKhmerFontParam.rightMargin = (int) (displayWidth * 0.05);
            btnKhmerfont.setLayoutParams(btnKhmerFontParam);

            btnKhmerfont.setOnClickListener(new ExportDeleteClickListener(this));
            bottomLayout.addView(btnKhmerfont);
            // While this flag is true, back is refused with a toast, and onDestroy calls FFmpeg.cancel().
            AppState.active = true;
            // The ring is 35% of the screen width on each side, centred in the video frame over
            // the VideoView, and counts from 0 to 100 with a percent suffix.
            CircleProgressBar downloadProgress = new CircleProgressBar(SaveActivityMediaEncoder.this);
            FrameLayout.LayoutParams prsPrm = new FrameLayout.LayoutParams((int) (displayWidth * 0.35), (int) (displayWidth * 0.35));
            prsPrm.gravity = Gravity.CENTER;
            downloadProgress.setLayoutParams(prsPrm);

            progressLayout.addView(downloadProgress);
            downloadProgress.setProgressColor(Color.parseColor("#ffffff"));
            downloadProgress.setBackgroundColor(Color.parseColor("#d3d3d3"));
            downloadProgress.setMaxValue(100);
            downloadProgress.setProgress(0);
            downloadProgress.setSuffix("%");
            // Ring stroke width and label size scale with the screen: 1080 pixels of width gives a
            // 7 pixel stroke and a text size of 43.
            downloadProgress.setStrokeWidth(displayWidth / 140);
            downloadProgress.setBackgroundWidth(displayWidth / 140);
            downloadProgress.setPrefix("");
            downloadProgress.setTextColor(Color.parseColor("#ffffff"));
            downloadProgress.setTextSize(displayWidth / 25);

            // Output folders are created before the temp path is resolved, so the export has a
            // directory to write into.
            StoragePaths.createFolders(this);
            tempVideoPath = StoragePaths.dcimOutputPath(this, "tempvideo.mp4");
            int outputHeight = MediaState.videoHeight;
            int outputWidth = MediaState.videoWidth;
            String inputVideoPath = videoPath;
            // EncodeResultHandler receives the progress ring, so the export's progress can be
            // shown on it.
            EncodeResultHandler eventHandler = new EncodeResultHandler(this, downloadProgress);
            ExportTask exportJob = new ExportTask(this, eventHandler);
            // The running task is stored in SharedHelpers, so code outside this activity can reach
            // it.
            SharedHelpers.exportTask = exportJob;
            // Arguments are input path, output path, width, height and width × height × 30; for
            // 720 by 1280 the last one is 27,648,000.
            exportJob.execute(inputVideoPath, tempVideoPath, outputWidth, outputHeight, outputWidth * outputHeight * 30);
            boolean isAdsEnabled = AppState.checked;

            loadNativeAd();
        } else {
            // Direct-play mode: the same layout is built, but the ratio comes from the metadata
            // read here.
            videoWidth = videoHeight = displayWidth;
            try {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(videoPath);
                String widthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String heightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                mmr.release();

                videoWidth = Integer.parseInt(widthStr);
                videoHeight = Integer.parseInt(heightStr);
            } catch (Exception e) {
                videoWidth = videoHeight = displayWidth;
            }
            int frameWidth = (int) (displayWidth);
            int frameHeight = (int) (displayWidth);

            progressLayout = FileUtils.createVideoFrame(this, 0, (int) (displayHeight * 0), (int) (frameWidth * 0.97), (int) (frameHeight * 0.97));
            progressLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            mediaContainer.addView(progressLayout);

            // If metadata fails, both sizes equal the screen width, so the ratio is 1 and the
            // landscape branch gives a square view.
            float ratio = videoWidth / (float) videoHeight;
            if (ratio < 1) {
                videoView = FileUtils.createVideoView(this, 0, 0, (int) (frameWidth * 0.97 * ratio), (int) (frameWidth * 0.97));
            } else {
                videoView = FileUtils.createVideoView(this, 0, 0, (int) (frameWidth * 0.97), (int) (frameHeight * 0.97 / ratio));
            }
            videoView.setBackgroundColor(Color.TRANSPARENT);
            videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            progressLayout.addView(videoView);
            if (!FileUtils.isValidFile(videoPath)) {
                Toast.makeText(SaveActivityMediaEncoder.this, "Video can't load", Toast.LENGTH_SHORT).show();
                finish();
            }
            FrameLayout bottomLayout = FileUtils.createBottomBar(this, 0
                    , (int) (displayHeight * 0.02 + (int) (frameWidth * 0.97)), (int) (frameWidth * 0.97),
                    (int) (displayHeight * 0.12));

            bottomLayout.setBackgroundResource(R.drawable.selector_corner);
            mediaContainer.addView(bottomLayout);

            ImageView btnFacebook = new ImageView(SaveActivityMediaEncoder.this);
            AppUtils.loadImageInto(
                    "file:///android_asset/imagebtn/" + "icon_facebook.png",
                    Glide.with(this), btnFacebook);
            FrameLayout.LayoutParams btnFacebookParam = new FrameLayout.LayoutParams((int) (displayHeight * 0.08), (int) (displayHeight * 0.08));
            btnFacebookParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            btnFacebookParam.leftMargin = (int) (displayWidth * 0.05);
            btnFacebook.setLayoutParams(btnFacebookParam);

            btnFacebook.setOnClickListener(new FacebookShareListener(this));
            bottomLayout.addView(btnFacebook);

            ImageView btnInsta = new ImageView(SaveActivityMediaEncoder.this);
            AppUtils.loadImageInto(
                    "file:///android_asset/imagebtn/" + "icon_insta.png",
                    Glide.with(this), btnInsta);

            FrameLayout.LayoutParams btnInstaParam = new FrameLayout.LayoutParams((int) (displayHeight * 0.08), (int) (displayHeight * 0.08));
            btnInstaParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            btnInstaParam.leftMargin = (int) (displayWidth * 0.3);
            btnInsta.setLayoutParams(btnInstaParam);

            btnInsta.setOnClickListener(new InstagramShareListener(this));
            bottomLayout.addView(btnInsta);

            ImageView btnMore = new ImageView(SaveActivityMediaEncoder.this);
            AppUtils.loadImageInto(
                    "file:///android_asset/imagebtn/" + "icon_more_share.png",
                    Glide.with(this), btnMore);

            FrameLayout.LayoutParams btnMoreParam = new FrameLayout.LayoutParams((int) (displayHeight * 0.08), (int) (displayHeight * 0.08));
            btnMoreParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            btnMoreParam.rightMargin = (int) (displayWidth * 0.3);
            btnMore.setLayoutParams(btnMoreParam);

            btnMore.setOnClickListener(new MoreShareListener(this));
            bottomLayout.addView(btnMore);
            ImageView btnKhmerfont = new ImageView(SaveActivityMediaEncoder.this);

            AppUtils.loadImageInto(
                    "file:///android_asset/imagebtn/" + "icon_delete_video.png",
                    Glide.with(this), btnKhmerfont);

            FrameLayout.LayoutParams btnKhmerFontParam = new FrameLayout.LayoutParams((int) (displayHeight * 0.08), (int) (displayHeight * 0.08));
            btnKhmerFontParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            btnKhmerFontParam.rightMargin = (int) (displayWidth * 0.05);
            btnKhmerfont.setLayoutParams(btnKhmerFontParam);

            btnKhmerfont.setOnClickListener(new DeleteVideoClickListener(this));
            bottomLayout.addView(btnKhmerfont);
            // Nothing is being encoded in this mode, so the flag is cleared and back navigation
            // works at once.
            AppState.active = false;
            // Playback is handled by the listeners below: EncoderPreparedListener when the file is
            // ready, MediaErrorListener on errors and LoopPlaybackListener on completion.
            videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
            videoView.setOnPreparedListener(new EncoderPreparedListener(this));
            videoView.setOnErrorListener(new MediaErrorListener(SaveActivityMediaEncoder.this));

            videoView.setOnCompletionListener(new LoopPlaybackListener(this));
            boolean isAdsEnabled = AppState.checked;

            loadNativeAd();
            // Only this branch increments createdCount; the encode branch leaves it unchanged.
            createdCount++;
        }
    }

    /**
     * onDestroy calls super first, then does cleanup unless skipCleanup is set. Every exception
     * during teardown is swallowed. The FFmpeg.cancel() call runs only if the active flag is still set.
     */
    @Override
    public void onDestroy() {
        // The try wraps the superclass call as well, so an exception anywhere in teardown ends the
        // method quietly.
        try {
            super.onDestroy();
            if (!skipCleanup) {
                SharedHelpers.dismissProgressDialog();
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                // Detaches drawables and empties the view tree from the root down, using
                // unbindDrawables.
                unbindDrawables(rootLayout);
                if (AppState.active) {
                    FFmpeg.cancel();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only forwards to the superclass; this screen does not pause the VideoView here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only forwards to the superclass; playback is not restarted here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
