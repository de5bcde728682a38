package app;

import org.json.JSONObject;

/**
 * Public mutable statics that start with no JSON and an empty base path.
 */
public class AppSettings
{
    public static JSONObject json;
    public static String basePath;
    
    static {
        AppSettings.json = null;
        AppSettings.basePath = "";
    }
}
