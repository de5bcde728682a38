/*
 * Holds a theme track's title, name, duration, author and size strings.
 */
package app.music.list;

public class ThemeItem {
    public String name;
    public String title;
    public String duration;
    public String author;
    public String size;
    /**
     * Title comes before name in the argument order, and originLink is accepted but not kept.
     */
    public ThemeItem(String title, String name, String duration, String author, String originLink, String size){
        this.name = name;
        this.title = title;
        this.duration = duration;
        this.author = author;
        this.size = size;
    }
}
