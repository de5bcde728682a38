/*
 * Lets the user browse the device's image albums, choose a set number of photos, and then load
 * each one at the size of its face slot before returning. In onStart two content observers are
 * registered, each with its own handler, and storage permission is requested. Once permission is
 * granted, the album or photo handler gets message 1001, and background loader threads query
 * MediaStore and report back with messages 2001, 2002 or 2005. Tapping an album swaps the two
 * panels and loads that album's photos. Tapping a photo adds it to the static selection. Next runs
 * FaceLoadTask, which fills the static result lists before the screen finishes.
 */
package com.syverio.garrivan;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.config.FileUtils;
import app.config.StoragePaths;
import app.gallery.AlbumAdapter;
import app.gallery.ImageAdapter;
import app.gallery.model.AlbumItem;
import app.gallery.model.ImageItem;
import app.gallery.storage.StoragePermissionActivity;
import app.garrivan.editor.FaceGalleryHandler;
import app.garrivan.editor.GalleryLayoutHelper;
import app.garrivan.editor.GalleryMessageHandler;
import app.garrivan.editor.ImageStoreObserver;
import app.garrivan.editor.ImageStoreUriObserver;
import app.garrivan.editor.PanelToggleListener;
import app.garrivan.editor.RemoveImageClickListener;
import app.listeners.MediaState;
import app.util.AppUtils;
import app.util.SharedHelpers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.video.fx.magic.effects.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Photo picker of the face editor, the twin of GalleryActivity: albums, then the photos of one
 * album. Next takes exactly limit_number photos; their paths and bitmaps (at each face slot's
 * size) go to croppedPaths and croppedBitmaps, matched by index, and the screen returns RESULT_OK.
 */
public class GalleryActivityFace extends StoragePermissionActivity {

    /**
     * Static, so the caller reads them after this screen finishes; onCreate and FaceLoadTask clear
     * them. Index i of croppedPaths always belongs with index i of croppedBitmaps, because both
     * are appended together.
     */
    public static ArrayList<String> croppedPaths = new ArrayList<>();
    public static ArrayList<Bitmap> croppedBitmaps = new ArrayList<>();
    /**
     * Paths in the order they were tapped. addSelected does not check for repeats, so a photo
     * tapped twice is stored twice and counts twice toward the limit.
     */
    public static ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Read from the default display in onCreate; every size on this screen is a fraction of these
     * two values.
     */
    public static int screenWidth, screenHeight;

    /**
     * With no limit_number extra, selectionLimit is 0: addSelected then rejects every photo, and
     * Next starts FaceLoadTask at once because 0 == 0.
     */
    public int selectionLimit, selectedCount;
    public String bucketName;
    /**
     * Decides which handler receives the load message in onStoragePermitted; it is set when an
     * album is opened.
     */
    public boolean loadingPhotos = false;
    public ProgressBar loadingBar;
    public ListView albumList;
    public GridView photoGrid;
    public AlbumAdapter albumAdapter;
    public ImageAdapter photoAdapter;
    public ArrayList<AlbumItem> albums;
    public ArrayList<ImageItem> photos;
    public ActionMode actionMode;
    public AdView bannerView;
    public AdSize bannerSize;
    // albumsPanel/albumPanel and photosPanel/photoPanel name the same two containers.
    public FrameLayout rootLayout, albumsPanel, albumPanel, photosPanel, photoPanel;
    public TextView titleView, selectionHint;
    public LinearLayout selectedStrip;
    /**
     * Created in onStart and set to null in onStop; send skips a null handler, so loader results
     * that arrive after onStop are dropped.
     */
    public Handler albumHandler, photoHandler;
    public ContentObserver albumObserver, photoObserver;
    public Thread albumThread, photoThread;

    /**
     * The loaders read columns by position: index 0 is the id, 1 the name and 2 the file path.
     */
    public final String[] albumProjection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
    public final String[] photoProjection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        selectionLimit = getIntent().getIntExtra("limit_number", 0);
        // A new pick starts empty.
        selectedImages.clear();
        croppedPaths.clear();
        croppedBitmaps.clear();

