/*
 * Opens the brightness adjustment by building a new FluidSlider in hiddenPanel, switching the
 * panels so the slider bar shows and the filter list hides, and setting the activity's slider
 * range to 0 to 100. Moving the slider keeps activity.progress and the bubble text in step, and
 * releasing it starts an IntensityTask with that progress. A FilterTask for BRIGHTNESS starts at
 * once. The slider fields belong to the activity and are shared with the contrast and hue
 * listeners.
 */
package app.garrivan.editor;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ramotion.fluidslider.FluidSlider;
import com.syverio.garrivan.CropFaceActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class BrightnessClickListener implements View.OnClickListener {

    public final CropFaceActivity activity;
    public BrightnessClickListener(CropFaceActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        // The slider is replaced on each click, and removeAllViews below takes the earlier one out
        // of the panel.
        activity.cropper = new FluidSlider(activity);
        FrameLayout.LayoutParams lay_params = new FrameLayout.LayoutParams(
                (int) (activity.screenWidth * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT);
        lay_params.gravity = Gravity.CENTER;
        lay_params.topMargin = -(int) (activity.screenHeight * 0d);
        activity.cropper.setLayoutParams(lay_params);
        activity.hiddenPanel.removeAllViews();
        activity.hiddenPanel.addView(activity.cropper);
        activity.actionBar.setVisibility(View.VISIBLE);
        activity.hiddenPanel.setVisibility(View.VISIBLE);
        activity.filterContainer.setVisibility(View.INVISIBLE);
        activity.sliderMin=0;
        activity.sliderMax =100;
        // The position listener scales by sliderRange, so it must be set before any drag.
        activity.sliderRange =activity.sliderMax - activity.sliderMin;
        // A progress of 50 and bubble text "50" match the starting position of 0.5.
        activity.progress=50;
        activity.cropper.setStartText(String.valueOf(activity.sliderMin));
        activity.cropper.setColorBarText(Color.WHITE);
        activity.cropper.setColorBar(Color.BLACK);
        activity.cropper.setColorBubble(Color.WHITE);
        activity.cropper.setColorBubbleText(Color.BLACK);

        activity.cropper.setEndText(String.valueOf(activity.sliderMax));
        activity.cropper.setPosition(0.5f);
        activity.cropper.setBubbleText("50");
        activity.filterType =FilterType.BRIGHTNESS;
        activity.cropper.setPositionListener(new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float pos) {
                // The 0 to 1 position is mapped onto the range and truncated; with a range of 100,
                // a position of 0.374 gives (int) 37.4 = 37, which becomes both the bubble text
                // and the progress.
                String sPos =String.valueOf((int)(activity.sliderMin + (activity.sliderRange * pos)));
                activity.cropper.setBubbleText(sPos);
                activity.progress = Integer.parseInt(sPos);
                return Unit.INSTANCE;
            }
        });
        activity.cropper.setEndTrackingListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // This runs once when the drag ends, using the last progress the position listener
                // stored.
                activity.new IntensityTask(activity, activity.progress).execute();
                return null;
            }
        });
        // The task starts on every click, before any drag, and uses the filterType assigned just
        // above.
        activity.new FilterTask(activity.filterType).execute();
    }
}
