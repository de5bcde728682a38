/*
 * Opens the face gallery picker for a result, passing the shared frame count as limit_number; the
 * picked photos come back to the face screen under request code 256.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.syverio.acts.MainFaceActivity;
import com.syverio.garrivan.GalleryActivityFace;

public class MainFaceGalleryOpenListener implements View.OnClickListener {
    public final MainFaceActivity activity;

    public MainFaceGalleryOpenListener(MainFaceActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, GalleryActivityFace.class);
        intent.putExtra("limit_number", MediaState.frameCount);
        // Request code 256 is what the face screen must match in onActivityResult.
        activity.startActivityForResult(intent, 256);
    }
}
