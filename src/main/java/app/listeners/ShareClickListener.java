package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.syverio.acts.SaveActivityMediaEncoder;
import com.video.fx.magic.effects.R;

import java.io.File;

import app.config.AppState;

public class ShareClickListener implements View.OnClickListener {
    public final SaveActivityMediaEncoder encoder;

    public ShareClickListener(SaveActivityMediaEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void onClick(View v) {
        if (AppState.active) {
            Toast.makeText(encoder, "Please wait...video creating", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.putExtra("android.intent.extra.SUBJECT", "Subject Here");
            intent.putExtra("android.intent.extra.TEXT", "Here is the share content body");
            // FileProvider.getUriForFile turns the file path into a content URI that the receiving
            // app can read, using the app's provider authority. It throws if the file lies outside
            // the provider's configured paths, and the catch below only logs that.
            intent.putExtra(
                    "android.intent.extra.STREAM",
                    FileProvider.getUriForFile(
                            encoder,
                            encoder.getString(R.string.file_provider_authority),
                            new File(encoder.videoPath)));
            encoder.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            Log.d("xxx", e.getMessage());
        }
    }
}
