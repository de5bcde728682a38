package app.listeners;

import android.content.Intent;
import android.view.View;

import com.syverio.acts.ListMusicActivity;

public class MusicPickerClickListener implements View.OnClickListener {
    public final ListMusicActivity activity;

    public MusicPickerClickListener(ListMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The list preview is stopped first so it does not keep playing behind the chooser.
        activity.musicAdapter.releasePlayer();
        // Let the user pick an audio file from the device
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        // The chosen file comes back in onActivityResult under pickRequestCode.
        activity.startActivityForResult(Intent.createChooser(intent, "Open Audio (mp3) file"), activity.pickRequestCode);
    }
}
