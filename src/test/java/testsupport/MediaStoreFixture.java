/*
 * Stands in for the media store in tests: install registers an instance with Robolectric under the
 * MediaStore authority, addImage and addAudio append in-memory rows, and query answers from them.
 * A query picks the audio or image list by URI path, keeps rows matching at most one equality
 * condition, and copies the requested columns into a MatrixCursor. Writes change nothing.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/** The device's media store for tests: photos and tracks that a test puts in, answered by column name. */
public class MediaStoreFixture extends ContentProvider {
    private final List<ContentValues> images = new ArrayList<>();
    private final List<ContentValues> audio = new ArrayList<>();

    public static MediaStoreFixture install() {
        MediaStoreFixture store = new MediaStoreFixture();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    public void addImage(File file, String album) {
        // Ids start at 1 in each list and DATE_ADDED copies the id, so a later row is also the
        // newer one.
        ContentValues row = row(images.size() + 1, file);
        // The bucket id comes from the album name, so images added with the same album share one
        // bucket.
        row.put(MediaStore.Images.Media.BUCKET_ID, (long) album.hashCode());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        images.add(row);
    }

    public void addAudio(File file) {
        ContentValues row = row(audio.size() + 1, file);
        row.put(MediaStore.Audio.Media.ALBUM_ID, 1L);
        audio.add(row);
    }

    private static ContentValues row(long id, File file) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.DATE_ADDED, id);
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> rows = uri.getPath().contains("/audio/") ? audio : images;
        // A selection such as "bucket_id = ?" reduces to "bucket_id" and is compared with args[0]
        // as text, so a stored long 5 matches "5".
        String column = selection == null ? null : selection.replaceAll("[=?\\s]", "");
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (column != null && !String.valueOf(row.get(column)).equals(args[0])) continue;
            Object[] values = new Object[projection.length];
            // Requested columns that a row lacks come back null.
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
