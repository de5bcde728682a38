/*
 * Skip button on the intro screen: it stores intro=true in the private preferences named after the
 * package, then closes the screen.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.syverio.acts.ShowIntroActivity;

public class IntroSkipListener implements View.OnClickListener {
    public final ShowIntroActivity activity;

    public IntroSkipListener(ShowIntroActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("intro", true);
        // apply writes to disk in the background, so finish is not held up by the write.
        editor.apply();
        activity.finish();
    }
}
