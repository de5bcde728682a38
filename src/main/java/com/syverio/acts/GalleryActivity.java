/*
 * Lets the user pick photos from the device's image store, showing albums first and then the
 * photos of a chosen album, and finally decodes the picked files into bitmaps with an effect
 * applied. onCreate builds the whole screen in code: a top bar, an album list and a photo grid
 * that share one area, a bottom bar with a thumbnail strip, buttons and a hint, and a banner ad.
 * onStart creates two handlers, registers one content observer for each, and asks for storage
 * permission. onStoragePermitted then posts code 1001 to one of the handlers, and AlbumLoader or
 * PhotoLoader query MediaStore on background threads, replace the shared albums or photos list,
 * and report back with message codes. onStop stops both threads before dropping the observers and
 * handlers, and ImageProcessTask turns the static selectedPaths into MediaState bitmaps before
 * finishing with RESULT_OK.
 */
package com.syverio.acts;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.SharedHelpers;

import app.listeners.GalleryContentObserver;
import app.listeners.GalleryItemClickListener;
import app.listeners.GalleryItemSelectListener;
import app.listeners.GalleryLayoutAdjuster;
import app.listeners.GalleryMediaObserver;
import app.listeners.GalleryMessageHandler;
import app.listeners.GallerySelectionClearListener;
import app.listeners.GalleryToggleListener;
import app.listeners.GalleryTouchListener;
import app.listeners.GalleryUpdateHandler;
import app.listeners.MediaState;
import app.config.FileUtils;
import app.config.StoragePaths;
import app.gallery.AlbumAdapter;
import app.gallery.ImageAdapter;
import app.gallery.storage.StoragePermissionActivity;
import app.gallery.model.AlbumItem;
import app.gallery.model.ImageItem;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.video.fx.magic.effects.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * @description Class này dùng để chọn ảnh trong album
 * @use Có thể dùng để chọn 1 hoặc nhiều ảnh
 * @method
 * 		- applyEffect: thêm hiệu ứng vào ảnh
 * 		- adjustGridColumns: cập nhật kích thước thumbnail của album theo màn hình và đặt số cột của grid view
 */
public class GalleryActivity extends StoragePermissionActivity {

	/**
	 * Static, so it is shared by every instance; onCreate clears it so each opening starts with no
	 * picks. ImageProcessTask reads it by index up to MediaState.frameCount, and an index with no
	 * path throws inside that slot's try block, so the slot is skipped.
	 */
	public static ArrayList<String> selectedPaths = new ArrayList<>();
	/**
	 * selectionLimit comes from the "limit_number" extra, defaults to 0, and is shown in the hint
	 * text.
	 */
	public int selectionLimit = 0, selectedCount;

	public GridView photoGrid;
	public ListView albumList;
	public AlbumAdapter albumAdapter;
	public ImageAdapter photoAdapter;
	public ArrayList<AlbumItem> albums;
	public ArrayList<ImageItem> photos;
	/**
	 * albumHandler is also the only target of sendMessage; both handlers are created in onStart
	 * and set to null in onStop.
	 */
	public Handler albumHandler, photoHandler;
	public String bucketName;
	public ProgressBar progressBar;
	public Thread albumThread, photoThread;
	/**
	 * Pixel sizes of the default display, written in onCreate; the ad's top margin is computed
	 * from screenWidth.
	 */
	public static int screenWidth, screenHeight;
	public LinearLayout thumbnailStrip;
	public FrameLayout rootLayout, albumContainer, photoContainer;
	public TextView hintText, titleText;
	public AdView adView;
	public AdSize adSize;
	public ActionMode actionMode;
	public ContentObserver albumObserver, photoObserver;
	/**
	 * Chooses which handler onStoragePermitted messages. onStart resets it to false, so after a
	 * restart the album handler gets the message.
	 */
	public boolean loadingPhotos = false;

	/**
	 * The column order matters: AlbumLoader reads index 0 as the bucket id, 1 as its name and 2 as
	 * the file path.
	 */
	public final String[] albumProjection = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
	/**
	 * PhotoLoader reads index 0 as the image id, 1 as its name and 2 as the file path.
	 */
	public final String[] photoProjection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Any failure while styling the window is only logged, so screen setup continues.
		try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = getWindow().getDecorView();
            int uiFlags = 8192;
            decor.setSystemUiVisibility(uiFlags);

