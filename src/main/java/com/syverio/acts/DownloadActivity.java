/*
 * Builds a portrait download screen in code and starts the download of an effect item. onCreate
 * lays out a white scrollable column: a top bar with a back button, a title and a percentage
 * label, then a preview image and a progress bar. It then starts a DownloadTask that is handed the
 * progress bar, the percentage label, the zip path, the video link and the size extra. The same
 * method builds and loads a native ad, and both ad listeners are given this activity;
 * populateAdView binds a loaded ad's fields into an ad view. Back presses and onDestroy both check
 * the task's finished flag, so onCreate must have created the task first.
 */
package com.syverio.acts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import app.listeners.DownloadCallback;
import app.listeners.DownloadClickListener;
import app.listeners.DownloadAdListener;
import app.listeners.DownloadTask;
import app.listeners.NativeAdListener;
import app.config.AppState;
import app.config.FileUtils;
import app.config.StoragePaths;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.fx.magic.effects.R;

public class DownloadActivity extends Activity {
    /**
     * Read from the "sizeimage" extra and passed unchanged to the DownloadTask.
     */
    public String imageSize;
    /**
     * Created near the end of onCreate; onBackPressed and onDestroy read its finished flag and
     * call cancel on it.
     */
    public DownloadTask downloadTask;
    /**
     * Starts at "0%" and is handed to the DownloadTask along with the progress bar.
     */
    public TextView percentText;
    public ScrollView scrollView;
    public LinearLayout contentLayout;
    /**
     * The layout's main_content frame, which hosts the scroll view sized to the full portrait
     * screen.
     */
    public FrameLayout rootFrame;
    /**
     * Holds the top bar, preview and progress bar; they are placed by top margins rather than
     * stacked by a linear layout.
     */
    public FrameLayout mainFrame;
    public FrameLayout secondaryFrame;


    /**
     * Same "linkvideo" extra that onCreate reads into linkVideo for the icon path; this copy feeds
     * the zip path and the task.
     */
    public String videoLink;

    /**
     * Replaced by a new builder on every showCancelDialog call.
     */
    public  AlertDialog.Builder cancelDialogBuilder;

    /**
     * Static, so every instance shares them, and other code reads them through the class name;
     * after onCreate the short side is never larger than the long side.
     */
    public  static int screenShortSide, screenLongSide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling is wrapped so that any exception from these window calls is only
        // printed and the screen is still built.
        try {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The light status bar flag draws dark status icons so they stay visible on the white
            // bar set below.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                w.setStatusBarColor(Color.parseColor("#ffffff"));

        } catch (Exception e) {e.printStackTrace();}
        setContentView(R.layout.main_category);
        imageSize = getIntent().getStringExtra("sizeimage");
        // Portrait is requested on every API level except 26 (O), where the requested orientation
        // is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            DownloadActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // getWidth and getHeight follow the current rotation, so the swap below normalizes them; a
        // 1920x1080 landscape reading becomes short 1080, long 1920.
        Display display  =getWindowManager ().getDefaultDisplay ();
        screenShortSide = display.getWidth ();
        screenLongSide = display.getHeight ();

