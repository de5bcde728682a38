/*
 * Opens the general GalleryActivity for a result with request code 256, passing
 * MediaState.frameCount as the limit_number extra; results return to this Type5 activity's
 * handling for that code.
 */
package app.cutout.gallery;

import android.content.Intent;
import android.view.View;

import com.syverio.acts.GalleryActivity;
import com.syverio.acts.cut_out_body.MainActivityType5;

import app.listeners.MediaState;

public class OpenGalleryType5CopyClickListener implements View.OnClickListener {
    public final MainActivityType5 activity;

    public OpenGalleryType5CopyClickListener(MainActivityType5 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("limit_number", MediaState.frameCount);
        activity.startActivityForResult(intent, 256);
    }
}
