/*
 * Fetches a JSON category feed on a background thread, appends one MediaItem per row of its table
 * array to the caller's shared mediaList and builds a matching string map in items, then on the UI
 * thread hides the loading layout, sets the offline banner and asks the activity to redraw its
 * grid. The raw reply text and parsed object are also left in AppSettings.responseText and
 * AppSettings.json for other code. Rows whose link equals the app's own package name are kept out
 * of items but still go into mediaList.
 */
package app.listeners;

import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syverio.acts.MainCategory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.AppSettings;
import app.config.StoragePaths;
import app.music.list.MediaItem;

public class CategoryLoadTask extends AsyncTask<String, String, String> {
    // url to make request
    public static String url;

    public MainCategory activity;
    public FrameLayout offlineBanner;
    public ArrayList<MediaItem> mediaList;
    public CategoryLoadTask(MainCategory activity, ArrayList<MediaItem> mediaList, FrameLayout offlineBanner, boolean IsSecondPlusReq) {
        this.activity = activity;
        this.offlineBanner = offlineBanner;
        this.mediaList = mediaList;
        // url is static, so every task reads the feed address set by the most recently constructed
        // task.
        url = StoragePaths.categoryFeedUrl();
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    // category table from the response
    public JSONArray table = null;

    /**
     * Rebuilt at the start of each doInBackground, with one map per kept row, keyed by the feed's
     * own field names.
     */
    public ArrayList<HashMap<String, String>> items;

    @Override
    public String doInBackground(String... args) {
        items = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map;
        try{
            final StringBuilder builder = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(CategoryLoadTask.url);
                urlConnection = (HttpURLConnection) url.openConnection();
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String inputLine;
                // readLine strips line breaks, so the lines are joined with no separator, which
                // JSON parsing tolerates.
                while ((inputLine = reader.readLine()) != null){
                    builder.append(inputLine);
                }
            } catch (Exception e) {
                // A failed connection or read only prints the trace, and parsing below works on
                // whatever text was collected, possibly none.
                e.printStackTrace();

            } finally {
                urlConnection.disconnect();
            }
            AppSettings.responseText = builder.toString();
            try{
                // When the text is not JSON, the exception is dropped and AppSettings.json keeps
                // whatever it held before, so the null check below returns early only while no
                // parse has succeeded.
                AppSettings.json = new JSONObject(AppSettings.responseText);
            }
            catch(JSONException ignore){}
            JSONObject _json = AppSettings.json;
            if(_json == null){
                // The return value is not read by onPostExecute, so this early exit and the null
                // at the end lead to the same UI update.
                return "";
            }
            // A missing success or table key throws JSONException, which is caught at the end;
            // rows already added to both lists stay there.
            if(_json.getInt("success") == 1){
                // items found
                table = _json.getJSONArray("table_biugo_magic");
                String _packageNameActivity = activity.getPackageName();
                // For example, a table of three rows where one link equals the package name gives
                // two maps in items and three entries in mediaList.
                for(int i = 0;i < table.length();i ++){
                    JSONObject c = table.getJSONObject(i);

                    // Storing each json item in variable
                    String id = c.getString("id");
                    String icon = c.getString("icon");
                    String link = c.getString("link");
                    String lock = c.getString("lock1");
                    String youtube = c.getString("youtube");
                    String textName = c.getString("text_name");
                    String downloadCount = c.getString("download_count");
                    String sizeMb = c.getString("size_mb");
                    String likePhoto = c.getString("like_photo");
                    String style = c.getString("style");
                    String music = c.getString("music");
                    String sizeVideo = c.getString("sizevideo");
                    String sizeImage = c.getString("sizeimage");

                    //Create AppDirs
                    StoragePaths.createFolders(activity);

                    boolean addFlag = link.equals(_packageNameActivity) == false;
                    if(addFlag){
                        map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put("id", id);
                        map.put("icon", icon);
                        map.put("link", link);
                        map.put("lock1", lock);
                        map.put("youtube", youtube);
                        map.put("text_name", textName);
                        map.put("download_count", downloadCount);
                        map.put("size_mb", sizeMb);
                        map.put("like_photo", likePhoto);
                        map.put("style", style);
                        map.put("music", music);
                        map.put("sizevideo", sizeVideo);
                        map.put("sizeimage", sizeImage);

                        // adding HashList to ArrayList
                        items.add(map);
                    }

                    //One category feed
                    MediaItem category = new MediaItem(link, icon, lock, youtube, style, textName, downloadCount, sizeMb, likePhoto, music, sizeVideo, sizeImage);

                    // Adding the feed to the shared list
                    mediaList.add(category);
                }
            }
            else{
                // doInBackground is off the UI thread, so the toast is posted to it.
                activity.runOnUiThread(() -> Toast.makeText(activity, "Load Error", Toast.LENGTH_SHORT).show());
            }
        }catch(JSONException x){
            x.printStackTrace();
        } catch(Exception ignore){
        }
        return null;
    }
    @Override
    public void onPostExecute(String file_url) {
        try{
            MainCategory.loadingLayout.setVisibility(View.GONE);
            // mediaList is the caller's shared list, so a failed load still hides the banner if
            // earlier loads left entries in it.
            offlineBanner.setVisibility(mediaList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            activity.refreshGrid();
        }catch(Exception ignore){}
    }
}