            window.setStatusBarColor(Color.parseColor("#ffffff"));
        }catch (Exception e){
            e.printStackTrace();
        }

		setContentView(R.layout.photo_gallery);

		// The requested orientation is reset to unspecified on every Android version except O (API
		// 26).
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

	    Display display = getWindowManager().getDefaultDisplay();
	    screenWidth = display.getWidth();
	    screenHeight = display.getHeight();

		Intent i = getIntent();
		if (i == null)
			finish();

		selectionLimit = getIntent().getIntExtra("limit_number", 0);
		rootLayout = (FrameLayout) findViewById(R.id.layout_album_select);
		int limit = i.getIntExtra("limit", 10);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar_album_select);
		setView ( (FrameLayout) findViewById(R.id.layout_album_select));

		// Top tool show back button select photo ..
		FrameLayout topToolLayout = new FrameLayout(getApplicationContext());
		// The top bar height scales with the width at 200/1440 in integer math, e.g. 1080 px wide
		// gives 1080*200/1440 = 150 px.
		FrameLayout.LayoutParams sfp = new FrameLayout.LayoutParams(MainCategory.screenWidth, MainCategory.screenWidth * 200 / 1440);
		sfp.gravity = Gravity.TOP;
		topToolLayout.setLayoutParams(sfp);
		rootLayout.addView(topToolLayout);
		ImageView topToolImage = new ImageView(this);
		topToolImage.setLayoutParams(sfp);
		topToolLayout.addView(topToolImage);

		ImageView backButton =
				FileUtils.iconButton(getApplicationContext(),(int)(0.03*MainCategory.screenWidth) , 0,(int)(0.03*MainCategory.screenHeight), (int)(0.03*MainCategory.screenHeight));
         Glide.with(this).load(Uri.parse("file:///android_asset/imagebtn/icon_back_dark.png")).into(backButton);
		topToolLayout.addView(backButton);
		backButton.setOnClickListener(new GalleryToggleListener(this));

		titleText = FileUtils.textView(this,(int)(0.07*MainCategory.screenHeight), 0, WRAP_CONTENT, WRAP_CONTENT);
		titleText.setTextColor(Color.parseColor("#444444"));
		titleText.setText("Select photos");
		topToolLayout.addView(titleText);

		albumContainer = new FrameLayout(this);
		// Fills the space between the top bar and the 20% bottom bar, e.g. on 1080x1920: 1920 -
		// 150 - 384 = 1386 px tall; the top margin of 150 places it just below the bar.
		sfp = new FrameLayout.LayoutParams(MainCategory.screenWidth, MainCategory.screenHeight - MainCategory.screenWidth * 200 / 1440 - (int)(0.2 * MainCategory.screenHeight));
		sfp.gravity = Gravity.TOP | Gravity.LEFT;
		sfp.topMargin = MainCategory.screenWidth * 200 / 1440;

		albumContainer.setLayoutParams(sfp);
		rootLayout.addView(albumContainer);

		albumList = new ListView(getApplicationContext());
		OnItemClickListener albumListener = new GalleryItemSelectListener(this);
		albumList.setOnItemClickListener(albumListener);
		albumList.setVerticalScrollBarEnabled(false);
		albumList.setDividerHeight(0);
		sfp = new FrameLayout.LayoutParams(MainCategory.screenWidth, WRAP_CONTENT);
		sfp.gravity = Gravity.TOP;
		albumList.setLayoutParams(sfp);
		albumContainer.addView(albumList);

		photoContainer = new FrameLayout(getApplicationContext());
		// Same size and position as the album container, so the two overlap and visibility decides
		// which one is seen.
		sfp = new FrameLayout.LayoutParams(MainCategory.screenWidth, MainCategory.screenHeight - MainCategory.screenWidth * 200 / 1440 - (int)(0.2 * MainCategory.screenHeight));
		sfp.topMargin = MainCategory.screenWidth * 200 / 1440;
		sfp.gravity = Gravity.TOP | Gravity.LEFT;
		photoContainer.setLayoutParams(sfp);
		rootLayout.addView(photoContainer);

		photoGrid = new GridView(this);
		sfp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		sfp.gravity = Gravity.TOP | Gravity.LEFT;
		photoGrid.setLayoutParams(sfp);
		photoContainer.addView(photoGrid);
		// The grid starts hidden so the album list is shown first; onBackPressed restores this
		// state.
		photoContainer.setVisibility(View.INVISIBLE);

		// Bottom tool
		FrameLayout bottomLayout = new FrameLayout(getApplicationContext());
		bottomLayout.setBackgroundColor(Color.parseColor("#f4f2f4"));
		// The bottom bar is 20% of the height, the same amount subtracted from both containers
		// above.
		sfp = new FrameLayout.LayoutParams(MainCategory.screenWidth, (int)(0.2*MainCategory.screenHeight));
		sfp.gravity = Gravity.BOTTOM;
		bottomLayout.setLayoutParams(sfp);
		rootLayout.addView(bottomLayout);

		FrameLayout scrollLayout =
				FileUtils.frameLayout(getApplicationContext(),0,(int)(0.00*MainCategory.screenHeight), MainCategory.screenWidth, (int)(0.13*MainCategory.screenHeight));
		rootLayout.addView(scrollLayout);

		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
		scrollLayout.addView(horizontalScrollView);
		// Wraps its content horizontally so the scroll view can scroll across the thumbnails.
		thumbnailStrip = FileUtils.linearLayout(this,0,0, WRAP_CONTENT, MATCH_PARENT);
		horizontalScrollView.addView(thumbnailStrip);



		// The width is twice the height: 6 * 0.06h / 3 = 0.12h, e.g. on a 1920 px screen 230 px
		// wide and 115 px tall.
		ImageView nextButton = FileUtils.nextButton(getApplicationContext(),(int)(0.03*MainCategory.screenWidth), (int)(0.01*MainCategory.screenWidth),
				(int)(6.0*(0.06*MainCategory.screenHeight)/3.0), (int)(0.06*MainCategory.screenHeight));
		nextButton.setBackgroundResource(R.drawable.img_next);
		bottomLayout.addView(nextButton);

		ImageView deleteButton = FileUtils.deleteButton(getApplicationContext(),(int)(0.03*MainCategory.screenWidth),(int)(0.00*MainCategory.screenHeight), (int)(0.06*MainCategory.screenHeight), (int)(0.06*MainCategory.screenHeight));
		deleteButton.setBackgroundResource(R.drawable.img_delete);
		bottomLayout.addView(deleteButton);
		deleteButton.setOnClickListener(new GallerySelectionClearListener(this));

		hintText = FileUtils.hintTextView(getApplicationContext(),(int)(0.19*MainCategory.screenWidth), (int)(0.02*MainCategory.screenHeight), WRAP_CONTENT, WRAP_CONTENT);
		// With a limit of 5 this reads "Please Select 5 Photo".
		hintText.setText(AppUtils.newBuilderFrom("Please Select ").append(selectionLimit).append(" Photo").toString());
		hintText.setTextColor(Color.parseColor("#212121"));
		bottomLayout.addView(hintText);

		// Gán sự kiện cho GridView và Album ListView
		OnItemClickListener imageClickListener = new GalleryItemClickListener(this);
			photoGrid.setOnItemClickListener(imageClickListener);
			nextButton.setOnTouchListener(new GalleryTouchListener(this, nextButton));

			// Tạo ads view mới
			adView = new AdView(this);

			sfp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
			sfp.gravity = Gravity.TOP;
			// Places the ad directly under the top bar, using the same 200/1440 formula with this
			// class's screenWidth.
			sfp.topMargin = GalleryActivity.screenWidth * 200 / 1440;
			adView.setLayoutParams(sfp);
			adView.setAdUnitId(getString(R.string.bannerAds));

			DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
			// Lấy kích cỡ adsize theo màn hình
			adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
			adView.setAdSize(adSize);

			rootLayout.addView(adView);

			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");

			AdRequest adRequest = adRequestBuilder.build();
			adView.setAdListener(new GalleryLayoutAdjuster(this));
			adView.loadAd(adRequest);
			setView(rootLayout);

		// Xóa danh sách các ảnh đã chọn trước đó
		selectedPaths.clear();
		// Dọn dẹp thư mục cache
		try {
			// Deleting the image temp folder drops files from earlier runs; errors are ignored so
			// a missing folder does not stop setup.
			FileUtils.deleteRecursive(new File(StoragePaths.imageTempDir(this)));
		} catch (Exception ignored) {
		}
		rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	/**
	 * The first back press returns from the photo grid to the album list, and the second closes
	 * the screen; with no album container yet, the default behaviour runs.
	 */
	public void onBackPressed() {
		if (albumContainer == null) {
			super.onBackPressed();
		} else if (albumContainer.getVisibility() == View.INVISIBLE) {
			albumContainer.setVisibility(View.VISIBLE);
			photoContainer.setVisibility(View.INVISIBLE);
			titleText.setText("Select Photo");
		} else {
			super.onBackPressed();
		}
	}

	// Runs the default back behaviour, bypassing the album/photo toggle above
	public static void callSuperBackPressed(GalleryActivity activity) {
		activity.superBackPressed();
	}

	/**
	 * A private bridge so the static helper can reach the superclass method, since super can only
	 * be used from inside the instance.
	 */
	private void superBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Every orientation ends in the same grid recalculation.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		}
		adjustGridColumns();
	}

	public final void adjustGridColumns() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(dm);
		if (albumAdapter != null)
			albumAdapter.thumbSize = dm.widthPixels / 4;
		if (photoAdapter != null) {
			// Computed but not applied to the photo adapter
			double width = MainCategory.screenWidth - MainCategory.screenWidth / 3.2;
			int itemSize = (int)width / 3;
		}
		if (photoGrid != null) {
			// The grid always has three columns, whatever the orientation.
			photoGrid.setNumColumns(3);
		}
	}

	@Override
	public void onDestroy() {

		// Clearing the lists and adapters and removing the click listeners, which were built with
		// this activity, leaves the views with no link back to it.
		super.onDestroy();
		// Album
		albums = null;
		if (albumAdapter != null)
			albumAdapter.clear();
		albumList.setOnItemClickListener(null);
		// Photo
		photos = null;
		if (photoAdapter != null)
			photoAdapter.clear();
		photoGrid.setOnItemClickListener(null);
	}

	@Override
	public void onStart() {
		super.onStart();
		loadingPhotos = false;
		// Each handler is created before its observer because the observer is built with it; both
		// observers watch the same URI, without descendants.
		albumHandler = new GalleryUpdateHandler(this);
		albumObserver = new GalleryMediaObserver(this, albumHandler);
		getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, albumObserver);
		photoHandler = new GalleryMessageHandler(this);
		photoObserver = new GalleryContentObserver(this, photoHandler);
		getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, photoObserver);
		loadingPhotos = false;
		// Permission is requested last, so both handlers already exist when onStoragePermitted
		// posts to them.
		requestStoragePermission();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The threads are joined before the handlers are set to null, so no loader is still
		// running when its handler goes away.
		stopAlbumThread();
		stopPhotoThread();
		getContentResolver().unregisterContentObserver(albumObserver);
		albumObserver = null;
		getContentResolver().unregisterContentObserver(photoObserver);
		photoObserver = null;
		if (albumHandler != null) {
			// Passing null removes every pending message and callback, so nothing queued runs
			// after the stop.
			albumHandler.removeCallbacksAndMessages(null);
			albumHandler = null;
		}
		if (photoHandler != null) {
			photoHandler.removeCallbacksAndMessages(null);
			photoHandler = null;
		}
	}

	@Override
	public void onStoragePermitted() {
		Message msg;
		if (!loadingPhotos) {
			msg = albumHandler.obtainMessage();
			msg.what = 1001;
			msg.sendToTarget();
		} else {
			msg = photoHandler.obtainMessage();
			msg.what = 1001;
			msg.sendToTarget();
		}
	}

	/**
	 * Posts only to the album handler and does nothing once it is null, for example after onStop.
	 */
	public static void sendMessage(GalleryActivity activity, int what) {
		Handler handler = activity.albumHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.sendToTarget();
		}
	}

	/**
	 * Stopping the old thread first means only one album loader runs at a time; the join blocks
	 * the caller until the old one exits.
	 */
	public static void startAlbumLoader(GalleryActivity activity) {
		AlbumLoader loader = activity.new AlbumLoader();
		activity.stopAlbumThread();
		activity.albumThread = new Thread(loader);
		activity.albumThread.start();
	}

	public static void startPhotoLoader(GalleryActivity activity) {
		activity.progressBar.setVisibility(View.VISIBLE);
		PhotoLoader loader = activity.new PhotoLoader();
		activity.stopPhotoThread();
		activity.photoThread = new Thread(loader);
		activity.photoThread.start();
	}

	/**
	 * Builds one AlbumItem per bucket id. Rows are sorted by DATE_ADDED ascending and read from
	 * the last row back, so the first existing file seen in a bucket supplies its cover path. For
	 * rows A-old, B, A-new, it adds A with the new file, then B, and skips A-old.
	 */
	public class AlbumLoader implements Runnable {
		@Override
		public void run() {
			try {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				if (albumAdapter == null)
					sendMessage(GalleryActivity.this, 2001);
				Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, albumProjection, null, null, MediaStore.Images.Media.DATE_ADDED);
				if (cursor == null) {
					// Code 2005 reports a null cursor, and the loader stops.
					sendMessage(GalleryActivity.this, 2005);
					return;
				}
				ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>(cursor.getCount());
				HashSet<Long> albumSet = new HashSet<Long>();
				// An empty result closes the cursor and returns without touching the shared list
				// or sending a message.
				if (!cursor.moveToLast()) {
					cursor.close();
					return;
				}
				long id = -1L;
				String title = null, path = null;
				while (!Thread.interrupted()) {
					id = cursor.getLong(cursor.getColumnIndex(albumProjection[0]));
					title = cursor.getString(cursor.getColumnIndex(albumProjection[1]));
					path = cursor.getString(cursor.getColumnIndex(albumProjection[2]));
					// A row whose file is missing does not record its bucket id, so an older file
					// that still exists in the same bucket can still become the cover.
					if (!albumSet.contains(id) && path != null && (new File(path)).exists()) {
						albums.add(new AlbumItem(title, path));
						albumSet.add(id);
					}
					// When there is no earlier row, the shared list is cleared and refilled in
					// place, so any code holding that list sees the new albums, and then code 2002
					// is sent.
					if (!cursor.moveToPrevious()) {
						cursor.close();
						if (GalleryActivity.this.albums == null)
							GalleryActivity.this.albums = new ArrayList<AlbumItem>();
						GalleryActivity.this.albums.clear();
						GalleryActivity.this.albums.addAll(albums);
						sendMessage(GalleryActivity.this, 2002);
					}
				}
				cursor.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Interrupting makes the loader's Thread.interrupted() check end its loop; the join then
	 * blocks the calling thread until the loader has finished.
	 */
	public final void stopAlbumThread() {
		if (albumThread != null && albumThread.isAlive()) {
			albumThread.interrupt();
			try {
				albumThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lists the photos of the album named by bucketName, newest first, and keeps selection marks
	 * from the previous list by image id.
	 */
	public class PhotoLoader implements Runnable {
		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			try {
				Handler handler;
				if (photoAdapter == null) {
					handler = photoHandler;
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 2001;
						msg.arg1 = 0;
						msg.sendToTarget();
					}
				}
				// Selected ids come from the current list, and photos whose files are gone are
				// skipped, so their marks are dropped.
				HashSet<Long> selectedSet = new HashSet<Long>();
				if (photos != null) {
					int size = photos.size();
					for (int i = 0; i < size; ++i) {
						ImageItem imageItem = photos.get(i);
						if (!(new File(imageItem.path)).exists())
							continue;
						if (imageItem.selected)
							selectedSet.add(imageItem.id);
					}
				}
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoProjection, 
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", new String[] { bucketName }, MediaStore.Images.Media.DATE_ADDED);
				if (cursor == null) {
					if (photoHandler != null) {
						handler = photoHandler;
						Message msg = handler.obtainMessage();
						msg.what = 2005;
						msg.arg1 = 0;
						msg.sendToTarget();
					}
					return;
				}
				ArrayList<ImageItem> photos = new ArrayList<ImageItem>(cursor.getCount());
				if (!cursor.moveToLast()) {
					cursor.close();
					return;
				}
				long id = -1L;
				String title = null, path = null;
				int selectionCount = 0;
				boolean selected = false;
				while (!Thread.interrupted()) {
					id = cursor.getLong(cursor.getColumnIndex(photoProjection[0]));
					title = cursor.getString(cursor.getColumnIndex(photoProjection[1]));
					path = cursor.getString(cursor.getColumnIndex(photoProjection[2]));
					// Every row whose id was selected before adds to selectionCount, which is sent
					// as arg1 with code 2002.
					selected = selectedSet.contains(id);
					if (selected)
						++selectionCount;
					if (path != null && (new File(path)).exists()) {
						photos.add(new ImageItem(id, title, path, selected));
					}
					// At the first row, the shared photos list is replaced in place, as in
					// AlbumLoader, before code 2002 is posted.
					if (!cursor.moveToPrevious()) {
						cursor.close();
						if (GalleryActivity.this.photos == null)
							GalleryActivity.this.photos = new ArrayList<ImageItem>();
						GalleryActivity.this.photos.clear();
						GalleryActivity.this.photos.addAll(photos);
						handler = photoHandler;
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = 2002;
							msg.arg1 = selectionCount;
							msg.sendToTarget();
						}
					}
				}
				cursor.close();
			} catch (Exception e) {
			}
		}
	}

	public final void stopPhotoThread() {
		if (photoThread != null && photoThread.isAlive()) {
			photoThread.interrupt();
			try {
				photoThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null)
			return;
		switch (requestCode) {
			case 1:
				if (resultCode != RESULT_OK || data.getIntExtra("index_name", 0) == -2)
					break;
				selectedPaths.size();
				break;
			// A RESULT_OK for request 2000 is passed on unchanged to this screen's caller, which
			// then closes.
			case 2000:
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK, data);
					finish();
				}
				break;
		}
	}

	/**
	 * Reads the effect for slot eff from infor.txt in the effect folder for MediaState.title.
	 * Result 0 and any value other than 1 return the input bitmap unchanged; 1 returns a new
	 * grayscale copy made with GPUImage.
	 */
	public Bitmap applyEffect(Bitmap bitmap, int eff) {
		Bitmap effected = bitmap;
		String jsonAsset = StoragePaths.sourceEffectItemDir(this,MediaState.title) + "/infor.txt";;
		int result = SharedHelpers.slotEffect(eff, jsonAsset);
		if(result==0){
			effected = bitmap;
		}else if(result==1){
			GPUImage gpuImage = new GPUImage(this);
			GPUImageFilterGroup imageFilter = new GPUImageFilterGroup();
			GPUImageGrayscaleFilter imageFilterProperty = new GPUImageGrayscaleFilter();
			imageFilter.addFilter(imageFilterProperty);
			gpuImage.setFilter(imageFilter);
			effected = gpuImage.getBitmapWithFilterApplied(bitmap);
		}
		return effected;
	}

	/**
	 * onPreExecute shows a loading dialog, doInBackground decodes each selected path in turn,
	 * onProgressUpdate shows the count, and onPostExecute closes the dialog and finishes with
	 * RESULT_OK.
	 */
	public class ImageProcessTask extends AsyncTask<Void, Integer, Void>{
		@Override
		protected Void doInBackground(Void... voids) {
			// No disk or memory caching, and a centre crop, so each bitmap is decoded fresh at
			// exactly the slot size.
			BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
			requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
			requestOptions.skipMemoryCache(true);
			requestOptions.centerCrop();
			int test = 0;
			// Both MediaState lists are reset for this run; a failed slot adds to neither list, so
			// bitmaps and paths stay aligned index by index.
			MediaState.bitmaps.clear();
			MediaState.selectedPaths.clear();
			for(int i = 0; i< MediaState.frameCount; i++){
				test++;
				if(test>6){
					test = 1;
				}
				try {
					int frameWidth =0;
					int frameHeight = 0;
					String jsonAsset = StoragePaths.sourceEffectItemDir(GalleryActivity.this,MediaState.title) + "/infor.txt";;
					frameWidth = SharedHelpers.slotWidth(i+1, jsonAsset);
					frameHeight =  SharedHelpers.slotHeight(i+1, jsonAsset);
					// If either slot dimension reads as 0, both fall back to 640x640.
					if(frameWidth == 0 || frameHeight ==0){
						frameWidth = 640;
						frameHeight = 640;
					}
					RequestBuilder<Bitmap> requestBuilder = Glide.with(GalleryActivity.this).asBitmap();
					requestBuilder.load(selectedPaths.get(i));
					FutureTarget<Bitmap> futureTarget = requestBuilder.apply(requestOptions).submit(frameWidth, frameHeight);
					// get() blocks this background thread until Glide has decoded the bitmap.
					Bitmap bitmap = futureTarget.get();
					MediaState.bitmaps.add(applyEffect(bitmap, i+1));
					MediaState.selectedPaths.add(selectedPaths.get(i));
				}catch (Exception e){
					e.getMessage();
				}
				// Progress is published even when a slot fails, so the counter still moves, e.g.
				// "3/5" with five selected paths.
				publishProgress(i+1);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer[] progress) {
			super.onProgressUpdate(progress);
			if(SharedHelpers.loadingDialog!=null){
				// A progress value of -1 shows a toast instead of updating the count.
				if((int)progress[0]!=-1)
					SharedHelpers.loadingDialog.setMessage(progress[0]+"/"+selectedPaths.size());
				else Toast.makeText(GalleryActivity.this,"Can't pick phot",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SharedHelpers.createLoadingDialog(GalleryActivity.this,"Loading...",false).show();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			SharedHelpers.dismissLoadingDialog();
			// An empty intent with RESULT_OK signals completion; the results are held in
			// MediaState.
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
}