        if (screenShortSide > screenLongSide) {
            int swap = screenShortSide;
            screenShortSide = screenLongSide;
            screenLongSide = swap;
        }
        rootFrame = findViewById (R.id.main_content);
        rootFrame.setBackgroundColor (Color.parseColor ("#ffffff"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams (screenShortSide, screenLongSide);
        scrollView = new ScrollView (this);
        scrollView.setLayoutParams (layoutParams);
        rootFrame.addView (scrollView);
        contentLayout = new LinearLayout (this);
        // The column is fixed to the short side and wraps its height, so the scroll view only
        // scrolls once the content is taller than the screen.
        layoutParams = new FrameLayout.LayoutParams (screenShortSide, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams (layoutParams);
        scrollView.addView (contentLayout);
        contentLayout.setOrientation (LinearLayout.VERTICAL);

        FrameLayout.LayoutParams mainLP = new FrameLayout.LayoutParams (screenShortSide, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams secondLP = new FrameLayout.LayoutParams (screenShortSide, FrameLayout.LayoutParams.WRAP_CONTENT);
        secondLP.gravity = Gravity.TOP;
        mainFrame = new FrameLayout (this);
        mainFrame.setLayoutParams (mainLP);
        secondaryFrame = new FrameLayout (this);
        secondaryFrame.setLayoutParams (mainLP);

        // Adding order sets the vertical order in the column: mainFrame sits above secondaryFrame.
        contentLayout.addView (mainFrame);
        contentLayout.addView(secondaryFrame);

        // The bar is 10% of the long side tall; on a 1080x1920 screen that is 192 px.
        FrameLayout topBar = FileUtils.createFrameLayout (this, 0, 0, DownloadActivity.screenShortSide, (int)(DownloadActivity.screenLongSide * 0.1));

        topBar.setBackgroundColor (Color.parseColor ("#ffffff"));
        mainFrame.addView (topBar);

        ImageView backButton = new ImageView (this);

        AppUtils.loadImageInto ("file:///android_asset/imagebtn/icon_back2.png", Glide.with (this), backButton);

        // The back icon is 4.5% of the long side square with a left margin of a thirtieth of the
        // short side; on 1080x1920 that gives 86 px (1920 × 0.045 = 86.4, truncated) and 36 px.
        int backIconSize = (int)(screenLongSide * 0.045);
        FrameLayout.LayoutParams imageViewLP  = new FrameLayout.LayoutParams (backIconSize, backIconSize);
        imageViewLP.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        imageViewLP.leftMargin = DownloadActivity.screenShortSide/30;
        backButton.setLayoutParams (imageViewLP);
        backButton.setOnClickListener (new DownloadClickListener (this));
        topBar.addView (backButton);
        double tileCenterOffset = DownloadActivity.screenShortSide * 0.0;

        TextView tileText = new TextView (this);
        imageViewLP  = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageViewLP.leftMargin = (int)(tileCenterOffset);
        imageViewLP.topMargin = 0;
        imageViewLP.gravity = Gravity.CENTER;
        tileText.setLayoutParams (imageViewLP);
        // The two-argument setTextAppearance is used before API 23 (M) and the single-argument
        // form from M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tileText.setTextAppearance (this, android.R.style.TextAppearance_Medium);
        } else {
            tileText.setTextAppearance (android.R.style.TextAppearance_Medium);
        }
        tileText.setTextColor (Color.parseColor ("#282828"));
        tileText.setText ("Downloading...");
        topBar.addView (tileText);

        // Right margin for the percentage label, 4% of the short side; 1080 × 0.04 = 43.2, so 43
        // px.
        double percentRightOffset = DownloadActivity.screenShortSide * 0.04;

        percentText = new TextView (this);
        imageViewLP  = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageViewLP.rightMargin = (int)(percentRightOffset);
        imageViewLP.topMargin = 0;
        imageViewLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        percentText.setLayoutParams (imageViewLP);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            percentText.setTextAppearance (this, android.R.style.TextAppearance_Small);
        } else {
            percentText.setTextAppearance (android.R.style.TextAppearance_Small);
        }
        percentText.setTextColor (ContextCompat.getColor (this, R.color.color_semi_black));
        percentText.setTypeface (percentText.getTypeface (), Typeface.BOLD);
        percentText.setText ("0%");
        topBar.addView (percentText);

// image frame
        String linkIcon = getIntent().getStringExtra("linkicon");
        String linkVideo = getIntent().getStringExtra("linkvideo");
        // Local icon location is the item's folder plus "/" plus the icon name; when that file
        // exists it is shown instead of fetching the remote copy.
        String pathIcon = StoragePaths.sourceEffectItemDir(this, linkVideo) + "/" + linkIcon;
        // Both branches build the same preview layout: height 40% of the short side and top margin
        // 12% of the long side; on 1080x1920 that is 432 px tall starting at 230 px, just below
        // the 192 px top bar.
        if (!FileUtils.fileExists (pathIcon)) {
            String linkDownload = StoragePaths.resourcePath(linkVideo, linkIcon);
            ImageView previewView = new ImageView(this);
            FrameLayout.LayoutParams pp1  = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT, (int)(screenShortSide * 0.4));
            pp1.gravity = Gravity.CENTER | Gravity.TOP;

            pp1.topMargin = (int)(DownloadActivity.screenLongSide * 0.12);
            previewView.setLayoutParams (pp1);
            mainFrame.addView (previewView);
            // The remote resource path is handed straight to Glide, which loads it into the
            // preview.
            Glide.with(this).load(linkDownload).into(previewView);

        }
        else
        {
            ImageView previewView = new ImageView(this);
            FrameLayout.LayoutParams pp1  = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT, (int)(screenShortSide * 0.4));
            pp1.gravity = Gravity.CENTER | Gravity.TOP;

            pp1.topMargin = (int)(DownloadActivity.screenLongSide * 0.12);
            previewView.setLayoutParams (pp1);
            mainFrame.addView (previewView);

            AppUtils.loadImageInto ("file://" + pathIcon, Glide.with (this), previewView);
        }



