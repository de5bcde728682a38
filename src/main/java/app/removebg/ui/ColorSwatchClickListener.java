/*
 * Handles a tap on a swatch. It records the swatch as selected, borders it at once, and paints the
 * activity's transparentBackground with its color. It then asks the adapter to rebind so the old
 * selection loses its border.
 */
package app.removebg.ui;

import android.view.View;

import com.jalbenex.background.RemoveBackgroundActivity;
import com.video.fx.magic.effects.R;

public class ColorSwatchClickListener implements View.OnClickListener {
    public final ColorPaletteAdapter adapter;
    public final int position;
    public final ColorPaletteAdapter.ColorViewHolder holder;

    public ColorSwatchClickListener(ColorPaletteAdapter adapter, int position, ColorPaletteAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
        holder.itemContainer.setBackground(adapter.itemView.getContext().getResources().getDrawable(R.drawable.selector_border1));
        if (adapter.selectionListener != null) {
            int color = adapter.colors.get(position);
            // selectionListener must be an ActivityColorSelectionListener; any other non-null type
            // makes this cast throw.
            RemoveBackgroundActivity activity = ((ActivityColorSelectionListener) adapter.selectionListener).activity;
            // The first swatch stands for a transparent background
            if (position == 0) {
                // Position 0 sets 0, fully transparent ARGB, rather than the color stored at index
                // 0.
                activity.transparentBackground.setBackgroundColor(0);
            } else {
                activity.transparentBackground.setBackgroundColor(color);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
