package com.syverio.acts;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.IntroSkipListener;

/**
 * One-time tips shown by an editor after the first photo pick. Its button (IntroSkipListener)
 * records the "intro" flag so the editors do not open it again.
 */
public class ShowIntroActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.parseColor("#ffffff"));
        TextView tips = new TextView(this);
        tips.setTextSize(18);
        tips.setTextColor(Color.parseColor("#282828"));
        tips.setPadding(40, 40, 40, 40);
        tips.setText("Your photos are placed in the template.\nTap Replace Music to choose a song.\nTap the make button to create your video.");
        layout.addView(tips);
        Button okButton = new Button(this);
        okButton.setText("OK");
        okButton.setOnClickListener(new IntroSkipListener(this));
        layout.addView(okButton);
        setContentView(layout);
    }
}
