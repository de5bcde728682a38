/*
 * Holds one feed entry as strings. The three constructors fill different subsets of fields and
 * leave the rest null.
 */
package app.music.list;

public class MediaItem {
    /**
     * link also serves as the entry's key: like flags are stored per link, and ItemClickListener
     * treats the value "color" specially.
     */
    public String link;
    public String iconLink;
    public String lock, textName, downloadCount, sizeMb, likePhoto, style, music, sizeVideo, sizeImage;

    /**
     * Only link and iconLink are set; every other field stays null.
     */
    public MediaItem(String link, String iconLink) {
        this.link = link;
        this.iconLink = iconLink;
    }

    /**
     * The style parameter is not assigned here, so style stays null along with likePhoto, music,
     * sizeVideo and sizeImage.
     */
    public MediaItem(String link, String iconLink, String lock, String style, String textName, String downloadCount, String sizeMb) {

        this.link = link;
        this.iconLink = iconLink;
        this.lock = lock;
        this.textName = textName;
        this.downloadCount = downloadCount;
        this.sizeMb = sizeMb;

    }

    //the youtube link is accepted but not stored
    public MediaItem(String link, String iconLink, String lock, String youtube, String style, String textName, String downloadCount, String sizeMb,
                     String likePhoto, String music, String sizeVideo, String sizeImage) {

        this.link = link;
        this.iconLink = iconLink;
        this.lock = lock;
        this.textName=textName;
        this.downloadCount=downloadCount;
        this.sizeMb=sizeMb;
        this.likePhoto=likePhoto;
        this.music = music;
        this.style=style;
        this.sizeVideo=sizeVideo;
        this.sizeImage=sizeImage;

    }

}
