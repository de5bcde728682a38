/*
 * Button handler for the splash screen's permission dialog: it dismisses the dialog, opens the
 * system app-details settings page for this package and shows a toast asking the user to grant the
 * permission there.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.syverio.acts.SplashScreen;

public class PermissionSettingsListener implements View.OnClickListener {
    public final SplashScreen screen;
    public final Dialog dialog;

    public PermissionSettingsListener(SplashScreen activity, Dialog d) {
        screen = activity;
        dialog = d;
    }

    // Permission dialog의 버튼을 클릭 했을 때 Dialog를 dismiss한다.
    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        dialog.dismiss();

        Intent applicationDetailsSettingsIntent = new Intent();
        applicationDetailsSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds a package: URI with the app's name, the form
        // ACTION_APPLICATION_DETAILS_SETTINGS needs to open this app's page.
        applicationDetailsSettingsIntent.setData(Uri.fromParts("package", screen.getPackageName(), null));
        screen.startActivity(applicationDetailsSettingsIntent);

        Toast.makeText(screen.getApplicationContext(), "Please Give Permission First !!!", Toast.LENGTH_SHORT).show();
    }
}
