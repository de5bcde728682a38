/*
 * Edits one face photo and saves it as a square, masked face image. The photo slot comes from the
 * "key_photo" extra as an index into GalleryActivityFace.croppedPaths; onCreate decodes that file
 * at about screen width into a 540:720 frame under overlay masks and builds a bottom panel with
 * brightness, contrast and hue icons, a hidden Cancel/Done bar and a confirm button. The listener
 * classes get this activity and work through its public fields and tasks. FilterTask installs a
 * GPUImage filter through setFilter, and IntensityTask then drives that filter's EffectBinder and
 * shows the filtered bitmap. SaveFaceTask snapshots the frame, scales it to the slot size, crops
 * it square, masks it, saves it, writes it back into the gallery's shared lists and returns the
 * path to the caller.
 */
package com.syverio.garrivan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.FileUtils;
import app.config.StoragePaths;
import app.garrivan.editor.BrightnessClickListener;
import app.garrivan.editor.CancelClickListener;
import app.garrivan.editor.ContrastClickListener;
import app.garrivan.editor.CropFaceStartListener;
import app.garrivan.editor.EffectBinder;
import app.garrivan.editor.FilterType;
import app.garrivan.editor.GestureImageView;
import app.garrivan.editor.HueClickListener;
import app.garrivan.editor.ApplyFilterClickListener;
import app.listeners.MediaState;
import app.util.AppUtils;
import app.util.SharedHelpers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.ramotion.fluidslider.FluidSlider;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.video.fx.magic.effects.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CropFaceActivity extends Activity {
    /**
     * Display size read in onCreate; every view size and margin below is a fraction of these two
     * values.
     */
    public static int screenWidth;
    public static int screenHeight;

    public int sliderMax = 100;
    public int sliderMin = 0;

    public FrameLayout rootLayout;
    public FrameLayout cropArea;
    public FrameLayout imageArea;
    public GestureImageView cropView;
    public FrameLayout maskContainer;
    public FrameLayout bottomPanel;
    public TextView titleView;
    public FrameLayout filterContainer;
    public LinearLayout filterRow;
    public FrameLayout actionBar;
    public FrameLayout hiddenPanel;

    public GPUImage gpuImage;
    public FluidSlider cropper;
    /**
     * Slot in GalleryActivityFace.croppedPaths and croppedBitmaps that this screen edits, or -1
     * when the intent has no "key_photo". Slot + 1 picks the sub mask file and the infor.txt
     * entry, so slot 0 uses sub1.png.
     */
    public int selectedIndex = -1;

    /**
     * Binder around the current filter, rebuilt by setFilter whenever the filter changes; it is
     * null until the first setFilter call.
     */
    public EffectBinder intensityController;

    public GPUImageFilter filter;
    public FilterType filterType;
    public int sliderRange;
    public int progress;

    /**
     * Swaps the filter only when none is set yet or the new one is of a different class. A new
     * instance of the same class is ignored, so the existing filter and its binder keep their
     * adjusted state: brightness followed by brightness changes nothing, while brightness followed
     * by contrast replaces both the filter and the binder.
     */
    public static void setFilter(CropFaceActivity face, GPUImageFilter filter) {
        if (face.filter == null
                || (filter != null && !face.filter.getClass().equals(
                filter.getClass()))) {
            face.filter = filter;
            // pass the new filter to the renderer
            face.gpuImage.setFilter(filter);
            face.intensityController = new EffectBinder(face.filter);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Appends one tool icon to the row: a square frame 13% of screen height holding an 8% image,
     * loaded from the facecuts assets. With a 1920 px screen height the frame is 249 px and the
     * icon 153 px. The three add*Icon methods differ only in the click listener they attach.
     */
    public void addContrastIcon(LinearLayout view, String name) {
        FrameLayout f = FileUtils.createFrame(this, 0,
                0, (int) (screenHeight * 0.13), (int) (screenHeight * 0.13));
        ImageView im = FileUtils.createImageView(this, 0,
                0, (int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        f.addView(im);

        // RequestOptions setters change this object in place, so the calls take effect without
        // reassigning the result. The options cache the icon on disk and in memory, load it at
        // high priority and turn off the fade-in.
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.skipMemoryCache(false);
        Glide.with(this).load(Uri.parse("file:///android_asset/facecuts/" + name)).apply(options).into(im);

        view.addView(f);
        im.setOnClickListener(new ContrastClickListener(this));
    }

    /**
     * Same layout and loading as addContrastIcon; a click goes to HueClickListener.
     */
    public void addHueIcon(LinearLayout view, String name) {
        FrameLayout f = FileUtils.createFrame(this, 0,
                0, (int) (screenHeight * 0.13), (int) (screenHeight * 0.13));
        ImageView im = FileUtils.createImageView(this, 0,
                0, (int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        f.addView(im);

        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.skipMemoryCache(false);
        Glide.with(this).load(Uri.parse("file:///android_asset/facecuts/" + name)).apply(options).into(im);

        view.addView(f);
        im.setOnClickListener(new HueClickListener(this));
    }


    /**
     * Same layout and loading as addContrastIcon; a click goes to BrightnessClickListener.
     */
    public void addBrightnessIcon(LinearLayout view, String name) {
        FrameLayout f = FileUtils.createFrame(this, 0,
                0, (int) (screenHeight * 0.13), (int) (screenHeight * 0.13));
        ImageView im = FileUtils.createImageView(this, 0,
                0, (int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        f.addView(im);

        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.skipMemoryCache(false);
        Glide.with(this).load(Uri.parse("file:///android_asset/facecuts/" + name)).apply(options).into(im);

        view.addView(f);
        im.setOnClickListener(new BrightnessClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is a picked photo. The picked image goes straight to the cropper, locked to a
        // 1:1 aspect ratio.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Without result data there is no picked Uri, so the cropper is not started.
            if (data != null) {
                CropImage.ActivityBuilder cropBuilder = CropImage.activity(data.getData());
                cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
                cropBuilder.setAspectRatio(1, 1);
                // The cropper returns through onActivityResult with request code 203, which the
                // branch below handles.
                cropBuilder.start(this);
            }
        }
        // Code 203 is the cropper's result. A successful crop puts the cropped file in this photo's
        // place and restarts this activity on it in a cleared task.
        if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                // The cropper's output Uri is a file Uri, so its path is a local file path.
                String imageFilePath = result.getUri().getPath();

                if (imageFilePath != null) {
                    Intent intent = new Intent(CropFaceActivity.this, CropFaceActivity.class);
                    // Clearing the task leaves the restarted activity as the only one in its task
                    // instead of stacking on this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The list entry is replaced before the new instance starts, so its onCreate
                    // loads the cropped file for the same slot.
                    GalleryActivityFace.croppedPaths.set(selectedIndex, imageFilePath);
                    intent.putExtra("key_photo", selectedIndex);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Paints the status bar black. A failure here is only logged, so the rest of setup still
        // runs.
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        } catch (Exception e) { e.printStackTrace(); }


        setContentView(R.layout.crop_face);
        if (Build.VERSION.SDK_INT != 26 /* Build.VERSION_CODES.O */) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        rootLayout = (FrameLayout) findViewById(R.id.layout_root);
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // Created before any image or filter exists; setFilter and IntensityTask both depend on
        // this instance.
        gpuImage = new GPUImage(this);

        // cropArea fills the screen. imageArea is a 540:720 portrait frame, so a 1080 px width
        // gives 1440 px of height. maskContainer is added after imageArea, so it draws on top of
        // the photo.
        cropArea = FileUtils.createImageFrame(this, 0,
                (int) (screenHeight * 0.0), screenWidth, screenHeight);
        rootLayout.addView(cropArea);

        imageArea = FileUtils.createImageFrame(this, 0,
                (int) (screenHeight * 0.0), screenWidth, screenWidth * 720 / 540);
        maskContainer = FileUtils.createImageFrame(this, 0,
                (int) (screenHeight * 0.0), screenWidth, screenHeight);
        cropArea.setBackgroundColor(Color.parseColor("#ffffff"));

        cropArea.addView(imageArea);
        cropArea.addView(maskContainer);

        Intent intent = getIntent();
        selectedIndex = intent.getIntExtra("key_photo", -1);

        // Loads the photo only for a slot inside the list; otherwise no cropView is created and
        // the renderer gets no image.
        if (!(selectedIndex == -1) && selectedIndex < GalleryActivityFace.croppedPaths.size()) {
            File subImage = new File(GalleryActivityFace.croppedPaths.get(selectedIndex));

            Bitmap bitmap = null;
            int maxSize = screenWidth;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads the dimensions without allocating pixels.
                options.inJustDecodeBounds = true;
                FileInputStream in = new FileInputStream(subImage);
                BitmapFactory.decodeStream(in, null, options);
                in.close();

                // Doubles the sample size while both halved dimensions still reach maxSize, so the
                // decoded image stays at least screen width on its shorter side. For 4000x3000
                // with maxSize 1080: scale 2 gives 2000x1500, which still passes; scale 4 would
                // give 1000x750, which fails. The loop stops at 2 and the result is about
                // 2000x1500.
                int scale = 1;
                while (options.outWidth / scale / 2 >= maxSize &&
                        options.outHeight / scale / 2 >= maxSize) {
                    scale *= 2;
                }
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = scale;
                in = new FileInputStream(subImage);
                bitmap = BitmapFactory.decodeStream(in, null, options2);
                in.close();
            } catch (FileNotFoundException e) {
                e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If decoding failed, bitmap is still null here and is passed to both the view and the
            // renderer as null.
            cropView = new GestureImageView(this, bitmap);
            imageArea.addView(cropView);

            // The renderer keeps the unfiltered bitmap as its source; IntensityTask reads filtered
            // copies back from it.
            gpuImage.setImage(bitmap);
        }

        // top mask
        ImageView topMask = new ImageView(this);
        // Overlay the same size as imageArea, pinned to the top and 85% opaque, loaded with memory
        // and disk caching both off.
        FrameLayout.LayoutParams topMaskParams = new FrameLayout.LayoutParams(screenWidth, screenWidth * 720 / 540);
        topMaskParams.gravity = Gravity.TOP;
        topMask.setLayoutParams(topMaskParams);
        topMask.setAlpha(0.85f);

        RequestOptions options = new RequestOptions();
        options.skipMemoryCache(true);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        AppUtils.loadImageWithOptions("file:///android_asset/maskface/top_mask3.png",
                Glide.with(this), options, topMask);
        maskContainer.addView(topMask);

        // sub mask
        if (FileUtils.exists(StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/data/sub" + (selectedIndex + 1) + ".png")) {
            ImageView subMask = new ImageView(this);
            FrameLayout.LayoutParams subMaskParams = new FrameLayout.LayoutParams(screenWidth, screenWidth * 720 / 540);
            subMaskParams.gravity = Gravity.TOP;
            subMask.setLayoutParams(subMaskParams);

            BaseRequestOptions<RequestOptions> options2 = new RequestOptions();
            options2.skipMemoryCache(true);
            options2.diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this).load(StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/data/sub" + (selectedIndex + 1) + ".png")
                    .apply(options2).into(subMask);
            maskContainer.addView(subMask);
        }


        // crop face: bottom panel
        bottomPanel = FileUtils.createBottomFrame(this, 0,
                0, screenWidth, screenHeight - (screenWidth * 720 / 650));
        rootLayout.addView(bottomPanel);

        // crop face: top button
        ImageView ok = new ImageView(this);
        AppUtils.loadImageInto("file:///android_asset/facecuts/" + "icon_ok22.png", Glide.with(this), ok);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) (screenHeight * 0.04 * 400 / 150), (int) (screenHeight * 0.04));
        param.gravity = Gravity.RIGHT | Gravity.TOP;
        param.rightMargin = param.topMargin = (int) (screenHeight * 0.02);
        ok.setLayoutParams(param);
        rootLayout.addView(ok);
        ok.setOnClickListener(new CropFaceStartListener(this));

        // crop face: text: Crop Face
        Context context = getApplicationContext();
        // i to i4 are reused as left margin, top margin, width and height; -2 is WRAP_CONTENT.
        int i = 0;
        int i2 = (int) (screenHeight * 0.001);
        int i3 = -2;
        int i4 = -2;
        System.out.println("iiiiiii->" + i + ",i2->" + i2 + ",i3->" + i3 + ",i4->" + i4);
        titleView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(i3, i4);
        layoutParams.leftMargin = i;
        layoutParams.topMargin = i2;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        titleView.setLayoutParams(layoutParams);

        // The single-argument setTextAppearance exists only from API 23, so older devices use the
        // form that takes a Context.
        if (Build.VERSION.SDK_INT < 23) {
            titleView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        } else {
            titleView.setTextAppearance(android.R.style.TextAppearance_Medium);
        }
        titleView.setTextColor(Color.WHITE);
        titleView.setText("Crop Face");
        bottomPanel.addView(titleView);

        // crop face: filter container
        filterContainer = FileUtils.createPanelFrame(this, 0,
                (int) (screenHeight * 0.0), screenWidth, screenHeight - (screenWidth * 720 / 540));
        bottomPanel.addView(filterContainer);

        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setHorizontalScrollBarEnabled(false);

        filterRow = new LinearLayout(this);
        // The row is 80% of screen width and 15% of screen height. It sits inside a horizontal
        // scroll view, so icons that overflow that width can be scrolled into view.
        FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(((int) (screenWidth * 0.8)), (int) (screenHeight * 0.15));
        lParam.gravity = Gravity.CENTER;
        filterRow.setLayoutParams(lParam);
        scrollView.addView(filterRow);

        filterContainer.addView(scrollView);

        // Icons appear left to right in this call order.
        addBrightnessIcon(filterRow, "icon_bright.png");
        addContrastIcon(filterRow, "icon_contrast.png");
        addHueIcon(filterRow, "icon_hue.png");

        // crop face: action bar
        actionBar = FileUtils.createPanelFrame(this, 0,
                (int) (screenHeight * 0.0), screenWidth, (int) (screenHeight * 0.15));
        bottomPanel.addView(actionBar);

        context = getApplicationContext();
        i = (int) (screenWidth * 0.05);
        i2 = (int) 0;
        i3 = -2;
        i4 = -2;

        TextView cancelText = FileUtils.createTextView(context, i, i2, i3, i4);

        if (Build.VERSION.SDK_INT < 23) {
            cancelText.setTextAppearance(this, android.R.style.TextAppearance_Small);
        } else {
            cancelText.setTextAppearance(android.R.style.TextAppearance_Small);
        }
        cancelText.setTextColor(Color.parseColor("#212121"));
        cancelText.setText("Cancel");
        cancelText.setTypeface(cancelText.getTypeface(), Typeface.BOLD);

        actionBar.addView(cancelText);

        context = getApplicationContext();
        i = (int) (screenWidth * 0.02);
        i2 = (int) 0;
        i3 = -2;
        i4 = -2;

        TextView resetText = new TextView(context);
        FrameLayout.LayoutParams rParam = new FrameLayout.LayoutParams(i3, i4);
        rParam.rightMargin = i;
        rParam.topMargin = (int) i2;
        rParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        resetText.setLayoutParams(rParam);

        if (Build.VERSION.SDK_INT < 23) {
            resetText.setTextAppearance(this, android.R.style.TextAppearance_Small);
        } else {
            resetText.setTextAppearance(android.R.style.TextAppearance_Small);
        }
        resetText.setTextColor(Color.parseColor("#212121"));
        resetText.setText("Done");
        resetText.setTypeface(cancelText.getTypeface(), Typeface.BOLD);

        actionBar.addView(resetText);

        // The bar starts invisible; listeners holding this activity can reach it through the
        // public actionBar field.
        actionBar.setVisibility(View.INVISIBLE);

        // Done applies the filter and Cancel backs out, each through a listener that gets this
        // activity.
        resetText.setOnClickListener(new ApplyFilterClickListener(this));
        cancelText.setOnClickListener(new CancelClickListener(this));

        // crop face: hidden panel
        hiddenPanel = FileUtils.createFrame(this, 0,
                (int) (screenHeight * 0.08), screenWidth, screenHeight - (screenWidth * 720 / 650));
        bottomPanel.addView(hiddenPanel);
        hiddenPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs the save. It shows a dialog on the UI thread, builds and stores the masked square face
     * in the background, then returns the result to the caller and finishes.
     */
    public class SaveFaceTask extends AsyncTask<Void, Void, Void> {
        /**
         * File name only, a prefix plus "face.png", inside StoragePaths.faceSourceDir. It stays
         * null when nothing was saved.
         */
        public String savedPath;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Dismissed in onPostExecute through SharedHelpers.dismissProgressDialog.
            SharedHelpers.createProgressDialog(CropFaceActivity.this,
                    "Creating..", false).show();
        }

        @Override
        public Void doInBackground(Void... voids) {

            try {
                View view = imageArea;
                Bitmap beforeBitmap;
                view.measure(0, 0);
                // Snapshot of imageArea at its laid-out size: its background, or white when it has
                // none, then the view tree itself, so the photo's current pan and zoom are
                // captured.
                Bitmap bitmap =
                        Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                if (bitmap == null) {
                    beforeBitmap = null;
                } else {
                    Canvas canvas = new Canvas(bitmap);
                    android.graphics.drawable.Drawable drawable = view.getBackground();
                    if (drawable != null) {
                        drawable.draw(canvas);
                    } else {
                        canvas.drawColor(Color.WHITE);
                    }
                    view.draw(canvas);
                    beforeBitmap = bitmap;
                }
                if (beforeBitmap != null) {
                    Bitmap afterBitmap;
                    // Target width is the slot's width read from infor.txt (slot + 1). Height
                    // keeps the 540:720 frame shape, so a width of 540 gives 720.
                    int newWidth = SharedHelpers.slotWidth(selectedIndex + 1,
                            StoragePaths.sourceEffectItemDir(CropFaceActivity.this, MediaState.title) + "/infor.txt");
                    int newHeight = newWidth * 720 / 540;
                    Bitmap bit = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                    // Separate x and y factors map the snapshot onto the target. A 1080x1440
                    // snapshot into 540x720 gives 0.5 on both axes.
                    float scaleX = newWidth / (float)beforeBitmap.getWidth();
                    float scaleY= newHeight / (float)beforeBitmap.getHeight();
                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.setScale(scaleX, scaleY, 0, 0);
                    Canvas canvas = new Canvas(bit);
                    canvas.setMatrix(scaleMatrix);
                    canvas.drawBitmap(beforeBitmap, 0f, 0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                    // convert 1:1
                    if (bit.getWidth() >= bit.getHeight()) {
                        afterBitmap = Bitmap.createBitmap(
                                bit,
                                bit.getWidth() / 2 - bit.getHeight() / 2,
                                0,
                                bit.getHeight(),
                                bit.getHeight()
                        );
                    } else {
                        afterBitmap = Bitmap.createBitmap(
                                bit,
                                0,
                                0,
                                bit.getWidth(),
                                bit.getWidth()
                        );
                    }
                    // Glide's FutureTarget.get blocks until the mask is decoded, which is allowed
                    // on this background thread. The mask is requested at the slot's width and the
                    // height from infor.txt.
                    RequestBuilder<Bitmap> request = Glide.with(getApplicationContext()).asBitmap();
                    request.load(Uri.parse("file:///android_asset/maskface/mask_face.png"));
                    FutureTarget<Bitmap> futureTarget = request.submit(newWidth, SharedHelpers.slotHeight(selectedIndex + 1,
                            StoragePaths.sourceEffectItemDir(CropFaceActivity.this,
                                    MediaState.title) + "/infor.txt"));
                    Bitmap mergeBitmap = FileUtils.applyMask(afterBitmap, futureTarget.get());
                    savedPath = FileUtils.newFilePrefix() + "face.png";
                    FileUtils.saveBitmap(mergeBitmap,
                            StoragePaths.faceSourceDir(CropFaceActivity.this),
                            savedPath);
                    // Both shared lists are updated at the same slot: the bitmap goes in as is,
                    // and the path list gets the full path, not just the file name.
                    GalleryActivityFace.croppedBitmaps.set(selectedIndex, mergeBitmap);
                    GalleryActivityFace.croppedPaths.set(selectedIndex,
                            StoragePaths.faceSourceDir(CropFaceActivity.this) + "/" + savedPath);
                }
            } catch (Exception e) {
                // Any failure clears savedPath so onPostExecute reports a cancel. When no snapshot
                // was made, savedPath was never set and is null as well.
                savedPath = null;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SharedHelpers.dismissProgressDialog();

            Intent intent = getIntent();
            // The caller receives the same intent that started this activity, with the saved face
            // path added under "link_new_face"; a face that could not be saved is a cancel.
            intent.putExtra("link_new_face", StoragePaths.faceSourceDir(CropFaceActivity.this) + "/" + savedPath);
            // The result code depends only on whether savedPath is set.
            setResult(savedPath != null ? RESULT_OK : RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Builds the filter for one FilterType on a background thread, installs it with setFilter and
     * sets its starting intensity.
     */
    public class FilterTask extends AsyncTask<Void, Void, Void> {
        public FilterType filterType;

        public FilterTask(FilterType filterType) {
            this.filterType = filterType;
            // The dialog is shown from the constructor, so the task must be created on the UI
            // thread; onPostExecute closes it.
            SharedHelpers.createProgressDialog(CropFaceActivity.this, "Processing..", false).show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Any exception here is swallowed, but onPostExecute still runs and closes the dialog.
            try {
                Thread.sleep(500);

                GPUImageFilter buff = null;
                if (this.filterType == FilterType.NONE) {
                    // For NONE, a pass-through shader pair: the vertex stage forwards position and
                    // texture coordinate, and the fragment stage samples the texture unchanged.
                    buff = new GPUImageFilter(
                            "attribute vec4 position;\n" +
                            "attribute vec4 inputTextureCoordinate;\n" +
                            " \n" +
                            "varying vec2 textureCoordinate;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "    gl_Position = position;\n" +
                            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                            "}",
                            "varying highp vec2 textureCoordinate;\n" +
                            " \n" +
                            "uniform sampler2D inputImageTexture;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                            "}");
                } else buff = SharedHelpers.newFilter(CropFaceActivity.this, this.filterType);
                CropFaceActivity.setFilter(CropFaceActivity.this, buff);

                // Brightness and contrast start at intensity 50, the middle of their sliders, and
                // every other filter starts at 0. This is applied to whichever binder is current
                // after setFilter.
                if (this.filterType == FilterType.BRIGHTNESS || this.filterType == FilterType.CONTRAST)
                    intensityController.adjust(50);
                else
                    intensityController.adjust(0);
            } catch (Exception e) { }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SharedHelpers.dismissProgressDialog();
            GPUImage image = gpuImage;
        }
    }

    /**
     * Sets the current filter's intensity, re-renders and puts the filtered bitmap into the photo
     * view. It relies on an earlier setFilter for the binder and on a loaded photo for cropView;
     * without them the exception is caught and nothing changes.
     */
    public class IntensityTask extends AsyncTask<Void, Void, Void> {
        public int intensity;

        public IntensityTask(Context c, int intensity) {
            this.intensity = intensity;
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                if (gpuImage != null) {
                    intensityController.adjust(intensity);
                    gpuImage.requestRender();
                    // getBitmapWithFilterApplied renders the renderer's source bitmap through the
                    // current filter and returns the result as a new bitmap.
                    cropView.setBitmap(gpuImage.getBitmapWithFilterApplied());
                }
            } catch (Exception e) {}

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            EffectBinder binder = intensityController;
        }
    }
}
