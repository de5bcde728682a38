package com.syverio.acts.cut_out_body;

import android.os.Bundle;
import android.widget.TextView;

import app.cutout.gallery.FinishType5ClickListener;
import app.cutout.gallery.MergeAudioType5ClickListener;
import app.cutout.gallery.MusicPickType5ClickListener;
import app.cutout.gallery.OpenGalleryType5ClickListener;
import app.cutout.gallery.OpenGalleryType5CopyClickListener;
import app.cutout.gallery.SaveVideoType5ClickListener;

import java.util.ArrayList;

/**
 * Editor of type-5 templates: the type-4 screen (template video_background.mp4, same preview and
 * music rows), with photos picked in GalleryActivity instead of the body cut-out and its own
 * listeners on the same views.
 */
public class MainActivityType5 extends MainActivity_CutOut_Midle {
    public TextView musicTitle;
    public boolean pendingResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicTitle = musicLabel;
        // The back, picture and make images are the first children of their rows.
        topBar.getChildAt(0).setOnClickListener(new FinishType5ClickListener(this));
        pictureButtonLayout.getChildAt(0).setOnClickListener(new OpenGalleryType5CopyClickListener(this));
        selectionHint.setOnClickListener(new OpenGalleryType5ClickListener(this));
        musicButtonLayout.setOnClickListener(new MusicPickType5ClickListener(this));
        deleteButton.setOnClickListener(new MergeAudioType5ClickListener(this));
        bottomContainer.getChildAt(0).setOnClickListener(new SaveVideoType5ClickListener(this));
    }

    @Override
    public void onResume() {
        pendingResume = false;
        super.onResume();
    }

    public void runFfmpegChain(ArrayList<String[]> commands, int index, String outPath) {
        createVideoChain(commands, index, outPath);
    }
}