        rootLayout = (FrameLayout) findViewById(R.id.layout_album_select);
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        loadingBar = (ProgressBar) findViewById(R.id.progress_bar_album_select);
        setView(rootLayout);

        // Header: back arrow and title, 200/1440 of the width high.
        int header = screenWidth * 200 / 1440;
        FrameLayout topBar = FileUtils.createHeaderLayout(this, 0, 0, screenWidth, header);
        rootLayout.addView(topBar);
        ImageView backButton = FileUtils.iconButton(this, (int) (0.03 * screenWidth), 0, (int) (0.03 * screenHeight), (int) (0.03 * screenHeight));
        Glide.with(this).load(Uri.parse("file:///android_asset/imagebtn/icon_back_dark.png")).into(backButton);
        topBar.addView(backButton);
        backButton.setOnClickListener(new PanelToggleListener(this));
        titleView = FileUtils.textView(this, (int) (0.07 * screenHeight), 0, WRAP_CONTENT, WRAP_CONTENT);
        titleView.setTextColor(Color.parseColor("#444444"));
        titleView.setText("Select photos");
        topBar.addView(titleView);

        // Albums and photos share one place between the header and the bottom bar.
        albumsPanel = albumPanel = addPanel(header);
        albumList = new ListView(this);
        albumList.setDividerHeight(0);
        albumPanel.addView(albumList);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // bucketName must be set before startPhotoLoad, because PhotoLoader reads it on
                // its own thread to filter the query.
                bucketName = albums.get(position).name;
                loadingPhotos = true;
                albumPanel.setVisibility(View.INVISIBLE);
                photoPanel.setVisibility(View.VISIBLE);
                titleView.setText(bucketName);
                startPhotoLoad(GalleryActivityFace.this);
            }
        });
        photosPanel = photoPanel = addPanel(header);
        photoGrid = new GridView(this);
        photoPanel.addView(photoGrid);
        photoPanel.setVisibility(View.INVISIBLE);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addSelected(photos.get(position).path);
            }
        });

        // Bottom bar, 20% of the height: hint, Next, and the strip of chosen photos.
        FrameLayout bottomBar = FileUtils.frameLayout(this, 0, 0, screenWidth, (int) (0.2 * screenHeight));
        bottomBar.setBackgroundColor(Color.parseColor("#f4f2f4"));
        rootLayout.addView(bottomBar);
        selectionHint = FileUtils.hintTextView(this, (int) (0.05 * screenWidth), (int) (0.02 * screenHeight), WRAP_CONTENT, WRAP_CONTENT);
        selectionHint.setText("Please Select " + selectionLimit + " Photo");
        selectionHint.setTextColor(Color.parseColor("#212121"));
        bottomBar.addView(selectionHint);
        ImageView nextButton = FileUtils.nextButton(this, (int) (0.03 * screenWidth), (int) (0.01 * screenWidth),
                (int) (2 * 0.06 * screenHeight), (int) (0.06 * screenHeight));
        nextButton.setBackgroundResource(R.drawable.img_next);
        bottomBar.addView(nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next works only with exactly selectionLimit photos; addSelected never lets the
                // count go above it.
                if (selectedImages.size() == selectionLimit) {
                    new FaceLoadTask().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Select " + selectionLimit + " photos", Toast.LENGTH_SHORT).show();
                }
            }
        });
        HorizontalScrollView stripScroll = new HorizontalScrollView(this);
        // The strip is 13% of the height and sits at the bottom of the 20% bar, which leaves room
        // above it for the hint and Next.
        stripScroll.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (0.13 * screenHeight), Gravity.BOTTOM));
        bottomBar.addView(stripScroll);
        selectedStrip = FileUtils.linearLayout(this, 0, 0, WRAP_CONTENT, MATCH_PARENT);
        stripScroll.addView(selectedStrip);

        // Banner under the header; GalleryLayoutHelper moves the panels below it once it loads.
        bannerView = new AdView(this);
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP);
        // Places the banner just under the header, on top of the panels until GalleryLayoutHelper
        // adjusts them.
        bannerParams.topMargin = header;
        bannerView.setLayoutParams(bannerParams);
        bannerView.setAdUnitId(getString(R.string.bannerAds));
        DisplayMetrics metrics = AppUtils.getDisplayMetrics(display);
        // The adaptive size wants a width in dp: 1080 pixels at density 3 gives 360.
        bannerSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
        bannerView.setAdSize(bannerSize);
        rootLayout.addView(bannerView);
        bannerView.setAdListener(new GalleryLayoutHelper(this));
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    public FrameLayout addPanel(int top) {
        FrameLayout panel = new FrameLayout(this);
        // The panel fills the space between the header and the bottom bar; on a 2400-pixel-high
        // screen with a 150-pixel header it is 2400 - 150 - 480 = 1770 pixels high.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight - top - (int) (0.2 * screenHeight), Gravity.TOP | Gravity.LEFT);
        params.topMargin = top;
        panel.setLayoutParams(params);
        rootLayout.addView(panel);
        return panel;
    }

    /**
     * Adds a photo to the selection and a cell with a remove button to the strip, up to the limit.
     */
    public void addSelected(String path) {
        // Once the limit is reached, further taps only show a toast and change nothing.
        if (selectedImages.size() >= selectionLimit) {
            Toast.makeText(getApplicationContext(), "Completed select Images", Toast.LENGTH_SHORT).show();
            return;
        }
        selectedImages.add(path);
        selectionHint.setText(selectedImages.size() + " Selected");
        FrameLayout cell = new FrameLayout(this);
        // The cell is 13% of the height and the thumbnail 12%, aligned to the bottom, so the
        // remove icon at the top right hangs over the thumbnail's corner; at 2400 pixels that is
        // 312 and 288.
        cell.setLayoutParams(new LinearLayout.LayoutParams((int) (screenHeight * 0.13), (int) (screenHeight * 0.13)));
        ImageView thumbnail = new ImageView(this);
        thumbnail.setLayoutParams(new FrameLayout.LayoutParams((int) (screenHeight * 0.12), (int) (screenHeight * 0.12), Gravity.BOTTOM));
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumbnail);
        Glide.with(this).load(path).apply(new RequestOptions().centerCrop().placeholder(R.drawable.selector_holder)).into(thumbnail);
        ImageView removeButton = new ImageView(this);
        removeButton.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 20, screenWidth / 20, Gravity.RIGHT));
        removeButton.setBackgroundResource(R.drawable.img_pic_delete);
        cell.addView(removeButton);
        // The listener receives the path and every view of this cell, so it can undo both the list
        // entry and the strip cell.
        removeButton.setOnClickListener(new RemoveImageClickListener(this, thumbnail, removeButton, cell, path));
        selectedStrip.addView(cell);
    }

    /**
     * From the photos, back returns to the albums; otherwise it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        // An invisible album panel means the photo grid is showing, so back first returns to the
        // album list.
        if (albumPanel != null && albumPanel.getVisibility() == View.INVISIBLE) {
            albumPanel.setVisibility(View.VISIBLE);
            photoPanel.setVisibility(View.INVISIBLE);
            titleView.setText("Select Photo");
        } else {
            super.onBackPressed();
        }
    }

    // The default back behaviour, without the album/photo toggle above.
    public static void handleBack(GalleryActivityFace activity) {
        // Lets other classes leave the screen straight away, skipping the panel toggle in
        // onBackPressed.
        activity.superBackPressed();
    }

    private void superBackPressed() {
        super.onBackPressed();
    }

    public void updateGridColumns() {
        // The album thumbnails are a quarter of the width in pixels, for example 270 on a
        // 1080-pixel screen; the photo grid uses a fixed 3 columns.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (albumAdapter != null) {
            albumAdapter.thumbSize = dm.widthPixels / 4;
        }
        if (photoGrid != null) {
            photoGrid.setNumColumns(3);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each handler is created before the observer that is given it, and permission is
        // requested last, so onStoragePermitted finds both handlers ready.
        albumHandler = new FaceGalleryHandler(this);
        albumObserver = new ImageStoreUriObserver(this, albumHandler);
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, albumObserver);
        photoHandler = new GalleryMessageHandler(this);
        photoObserver = new ImageStoreObserver(this, photoHandler);
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, photoObserver);
        requestStoragePermission();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The threads are stopped before the handlers are cleared, so no loader is still running
        // when its messages stop being delivered.
        stopThread(albumThread);
        stopThread(photoThread);
        getContentResolver().unregisterContentObserver(albumObserver);
        getContentResolver().unregisterContentObserver(photoObserver);
        // Passing null removes every pending message and callback, so a result queued before
        // onStop is not handled afterwards.
        albumHandler.removeCallbacksAndMessages(null);
        albumHandler = null;
        photoHandler.removeCallbacksAndMessages(null);
        photoHandler = null;
    }

    /**
     * Loads the albums, or the open album's photos.
     */
    @Override
    public void onStoragePermitted() {
        // 1001 goes to whichever handler matches the panel in use, so a photo grid that was open
        // is reloaded rather than the album list.
        send(loadingPhotos ? photoHandler : albumHandler, 1001, 0);
    }

    public static void send(Handler handler, int what, int arg1) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            // arg1 carries the extra value; every call in this class passes 0.
            msg.arg1 = arg1;
            msg.sendToTarget();
        }
    }

    public static void stopThread(Thread thread) {
        // The loaders check Thread.interrupted once per cursor row, so interrupt makes them
        // return, and join blocks the caller (the main thread, when called from onStop) until they
        // do.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void startAlbumLoad(GalleryActivityFace activity) {
        // Stopping the previous thread first means at most one album loader writes to albums at a
        // time.
        stopThread(activity.albumThread);
        activity.albumThread = new Thread(activity.new AlbumLoader());
        activity.albumThread.start();
    }

    public static void startPhotoLoad(GalleryActivityFace activity) {
        // The progress bar is shown on the main thread before the loader starts.
        activity.loadingBar.setVisibility(View.VISIBLE);
        stopThread(activity.photoThread);
        activity.photoThread = new Thread(activity.new PhotoLoader());
        activity.photoThread.start();
    }

    /**
     * One album per bucket, newest first, with its newest existing photo as cover.
     */
    public class AlbumLoader implements Runnable {
        @Override
        public void run() {
            // Background priority keeps the scan from competing with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (albumAdapter == null) {
                // 2001 is sent only while there is no adapter, that is, on the first load.
                send(albumHandler, 2001, 0);
            }
            // Rows come sorted by DATE_ADDED in ascending order, so walking from the last row
            // gives newest first; try-with-resources closes the cursor on every return path.
            try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, albumProjection, null, null, MediaStore.Images.Media.DATE_ADDED)) {
                if (cursor == null) {
                    send(albumHandler, 2005, 0);
                    return;
                }
                ArrayList<AlbumItem> found = new ArrayList<>();
                HashSet<Long> buckets = new HashSet<>();
                for (boolean row = cursor.moveToLast(); row; row = cursor.moveToPrevious()) {
                    // Thread.interrupted also clears the flag; an interrupted scan returns without
                    // sending anything and leaves albums unchanged.
                    if (Thread.interrupted()) {
                        return;
                    }
                    long id = cursor.getLong(cursor.getColumnIndex(albumProjection[0]));
                    String path = cursor.getString(cursor.getColumnIndex(albumProjection[2]));
                    // A bucket is marked as seen only when a cover is found, so if its newest file
                    // is gone, the next newest existing file becomes the cover.
                    if (!buckets.contains(id) && path != null && new File(path).exists()) {
                        found.add(new AlbumItem(cursor.getString(cursor.getColumnIndex(albumProjection[1])), path));
                        buckets.add(id);
                    }
                }
                // The existing list object is kept and only its contents are replaced, so whatever
                // holds a reference to it sees the new albums.
                if (albums == null) {
                    albums = new ArrayList<>();
                }
                albums.clear();
                albums.addAll(found);
                send(albumHandler, 2002, 0);
            } catch (Exception e) {
                // Any failure during the query or scan is reported as 2005, the same as a null
                // cursor.
                send(albumHandler, 2005, 0);
            }
        }
    }

    /**
     * The photos of bucketName, newest first; files that are gone are left out.
     */
    public class PhotoLoader implements Runnable {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (photoAdapter == null) {
                send(photoHandler, 2001, 0);
            }
            // Photos are filtered by the bucket's display name, not its id, so two folders with
            // the same name appear as one album.
            try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoProjection,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{bucketName}, MediaStore.Images.Media.DATE_ADDED)) {
                if (cursor == null) {
                    send(photoHandler, 2005, 0);
                    return;
                }
                ArrayList<ImageItem> found = new ArrayList<>();
                for (boolean row = cursor.moveToLast(); row; row = cursor.moveToPrevious()) {
                    if (Thread.interrupted()) {
                        return;
                    }
                    String path = cursor.getString(cursor.getColumnIndex(photoProjection[2]));
                    if (path != null && new File(path).exists()) {
                        found.add(new ImageItem(cursor.getLong(cursor.getColumnIndex(photoProjection[0])),
                                cursor.getString(cursor.getColumnIndex(photoProjection[1])), path, false));
                    }
                }
                if (photos == null) {
                    photos = new ArrayList<>();
                }
                photos.clear();
                photos.addAll(found);
                send(photoHandler, 2002, 0);
            } catch (Exception e) {
                send(photoHandler, 2005, 0);
            }
        }
    }

    /**
     * Loads each chosen photo at its face slot's size (640 x 640 when infor.txt gives none) and
     * fills croppedPaths and croppedBitmaps side by side. A photo that fails to load is left out
     * of both.
     */
    public class FaceLoadTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            SharedHelpers.createLoadingDialog(GalleryActivityFace.this, "Loading...", false).show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The slot sizes come from infor.txt in the folder of the current effect item, which
            // MediaState.title names.
            String infor = StoragePaths.sourceEffectItemDir(GalleryActivityFace.this, MediaState.title) + "/infor.txt";
            croppedPaths.clear();
            croppedBitmaps.clear();
            for (int i = 0; i < selectedImages.size(); i++) {
                // Slots are numbered from 1, so photo i fills slot i + 1.
                int width = SharedHelpers.slotWidth(i + 1, infor);
                int height = SharedHelpers.slotHeight(i + 1, infor);
                // If either dimension is missing, both fall back: a 0 x 500 slot becomes 640 x
                // 640.
                if (width == 0 || height == 0) {
                    width = 640;
                    height = 640;
                }
                try {
                    // get() blocks until Glide finishes, which is allowed here only because
                    // doInBackground runs off the main thread. The result is center-cropped to
                    // exactly width x height; a 400 x 500 slot gives a 400 x 500 bitmap. Caching
                    // is turned off.
                    Bitmap bitmap = Glide.with(GalleryActivityFace.this).asBitmap().load(selectedImages.get(i))
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop())
                            .submit(width, height).get();
                    croppedPaths.add(selectedImages.get(i));
                    croppedBitmaps.add(bitmap);
                } catch (Exception e) {
                    // A failed photo is skipped. With three picks where the second fails,
                    // croppedPaths holds photos 1 and 3 at indices 0 and 1.
                    e.getMessage();
                }
                // Progress counts every attempt, including failures, so the dialog still reaches
                // 3/3.
                publishProgress(i + 1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (SharedHelpers.loadingDialog != null) {
                // Shows the count as, for example, 2/3.
                SharedHelpers.loadingDialog.setMessage(progress[0] + "/" + selectedImages.size());
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            SharedHelpers.dismissLoadingDialog();
            // RESULT_OK is returned even when some photos failed; the data travels through the
            // static lists, not the empty Intent.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
