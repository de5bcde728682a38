/*
 * Album-list click handler: it takes the album at the tapped position, switches from the album
 * view to the photo view titled with the album's name, and starts loading that album's photos.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.syverio.acts.GalleryActivity;

public class GalleryItemSelectListener implements AdapterView.OnItemClickListener {
    public final GalleryActivity activity;

    public GalleryItemSelectListener(GalleryActivity act) {
        activity = act;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.bucketName = activity.albums.get(position).name;
        activity.loadingPhotos = true;

        // With a null album name the album list stays visible and no loader starts, though
        // loadingPhotos has already been set.
        if (activity.bucketName != null) {
            activity.albumContainer.setVisibility(View.INVISIBLE);
            activity.photoContainer.setVisibility(View.VISIBLE);
            activity.titleText.setText(activity.bucketName);
            activity.loadingPhotos = true;
            GalleryActivity.startPhotoLoader(activity);
        }
    }
}
