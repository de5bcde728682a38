/*
 * Starts the gallery picker for a result, request code 256, with the current MediaState.frameCount
 * as the "limit_number" extra. The answer arrives in the middle activity's onActivityResult.
 */
package app.cutout.gallery;

import android.content.Intent;
import android.view.View;

import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;
import com.syverio.acts.cut_out_body.MainActivity_CutOut_Midle;

import app.listeners.MediaState;

public class MidleGalleryOpenClickListener implements View.OnClickListener {
    public final MainActivity_CutOut_Midle activity;

    public MidleGalleryOpenClickListener(MainActivity_CutOut_Midle activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, GalleryActivity_CutOut.class);
        intent.putExtra("limit_number", MediaState.frameCount);
        this.activity.startActivityForResult(intent, 256);
    }
}
