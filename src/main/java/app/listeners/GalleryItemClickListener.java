/*
 * Handles a tap on a gallery photo. The photo's path is added to the static
 * GalleryActivity.selectedPaths list, and a thumbnail cell with a delete button is appended to the
 * activity's thumbnail strip. Once the list holds selectionLimit paths, a toast is shown instead.
 * Each cell's delete button gets a GalleryItemRemoveListener carrying that cell's views and path.
 */
package app.listeners;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syverio.acts.GalleryActivity;
import com.syverio.acts.MainCategory;
import com.video.fx.magic.effects.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    public final GalleryActivity activity;

    public GalleryItemClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing until the shared selection list exists.
        if (GalleryActivity.selectedPaths == null) {
            return;
        }
        // The >= test stops additions at the limit; with a limit of 5 and 5 paths chosen, a sixth
        // tap only shows the toast.
        if (GalleryActivity.selectedPaths.size() >= activity.selectionLimit) {
            Toast.makeText(activity.getApplicationContext(), "Completed select Images", Toast.LENGTH_SHORT).show();
        } else if (position < activity.photos.size()) {
            GalleryActivity.selectedPaths.add(activity.photos.get(position).path);

            activity.hintText.setText(GalleryActivity.selectedPaths.size() + " Selected");

            LinearLayout linearLayout = activity.thumbnailStrip;
            String imageUrl = activity.photos.get(position).path;

            // Thumbnail cell added to the strip of selected images
            FrameLayout frameLayout = new FrameLayout(activity.getApplicationContext());
            // The cell is square, at 13% of the screen height; a 1920 px tall screen gives 249 px.
            // The image inside is 12%, which gives 230 px, and both are bottom-aligned.
            LinearLayout.LayoutParams flLp = new LinearLayout.LayoutParams(
                    (int) (MainCategory.screenHeight * 0.13),
                    (int) (MainCategory.screenHeight * 0.13));
            flLp.gravity = Gravity.BOTTOM;
            frameLayout.setLayoutParams(flLp);

            ImageView thumbnailView = new ImageView(activity);
            FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(
                    (int) (MainCategory.screenHeight * 0.12),
                    (int) (MainCategory.screenHeight * 0.12));
            imgLp.gravity = Gravity.BOTTOM;
            thumbnailView.setPadding(4, 4, 4, 4);
            thumbnailView.setLayoutParams(imgLp);

            frameLayout.addView(thumbnailView);
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide caches both source and result on disk, center-crops the photo and shows the
            // selector placeholder while it loads.
            BaseRequestOptions<RequestOptions> placeholders = new RequestOptions();
            placeholders.diskCacheStrategy(DiskCacheStrategy.ALL);
            placeholders.centerCrop();
            placeholders.placeholder(R.drawable.selector_holder);
            Glide.with(activity.getApplicationContext()).load(imageUrl).apply(placeholders).into(thumbnailView);

            // Delete button in the top right corner of the cell
            ImageView closeButton = new ImageView(activity.getApplicationContext());
            // The close button is square, at a twentieth of the screen width, and sits at the
            // right edge; on a 1080 px wide screen it is 54 px with a top margin of 21 px and a
            // left margin of 10 px.
            FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(
                    MainCategory.screenWidth / 20,
                    MainCategory.screenWidth / 20);
            closeLp.gravity = Gravity.RIGHT;
            closeLp.topMargin = MainCategory.screenWidth / 50;
            closeLp.leftMargin = MainCategory.screenWidth / 100;
            closeButton.setLayoutParams(closeLp);
            closeButton.setBackgroundResource(R.drawable.img_pic_delete);

            frameLayout.addView(closeButton);

            // The remove listener gets the image view, button, cell and path, so it can act on
            // exactly this cell.
            closeButton.setOnClickListener(new GalleryItemRemoveListener(
                    activity,
                    thumbnailView,
                    closeButton,
                    frameLayout,
                    imageUrl));

            // After the cell is added, the strip's parent is cast to HorizontalScrollView and
            // scrolled to the right end, so the newest thumbnail is shown; this needs the strip to
            // sit directly inside a HorizontalScrollView.
            linearLayout.addView(frameLayout);

            ((HorizontalScrollView) activity.thumbnailStrip.getParent()).fullScroll(View.FOCUS_RIGHT);
        }
    }
}
