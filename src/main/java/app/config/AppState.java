package app.config;

import java.util.ArrayList;

public class AppState {
    public static boolean active;
    /**
     * effectIndex picks the name StoragePaths.categoryFeedUrl returns; 0 to 5 are checked.
     */
    public static int effectIndex;
    public static boolean ready = true;
    public static boolean checked = true;
    public static String encodedPrefix = "bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW";

    static {
        new ArrayList<>();
    }
}
