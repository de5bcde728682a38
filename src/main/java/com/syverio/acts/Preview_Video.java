/*
 * Builds the whole preview screen in code inside the layout's root: a top bar 8% of the screen
 * tall, then a scroll view filling the rest that holds a square preview frame, a line of counts
 * and a create button. Once the views exist, control splits on whether infor.txt is already in the
 * item's source_effect folder: if it is, checkVideoReady runs at once; if not, a VideoDownloadTask
 * is started with the progress ring and the zip path. The flags and views are public fields, and
 * every listener and the download task receive this activity itself. onDestroy cancels an
 * unfinished download before stopping playback.
 */
package com.syverio.acts;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import app.config.CircleProgressBar;
import app.config.FileUtils;
import app.config.StoragePaths;
import app.listeners.PreviewCloseListener;
import app.listeners.PreviewNavigateListener;
import app.listeners.PreviewScrollRunnable;
import app.listeners.PreviewVideoCompletionListener;
import app.listeners.PreviewVideoListener;
import app.listeners.PreviewVideoPreparedListener;
import app.listeners.VideoDownloadTask;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.video.fx.magic.effects.R;

/**
 * Preview of one feed template, opened from the grid with the item's extras. It downloads the
 * template zip into source_effect (progress ring over the icon), then plays the video the template
 * holds, if any, and its create button opens the editor for the template's type.
 */
