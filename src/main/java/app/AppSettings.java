package app;

import org.json.JSONObject;

/**
 * Public mutable statics that start with no JSON and an empty response text.
 */
public class AppSettings
{
    public static JSONObject json;
    public static String responseText;
    
    static {
        AppSettings.json = null;
        AppSettings.responseText = "";
    }
}
