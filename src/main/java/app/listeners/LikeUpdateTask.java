/*
 * Changes a like count on a server. The constructor keeps the link and picks one of two endpoint
 * URLs by type. doInBackground later posts the link as a "link" form field to that URL off the
 * main thread; the reply's "success" integer is read but not used, and onPostExecute does nothing.
 */
package app.listeners;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import app.config.AppState;
import app.music.list.JsonRequester;
import app.util.AppUtils;

/**
 * Posts the given link to the like endpoint; type 1 adds a like, any other type removes one.
 */
public class LikeUpdateTask extends AsyncTask {
    public JsonRequester httpClient = new JsonRequester();
    public String link;
    /**
     * The endpoint of this task, set by its constructor.
     */
    public String url;

    public LikeUpdateTask(String link, int type) {
        this.link = link;
        // Only type 1 selects the add script; 0, 2 or any other value selects the subtract script.
        // Both URLs are built by AppUtils.appendTwo from a fresh builder, the same encoded string
        // and the script path.
        if (type == 1) {
            StringBuilder builder = new StringBuilder();
            String encodedKey = AppState.encodedPrefix;
            url = AppUtils.appendTwo(
                    builder,
                    "bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW",
                    "/public_html/android_ads/update_like_add_glitch.php");
        } else {
            StringBuilder builder = new StringBuilder();
            String encodedKey = AppState.encodedPrefix;
            url = AppUtils.appendTwo(
                    builder,
                    "bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW",
                    "/public_html/android_ads/update_like_sub_glitch.php");
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            List<NameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("link", link));
            JSONObject json = httpClient.request(url, "POST", postParams);
            // A failed request or a missing success field throws; the exception's stack trace is
            // printed and then swallowed, so the caller sees null either way.
            json.getInt("success");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