public class Preview_Video extends Activity {
    /**
     * Stays null when the template was already on the device, so onDestroy checks for null before
     * cancelling it.
     */
    public VideoDownloadTask downloadTask;
    /**
     * Set true only in checkVideoReady, once the template files can be used.
     */
    public boolean videoReady = false;
    public boolean editorOpened = false;
    public boolean previewPlayed = false;
    /**
     * Each value comes from a string extra, so any extra the caller left out is null here.
     */
    public String lockFlag, sourceLink, itemType, iconLink, itemName, musicLink, imageSize;
    public ScrollView scrollView;
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_video);
        lockFlag = getIntent().getStringExtra("lock");
        sourceLink = getIntent().getStringExtra("source_link");
        itemType = getIntent().getStringExtra("type");
        iconLink = getIntent().getStringExtra("icon_link");
        itemName = getIntent().getStringExtra("name");
        musicLink = getIntent().getStringExtra("music");
        imageSize = getIntent().getStringExtra("sizeimage");
        MobileAds.initialize(this, new PreviewVideoListener(this));

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Bar height is 8% of the screen height; for a 2000 px tall screen that is 160 px, and the
        // scroll view below gets 1840 px with a 160 px top margin.
        int barHeight = (int) (height * 0.08);
        FrameLayout root = findViewById(R.id.previewVideo);
        root.setBackgroundColor(Color.parseColor("#ffffff"));

        // Top bar: close icon on the left, the template's name in the middle.
        FrameLayout topBar = FileUtils.createFrameLayout(this, 0, 0, width, barHeight);
        root.addView(topBar);
        ImageView closeButton = new ImageView(this);
        // The close icon is a square 4.5% of the screen height (90 px on a 2000 px screen), inset
        // by a thirtieth of the width (36 px on 1080).
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams((int) (height * 0.045), (int) (height * 0.045));
        closeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        closeParams.leftMargin = width / 30;
        closeButton.setLayoutParams(closeParams);
        AppUtils.loadImageInto("file:///android_asset/imagebtn/icon_back2.png", Glide.with(this), closeButton);
        closeButton.setOnClickListener(new PreviewCloseListener(this));
        topBar.addView(closeButton);
        TextView title = new TextView(this);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2);
        titleParams.gravity = Gravity.CENTER;
        title.setLayoutParams(titleParams);
        title.setTextColor(Color.parseColor("#282828"));
        title.setText(itemName);
        topBar.addView(title);

        scrollView = new ScrollView(this);
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(width, height - barHeight);
        scrollParams.topMargin = barHeight;
        scrollView.setLayoutParams(scrollParams);
        root.addView(scrollView);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content);

        // Square preview: the icon, the template's video over it once it is there, the ring on top.
        FrameLayout previewFrame = new FrameLayout(this);
        // Width by width, so the preview is square at the full screen width.
        content.addView(previewFrame, new LinearLayout.LayoutParams(width, width));
        ImageView iconView = new ImageView(this);
        previewFrame.addView(iconView, new FrameLayout.LayoutParams(width, width));
        // The icon always shows first and stays visible behind the video.
        Glide.with(this).load(StoragePaths.resourcePath(sourceLink, iconLink)).into(iconView);
        videoView = new VideoView(this);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(width, width);
        videoParams.gravity = Gravity.CENTER;
        // Kept invisible until checkVideoReady finds a video file, so a template without one only
        // ever shows its icon.
        videoView.setVisibility(View.INVISIBLE);
        videoView.setOnPreparedListener(new PreviewVideoPreparedListener(this));
        videoView.setOnCompletionListener(new PreviewVideoCompletionListener(this));
        previewFrame.addView(videoView, videoParams);
        CircleProgressBar progressBar = new CircleProgressBar(this);
        // The ring is 35% of the width (378 px on 1080), with a stroke of width/140 (7 px) and
        // text of width/25 (43 px).
        FrameLayout.LayoutParams ringParams = new FrameLayout.LayoutParams((int) (width * 0.35), (int) (width * 0.35));
        ringParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(ringParams);
        // With a maximum of 100 and a "%" suffix, the ring reads as a percentage.
        progressBar.setMaxValue(100);
        progressBar.setSuffix("%");
        progressBar.setStrokeWidth(width / 140);
        progressBar.setBackgroundWidth(width / 140);
        progressBar.setTextSize(width / 25);
        previewFrame.addView(progressBar);

        TextView counts = new TextView(this);
        counts.setPadding(width / 30, width / 30, width / 30, width / 30);
        counts.setTextColor(Color.parseColor("#8d8d8d"));
        counts.setText(getIntent().getStringExtra("download") + " downloads   " + getIntent().getStringExtra("like") + " likes");
        content.addView(counts);
        Button createButton = new Button(this);
        createButton.setText("Create");
        createButton.setOnClickListener(new PreviewNavigateListener(this));
        content.addView(createButton, new LinearLayout.LayoutParams(-1, -2));

        // A template already on the device is used as it is; otherwise its zip is fetched, with
        // the preview size ("sizevideo", bytes) as the progress divisor.
        if (FileUtils.fileExists(StoragePaths.sourceEffectItemDir(this, sourceLink) + "/infor.txt")) {
            // Nothing needs fetching, so the ring is hidden before the video is looked up.
            progressBar.setVisibility(View.INVISIBLE);
            checkVideoReady();
        } else {
            // The size extra is handed over as the raw string from the intent.
            downloadTask = new VideoDownloadTask(this, progressBar, StoragePaths.zipPathFor(sourceLink), sourceLink,
                    getIntent().getStringExtra("sizevideo"));
            downloadTask.execute();
        }
    }

    /**
     * Called once the template is downloaded and unzipped: the create button works from now on,
     * and the template's own video (cut-out or face templates) plays over the icon.
     */
    public void checkVideoReady() {
        videoReady = true;
        String dir = StoragePaths.sourceEffectItemDir(this, sourceLink);
        // The item's root video_background.mp4 wins; only without it is data/video.mp4 tried.
        String video = FileUtils.fileExists(dir + "/video_background.mp4") ? dir + "/video_background.mp4" : dir + "/data/video.mp4";
        if (FileUtils.fileExists(video)) {
            // Shown before the path is set; if neither file exists, this branch is skipped and the
            // view stays invisible.
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(video);
        }
        // Queued on the scroll view, so the runnable runs after the current work, once the changed
        // visibility can be laid out.
        scrollView.post(new PreviewScrollRunnable(this));
    }

    public void releasePlayer() {
        videoView.stopPlayback();
    }

    @Override
    public void onDestroy() {
        // Only a task that exists and has not set its finished flag is cancelled.
        if (downloadTask != null && !downloadTask.finished) {
            downloadTask.cancelDownload();
        }
        // Playback is stopped before the activity's own teardown runs.
        releasePlayer();
        super.onDestroy();
    }
}
