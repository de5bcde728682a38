// Stand-in for Android-SpinKit (com.github.ybq.android.spinkit.SpinKitView): an indeterminate ProgressBar.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
