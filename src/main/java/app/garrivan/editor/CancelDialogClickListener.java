/*
 * Dialog button handler whose only action is to cancel the dialog it belongs to.
 */
package app.garrivan.editor;

import android.content.DialogInterface;

import com.syverio.garrivan.SaveActivityMediaEncoderFace;

public class CancelDialogClickListener implements android.content.DialogInterface.OnClickListener {

    public final SaveActivityMediaEncoderFace activity;

    public CancelDialogClickListener(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();    //close dialog
    }
}
