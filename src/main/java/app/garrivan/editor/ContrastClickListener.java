package app.garrivan.editor;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syverio.garrivan.CropFaceActivity;

/**
 * Opens the contrast slider with a range of 0 to 100. It builds a slider in hiddenPanel and hides
 * the filter list.
 */
public class ContrastClickListener implements View.OnClickListener {

    public final CropFaceActivity activity;
    public ContrastClickListener(CropFaceActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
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
        activity.flags=0;
        activity.photoRequestCode =100;
        activity.pendingValue =activity.photoRequestCode - activity.flags;
        // A pendingCount of 50 matches the starting position of 0.5, which is the middle of 0 to
        // 100.
        activity.pendingCount=50;
        activity.cropper.setColorBarText(Color.WHITE);
        activity.cropper.setColorBar(Color.BLACK);
        activity.cropper.setColorBubble(Color.WHITE);
        activity.cropper.setColorBubbleText(Color.BLACK);

        activity.cropper.setStartText(String.valueOf(activity.flags));
        activity.cropper.setEndText(String.valueOf(activity.photoRequestCode));
        activity.cropper.setPosition(0.5f);
        activity.cropper.setBubbleText("0");
        activity.filterType =FilterType.CONTRAST;
        activity.cropper.setPositionListener(new e.f.a.b_2<Float, e.d_2>() {
            @Override
            public e.d_2 a(Float pos) {
                // Maps pos onto the range and truncates. For example, 0.73 gives 0 + 100 * 0.73 =
                // 73.
                String sPos =String.valueOf((int)(activity.flags + (activity.pendingValue * pos)));
                activity.cropper.setBubbleText(sPos);
                activity.pendingCount = Integer.parseInt(sPos);
                return e.d_2.a;
            }
        });
        // The adjustment runs once with the last value when dragging stops.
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
