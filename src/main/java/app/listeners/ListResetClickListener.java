/*
 * Switches the music list to its online source. It shows the loading view, colours the own card
 * dark and the other card white, and empties the static shared list. It then starts an
 * OnlineMusicTask and releases the adapter's player.
 */
package app.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.syverio.acts.ListMusicActivity;
import com.video.fx.magic.effects.R;

/**
 * Marks the Online tab as selected and fills the music list from the server's music.json.
 */
public class ListResetClickListener implements View.OnClickListener {
    public final ListMusicActivity activity;
    public final CardView ownCard;
    public final TextView ownLabel;
    public final CardView otherCard;
    public final TextView otherLabel;

    public ListResetClickListener(
            ListMusicActivity activity,
            CardView ownCard,
            TextView ownLabel,
            CardView otherCard,
            TextView otherLabel) {
        this.activity = activity;
        this.ownCard = ownCard;
        this.ownLabel = ownLabel;
        this.otherCard = otherCard;
        this.otherLabel = otherLabel;
    }

    @Override
    public void onClick(View v) {
        activity.loadingView.setVisibility(View.VISIBLE);
        this.ownCard.setCardBackgroundColor(activity.getColor(R.color.color_semi_black));
        this.ownLabel.setTextColor(Color.parseColor("#ffffff"));
        this.otherCard.setCardBackgroundColor(Color.parseColor("#ffffff"));
        this.otherLabel.setTextColor(Color.parseColor("#212121"));
        // The recycled view pool and the list are cleared and the adapter is notified before the
        // task starts, so no old rows stay bound while loading.
        activity.musicRecycler.getRecycledViewPool().clear();
        ListMusicActivity.musicList.clear();
        activity.musicAdapter.notifyDataSetChanged();
        activity.new OnlineMusicTask(activity).execute();
        // execute returns at once, since the task runs in the background, so releasePlayer runs
        // before the new list arrives.
        activity.musicAdapter.releasePlayer();
    }
}
