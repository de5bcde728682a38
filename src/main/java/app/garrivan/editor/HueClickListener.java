/*
 * Opens the hue adjustment by putting a new FluidSlider into hiddenPanel, showing the adjust bar,
 * hiding the filter list, and setting the shared slider range on the activity to 0 to 360 degrees,
 * starting at 0. The position listener turns slider movement into whole degrees in
 * activity.progress and in the bubble. When dragging ends, an IntensityTask gets those degrees
 * scaled to 0 to 100. A FilterTask for HUE starts right away, before any drag.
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

public class HueClickListener implements View.OnClickListener{
    public final CropFaceActivity activity;
    public HueClickListener(CropFaceActivity activity){ this.activity = activity;}

    @Override
    public void onClick(View view) {
        // A fresh slider is created on every click and replaces the previous one.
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
        // The hue slider runs from 0 to 360.
        activity.sliderMin=0;
        activity.sliderMax =360;
        activity.sliderRange =activity.sliderMax - activity.sliderMin;
        // Progress starts at 0 to match the slider position and bubble text set below, not at the
        // 50 that brightness and contrast use.
        activity.progress=0;
        activity.cropper.setColorBarText(Color.WHITE);
        activity.cropper.setColorBar(Color.BLACK);
        activity.cropper.setColorBubble(Color.WHITE);
        activity.cropper.setColorBubbleText(Color.BLACK);

        activity.cropper.setStartText(String.valueOf(activity.sliderMin));
        activity.cropper.setEndText(String.valueOf(activity.sliderMax));
        activity.cropper.setPosition(0f);
        activity.cropper.setBubbleText("0");
        activity.filterType =FilterType.HUE;
        activity.cropper.setPositionListener(new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float pos) {

                // With a range of 360, a position of 0.25 gives 90, and 0.999 gives (int) 359.64 =
                // 359.
                String sPos =String.valueOf((int)(activity.sliderMin + (activity.sliderRange * pos)));
                activity.cropper.setBubbleText(sPos);
                activity.progress =(int) Integer.parseInt(sPos);

                return Unit.INSTANCE;
            }
        });

        // The adjustment runs once when dragging stops, not on every move. The degrees go on as a
        // percentage of a full turn, which is what EffectBinder expects.
        activity.cropper.setEndTrackingListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Integer arithmetic multiplies first, so 90 degrees gives 9000 / 360 = 25, and
                // 359 gives 35900 / 360 = 99 after truncation.
                activity.new IntensityTask(activity, activity.progress * 100 / 360).execute();
                return null;
            }
        });

        activity.new FilterTask(activity.filterType).execute();
    }
}
