/*
 * Runs a photo picker whose album list and photo grid each fill from a background thread and
 * report back through their own handler. onStart registers one content observer per list on the
 * image store and asks for storage access; onStoragePermitted then sends 1001 to the grid handler
 * when ready is set, or to the album handler when it is not. Loaders write images or bucketImages
 * and answer with 2001 (no adapter yet), 2002 (list filled) or 2005 (no cursor). The static
 * selectedPaths and the public static helpers are what the listener and handler classes share with
 * this activity. onStop joins both threads before it drops the observers and handlers.
 */
package com.syverio.acts.cut_out_body;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.config.FileUtils;
import app.cutout.gallery.ClearSelectionClickListener;
import app.cutout.gallery.CutOutLayoutCallback;
import app.cutout.gallery.GalleryActivityHandler;
import app.cutout.gallery.GalleryAdapterHandler;
import app.cutout.gallery.GalleryItemClickListener;
import app.cutout.gallery.GalleryItemClickListener2;
import app.cutout.gallery.GalleryMediaObserver;
import app.cutout.gallery.GalleryMediaUriObserver;
import app.cutout.gallery.PressScaleTouchListener;
import app.cutout.gallery.SelectPhotoToggleClickListener;
import app.gallery.AlbumAdapter;
import app.gallery.ImageAdapter;
import app.gallery.model.AlbumItem;
import app.gallery.model.ImageItem;
import app.gallery.storage.StoragePermissionActivity;
import app.listeners.MediaState;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalbenex.background.RemoveBackgroundActivity;
import com.video.fx.magic.effects.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Photo picker of the cut-out templates, laid out like GalleryActivity: albums, the photos of one
 * album, a strip of the picked photos and Next. Next sends the first picked photo through
 * RemoveBackgroundActivity (request 1) and ZoomBodyCutOutActivity (request 2000), then returns
 * RESULT_OK with MediaState.selectedPaths and MediaState.bitmaps filled.
 */
public class GalleryActivity_CutOut extends StoragePermissionActivity {
    /**
     * Static, so it outlives any one instance; onCreate clears it, BucketLoader reads it to mark
     * photos already picked, and ProcessImagesTask takes its first entry.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Read from the default display in onCreate and used for every size in the layout.
     */
    public static int screenWidth, screenHeight;
    /** Written by RemoveBackgroundActivity before it returns RESULT_OK. */
    public static Bitmap cutOutBitmap;
    /**
     * From the "limit_number" extra, 0 when absent; it is only shown in the hint text, for example
     * 1 gives "Please Select 1 Photo".
     */
    public int limitNumber = 0;

    public GridView gridView;
    public ListView albumList;
    public AlbumAdapter albumAdapter;
    public ImageAdapter bucketAdapter;
    public ArrayList<AlbumItem> images;
    public ArrayList<ImageItem> bucketImages;
    /**
     * Created in onStart and set to null in onStop; send drops a message whose handler is null.
     */
    public Handler albumHandler, gridHandler;
    public String bucketName;
    public ProgressBar progressBar;
    /**
     * At most one of each runs, because the start methods stop the previous thread first.
     */
    public Thread albumThread, bucketThread;
    public LinearLayout thumbnailRow;
    public FrameLayout rootLayout, listContainer, gridContainer;
    public TextView hintText, titleText;
    public AdView adView;
    public AdSize adSize;
    public ActionMode actionMode;
    public int spareCount;
    public ContentObserver albumObserver, gridObserver;
    /** True once an album is chosen: onStoragePermitted then loads its photos, not the albums. */
    public boolean ready = false;

