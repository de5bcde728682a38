/*
 * Dialog button handler that simply cancels the clicked dialog, which also runs the dialog's
 * cancel listener if one is registered.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syverio.acts.SaveActivityMediaEncoder;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public final SaveActivityMediaEncoder activity;

    public CancelDialogListener(SaveActivityMediaEncoder activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
