package app.garrivan.editor;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syverio.garrivan.CropFaceActivity;

/**
 * Opens the hue slider. It builds a slider in hiddenPanel, hides the filter list and runs the hue
 * filter.
 */
public class HueClickListener implements View.OnClickListener{
    public final CropFaceActivity activity;
    public HueClickListener(CropFaceActivity activity){ this.activity = activity;}

    @Override
    public void onClick(View view) {
        // A fresh slider is created and added on every click.
        activity.cropper = new c.i.a.a_2(activity);
        FrameLayout.LayoutParams lay_params = new FrameLayout.LayoutParams(
                (int) (activity.screenWidth * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT);
        lay_params.gravity = Gravity.CENTER;
        // Multiplying by 0d makes the top margin 0.
        lay_params.topMargin = -(int) (activity.screenHeight * 0d);
        activity.cropper.setLayoutParams(lay_params);
        activity.hiddenPanel.addView(activity.cropper);
        activity.actionBar.setVisibility(View.VISIBLE);
        activity.hiddenPanel.setVisibility(View.VISIBLE);
        activity.filterContainer.setVisibility(View.INVISIBLE);
        // flags and photoRequestCode hold the slider's start and end values, here 0 to 360.
        // pendingValue is the span between them.
        activity.flags=0;
        activity.photoRequestCode =360;
        activity.pendingValue =activity.photoRequestCode - activity.flags;
        activity.pendingCount=0;
        activity.cropper.setColorBarText(Color.WHITE);
        activity.cropper.setColorBar(Color.BLACK);
        activity.cropper.setColorBubble(Color.WHITE);
        activity.cropper.setColorBubbleText(Color.BLACK);

        activity.cropper.setStartText(String.valueOf(activity.flags));
        activity.cropper.setEndText(String.valueOf(activity.photoRequestCode));
        activity.cropper.setPosition(0f);
        activity.cropper.setBubbleText("0");
        activity.filterType =FilterType.HUE;
        activity.cropper.setPositionListener(new e.f.a.b_2<Float, e.d_2>() {
            @Override
            public e.d_2 a(Float pos) {

                // Maps pos from 0 to 1 onto the range and truncates. For example, 0.25 gives 0 +
                // 360 * 0.25 = 90.
                String sPos =String.valueOf((int)(activity.flags + (activity.pendingValue * pos)));
                activity.cropper.setBubbleText(sPos);
                // Keeps the last shown value for the filter applied when the drag ends.
                activity.pendingCount =(int) Integer.parseInt(sPos);

                return e.d_2.a;
            }
        });

        // The adjustment runs once when dragging stops, not on every move.
        activity.cropper.setEndTrackingListener(new e.f.a.a_2<e.d_2>() {
            @Override
            public e.d_2 a() {
                activity.new FilterAdjustTask(activity, activity.pendingCount).execute();
                return null;
            }
        });

        activity.new FilterTask(activity.filterType).execute();
    }
}
