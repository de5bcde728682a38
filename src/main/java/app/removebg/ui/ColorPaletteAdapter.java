/*
 * Supplies the color swatches of a RecyclerView. The constructor fixes eleven colors from
 * resources. onBindViewHolder paints each swatch, marks the one at selectedPosition with a border,
 * and attaches a ColorSwatchClickListener that captures the position. That listener writes
 * selectedPosition, reads colors and itemView, and casts selectionListener, so these fields are
 * shared with it.
 */
package app.removebg.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.video.fx.magic.effects.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPaletteAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the transparent swatch is drawn as selected until a click moves it.
     */
    public int selectedPosition = 0;

    /**
     * Finds the swatch view and the container whose background shows the selection border.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public View colorView;
        public final View itemContainer;

        public ColorViewHolder(View view, ColorSwatchClickListener listener) {
            super(view);
            colorView = view.findViewById(R.id.color_view);
            itemContainer = view.findViewById(R.id.item_container);
        }
    }

    /**
     * Marker interface with no methods; ColorSwatchClickListener casts a non-null instance to
     * ActivityColorSelectionListener to reach the activity.
     */
    public interface ColorSelectionListener {
    }

    public List<Integer> colors;
    /**
     * Holds the last inflated item view; bind and click code use it only to reach a Context for
     * drawables, so onCreateViewHolder must set it before any bind.
     */
    public View itemView;
    /**
     * Stays null unless assigned from outside; while null, clicks move the selection but change no
     * background.
     */
    public ColorSelectionListener selectionListener;

    public ColorPaletteAdapter(Context context) {
        // Order matters: index 0 must be the transparent entry, because the bind and click code
        // treat position 0 specially.
        List<Integer> colorList = new ArrayList();
        colorList.add(ContextCompat.getColor(context, R.color.color_trans));
        colorList.add(ContextCompat.getColor(context, R.color.color_black));
        colorList.add(ContextCompat.getColor(context, R.color.colorAccent));
        colorList.add(ContextCompat.getColor(context, R.color.color_grid1));
        colorList.add(ContextCompat.getColor(context, R.color.color_grid2));
        colorList.add(ContextCompat.getColor(context, R.color.color_grid3));
        colorList.add(ContextCompat.getColor(context, R.color.color_grid4));
        colorList.add(ContextCompat.getColor(context, R.color.color_grid5));
        colorList.add(ContextCompat.getColor(context, R.color.color_grid6));
        colorList.add(ContextCompat.getColor(context, R.color.color_grid7));
        colorList.add(ContextCompat.getColor(context, R.color.color_grid8));
        LayoutInflater.from(context);
        colors = colorList;
        LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_picker, parent, false);
        return new ColorViewHolder(itemView, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorHolder = (ColorViewHolder) holder;
        // The first swatch is the transparent one and shows a pattern instead of a color
        if (position == 0) {
            colorHolder.colorView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.img_test));
        } else {
            colorHolder.colorView.setBackgroundColor(colors.get(position));
        }
        if (position == selectedPosition) {
            colorHolder.itemContainer.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.selector_border1));
        } else {
            colorHolder.itemContainer.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.selector_border2));
        }
        // A new listener is made on every bind so it carries the current position; rebinding after
        // notifyDataSetChanged replaces the older ones.
        colorHolder.itemView.setOnClickListener(new ColorSwatchClickListener(this, position, colorHolder));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
