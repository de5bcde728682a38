/*
 * Opens GalleryActivity_CutOut for a result with request code 256, passing MediaState.frameCount
 * as the limit_number extra; the picked images come back through this activity's result handling
 * for 256.
 */
package app.cutout.gallery;

import android.content.Intent;
import android.view.View;

import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;
import com.syverio.acts.cut_out_body.MainActivity_CutOut;

import app.listeners.MediaState;

public class OpenGalleryCutOutClickListener implements View.OnClickListener {
    public final MainActivity_CutOut activity;

    public OpenGalleryCutOutClickListener(MainActivity_CutOut activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, GalleryActivity_CutOut.class);
        intent.putExtra("limit_number", MediaState.frameCount);
        activity.startActivityForResult(intent, 256);
    }
}
