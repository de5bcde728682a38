/*
 * Describes one image by id, title, file path and selection flag, and can be passed between
 * components as a Parcelable.
 */
package app.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageItem implements Parcelable {

    public long id;

    public String title;

    public String path;

    //Selection
    public boolean selected;

    public ImageItem(long id, String title, String path, boolean selected) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.selected = selected;
    }


    /**
     * Fields are read in the order writeToParcel writes them: id, title, path. selected is not in
     * the parcel, so an item rebuilt here always has selected false.
     */
    private ImageItem(Parcel in) {
        id = in.readLong();
        title = in.readString();
        path = in.readString();
    }

    /**
     * The Parcelable contract requires this field; the platform calls it to rebuild single items
     * and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(path);
    }
}