    /**
     * The loaders use index 0 (bucket id) to drop repeated albums, index 1 for the name and index
     * 2 for the file path.
     */
    public final String[] albumProjection = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
    public final String[] photoProjection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception thrown while styling the status bar is only logged, so the picker still
        // opens.
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.parseColor("#ffffff"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.photo_gallery);
        // On Android 8.0 (API 26) the requested orientation is left as it is; on every other
        // version it is set to unspecified.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        limitNumber = getIntent().getIntExtra("limit_number", 0);
        rootLayout = (FrameLayout) findViewById(R.id.layout_album_select);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_album_select);
        setView(rootLayout);

        // Top bar: back and title. Its height is width * 200 / 1440.
        int topHeight = screenWidth * 200 / 1440;
        FrameLayout topBar = new FrameLayout(this);
        // For a 1080 px wide screen the bar is 1080 * 200 / 1440 = 150 px; multiplying before
        // dividing keeps integer precision.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, topHeight);
        params.gravity = Gravity.TOP;
        topBar.setLayoutParams(params);
        rootLayout.addView(topBar);
        // The back icon is a square 3% of the screen height, 3% of the width from the left.
        ImageView backButton = FileUtils.iconButton(this, (int) (0.03 * screenWidth), 0, (int) (0.03 * screenHeight), (int) (0.03 * screenHeight));
        Glide.with(this).load(Uri.parse("file:///android_asset/imagebtn/icon_back_dark.png")).into(backButton);
        topBar.addView(backButton);
        backButton.setOnClickListener(new SelectPhotoToggleClickListener(this));
        titleText = FileUtils.textView(this, (int) (0.07 * screenHeight), 0, WRAP_CONTENT, WRAP_CONTENT);
        titleText.setTextColor(Color.parseColor("#444444"));
        titleText.setText("Select Photo");
        topBar.addView(titleText);

        // Albums and photos take the same place between the top bar and the 20% bottom bar, and
        // are swapped by visibility.
        listContainer = new FrameLayout(this);
        // Both areas get the same params, so switching between them is only a visibility change.
        listContainer.setLayoutParams(areaParams(topHeight));
        rootLayout.addView(listContainer);
        albumList = new ListView(this);
        albumList.setOnItemClickListener(new GalleryItemClickListener(this));
        albumList.setVerticalScrollBarEnabled(false);
        albumList.setDividerHeight(0);
        albumList.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, WRAP_CONTENT, Gravity.TOP));
        listContainer.addView(albumList);
        gridContainer = new FrameLayout(this);
        gridContainer.setLayoutParams(areaParams(topHeight));
        rootLayout.addView(gridContainer);
        gridView = new GridView(this);
        gridView.setLayoutParams(new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        gridView.setOnItemClickListener(new GalleryItemClickListener2(this));
        gridContainer.addView(gridView);
        // The grid starts hidden, so albums show first; onBackPressed relies on this pairing.
        gridContainer.setVisibility(View.INVISIBLE);

        // Bottom bar: clear, hint, Next and the strip of picked photos.
        FrameLayout bottomBar = new FrameLayout(this);
        bottomBar.setBackgroundColor(Color.parseColor("#f4f2f4"));
        // These 20% of the height are the same 20% that areaParams subtracts, so the areas end
        // where this bar starts.
        bottomBar.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (0.2 * screenHeight), Gravity.BOTTOM));
        rootLayout.addView(bottomBar);
        FrameLayout stripLayout = FileUtils.frameLayout(this, 0, 0, screenWidth, (int) (0.13 * screenHeight));
        rootLayout.addView(stripLayout);
        HorizontalScrollView stripScroll = new HorizontalScrollView(this);
        stripLayout.addView(stripScroll);
        thumbnailRow = FileUtils.linearLayout(this, 0, 0, WRAP_CONTENT, MATCH_PARENT);
        stripScroll.addView(thumbnailRow);
        // The Next button is twice as wide as tall: on a 2000 px screen, 240 by 120 px.
        ImageView nextButton = FileUtils.nextButton(this, (int) (0.03 * screenWidth), (int) (0.01 * screenWidth), (int) (2 * 0.06 * screenHeight), (int) (0.06 * screenHeight));
        nextButton.setBackgroundResource(R.drawable.img_next);
        bottomBar.addView(nextButton);
        nextButton.setOnTouchListener(new PressScaleTouchListener(this, nextButton));
        ImageView deleteButton = FileUtils.deleteButton(this, (int) (0.03 * screenWidth), 0, (int) (0.06 * screenHeight), (int) (0.06 * screenHeight));
        deleteButton.setBackgroundResource(R.drawable.img_delete);
        bottomBar.addView(deleteButton);
        deleteButton.setOnClickListener(new ClearSelectionClickListener(this));
        hintText = FileUtils.hintTextView(this, (int) (0.19 * screenWidth), (int) (0.02 * screenHeight), WRAP_CONTENT, WRAP_CONTENT);
        hintText.setText("Please Select " + limitNumber + " Photo");
        hintText.setTextColor(Color.parseColor("#212121"));
        bottomBar.addView(hintText);

        // Banner under the top bar; CutOutLayoutCallback moves both areas below it once loaded.
        adView = new AdView(this);
        // Placed at the top bar's height, directly under it.
        params = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP);
        params.topMargin = topHeight;
        adView.setLayoutParams(params);
        adView.setAdUnitId(getString(R.string.bannerAds));
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // The adaptive banner takes its width in dp, so pixels are divided by density: 1080 px at
        // density 2.75 gives 392 dp.
        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
        adView.setAdSize(adSize);
        rootLayout.addView(adView);
        adView.setAdListener(new CutOutLayoutCallback(this));
        adView.loadAd(new AdRequest.Builder().build());

        // Cleared on every creation, so picks never carry over from an earlier visit.
        selectedPaths.clear();
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    public FrameLayout.LayoutParams areaParams(int top) {
        // Height is the screen minus the top bar minus the bottom bar: 2000 - 150 - 400 = 1450 px,
        // starting 150 px down.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight - top - (int) (0.2 * screenHeight), Gravity.TOP | Gravity.LEFT);
        params.topMargin = top;
        return params;
    }

    /** From the photos, back returns to the album list; from the albums it leaves. */
    @Override
    public void onBackPressed() {
        // An invisible album list means the grid is showing; the null check covers a back press
        // before onCreate has built the views.
        if (listContainer != null && listContainer.getVisibility() == View.INVISIBLE) {
            listContainer.setVisibility(View.VISIBLE);
            gridContainer.setVisibility(View.INVISIBLE);
            titleText.setText("Select Photo");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lets outside code reach the platform back behaviour without going through the album/grid
     * swap above.
     */
    public static void callSuperBackPressed(GalleryActivity_CutOut activity) {
        activity.superBackPressed();
    }

    private void superBackPressed() {
        super.onBackPressed();
    }

    /** Album thumbnails a quarter of the width, photos in 3 columns. */
    public void updateGridColumns() {
        // A 1080 px wide screen gives album thumbnails of 270 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (albumAdapter != null) {
            albumAdapter.thumbSize = dm.widthPixels / 4;
        }
        if (gridView != null) {
            gridView.setNumColumns(3);
        }
    }

    /** Loads the photos of bucketName; the permission answer routes to the grid because ready is set. */
    public void loadSelectedBucket() {
        requestStoragePermission();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on each start, so returning to the activity loads the album list again rather than
        // a bucket.
        ready = false;
        albumHandler = new GalleryAdapterHandler(this);
        albumObserver = new GalleryMediaUriObserver(this, albumHandler);
        // Both observers watch the same URI but feed different handlers, one per list.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, albumObserver);
        gridHandler = new GalleryActivityHandler(this);
        gridObserver = new GalleryMediaObserver(this, gridHandler);
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, gridObserver);
        // Asked on every start, so the lists are reloaded each time the activity becomes visible
        // and access is granted.
        requestStoragePermission();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stopThread joins, so no loader is still running when the handlers are nulled below.
        stopThread(albumThread);
        stopThread(bucketThread);
        getContentResolver().unregisterContentObserver(albumObserver);
        albumObserver = null;
        getContentResolver().unregisterContentObserver(gridObserver);
        gridObserver = null;
        // Messages already queued are removed so none is handled after the activity stops.
        albumHandler.removeCallbacksAndMessages(null);
        albumHandler = null;
        gridHandler.removeCallbacksAndMessages(null);
        gridHandler = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumAdapter != null) {
            albumAdapter.clear();
        }
        if (bucketAdapter != null) {
            bucketAdapter.clear();
        }
        // Detaching the click listeners drops their references to this activity.
        albumList.setOnItemClickListener(null);
        gridView.setOnItemClickListener(null);
    }

    @Override
    public void onStoragePermitted() {
        // ready chooses which list reloads; both handlers receive the same 1001.
        Handler handler = ready ? gridHandler : albumHandler;
        handler.obtainMessage(1001).sendToTarget();
    }

    /**
     * arg1 carries a count, as in 2002 from BucketLoader; arg2 is always 0.
     */
    public static void send(Handler handler, int what, int arg1) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }

    public static void startAlbumLoad(GalleryActivity_CutOut activity) {
        activity.stopThread(activity.albumThread);
        activity.albumThread = new Thread(activity.new AlbumLoader());
        activity.albumThread.start();
    }

    public static void startBucketLoad(GalleryActivity_CutOut activity) {
        // The progress bar is shown here, before the thread starts.
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.stopThread(activity.bucketThread);
        activity.bucketThread = new Thread(activity.new BucketLoader());
        activity.bucketThread.start();
    }

    /** Interrupts a loader and waits for it, so two loaders never fill the same list. */
    public void stopThread(Thread thread) {
        // Interrupting makes the loader return at its next row check; join then blocks the calling
        // thread until it has ended, and an interrupt of that wait is only logged.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /** One AlbumItem per bucket, newest first, with the bucket's newest existing photo as cover. */
    public class AlbumLoader implements Runnable {
        @Override
        public void run() {
            // Background priority keeps the scan from competing with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // 2001 goes out only while no adapter exists yet, that is on the first load.
            if (albumAdapter == null) {
                send(albumHandler, 2001, 0);
            }
            // Rows come sorted by DATE_ADDED ascending and are walked from last to first, so
            // newest first; try-with-resources closes the cursor on every return path.
            try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, albumProjection, null, null, MediaStore.Images.Media.DATE_ADDED)) {
                if (cursor == null) {
                    send(albumHandler, 2005, 0);
                    return;
                }
                ArrayList<AlbumItem> albums = new ArrayList<>();
                HashSet<Long> ids = new HashSet<>();
                for (boolean row = cursor.moveToLast(); row; row = cursor.moveToPrevious()) {
                    // An interrupted scan returns without touching images, so a partial list is
                    // never published.
                    if (Thread.interrupted()) {
                        return;
                    }
                    long id = cursor.getLong(cursor.getColumnIndex(albumProjection[0]));
                    String path = cursor.getString(cursor.getColumnIndex(albumProjection[2]));
                    // The first existing row seen for a bucket id becomes its cover; if a bucket's
                    // newest file is gone, the next newest that exists is used instead.
                    if (!ids.contains(id) && new File(path).exists()) {
                        albums.add(new AlbumItem(cursor.getString(cursor.getColumnIndex(albumProjection[1])), path));
                        ids.add(id);
                    }
                }
                // The list object is kept and its contents replaced only after the full scan, in
                // one step.
                if (images == null) {
                    images = new ArrayList<>();
                }
                images.clear();
                images.addAll(albums);
                send(albumHandler, 2002, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The existing photos of bucketName, newest first; 2002 carries the count still selected. */
    public class BucketLoader implements Runnable {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (bucketAdapter == null) {
                send(gridHandler, 2001, 0);
            }
            try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoProjection,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", new String[] { bucketName }, MediaStore.Images.Media.DATE_ADDED)) {
                if (cursor == null) {
                    send(gridHandler, 2005, 0);
                    return;
                }
                ArrayList<ImageItem> photos = new ArrayList<>();
                int selectedCount = 0;
                for (boolean row = cursor.moveToLast(); row; row = cursor.moveToPrevious()) {
                    if (Thread.interrupted()) {
                        return;
                    }
                    String path = cursor.getString(cursor.getColumnIndex(photoProjection[2]));
                    // A photo counts as selected when its exact path is in the static
                    // selectedPaths.
                    boolean selected = selectedPaths.contains(path);
                    if (new File(path).exists()) {
                        photos.add(new ImageItem(cursor.getLong(cursor.getColumnIndex(photoProjection[0])), cursor.getString(cursor.getColumnIndex(photoProjection[1])), path, selected));
                        // Only existing files are counted: with two paths picked and one of them
                        // in this bucket, 2002 carries 1.
                        selectedCount += selected ? 1 : 0;
                    }
                }
                if (bucketImages == null) {
                    bucketImages = new ArrayList<>();
                }
                bucketImages.clear();
                bucketImages.addAll(photos);
                send(gridHandler, 2002, selectedCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the picks to MediaState and the first one to RemoveBackgroundActivity; the cut-out
     * templates place one body, so ZoomBodyCutOutActivity renders slot 1 only.
     */
    public class ProcessImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // Both MediaState lists are cleared first, so nothing from an earlier pick remains.
            MediaState.bitmaps.clear();
            MediaState.selectedPaths.clear();
            MediaState.selectedPaths.addAll(selectedPaths);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Cleared so that a bitmap from an earlier pick is never taken as the result of this
            // one.
            cutOutBitmap = null;
            Intent intent = new Intent(GalleryActivity_CutOut.this, RemoveBackgroundActivity.class);
            // Needs at least one picked path; only the first is sent on.
            intent.putExtra("path", selectedPaths.get(0));
            startActivityForResult(intent, 1);
        }
    }

    /** A cancel at either step leaves the picker open. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a RESULT_OK without a data intent, returns here and leaves MediaState
        // unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // ZoomBodyCutOutActivity places MediaState.bitmaps[0] and replaces the list with its render.
            MediaState.bitmaps.clear();
            MediaState.bitmaps.add(cutOutBitmap);
            startActivityForResult(new Intent(this, ZoomBodyCutOutActivity.class), 2000);
        } else if (requestCode == 2000) {
            // The render step's data intent is passed through unchanged to the caller.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
