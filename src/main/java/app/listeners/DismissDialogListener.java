/*
 * Click listener that dismisses the dialog passed to its constructor when its view is tapped; it
 * also holds a reference to the splash screen it was made for.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.syverio.acts.SplashScreen;

public class DismissDialogListener implements View.OnClickListener {
    public final SplashScreen screen;
    public final Dialog dialog;

    public DismissDialogListener(SplashScreen activity, Dialog d) {
        screen = activity;
        dialog = d;
    }

    // 버튼을 클릭 했을 때 Dialog를 dismiss한다.
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
