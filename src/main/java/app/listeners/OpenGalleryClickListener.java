/*
 * Starts GalleryActivity for a result with request code 256, passing MediaState.frameCount as
 * limit_number, and behaves exactly like GalleryLaunchClickListener, so both listeners lead to the
 * same result handling.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.syverio.acts.GalleryActivity;
import com.syverio.acts.MainActivity;

public class OpenGalleryClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public OpenGalleryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        final Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("limit_number", MediaState.frameCount);
        activity.startActivityForResult(intent, 256);
    }
}
