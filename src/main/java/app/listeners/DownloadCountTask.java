/*
 * Counts a download on a server. The constructor keeps the link, and doInBackground posts it off
 * the main thread as a "link" form field to a URL that is built once at class load. The reply's
 * "success" field is read but never acted on, and onPostExecute does nothing.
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
 * Posts the given link to the download counter endpoint.
 */
public class DownloadCountTask extends AsyncTask {
    public JsonRequester httpClient = new JsonRequester();
    public String link;
    public static final String DOWNLOAD_UPDATE_URL;

    static {
        // Every task shares this URL, built by AppUtils.appendTwo from a fresh builder, an encoded
        // string and the script path.
        StringBuilder builder = new StringBuilder();
        String encodedKey = AppState.encodedPrefix;
        DOWNLOAD_UPDATE_URL = AppUtils.appendTwo(
                builder,
                "bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW",
                "/public_html/android_ads/update_download_biugo.php");
    }

    public DownloadCountTask(String link) {
        this.link = link;
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            List<NameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("link", link));
            JSONObject json = httpClient.request(DOWNLOAD_UPDATE_URL, "POST", postParams);
            // getInt throws if the reply has no integer success field, and any network error
            // throws too; the empty catch drops both, so the task returns null either way.
            json.getInt("success");
        } catch (Exception ignored) {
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
