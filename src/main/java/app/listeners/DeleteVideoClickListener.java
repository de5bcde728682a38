/*
 * Delete button handler for the encoder screen: while AppState.active is true it shows a wait
 * toast, otherwise it opens the delete confirmation dialog.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.syverio.acts.SaveActivityMediaEncoder;

import app.config.AppState;

public class DeleteVideoClickListener implements View.OnClickListener {
    public final SaveActivityMediaEncoder encoder;

    public DeleteVideoClickListener(SaveActivityMediaEncoder encoderActivity) {
        this.encoder = encoderActivity;
    }

    @Override
    public void onClick(View v) {
        if (AppState.active) {
            Toast.makeText(this.encoder, "Please wait...video creating", Toast.LENGTH_SHORT).show();
        } else {
            encoder.showDeleteDialog();
        }
    }
}
