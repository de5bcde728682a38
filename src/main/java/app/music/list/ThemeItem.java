package app.music.list;

public class ThemeItem {
    public String name;
    public String id;
    public String iconUrl;
    public String link;
    public String lock;
    /**
     * originLink is accepted but not stored; only the other five values are kept.
     */
    public ThemeItem(String id, String name, String iconUrl, String link, String originLink, String lock){
        this.name = name;
        this.id = id;
        this.iconUrl = iconUrl;
        this.link = link;
        this.lock = lock;
    }
}
