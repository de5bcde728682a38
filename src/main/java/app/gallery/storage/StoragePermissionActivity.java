/*
 * Makes work wait until the app has write access to external storage. requestStoragePermission
 * calls onStoragePermitted at once if access is already granted, and otherwise asks the system.
 * The system's answer comes to onRequestPermissionsResult, which calls the same hook on success or
 * otherwise shows an indefinite Snackbar on rootView. onStoragePermitted is empty here, and
 * setView must supply rootView before a denial arrives.
 */
package app.gallery.storage;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.video.fx.magic.effects.R;

public class StoragePermissionActivity extends Activity {

    public final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public View rootView;


    public void requestStoragePermission() {
        // Request code 1000 ties this request to the check in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onStoragePermitted();
        } else {
            ActivityCompat.requestPermissions(this, permissions,
                    1000);
        }
    }

    public void onStoragePermitted() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Anything other than a granted first result for code 1000 counts as a denial, including
        // an empty result array, which the system returns when the request is interrupted.
        if (requestCode != 1000
                || grantResults.length == 0
                || grantResults[0] == PackageManager.PERMISSION_DENIED) {

            // This is true when the user has denied before but can still be asked, so retrying can
            // show the system dialog; when it is false, only the app's settings screen can grant
            // access, hence OpenSettingsListener.
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar snackbar = Snackbar
                        .make(rootView, getString(R.string.permission_info), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.permission_ok), new RetryPermissionListener(this));
                snackbar.show();
            } else {
                Snackbar snackbar = Snackbar
                        .make(rootView, getString(R.string.permission_force), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.permission_settings), new OpenSettingsListener(this));
                snackbar.show();
            }
        } else {
            onStoragePermitted();
        }
    }

    public void setView(View rootView) {
        this.rootView = rootView;

    }
}
