/*
 * Runs a full-screen editor in which the user erases or restores parts of an image by dragging a
 * brush, then crops the result to its visible content and returns it. BrushTouchListener maps each
 * stroke from screen to bitmap coordinates and draws it through drawCanvas straight into
 * workingBitmap. Restore strokes take their colors from patternBitmap, and restoreMaskedPixels
 * takes its colors from originalPixels. After each committed stroke a copy of workingBitmap goes
 * onto undoStack, capped at 30 entries, and the redo stack is emptied. Strokes need workingBitmap
 * and drawCanvas, which only resetToOriginal creates here, and CutOutTask does the final crop off
 * the main thread, handing the bitmap over through a static field.
 */
package com.jalbenex.background;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.removebg.ui.ActivityColorSelectionListener;
import app.removebg.ui.AdCallback;
import app.removebg.ui.BackgroundTabClickListener;
import app.removebg.ui.BrushOffsetSeekListener;
import app.removebg.ui.EraseTabClickListener;
import app.removebg.ui.ColorPaletteAdapter;
import app.removebg.ui.ZoomTabClickListener;
import app.removebg.ui.RestoreTabClickListener;
import app.removebg.ui.ImageDecodeRunnable;
import app.removebg.ui.ProcessClickListener;
import app.removebg.ui.BrushWidthSeekListener;
import app.removebg.ui.RedoClickListener;
import app.removebg.ui.ShowOriginalTouchListener;
import app.removebg.ui.UndoClickListener;
import app.util.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import com.bumptech.glide.Glide;

import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.video.fx.magic.effects.R;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

public class RemoveBackgroundActivity extends AppCompatActivity {

    public BrushImageView brushView;
    public TouchImageView imageView;
    public FrameLayout adContainer;
    public Canvas drawCanvas;
    /**
     * originalBitmap is copied into each fresh workingBitmap by resetToOriginal; patternBitmap is
     * tiled as the shader of restore strokes and is the pixel source of originalPixels.
     */
    public Bitmap originalBitmap;
    public Bitmap patternBitmap;
    /**
     * workingBitmap is the edited image: drawCanvas draws into it, imageView shows it, and undo
     * entries are copies of it.
     */
    public Bitmap workingBitmap;
    public Path currentPath;
    public Paint brushPaint;
    public int bitmapWidth, bitmapHeight;
    public boolean hasDrawn;
    public boolean adsDisabled = false;
    public ProgressDialog processingDialog;
    public SeekBar brushSizeSeekBar;
    public SeekBar offsetSeekBar;

    public TextView brushSizeLabel;

    public RelativeLayout mainLayout;
    public View recyclerContainer;
    public View transparentBackground;

    public ImageView eraseIcon, restoreIcon, zoomIcon, backgroundIcon;

    public AlertDialog.Builder exitDialogBuilder;
    public TextView eraseLabel, restoreLabel, zoomLabel, backgroundLabel;

    public MLImageSegmentationAnalyzer segmentationAnalyzer;

    public View backButton;
    public View saveButton;
    public View showOriginalButton;
    public TextView saveText;
    public Point screenSize;
    /**
     * Row-major ARGB snapshot of patternBitmap, indexed with the same x + y * width offsets as
     * workingBitmap, so both bitmaps need the same size.
     */
    public int[] originalPixels;
    public int brushSize = 10;
    /**
     * currentMode is the tool the user picked and persists across gestures, while activeMode
     * tracks the gesture in progress; both take the mode values below (idle 0, erase 1, restore 3,
     * zoom 4, default 5), and currentMode reads 0 until onCreate sets it.
     */
    public int currentMode;
    public int eraseMode = 1;
    public int defaultMode = 5;
    public int restoreMode = 3;
    public int zoomMode = 4;
    public int idleMode = 0;
    public int activeMode = 1;
    public int defaultThreshold = 100;
    /**
     * Bounds written by the full-image pixel passes, which set them to 0 and the bitmap width and
     * height every time.
     */
    public int minX, maxX, minY, maxY;
    /**
     * brushWidth is the on-screen brush diameter in pixels produced by setBrushSize; density
     * scales only the non-zoom formula.
     */
    public float density = 1.0f, brushWidth = 50;
    public float maxBrushRadius = 180;
    public float zoomMaxSize = 140;
    public float minBrushRadius = 50;
    public float zoomMinSize = 60;
    public int strokeWidth;
    /**
     * Static, so it is shared by every instance and outlives the activity; onCreate reads it only
     * to label the save button.
     */
    public static Boolean saveMode = false;
    public String imagePath;
    /**
     * Marker alpha: restoreMaskedPixels gives revealed pixels alpha 150, and clearMaskedPixels and
     * createMaskBitmap turn every pixel with exactly that alpha back to transparent.
     */
    public short alphaThreshold = 150;

