/*
 * Opens the video behind a clicked MediaGridAdapter item in SaveActivityMediaEncoder, passing
 * "no_menu" as true and the link under "KEY_LINK_VIDEO". Only links containing ".mp4" react. After
 * the activity starts, the interstitial ad is shown if one is loaded. Any exception, such as a
 * stale position outside displayItems, shows a short "Can't open video" toast, since 0 is
 * Toast.LENGTH_SHORT. A null activity makes throw null raise a NullPointerException.
 */
package app.music.list;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.syverio.MyVideoActivity2;
import com.syverio.acts.SaveActivityMediaEncoder;

public class VideoClickListener implements View.OnClickListener {
    public final int position;
    public final MediaGridAdapter owner;

    public VideoClickListener(MediaGridAdapter mediaGridAdapter, int i) {
        this.owner = mediaGridAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MyVideoActivity2 myVideoActivity2 = this.owner.activity;
        int i = this.position;
        if (myVideoActivity2 != null) {
            try {
                if (myVideoActivity2.displayItems.get(i).link.contains(".mp4")) {
                    try {
                        Intent intent = new Intent(myVideoActivity2, SaveActivityMediaEncoder.class);
                        intent.putExtra("no_menu", true);
                        intent.putExtra("KEY_LINK_VIDEO", myVideoActivity2.displayItems.get(i).link);
                        myVideoActivity2.startActivity(intent);
                        if (myVideoActivity2.interstitialAd != null) {
                            myVideoActivity2.interstitialAd.show(myVideoActivity2);
                        }
                    } catch (Exception e) {
                        Toast.makeText(myVideoActivity2, "Can't open video ", 0).show();
                    }
                }
            } catch (Exception e2) {
                Toast.makeText(myVideoActivity2, "Can't open video ", 0).show();
            }
        } else {
            throw null;
        }
    }
}
