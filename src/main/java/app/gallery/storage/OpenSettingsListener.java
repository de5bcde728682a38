package app.gallery.storage;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Snackbar action shown after a permanent denial: opens this app's details page in the system
 * settings, where the storage permission can be granted.
 */
public class OpenSettingsListener implements View.OnClickListener {

    public final StoragePermissionActivity activity;

    public OpenSettingsListener(StoragePermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