    /**
     * Emptied at the start of each new stroke and by resetToOriginal.
     */
    public ArrayList<Path> redoPaths = new ArrayList<Path>();
    public Vector<Integer> redoWidths = new Vector<Integer>();

    /**
     * One bitmap-space stroke width per committed stroke, appended when the finger lifts.
     */
    public Vector<Integer> brushWidths = new Vector<Integer>();
    public ProgressDialog applyDialog;
    /**
     * Each entry is a full copy of workingBitmap taken right after a committed stroke; the oldest
     * entry is dropped once maxUndoSize is reached.
     */
    public Stack<Bitmap> undoStack = new Stack<Bitmap>();
    public Stack<Bitmap> redoStack = new Stack<Bitmap>();
    public View undoButton;
    public View redoButton;

    public TextView undoCountText;
    public TextView redoCountText;


    public float touchX;
    public float touchY;
    public int maxUndoSize = 30;
    public int defaultBlur = 30;
    public int zoomTabMode = 6;
    /**
     * Vertical screen offset in pixels between the finger and the point the brush acts on; touch y
     * is reduced by it before mapping, and brushView gets the same value so the cursor is drawn
     * where the paint lands.
     */
    public int cursorOffset = 80;

    public int screenWidth, screenHeight;

    /**
     * Highlights the erase tool and switches the editor into erase mode.
     */
    public static void selectEraseTool(RemoveBackgroundActivity activity) {
        // Any exception, such as a view not yet bound, is swallowed and silently skips the
        // remaining steps.
        try {
            activity.eraseIcon.setColorFilter(activity.getResources().getColor(R.color.colorAccent));
            activity.eraseLabel.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            activity.restoreIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
            activity.restoreLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
            activity.zoomIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
            activity.zoomLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
            activity.backgroundIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
            activity.backgroundLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
            activity.recyclerContainer.setVisibility(View.GONE);
            // currentMode is set before setBrushSize so the non-zoom formula is used and brushSize
            // is stored.
            activity.currentMode = activity.eraseMode;
            activity.brushView.setMODE(activity.eraseMode);
            activity.brushSizeLabel.setText("Brush size");
            activity.setBrushSize(activity.brushSize);
            activity.brushSizeSeekBar.setProgress(activity.brushSize);
            // Turns every alpha-150 marker left by a restore preview into full transparency before
            // erasing starts.
            activity.clearMaskedPixels();
            activity.showOriginalButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Disabled buttons are drawn at 30% opacity; each count label shows its stack size, or stays
     * empty at zero.
     */
    public final void updateUndoRedoButtons() {
        if (undoStack.size() > 0) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1f);
        } else {
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.3f);
        }
        undoCountText.setText(undoStack.size() > 0 ? String.valueOf(undoStack.size()) : "");

