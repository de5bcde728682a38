/*
 * Dialog button handler that takes no action of its own.
 */
package app.garrivan.editor;

import android.content.DialogInterface;

public class DiscardListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
