/*
 * Confirm button on the music trim screen: it returns the trim start plus the music name and link
 * to the caller, then closes.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.syverio.acts.TrimMusicActicity;

public class TrimConfirmListener implements View.OnClickListener {
    public final TrimMusicActicity activity;

    public TrimConfirmListener(TrimMusicActicity act) {
        activity = act;
    }

    @Override 
    public void onClick(View v) {
        Intent resultData = new Intent();
        resultData.putExtra("start_trim", activity.trimStartMs);
        resultData.putExtra("name_music", activity.musicName);
        resultData.putExtra("link_music", activity.musicLink);

        // -1 is Activity.RESULT_OK, so the caller sees success and can read start_trim, name_music
        // and link_music.
        activity.setResult(-1, resultData);
        activity.finish();
    }
}
