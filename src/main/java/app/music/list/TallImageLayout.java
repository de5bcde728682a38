/*
 * Runnable run on the UI thread that sizes a feed cell for an image at least as tall as it is
 * wide, then hides the thumbnail and shows the bitmap. Widths are fractions of
 * MainCategory.screenWidth, and heights are the width times ratio plus a lower strip. The image
 * container is centred on both axes.
 */
package app.music.list;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.syverio.acts.MainCategory;

public class TallImageLayout implements Runnable {
    /**
     * Height of the strip below the image, as a fraction of screen width.
     */
    private static final double LOWER_LAYOUT_HEIGHT = 0.11;
    /**
     * The card takes 0.45 of screen width inside a cell of half the screen, leaving a margin
     * around it.
     */
    private static final double CARD_WIDTH = 0.45;

    public final ImageLoadListener holder;
    public final float ratio;
    public final Bitmap bitmap;

    public TallImageLayout(ImageLoadListener holder, float ratio, Bitmap bitmap) {
        this.holder = holder;
        this.ratio = ratio;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        holder.viewHolder.thumbnail.setVisibility(View.INVISIBLE);
        holder.viewHolder.itemLayout.getLayoutParams().width = MainCategory.screenWidth / 2;
        // For example, with screenWidth 1080 and ratio 1.5, the cell is 540 wide and 540*1.5+118.8
        // = 928.8, truncated to 928, high.
        holder.viewHolder.itemLayout.getLayoutParams().height = (int) (MainCategory.screenWidth / 2 * ratio + MainCategory.screenWidth * LOWER_LAYOUT_HEIGHT);
        holder.viewHolder.card.getLayoutParams().width = (int) (MainCategory.screenWidth * CARD_WIDTH);
        // With the same numbers, the card is 486 wide and 486*1.5+118.8 = 847.8, so 847, high; the
        // cover image below gets 729.
        holder.viewHolder.card.getLayoutParams().height = (int) (MainCategory.screenWidth * CARD_WIDTH * ratio + MainCategory.screenWidth * LOWER_LAYOUT_HEIGHT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (MainCategory.screenWidth * CARD_WIDTH),
                (int) (MainCategory.screenWidth * CARD_WIDTH * ratio + MainCategory.screenWidth * LOWER_LAYOUT_HEIGHT));
        params.gravity = Gravity.CENTER;
        holder.viewHolder.imageContainer.setLayoutParams(params);
        holder.viewHolder.coverImage.getLayoutParams().width = (int) (MainCategory.screenWidth * CARD_WIDTH);
        holder.viewHolder.coverImage.getLayoutParams().height = (int) (MainCategory.screenWidth * CARD_WIDTH * ratio);
        holder.viewHolder.coverImage.setImageBitmap(bitmap);
    }
}
