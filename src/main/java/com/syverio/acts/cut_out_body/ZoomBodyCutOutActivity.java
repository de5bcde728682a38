/*
 * Shows the first bitmap in MediaState.bitmaps in a GestureImageView, stacked with optional
 * template images from the current effect's folder. The stack sits in a canvas 90% of the screen
 * height, above a bottom bar of check, close and flip icons. onCreate reads the slot size and
 * layer_position from that folder's infor.txt, which set the frame size and the stacking order.
 * BitmapRenderTask draws the cut-out frame to a bitmap on the UI thread and scales it to the slot
 * size in the background. It then stores the result as the only entry of MediaState.bitmaps and
 * finishes with RESULT_OK, or with RESULT_CANCELED if the capture failed.
 */
package com.syverio.acts.cut_out_body;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;

import app.util.SharedHelpers;

import com.bumptech.glide.Glide;

import app.listeners.MediaState;
import app.cutout.gallery.ZoomTaskClickListener;
import app.cutout.gallery.CloseActivityClickListener;
import app.cutout.gallery.FlipHorizontalClickListener;
import app.garrivan.editor.GestureImageView;
import app.config.FileUtils;
import app.config.StoragePaths;

import com.video.fx.magic.effects.R;

/**
 * onCreate builds the public fields, and the inner task reads them. Each click listener receives
 * this activity.
 */