        videoLink = getIntent().getStringExtra("linkvideo");
        String zipPath = StoragePaths.zipPathFor(videoLink);


        // Inflated with a null parent, so its layout params are set here; a top margin of 10% of
        // the long side (192 px on 1920) puts it right at the bottom edge of the top bar.
        ProgressBar progressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.item_progressbar, null);
        FrameLayout.LayoutParams pp1  = new FrameLayout.LayoutParams (screenShortSide, FrameLayout.LayoutParams.WRAP_CONTENT);
        pp1.gravity = Gravity.TOP;
        pp1.topMargin = (int)(DownloadActivity.screenLongSide * 0.1);
        progressBar.setLayoutParams (pp1);
        mainFrame.addView (progressBar);
        // A maximum of 100 lets the bar's progress value equal the percentage shown in
        // percentText.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // The task is created only after the progress bar and percentage label exist, because it
        // receives both; execute starts the download.
        downloadTask = new DownloadTask (this, progressBar, percentText, zipPath, videoLink, imageSize);
        downloadTask.execute();
        boolean isCalled = AppState.checked;
        AdLoader adLoader = null;

        String nativeAds = getString(R.string.nativeAds);
        Context context = this;


        NativeAdListener nativeAdListener = new NativeAdListener(this);
        {
            // Video assets in the native ad start muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions native1 = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            DownloadAdListener listener = new DownloadAdListener(this);
            // The loader requests unified native ads for the unit id in R.string.nativeAds; loaded
            // ads go to nativeAdListener and ad events go to the DownloadAdListener.
            adLoader = new AdLoader.Builder(context, nativeAds).forUnifiedNativeAd(nativeAdListener)
                    .withNativeAdOptions(native1).withAdListener(listener).build();
        }

        boolean ischecked = AppState.checked;

        AdRequest adRequest = new AdRequest.Builder().addTestDevice ("TEST_DEVICE_ID_PLACEHOLDER")
                .addTestDevice ("TEST_DEVICE_ID_PLACEHOLDER").build();

        // Loading is asynchronous: the result reaches the listeners after onCreate has returned.
        adLoader.loadAd(adRequest);
    }

    /**
     * Asks for confirmation before abandoning the download; Yes cancels the task and closes the
     * screen, while No, a back press or an outside tap just dismisses the dialog.
     */
    public void showCancelDialog ()
    {

         final Context context = this;
         cancelDialogBuilder = new AlertDialog.Builder(context, android.app.AlertDialog.THEME_HOLO_DARK);

        cancelDialogBuilder.setMessage("Cancel download now?");
        cancelDialogBuilder.setCancelable(true);
        cancelDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel ();
              // The flag is set to false before cancelling, so the onDestroy that finish()
              // triggers still sees the task as unfinished and calls cancel(true) on it a second
              // time.
              downloadTask.finished = false;
              downloadTask.cancel (true);
              // Finishing the activity leads to onDestroy, where the finished flag is checked
              // again.
              DownloadActivity.this.finish ();
            }
        });
        cancelDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog cancelDialog = cancelDialogBuilder.create();
        cancelDialog.show();
    }

    @Override
    public void onBackPressed() {
        // When the task is finished the press is ignored here, since super.onBackPressed is not
        // called in either case.
        if (!downloadTask.finished) {
            showCancelDialog();
        }
    }



    @Override
    public void onDestroy() {
        // An unfinished task is cancelled with the interrupt flag when the activity is destroyed,
        // whether the user confirmed or not.
        if (!downloadTask.finished) {
            downloadTask.finished = false;
            downloadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
                super.onResume();
    }

    /**
     * Registers every asset view with the ad view, then fills each view from the ad. When an asset
     * is missing, its view is made INVISIBLE so its space is kept, except the icon, which is made
     * GONE so its space collapses.
     */
    public static void populateAdView(DownloadActivity context, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView)
    {


        // Each asset view is registered on the ad view before setNativeAd is called, which lets
        // the SDK tie clicks and impressions to these views.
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
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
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
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
        // The callback, which holds the activity, is attached only when the ad has video content.
        VideoController vc = nativeAd.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new DownloadCallback(context));
        }

    }

}