        if (redoStack.size() > 0) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1f);
        } else {
            redoButton.setEnabled(false);
            redoButton.setAlpha(0.3f);
        }
        redoCountText.setText(redoStack.size() > 0 ? String.valueOf(redoStack.size()) : "");
    }


    /**
     * Recycles each popped bitmap, so no redo entry may still be displayed or referenced elsewhere
     * when this runs.
     */
    public final void clearRedoStack() {
        while (!redoStack.empty()) {
            redoStack.pop().recycle();
        }
    }

    /**
     * Frees every held bitmap and then nulls both stacks, so it belongs at the end of the
     * activity's life; any later undo, redo, stroke commit or updateUndoRedoButtons would meet
     * null stacks.
     */
    public final void releaseBitmaps() {
        try {
            if (originalBitmap != null) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            if (patternBitmap != null) {
                patternBitmap.recycle();
                patternBitmap = null;
            }
            while (!undoStack.empty()) {
                undoStack.pop().recycle();
            }
            clearRedoStack();
            undoStack = null;
            redoStack = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a seek-bar value to a brush diameter in screen pixels. Outside zoom mode it is 50 +
     * (130 / 180) * size * density, so size 10 at density 2 gives 50 + 14.44 = 64.44 and a radius
     * of 32.22, and size 0 still gives the 50-pixel minimum. In zoom mode it is 60 + (80 / 140) *
     * size, so size 70 gives 100, and brushSize is left unchanged.
     */
    public void setBrushSize(int size) {
        if (currentMode == zoomMode) {
            brushWidth = zoomMinSize + (zoomMaxSize - zoomMinSize) / zoomMaxSize * size;
        } else {
            brushWidth = minBrushRadius + (maxBrushRadius - minBrushRadius) / maxBrushRadius * size * density;
            brushSize = size;
        }
        brushView.radius = brushWidth / 2.0f;
        brushView.invalidate();
    }

    public void showExitDialog() {
        exitDialogBuilder = new AlertDialog.Builder(this, 2);
        exitDialogBuilder.setMessage("Are you sure want to back ?");
        exitDialogBuilder.setCancelable(true);
        exitDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @SuppressLint("InlinedApi")
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Result code 0 is Activity.RESULT_CANCELED, so the caller sees a cancel with no
                // data; the No button only closes the dialog.
                RemoveBackgroundActivity.this.setResult(0);
                RemoveBackgroundActivity.this.finish();
            }
        });
        exitDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        exitDialogBuilder.create().show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Crops the edited image to its content in the background and then finishes the activity; the
     * non-cancelable dialog shown first blocks input while the scan runs.
     */
    public class CutOutTask extends AsyncTask<String, Integer, String> {
        public String errorMessage = "Exception Caught";

        @Override
        public void onPreExecute() {
            applyDialog = new ProgressDialog(RemoveBackgroundActivity.this, 2);
            applyDialog.setMessage("Apply...");
            applyDialog.setCanceledOnTouchOutside(false);
            applyDialog.setCancelable(false);
            applyDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // In restore mode this is a copy with the alpha-150 markers cleared, so unrestored
                // preview pixels do not widen the crop; in any other mode it is workingBitmap
                // itself.
                Bitmap source = createMaskBitmap();
                // Find the bounding box of all non-transparent pixels
                int minX = source.getWidth();
                int minY = source.getHeight();
                int maxX = 0;
                int maxY = 0;
                // Scans column by column with getPixel, and these locals shadow the bound fields.
                // Any pixel not equal to 0 counts, including a fully transparent one with nonzero
                // color bits. For example, non-zero pixels only at (10, 20) and (30, 5) give minX
                // 10, maxX 30, minY 5 and maxY 20, so the crop is 21 by 16.
                for (int i = 0; i < source.getWidth(); i++) {
                    for (int j = 0; j < source.getHeight(); j++) {
                        int pixel = source.getPixel(i, j);
                        if (pixel != 0) {
                            if (minY > j) {
                                minY = j;
                            }
                            if (maxY < j) {
                                maxY = j;
                            }
                            if (minX > i) {
                                minX = i;
                            }
                            if (maxX < i) {
                                maxX = i;
                            }
                        }
                    }
                }
                // maxX and maxY are the last non-zero column and row, so they count too.
                int width = maxX - minX + 1;
                int height = maxY - minY + 1;
                // With no non-zero pixel, minX stays at width and maxX at 0, so width is not
                // positive and the whole source is kept.
                GalleryActivity_CutOut.cutOutBitmap = (width > 0 && height > 0)
                        ? Bitmap.createBitmap(source, minX, minY, width, height) : source;
            } catch (Exception e) {
                return errorMessage;
            }
             // onPostExecute decides by the static cutOutBitmap field, not by this string.
             return errorMessage;
        }

        @Override
        public void onPostExecute(String result) {
            // Only a non-null bitmap dismisses the dialog and finishes with RESULT_OK and a "data"
            // extra; when it is null, the non-cancelable dialog stays on screen and the activity
            // stays open.
            if (GalleryActivity_CutOut.cutOutBitmap != null) {
                if (applyDialog != null && applyDialog.isShowing()) {
                    applyDialog.dismiss();
                }

                Intent resultIntent = new Intent();
                resultIntent.putExtra("data", "data");
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    /**
     * Returns a copy of the working bitmap with marked pixels cleared when in restore mode,
     * otherwise the working bitmap itself.
     */
    public Bitmap createMaskBitmap() {
        // Outside restore mode the live bitmap is returned uncopied, so later changes to
        // workingBitmap also show in the returned object.
        if (currentMode != restoreMode) {
            return workingBitmap;
        }
        // As a side effect, this writes the shared bitmapWidth and bitmapHeight fields and the
        // bound fields.
        bitmapWidth = workingBitmap.getWidth();
        bitmapHeight = workingBitmap.getHeight();
        int[] pixels = new int[workingBitmap.getWidth() * workingBitmap.getHeight()];
        workingBitmap.getPixels(pixels, 0, workingBitmap.getWidth(), 0, 0, workingBitmap.getWidth(), workingBitmap.getHeight());
        minX = 0;
        maxX = bitmapWidth;
        minY = 0;
        maxY = bitmapHeight;
        for (int y = minY; y < maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                int offset = x + y * bitmapWidth;
                int alpha = (pixels[offset] >> 24) & 0xff;
                // Tests for exactly alpha 150, so an image pixel that has that alpha by itself is
                // cleared as well.
                if (alpha == alphaThreshold) {
                    pixels[offset] = 0;
                }
            }
        }
        // The result is a new bitmap, so workingBitmap and its undo copies stay untouched.
        Bitmap mask = Bitmap.createBitmap(workingBitmap.getWidth(), workingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mask.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return mask;
    }


    /**
     * Runs the same pass as createMaskBitmap but writes back into workingBitmap in place and
     * redraws; nothing is pushed to undoStack, so this change is not an undo step.
     */
    public Bitmap clearMaskedPixels() {
        bitmapWidth = workingBitmap.getWidth();
        bitmapHeight = workingBitmap.getHeight();
        int[] pixels = new int[workingBitmap.getWidth() * workingBitmap.getHeight()];
        workingBitmap.getPixels(pixels, 0, workingBitmap.getWidth(), 0, 0, workingBitmap.getWidth(), workingBitmap.getHeight());
        minX = 0;
        maxX = bitmapWidth;
        minY = 0;
        maxY = bitmapHeight;
        for (int y = minY; y < maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                int offset = x + y * bitmapWidth;
                int alpha = (pixels[offset] >> 24) & 0xff;
                if (alpha == alphaThreshold) {
                    pixels[offset] = 0;
                }
            }
        }
        workingBitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        imageView.invalidate();
        return workingBitmap;
    }

    /**
     * Inverse of clearMaskedPixels: every fully transparent pixel takes the RGB at the same offset
     * in originalPixels with alpha 150, so erased areas become visible but marked. For example,
     * 0x00000000 over an original 0xFF336699 becomes 0x96336699. Pixels with any nonzero alpha
     * keep their value.
     */
    public void restoreMaskedPixels() {
        bitmapWidth = workingBitmap.getWidth();
        bitmapHeight = workingBitmap.getHeight();
        int[] pixels = new int[workingBitmap.getWidth() * workingBitmap.getHeight()];
        workingBitmap.getPixels(pixels, 0, workingBitmap.getWidth(), 0, 0, workingBitmap.getWidth(), workingBitmap.getHeight());
        minX = 0;
        maxX = bitmapWidth;
        minY = 0;
        maxY = bitmapHeight;
        for (int y = minY; y < maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                int offset = x + y * bitmapWidth;
                int alpha = (pixels[offset] >> 24) & 0xff;
                // originalPixels must be at least as long as this bitmap's pixel count, since the
                // same offset indexes both arrays.
                int red = (originalPixels[offset] >> 16) & 0xff;
                int green = (originalPixels[offset] >> 8) & 0xff;
                int blue = (originalPixels[offset] >> 0) & 0xff;
                if (alpha == 0) {
                    pixels[offset] = blue | (green << 8) | (red << 16) | (alphaThreshold << 24);
                }
            }
        }
        workingBitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        imageView.invalidate();
    }

    /**
     * Gestures with more than one pointer go to imageView for its own handling. Single-pointer
     * gestures draw strokes in erase or restore mode and otherwise only move the cursor. Returning
     * true consumes every event.
     */
    public class BrushTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Idle mode ignores all input.
            if (currentMode == idleMode) {
                return true;
            }
            int eventaction = motionEvent.getAction();
            // A second finger switches activeMode to idle, so later move events of the same
            // gesture stop drawing.
            if (motionEvent.getPointerCount() != 1) {
                imageView.onTouchEvent(motionEvent);
                activeMode = idleMode;
                brushView.setMODE(activeMode);
            } else if (eventaction == MotionEvent.ACTION_DOWN) {
                hasDrawn = false;
                imageView.onTouchEvent(motionEvent);
                activeMode = currentMode;
                float downX = motionEvent.getX();
                float downY = motionEvent.getY();
                float scale = imageView.getCurrentZoom();
                // The stroke acts cursorOffset pixels above the finger.
                float offsetY = downY - cursorOffset;
                if (redoPaths.size() > 0) {
                    redoPaths.clear();
                    redoWidths.clear();
                }
                // The mapping is bitmap = (screen - transform) / zoom: a touch at (500, 880) with
                // offset 80, transform (100, 200) and zoom 2 maps to (200, 300).
                PointF transform = imageView.getTransForm();
                double f = scale;
                // Map the screen point into bitmap coordinates
                currentPath.moveTo((int) (float) ((downX - transform.x) / f), (int) (float) ((offsetY - transform.y) / f));
                // Dividing by zoom keeps the stroke the same width on screen: brushWidth 64 at
                // zoom 2 gives a 32-pixel stroke in bitmap space. The width is fixed for the whole
                // stroke.
                strokeWidth = (int) (brushWidth / scale);
                updateBrushCursor(motionEvent.getX(), motionEvent.getY());
            } else if (eventaction == MotionEvent.ACTION_MOVE) {
                touchX = motionEvent.getX();
                touchY = motionEvent.getY();
                updateBrushCursor(touchX, touchY);
                if (activeMode == eraseMode || activeMode == restoreMode || activeMode == zoomMode) {
                    Bitmap bitmap = workingBitmap;
                    float zoom = imageView.getCurrentZoom();
                    float offsetY = touchY - cursorOffset;
                    PointF transform = imageView.getTransForm();
                    double f = zoom;
                    int convertedX = (int) (float) ((touchX - transform.x) / f);
                    int convertedY = (int) (float) ((offsetY - transform.y) / f);
                    // The strict > 0 bounds mean a stroke that only touches row or column 0, or
                    // stays outside the bitmap, never sets hasDrawn and so creates no undo step.
                    // A zoom-mode drag only pans, so it creates none either.
                    if (!hasDrawn && activeMode != zoomMode && convertedX > 0 && convertedX < bitmap.getWidth() && convertedY > 0 && convertedY < bitmap.getHeight()) {
                        hasDrawn = true;
                    }
                    // currentPath keeps growing during the gesture and is drawn in full on each
                    // move event.
                    if (activeMode != zoomMode) {
                        currentPath.lineTo(convertedX, convertedY);
                    }
                    if (activeMode != zoomMode) {
                        if (currentMode == eraseMode) {

                            Paint paint = new Paint();
                            paint.setStrokeWidth(strokeWidth);
                            paint.setColor(0x00000000);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setAntiAlias(true);
                            paint.setStrokeJoin(Paint.Join.ROUND);
                            paint.setStrokeCap(Paint.Cap.ROUND);
                            // SRC replaces pixels instead of blending them, so the transparent
                            // color sets covered pixels to 0x00000000; with the default SRC_OVER,
                            // a transparent paint would change nothing.
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                            drawCanvas.drawPath(currentPath, paint);

                        } else if (currentMode == restoreMode) {

                            Paint paint = new Paint();
                            paint.setStrokeWidth(strokeWidth);
                            paint.setColor(0xFFFFFFFF);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setAntiAlias(true);
                            paint.setStrokeJoin(Paint.Join.ROUND);
                            paint.setStrokeCap(Paint.Cap.ROUND);
                            // Restore strokes paint patternBitmap's pixels at the same
                            // coordinates, tiled by REPEAT beyond its edges, using normal
                            // blending.
                            BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                            paint.setShader(patternShader);

                            drawCanvas.drawPath(currentPath, paint);

                        }
                    }
                }
            } else if (eventaction == MotionEvent.ACTION_UP || eventaction == MotionEvent.ACTION_POINTER_UP) {
                activeMode = defaultMode;
                if (hasDrawn) {
                    // remove(0) drops the bottom of the Stack, the oldest snapshot, so the stack
                    // holds at most 30 entries after the push: 30 becomes 29, then 30 again.
                    if (undoStack.size() >= maxUndoSize) {
                        undoStack.remove(0);
                    }
                    brushWidths.add(strokeWidth);
                    // A fresh Path starts only after a committed stroke; otherwise the next
                    // ACTION_DOWN adds a new contour to the same path.
                    currentPath = new Path();
                    // The copy is mutable and separate from workingBitmap, so later strokes do not
                    // alter it.
                    undoStack.push(workingBitmap.copy(workingBitmap.getConfig(), true));
                    // A new stroke invalidates the redo history.
                    clearRedoStack();
                    updateUndoRedoButtons();
                }
                brushView.setMODE(currentMode);
                activeMode = idleMode;
            }
            return true;
        }
    }

    /**
     * Moves the cursor to the raw touch point; brushView receives the offset so it can draw the
     * cursor where the stroke actually lands.
     */
    public void updateBrushCursor(float x, float y) {
        brushView.offset = cursorOffset;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.radius = brushWidth / 2.0f;
        brushView.invalidate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE and 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.auto_cut);

        // Glide requires clearDiskCache to run off the main thread, hence the separate thread.
        new Thread(new Runnable() {
            public void run() {
                Glide.get(RemoveBackgroundActivity.this).clearDiskCache();
            }
        }).start();

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        imagePath = getIntent().getStringExtra("path");

        saveText = (TextView) findViewById(R.id.txt_save);
        redoButton = (View) findViewById(R.id.btn_redo);
        undoButton = (View) findViewById(R.id.btn_undo);
        redoCountText = (TextView) findViewById(R.id.tv_redo);
        undoCountText = (TextView) findViewById(R.id.tv_undo);
        saveButton = (View) findViewById(R.id.btn_save);
        showOriginalButton = (View) findViewById(R.id.show_original_btn);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        density = getResources().getDisplayMetrics().density;
        // Scales the starting brush size by density, so 10 at density 2.625 becomes 26;
        // setBrushSize multiplies by density once more.
        brushSize = (int) (this.brushSize * density);
        recyclerContainer = (View) findViewById(R.id.recycler_container);

        transparentBackground = (View) findViewById(R.id.transparent_bg);

        // The empty listener makes the view clickable, so it consumes clicks that would otherwise
        // reach the views behind it.
        transparentBackground.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        backButton = (View) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showExitDialog();
            }
        });
        currentPath = new Path();
        Display dislay = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        dislay.getSize(screenSize);

        processingDialog = new ProgressDialog(this, 2);
        processingDialog.setMessage("Processing...");
        processingDialog.setCanceledOnTouchOutside(false);
        processingDialog.setCancelable(false);
        // Stays up until resetToOriginal dismisses it, blocking the UI while the image is
        // prepared.
        processingDialog.show();
        imageView = (TouchImageView) findViewById(R.id.touchImageview);
        brushView = (BrushImageView) findViewById(R.id.brushView);
        imageView.setOnTouchListener(new BrushTouchListener());
        brushSizeLabel = (TextView) findViewById(R.id.brushsize_or_threshold);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        undoButton.setOnClickListener(new UndoClickListener(this));
        redoButton.setOnClickListener(new RedoClickListener(this));
        saveButton.setOnClickListener(new ProcessClickListener(this));

        imageView.setOnTouchListener(new BrushTouchListener());

        brushSizeSeekBar = (SeekBar) findViewById(R.id.seekbar);
        brushSizeSeekBar.setOnSeekBarChangeListener(new BrushWidthSeekListener(this));

        offsetSeekBar = (SeekBar) findViewById(R.id.seekbarOffset);
        offsetSeekBar.setOnSeekBarChangeListener(new BrushOffsetSeekListener(this));

        showOriginalButton.setOnTouchListener(new ShowOriginalTouchListener(this));
        // Starts the offset bar at 80, the same value as cursorOffset.
        offsetSeekBar.setProgress(80);
        // currentMode is still 0 here, so the non-zoom formula applies: 26 at density 2.625 gives
        // 50 + 49.29 = 99.29.
        setBrushSize(brushSize);

        brushSizeSeekBar.setProgress(brushSize);
        brushSizeLabel.setText("Threshold \n color");
        brushView.setMODE(defaultMode);
        // Default mode draws nothing, because move events draw only in erase or restore mode.
        currentMode = defaultMode;

        Thread cutoutThread = new Thread(new ImageDecodeRunnable(this));
        cutoutThread.start();

        // Places the brush cursor at the screen center before any touch.
        updateBrushCursor(screenSize.x / 2, screenSize.y / 2);

        ColorPaletteAdapter colorPaletteAdapter = new ColorPaletteAdapter(this);

        RecyclerView recyclerView = (RecyclerView) RemoveBackgroundActivity.this.findViewById(R.id.recycler_view_color_picker);
        // 0 is RecyclerView.HORIZONTAL, giving a horizontal, non-reversed color strip.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(colorPaletteAdapter);

        colorPaletteAdapter.selectionListener = new ActivityColorSelectionListener(this);


        eraseIcon = (ImageView) findViewById(R.id.imageView_Erase);
        eraseLabel = (TextView) findViewById(R.id.tvTitle_Erase);
        restoreIcon = (ImageView) findViewById(R.id.imageView_Restore);
        restoreLabel = (TextView) findViewById(R.id.tvTitle_Restore);
        zoomIcon = (ImageView) findViewById(R.id.imageView_Zoom);
        zoomLabel = (TextView) findViewById(R.id.tvTitle_Zoom);

        backgroundIcon = (ImageView) findViewById(R.id.imageView_Background);
        backgroundLabel = (TextView) findViewById(R.id.tvTitle_Background);


        findViewById(R.id.lin_Erase).setOnClickListener(new EraseTabClickListener(this));
        findViewById(R.id.lin_Restore).setOnClickListener(new RestoreTabClickListener(this));
        findViewById(R.id.lin_Zoom).setOnClickListener(new ZoomTabClickListener(this));
        findViewById(R.id.lin_Background).setOnClickListener(new BackgroundTabClickListener(this));

        if (!adsDisabled) {
            adContainer.setVisibility(View.VISIBLE);

            MobileAds.initialize(this, new AdCallback(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = new AdView(this);

            mAdView.setAdUnitId(getResources().getString(R.string.bannerAds));
            adContainer.addView(mAdView);

            DisplayMetrics metrics = AppUtils.getDisplayMetrics(getWindowManager()
                    .getDefaultDisplay());
            float widthPixels = metrics.widthPixels;
            float density = metrics.density;
            // Adaptive banners take their width in dp: 1080 pixels at density 2.625 gives 411.
            int adWidth = (int) (widthPixels / density);

            mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
            mAdView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.INVISIBLE);
        }

        if (saveMode) {
            saveText.setText("Save");
        } else {
            saveText.setText("Done");
        }

        // A red MULTIPLY stroke paint held on the activity; the strokes in BrushTouchListener
        // build their own Paint objects instead.
        brushPaint = new Paint();
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        brushPaint.setColor(0xffff0000);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setAntiAlias(true);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            releaseBitmaps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the editing state from originalBitmap and patternBitmap, both of which must be set,
     * and dismisses processingDialog. It touches views, so it has to run on the main thread.
     */
    public void resetToOriginal() {
        drawCanvas = null;


        // A new mutable bitmap is needed because a Canvas can only draw into a mutable one;
        // drawing originalBitmap onto it leaves the source untouched.
        workingBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(workingBitmap);
         drawCanvas.drawBitmap(originalBitmap, 0, 0, null);
        imageView.setImageBitmap(workingBitmap);
        imageView.scaleImage(0.9f,
                0.5f, 0.5f, true);
        originalPixels = new int[patternBitmap.getWidth() * patternBitmap.getHeight()];
        patternBitmap.getPixels(originalPixels, 0, patternBitmap.getWidth(), 0, 0,
                patternBitmap.getWidth(),
                patternBitmap.getHeight());

        // Only the width and path lists are emptied here; undoStack and redoStack keep their
        // entries.
        brushWidths.clear();
        redoPaths.clear();
        redoWidths.clear();
        imageView.setPan(false);
        brushView.invalidate();
        processingDialog.dismiss();
    }
}
