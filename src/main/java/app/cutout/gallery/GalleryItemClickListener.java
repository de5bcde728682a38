/*
 * Opens an album from the album list. The tapped entry's name becomes the current bucket, the list
 * is hidden, and the photo grid is shown with the bucket name as its title. The activity then
 * loads that bucket's images.
 */
package app.cutout.gallery;

import android.view.View;
import android.widget.AdapterView;

import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;

public class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    public final GalleryActivity_CutOut activity;

    public GalleryItemClickListener(GalleryActivity_CutOut activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.bucketName=this.activity.images.get(i).name;
        this.activity.ready = true;
        // A null name still sets ready but leaves both containers and the title unchanged.
        if (this.activity.bucketName != null) {
            this.activity.listContainer.setVisibility(View.INVISIBLE);
            this.activity.gridContainer.setVisibility(View.VISIBLE);
            this.activity.titleText.setText(this.activity.bucketName);
            this.activity.ready = true;
            this.activity.loadSelectedBucket();
        }
    }
}
