/*
 * Click handler with an empty body; setting it makes a view clickable without anything happening
 * on a click.
 */
package app.garrivan.editor;

import android.view.View;

import com.syverio.garrivan.SaveActivityMediaEncoderFace;

public class EmptyClickListener implements View.OnClickListener {

    public final SaveActivityMediaEncoderFace activity;

    public EmptyClickListener(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {}
}
