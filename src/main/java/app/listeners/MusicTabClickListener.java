/*
 * Switches the music list to this listener's tab. A tap shows the loading view and paints the top
 * card semi-black with white text and the bottom card white with dark text. It then resets and
 * reloads the list.
 */
package app.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.syverio.acts.ListMusicActivity;
import com.video.fx.magic.effects.R;

import androidx.cardview.widget.CardView;

public class MusicTabClickListener implements View.OnClickListener {
    public final ListMusicActivity activity;
    public final CardView topCard;
    public final TextView topLabel;
    public final CardView bottomCard;
    public final TextView bottomLabel;

    public MusicTabClickListener(
            ListMusicActivity activity,
            CardView topCard,
            TextView topLabel,
            CardView bottomCard,
            TextView bottomLabel) {
        this.activity = activity;
        this.topCard = topCard;
        this.topLabel = topLabel;
        this.bottomCard = bottomCard;
        this.bottomLabel = bottomLabel;
    }

    @Override
    public void onClick(View v) {
        activity.loadingView.setVisibility(View.VISIBLE);
        this.topCard.setCardBackgroundColor(activity.getColor(R.color.color_semi_black));
        this.topLabel.setTextColor(Color.parseColor("#ffffff"));
        this.bottomCard.setCardBackgroundColor(Color.parseColor("#ffffff"));
        this.bottomLabel.setTextColor(Color.parseColor("#212121"));
        // Clearing the recycled view pool before notifyDataSetChanged makes the recycler build
        // fresh rows instead of reusing old ones. refreshMusicList then reloads the data, and the
        // adapter's player is released last.
        activity.musicRecycler.getRecycledViewPool().clear();
        activity.musicAdapter.notifyDataSetChanged();
        activity.refreshMusicList();
        activity.musicAdapter.releasePlayer();
    }
}
