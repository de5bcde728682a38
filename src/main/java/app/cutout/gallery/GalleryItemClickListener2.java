/*
 * Handles taps on gallery grid items. Each accepted tap adds the tapped image's path to the static
 * selection list on GalleryActivity_CutOut, updates the activity's count label and adds a
 * thumbnail with a delete button to the activity's thumbnail row. The list, the limit, the image
 * bucket and the row all belong to the activity; this listener only reads and changes them. Once
 * the list holds limitNumber entries, taps are refused with a toast. The delete button gets its
 * own SelectedImageClickListener, which receives the same path and views.
 */
package app.cutout.gallery;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.syverio.acts.MainCategory;
import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;
import com.video.fx.magic.effects.R;

import java.util.ArrayList;

public class GalleryItemClickListener2 implements AdapterView.OnItemClickListener {
    public final GalleryActivity_CutOut activity;

    public GalleryItemClickListener2(GalleryActivity_CutOut activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is static, so every GalleryActivity_CutOut instance shares it; when it is null
        // the tap is ignored with no toast.
        final ArrayList<String> list = GalleryActivity_CutOut.selectedPaths;
        if (list == null) {
            return;
        }

        // Using >= also refuses taps if the list is already past the limit; with limitNumber 3 and
        // three paths picked, a fourth tap only shows the toast.
        if (list.size() >= activity.limitNumber) {
            Toast.makeText(activity.getApplicationContext(), "Completed select Images", Toast.LENGTH_SHORT).show();
        } else if (position < activity.bucketImages.size()) {
            // Duplicates are not checked, so tapping the same image twice adds its path twice and
            // each copy counts toward the limit.
            GalleryActivity_CutOut.selectedPaths.add(activity.bucketImages.get(position).path);
            // The label shows the size after the add, e.g. "2 Selected" after the second pick.
            activity.hintText.setText(GalleryActivity_CutOut.selectedPaths.size() + " Selected");

            GalleryActivity_CutOut activity1 = activity;

            LinearLayout llRow = activity1.thumbnailRow;
            String string = activity1.bucketImages.get(position).path;

            // Thumbnail of the picked image with a delete button, appended to the selection row
            FrameLayout frameLayout = new FrameLayout(activity1.getApplicationContext());
            // The frame is 13% of screen height square and the image inside it is 12%; at
            // screenHeight 2000 that is 260 px and 240 px, with the int cast truncating any
            // fraction.
            LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams((int) (MainCategory.screenHeight * 0.13), (int) (MainCategory.screenHeight * 0.13));
            frameLayoutParams.gravity = Gravity.BOTTOM;
            frameLayout.setLayoutParams(frameLayoutParams);

            ImageView imageView = new ImageView(activity1);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams((int) (MainCategory.screenHeight * 0.12), (int) (MainCategory.screenHeight * 0.12));
            imageParams.gravity = Gravity.BOTTOM;
            imageView.setPadding(4, 4, 4, 4);
            imageView.setLayoutParams(imageParams);
            frameLayout.addView(imageView);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide loads the file path asynchronously, crops it to fill the view, caches on disk
            // and shows selector_holder until the image arrives.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.centerCrop();
            options.placeholder(R.drawable.selector_holder);
            Glide.with(activity1.getApplicationContext()).load(string).apply(options).into(imageView);

            ImageView deleteButton = new ImageView(activity1.getApplicationContext());
            // The delete badge is a square one twentieth of screen width, pinned right; at
            // screenWidth 1080 it is 54 px with a 21 px top margin and a 10 px left margin.
            FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(MainCategory.screenWidth / 20, MainCategory.screenWidth / 20);
            deleteParams.gravity = Gravity.RIGHT;
            int screenWidth = MainCategory.screenWidth;
            deleteParams.topMargin = screenWidth / 50;
            deleteParams.leftMargin = screenWidth / 100;
            deleteButton.setLayoutParams(deleteParams);
            deleteButton.setBackgroundResource(R.drawable.img_pic_delete);
            frameLayout.addView(deleteButton);

            // The path passed here is the same string just added to selectedPaths.
            deleteButton.setOnClickListener(new SelectedImageClickListener(activity1, imageView, deleteButton, frameLayout, string));
            // The cast after this line requires thumbnailRow's parent to be a
            // HorizontalScrollView; scrolling it fully right keeps the newest thumbnail in view.
            llRow.addView(frameLayout);

            ((HorizontalScrollView) this.activity.thumbnailRow.getParent()).fullScroll(View.FOCUS_RIGHT);
        }
    }
}
