/*
 * Handles the rationale Snackbar's action button by asking again for the activity's permissions
 * with request code 1000, so the answer reaches the same check in onRequestPermissionsResult.
 */
package app.gallery.storage;

import android.view.View;

import androidx.core.app.ActivityCompat;

public class RetryPermissionListener implements View.OnClickListener {

    public final StoragePermissionActivity activity;

    public RetryPermissionListener(StoragePermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivityCompat.requestPermissions(activity, activity.permissions, 1000);
    }
}
