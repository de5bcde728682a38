/*
 * Holds an album's display name and the path of the image AlbumAdapter shows as its thumbnail.
 */
package app.gallery.model;

public class AlbumItem {

    public String name;

    public String path;

    public AlbumItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