public class ZoomBodyCutOutActivity extends Activity {
    public FrameLayout previewContainer;
    /**
     * Display size in pixels, read once in onCreate; every layer and icon size below is a fraction
     * of these two values.
     */
    public int screenWidth;
    public int screenHeight;
    public FrameLayout canvasLayer;
    public GestureImageView cutOutView;
    public ImageView topOverlay;
    public FrameLayout fixUserFrame;
    /**
     * This is the frame that BitmapRenderTask captures, so the saved image holds only cutOutView
     * as currently drawn, without the background or overlay layers.
     */
    public FrameLayout cutOutFrame;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar styling is wrapped in try/catch so that a failure there does not stop the
        // screen from being built.
        try {
            Window pWindow = this.getWindow();
            pWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            pWindow.setStatusBarColor(Color.parseColor("#ffffff"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // Only on API 26 is the requested orientation left as declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        Display display = getWindowManager().getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
        setContentView(R.layout.act_zoom);
        // Glide requires its disk cache to be cleared off the main thread, so the clear runs on
        // its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(ZoomBodyCutOutActivity.this).clearDiskCache();
            }
        }).start();
        previewContainer = findViewById(R.id.previewVideo);
        // The canvas takes the top 90% of screen height; the bottom bar created later takes the
        // remaining 10%.
        canvasLayer = FileUtils.newLayout(this, 0, 0, this.screenWidth, (int) (this.screenHeight * 0.9));
        previewContainer.addView(canvasLayer);
        // The slot size comes from the effect folder's infor.txt. A zero in either dimension falls
        // back to 640x640, the same fallback doInBackground uses, so the on-screen frame and the
        // output share an aspect ratio.
        int imgWidth = SharedHelpers.slotWidth(1, StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/infor.txt");
        int imgHeight = SharedHelpers.slotHeight(1, StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/infor.txt");
        int w, h;
        if (imgWidth == 0 || imgHeight == 0) {
            w = h = 640;
        } else {
            w = imgWidth;
            h = imgHeight;
        }
        // An image wider in shape than the canvas fills the screen width; a narrower one fills
        // the 90% canvas height. For example, 1280x720 on a 1080-wide screen gives 1080x607.
        // 720x1280 on a 1080x2000 screen gives 1012x1800; 4:5 on a 1080x2340 screen gives
        // 1080x1350.
        float aspectRatio = w / (float) h;
        int frameWidth, frameHeight;
        if (aspectRatio >= this.screenWidth / (this.screenHeight * 0.9f)) {
            frameWidth = this.screenWidth;
            frameHeight = (int)(frameWidth / aspectRatio);
            this.fixUserFrame = FileUtils.newFrame(this, 0, 0, frameWidth, frameHeight);
        } else {
            frameHeight = (int) (this.screenHeight * 0.9);
            frameWidth = (int)(frameHeight * aspectRatio);
            this.fixUserFrame = FileUtils.newFrame(this, 0, 0, frameWidth, frameHeight);
        }
        // bg_merge_1.jpg background image layer
        ImageView bgImageView = FileUtils.newImageView(this,
                0, 0,
                frameWidth, frameHeight );
        // Each template image is optional; a missing file leaves its ImageView empty while it
        // still holds its place in the stack.
        if (FileUtils.fileExists(StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/bg_merge_1.jpg")) {
            Glide.with(this)
                    .load(StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/bg_merge_1.jpg")
                    .into(bgImageView);
        }
        // bg_fix_user.png background image layer
        ImageView bgFixUserView = FileUtils.newImageView(this,
                0, 0,
                frameWidth, frameHeight);
        // PNG is tried before JPG; only a PNG can carry the transparent areas through which lower
        // layers show.
        if (FileUtils.fileExists(StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/bg_fix_user.png")) {
            Glide.with(this)
                    .load(StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/bg_fix_user.png")
                    .into(bgFixUserView);
        } else if (FileUtils.fileExists(StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/bg_fix_user.jpg")) {
            Glide.with(this)
                    .load(StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/bg_fix_user.jpg")
                    .into(bgFixUserView);
        }
        this.fixUserFrame.addView(bgFixUserView);
        // foreground cutout image layer
        this.cutOutFrame = FileUtils.newFrame(this, 0, 0, frameWidth, frameHeight);
        // MediaState.bitmaps must hold at least one bitmap, because get(0) throws on an empty
        // list.
        cutOutView = new GestureImageView(this, MediaState.bitmaps.get(0));
        this.cutOutFrame.addView(cutOutView);
        // bg_fix_user_top.png foreground image layer
        this.topOverlay = FileUtils.newImageView(this,
                0, 0,
                frameWidth, frameHeight);
        // layer_position in infor.txt selects the stacking order of the layers
        int layer_position = 0;
        // Parsing uses the first line containing layer_position: it takes the second
        // space-separated token and the part before any x. For example, "layer_position 1" gives
        // 1. A missing file, a missing token or a non-number is swallowed and leaves 0.
        try {
            String configPath = StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/infor.txt";
            String configContent = FileUtils.readText(configPath);
            String[] lines = configContent.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if (line.contains("layer_position")) {
                    String value = line.split(" ")[1].split("x")[0];
                    layer_position = Integer.parseInt(value);
                    break;
                }
            }
        } catch (Exception pE) {
        }
        // In both stacking orders this overlay is added last, so it draws above every other layer.
        if (FileUtils.fileExists(StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/bg_fix_user_top.png")) {
            Glide.with(this)
                    .load(StoragePaths.sourceEffectItemDir(this, MediaState.title) + "/bg_fix_user_top.png")
                    .into(topOverlay);
        }
        // FrameLayout draws later children on top. Here fixUserFrame with
        // bg_fix_user covers the cut-out, so the cut-out only shows through transparent areas of
        // that layer.
        if (layer_position == 0) {
            canvasLayer.addView(bgImageView);
            canvasLayer.addView(this.cutOutFrame);
            canvasLayer.addView(fixUserFrame);
            canvasLayer.addView(this.topOverlay);
        }
        // In this order the cut-out sits above fixUserFrame, and bgImageView is never added. A
        // layer_position other than 0 or 1 adds none of the four layers.
        if (layer_position == 1) {
            canvasLayer.addView(fixUserFrame);
            canvasLayer.addView(this.cutOutFrame);
            canvasLayer.addView(this.topOverlay);
        }

        // The bar is 10% of the screen height, matching the space left under the 90% canvas.
        FrameLayout bottomBar = FileUtils.newBar(this, 0, 0,
                this.screenWidth, (int) (this.screenHeight * 0.1));
        previewContainer.addView(bottomBar);
        bottomBar.setBackgroundColor(getColor(R.color.color_semi_black));
        // Icon offsets scale with screen width and icon sizes with screen height. For example, on
        // a 1080x2340 screen the check icon sits 43 px in and is 81 px square, and the flip icon
        // is 117 px square.
        int checkIconLeft = (int) (screenWidth * 0.04);
        int checkIconSize = (int) (screenHeight * 0.035);
        ImageView checkButton = FileUtils.newIconButton(this,
                checkIconLeft, 0,
                checkIconSize, checkIconSize);
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/imagebtn/checked.png"))
                .into(checkButton);
        bottomBar.addView(checkButton);
        int closeIconLeft = (int) (screenWidth * 0.02);
        int closeIconSize = (int) (screenHeight * 0.035);
        // Unlike the other two icons, the close icon is built by hand, and its gravity centres it
        // vertically at the left of the bar.
        ImageView closeButton = new ImageView(this);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeIconSize, closeIconSize);
        closeParams.leftMargin = closeIconLeft;
        closeParams.topMargin = 0;
        closeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        closeButton.setLayoutParams(closeParams);
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/imagebtn/icon_close.png"))
                .into(closeButton);
        bottomBar.addView(closeButton);
        int flipIconLeft = (int) (screenWidth * 0);
        int flipIconSize = (int) (screenHeight * 0.05);
        ImageView flipButton = FileUtils.newIconView(this,
                flipIconLeft, 0,
                flipIconSize, flipIconSize);
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/imagebtn/flip.png"))
                .into(flipButton);
        bottomBar.addView(flipButton);

        checkButton.setOnClickListener(new ZoomTaskClickListener(this));
        closeButton.setOnClickListener(new CloseActivityClickListener(this));
        flipButton.setOnClickListener(new FlipHorizontalClickListener(this));
    }


    /**
     * AsyncTask runs onPreExecute on the UI thread, where views can be drawn; doInBackground off
     * it; and onPostExecute back on it. An instance can be executed once, after cutOutFrame has
     * been laid out.
     */
    public class BitmapRenderTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;
        // The cut-out frame as drawn on screen, captured in onPreExecute on the UI thread; null if
        // that failed.
        public Bitmap bitmap;

        public BitmapRenderTask() {
            // The dialog is built in the constructor, so onPreExecute only has to configure and
            // show it.
            progressDialog = new ProgressDialog(ZoomBodyCutOutActivity.this, ProgressDialog.THEME_HOLO_DARK);
        }

        @Override
        public Void doInBackground(Void... pVoids) {
            // The target size repeats onCreate's slot lookup and 640 fallback, so the output
            // matches the frame's shape up to integer rounding.
            int imgWidth = SharedHelpers.slotWidth(1, StoragePaths.sourceEffectItemDir(ZoomBodyCutOutActivity.this, MediaState.title) + "/infor.txt");
            int imgHeight = SharedHelpers.slotHeight(1, StoragePaths.sourceEffectItemDir(ZoomBodyCutOutActivity.this, MediaState.title) + "/infor.txt");
            if (imgWidth == 0 || imgHeight == 0) {
                imgWidth = imgHeight = 640;
            }
            // A failed capture leaves MediaState.bitmaps as it was.
            if (bitmap == null) {
                return null;
            }
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();
            // The scale factors are computed per axis, so the capture is stretched to exactly the
            // slot size. For example, a 1080x607 capture for a 1280x720 slot scales by about 1.185
            // and 1.186.
            Bitmap targetBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
            float scaleX = imgWidth / (float) originalWidth;
            float scaleY = imgHeight / (float) originalHeight;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(scaleX, scaleY, 0, 0);
            Canvas targetCanvas = new Canvas(targetBitmap);
            targetCanvas.setMatrix(scaleMatrix);
            // FILTER_BITMAP_FLAG turns on bilinear filtering, which smooths the resampled pixels.
            targetCanvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            // The new bitmap replaces the whole list, so afterwards the list holds exactly one
            // entry.
            MediaState.bitmaps.clear();
            MediaState.bitmaps.add(targetBitmap);
            return null;
        }

        @Override
        public void onPostExecute(Void pVoid) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Intent resultIntent = new Intent();
            // The Intent carries no extras; the rendered image is passed only through
            // MediaState.bitmaps.
            setResult(bitmap != null ? RESULT_OK : RESULT_CANCELED, resultIntent);
            finish();
        }

        @Override
        public void onPreExecute() {
            View view = cutOutFrame;
            try {
                // measure does not change getWidth or getHeight, which come from the last layout.
                // A frame that has not been laid out has zero size, so createBitmap throws and
                // bitmap is left null.
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // With no background drawable, the capture keeps transparent pixels around the
                // cut-out.
                Drawable drawable = view.getBackground();
                if (drawable != null) {
                    drawable.draw(canvas);
                } else {
                    canvas.drawColor(Color.TRANSPARENT);
                }
                view.draw(canvas);
            } catch (Exception e) {
                bitmap = null;
            }
            progressDialog.setMessage("Loading...");
            // The user cannot dismiss the dialog, so it stays up until onPostExecute closes it and
            // finishes the activity.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
