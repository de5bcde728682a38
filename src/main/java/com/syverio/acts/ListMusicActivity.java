/*
 * Lets the user choose a music track and returns a trimmed copy of it to the calling activity.
 * onCreate builds the whole screen in code and starts DeviceMusicTask, which scans MediaStore
 * audio off the main thread and fills the static musicList that the RecyclerView adapter shows.
 * OnlineMusicTask fetches a JSON track list and appends its items to the same list. A file chosen
 * through Browse goes to TrimMusicActicity; its result gives a start point, trimMusic cuts
 * MediaState.videoLengthMs of audio with FFmpeg, and onMusicTrimmed hands back the output path and
 * name with RESULT_OK.
 */
package com.syverio.acts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedHelpers;

import app.AppSettings;
import app.config.FileUtils;
import app.config.StoragePaths;
import app.listeners.CloseClickListener;
import app.listeners.ListResetClickListener;
import app.listeners.MediaState;
import app.listeners.MusicPickerClickListener;
import app.listeners.MusicTabClickListener;
import app.music.list.MusicListAdapter;
import app.music.list.ThemeItem;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.video.fx.magic.effects.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

@SuppressLint("RestrictedApi")
@SuppressWarnings("static-access")

public class ListMusicActivity extends Activity {

    /**
     * Holds the tab row, which is the second weighted child of contentLayout.
     */
    public CardView cardContainer;

    /**
     * headerLayout carries the back button, title and shadow strip; tabContainer splits into
     * Device and Online halves; browseTab is the tappable Browse row.
     */
    public FrameLayout rootLayout, headerLayout, tabContainer , browseTab;
    public LinearLayout contentLayout;
    public FrameLayout listContainer, loadingView;
    /**
     * Pixel sizes taken from the default display in onCreate; contentWidth is always set equal to
     * screenWidth.
     */
    public static int screenWidth, screenHeight, contentWidth;

    /**
     * Static, so it outlives any one activity instance; the adapter is built on this list, and
     * refreshMusicList clears it before every scan.
     */
    public static ArrayList<ThemeItem> musicList = new ArrayList<>();

    public RecyclerView musicRecycler;
    public MusicListAdapter musicAdapter;
    ArrayList<ThemeItem> stickerListGroup = new ArrayList<>();

    /**
     * Filled from the trim screen's name_music extra and sent back as name_music in
     * onMusicTrimmed; stays "" until a trim result arrives.
     */
    public String selectedName = "";
    Handler handler = new Handler();

    /**
     * Request code that onActivityResult treats as a picked file whose data URI is turned into a
     * path.
     */
    public int pickRequestCode= 3;


    /**
     * Integer division truncates each part, and minutes are never zero-padded: 3723000 ms gives
     * hours 1, minutes 2, seconds 3, so "1:2:03", while 75000 ms gives "1:15" with no hour part.
     */
    public static String formatDuration(long durationMs) {
        int hours = (int) (durationMs / (1000 * 60 * 60));
        int minutes = (int) (durationMs % (1000 * 60 * 60) / (1000 * 60));
        int seconds = (int) ((durationMs % (1000 * 60)) / 1000);
        return (hours > 0 ? hours + ":" : "") + minutes + ":"
                + (seconds < 10 ? "0" + seconds : seconds + "");
    }

    // Runs the commands one after another, then returns the last output
    public void runCommands(final ArrayList<String[]> arrCommand, int index, final String output) {
        // Runs the command at index; the callback starts the next command only after this one
        // ends, so the commands never overlap. arrCommand must hold at least index + 1 entries.
        // With one command, index 0 gives next 1, which reaches the size, so the output is
        // returned at once.
        final int next = index + 1;
        FFmpeg.executeAsync(arrCommand.get(next - 1), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // The single progress dialog from trimMusic is dismissed after the first command's
                // callback, so later commands run without it.
                SharedHelpers.dismissProgressDialog();
                if (returnCode != 0) {
                    Toast.makeText(ListMusicActivity.this, "Fail create video", Toast.LENGTH_LONG).show();
                    // Finishes without setResult, so the caller receives RESULT_CANCELED and no
                    // extras.
                    finish();
                } else if (next >= arrCommand.size()) {
                    onMusicTrimmed(output);
                } else {
                    runCommands(arrCommand, next, output);
                }
            }
        });
    }

    public void onMusicTrimmed(String link) {
        // new_music carries the FFmpeg output path; the caller reads both extras from this intent.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("new_music", link);
        returnIntent.putExtra("name_music", selectedName);

        setResult(Activity.RESULT_OK, returnIntent);

        finish();

    }

    /**
     * startMs is the seek point and lengthMs the trim length, both in milliseconds. The temp trim
     * folder is wiped and the folders recreated before every trim, so earlier outputs are gone. An
     * empty path does nothing beyond that cleanup.
     */
    public void trimMusic(String inputPath, int startMs, int lengthMs) {
        // The dialog is skipped while the activity is finishing; the dismiss calls below still
        // run.
        if (!isFinishing()) {
            SharedHelpers.createProgressDialog(ListMusicActivity.this, "Trim..", false).show();
        }

        // Deletion comes before createFolders so the folder tree is rebuilt empty.
        FileUtils.deleteDirectory(new File(StoragePaths.musicTrimTempDir(this)));

        StoragePaths.createFolders(this);

        if (!inputPath.equals("")) {

            // Zero doubles as the failure value: a URI the retriever can't open, missing duration
            // metadata or an unparsable number all leave it 0 and lead to the "Can't pick music"
            // toast.
            long durationL = 0;
            try {
                Uri uri = Uri.parse(inputPath);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, uri);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                durationL = Integer.parseInt(time);
            } catch (Throwable th) {

            }

            if (durationL != 0) {

                String fileName = new File(inputPath).getName();

                // Built from externalFilesRoot directly rather than musicTrimTempDir, then created
                // again in case createFolders does not make it.
                String outputPath = StoragePaths.externalFilesRoot(this) + "/music_trim_temp";
                FileUtils.makeDirectory(outputPath);
                // The fileNamePrefix result is placed before the fixed file name, so each trim
                // writes its own name.
                outputPath = outputPath + "/" + FileUtils.fileNamePrefix() + "new_trim_audio.aac";

                ArrayList<String[]> arrCommand = new ArrayList<>();

                // The test matches ".aac" anywhere in the file name. Matching inputs are
                // stream-copied with "-c copy"; every other input is re-encoded to AAC so the .aac
                // output name fits its content.
                if (fileName.contains(".aac")) {

                    // -ss takes the formatDuration text (startMs 75000 gives "1:15"). -t is
                    // seconds with the fraction kept (lengthMs 15500 gives "15.5").
                    arrCommand.add(new String[]{
                            "-ss",
                            formatDuration(startMs) + "",
                            "-i",
                            inputPath,
                            "-t",
                            lengthMs / 1000.0f + "",
                            "-c",
                            "copy",
                            outputPath
                    });

                    runCommands(arrCommand, 0, outputPath);

                } else {

                    // Same seek and length as above, but "-c:a aac" encodes the audio instead of
                    // copying it.
                    arrCommand.add(new String[]{
                            "-ss",
                            formatDuration(startMs) + "",
                            "-i",
                            inputPath,
                            "-t",
                            lengthMs / 1000.0f + "",
                            "-c:a",
                            "aac",
                            outputPath
                    });

                    runCommands(arrCommand, 0, outputPath);
                }

            } else {
                // The dialog is dismissed here because no FFmpeg callback will run to dismiss it.
                SharedHelpers.dismissProgressDialog();
                Toast.makeText(ListMusicActivity.this, "Can't pick music", Toast.LENGTH_SHORT).show();
            }
        } else SharedHelpers.dismissProgressDialog();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        // 16 is the code used when TrimMusicActicity is started below, so this branch handles the
        // trim screen's answer. start_trim defaults to 0 when absent, and any exception, such as a
        // null intent, is dropped silently.
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                try {
                    String link_music = data.getStringExtra("link_music");
                    selectedName = data.getStringExtra("name_music");

                    int start = data.getIntExtra("start_trim", 0);

                    // MediaState.videoLengthMs is passed as the trim length in milliseconds.
                    trimMusic(link_music, start, MediaState.videoLengthMs);
                } catch (Exception e) {

                }
            }
        }

        // Flow: picker result (pickRequestCode) goes to the trim screen (16), whose result goes to
        // trimMusic. A null data intent is skipped, and failures in path lookup or launch are
        // swallowed.
        if (requestCode == pickRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    String path = FileUtils.getPathFromUri(ListMusicActivity.this, data.getData());

                    Intent intent = new Intent(ListMusicActivity.this, TrimMusicActicity.class);
                    intent.putExtra("link_music", path);
                    // The display name sent to the trim screen is the last path segment of the
                    // resolved path.
                    intent.putExtra("name_music", new File(path).getName());
                    startActivityForResult(intent, 16);
                } catch (Exception e) {

                }

            }
        }
        // Called for every request code, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window flags are set before super.onCreate; any failure is printed and the screen still
        // builds.
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.parseColor("#ffffff"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.item_music);

        // On API level 26 the requested orientation is left untouched; on every other level it is
        // reset to unspecified.
        if (android.os.Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // getWidth and getHeight give the display size in pixels, and every proportional size
        // below is a fraction of these values.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        contentWidth = screenWidth;
        screenHeight = display.getHeight();

        rootLayout = findViewById(R.id.previewVideo);
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout);

        // Each child of contentLayout is MATCH_PARENT tall with a weight, so LinearLayout shares
        // out a negative leftover. Four full heights against one available, with total weight 3.0,
        // give each child (1 − weight) of the height: header 0.1, tabs 0.08, Browse 0.06, list
        // 0.76.
        LinearLayout.LayoutParams ll9 = new LinearLayout.LayoutParams(contentWidth, FrameLayout.LayoutParams.MATCH_PARENT, 0.9f);
        headerLayout = new FrameLayout(this);
        headerLayout.setLayoutParams(ll9);
        contentLayout.addView(headerLayout);

        LinearLayout.LayoutParams ll92 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 0.92f);
        cardContainer = new CardView(this, null, androidx.cardview.R.attr.cardViewStyle);
        cardContainer.setLayoutParams(ll92);
        contentLayout.addView(cardContainer);
        cardContainer.setElevation(0f);

        LinearLayout.LayoutParams ll94 = new LinearLayout.LayoutParams(contentWidth, FrameLayout.LayoutParams.MATCH_PARENT, 0.94f);
        browseTab = new FrameLayout(this);
        browseTab.setLayoutParams(ll94);
        contentLayout.addView(browseTab);

        // Grey backdrop 92% of the width placed at 0,0 inside the Browse row.
        FrameLayout browseBg = FileUtils.createFrameLayout(ListMusicActivity.this, 0,0, (int) (contentWidth * 0.92),FrameLayout.LayoutParams.MATCH_PARENT);
        browseTab.addView(browseBg);
        browseBg.setBackgroundColor(Color.parseColor("#eaeaea"));

        listContainer = new FrameLayout(this);
        listContainer.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 0.24f));
        contentLayout.addView(listContainer);

        // Back icon size is 4.5% of the screen width; the zero top margin leaves vertical
        // placement to CENTER_VERTICAL.
        int iconSize = (int) (screenWidth * 0.045);
        ImageView closeButton = new ImageView(this);
        FrameLayout.LayoutParams flp_cancel = new FrameLayout.LayoutParams(iconSize, iconSize);
        flp_cancel.leftMargin = (int) (0.07 * screenWidth);
        flp_cancel.topMargin = (int) (screenWidth * 0.0);
        flp_cancel.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        closeButton.setLayoutParams(flp_cancel);
        Glide.with(this).load(Uri.parse("file:///android_asset/imagebtn/icon_back_dark.png")).into(closeButton);
        closeButton.setOnClickListener(new CloseClickListener(this));
        headerLayout.addView(closeButton);


        TextView headerText = new TextView(getApplicationContext());
        FrameLayout.LayoutParams flp_cancel_text = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp_cancel_text.leftMargin = (int) (screenWidth * 0.0);
        flp_cancel_text.topMargin = (int) (screenWidth * 0.0);
        flp_cancel_text.gravity = Gravity.CENTER;
        headerText.setLayoutParams(flp_cancel_text);
        headerText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        headerText.setTextColor(Color.parseColor("#212121"));
        headerText.setTypeface(headerText.getTypeface(), Typeface.BOLD);
        headerText.setText("Select Music");
        headerLayout.addView(headerText);


        // 2sdp strip with the shadow drawable, added last so it sits above the other header views.
        int shadowHeight = getResources().getDimensionPixelSize(R.dimen._2sdp);
        FrameLayout shadowLayout = FileUtils.createStripLayout(ListMusicActivity.this, 0, 0, contentWidth, shadowHeight);
        shadowLayout.setBackgroundResource(R.drawable.selector_shadow);
        headerLayout.addView(shadowLayout);

        tabContainer = FileUtils.createFrameLayout(this, 0,(int) (screenHeight * 0.0),contentWidth,FrameLayout.LayoutParams.MATCH_PARENT);
        cardContainer.addView(tabContainer);

        // Two half-width columns; the Device card hugs the right edge of the left column and the
        // Online card the left edge of the right one, so the tabs meet at the centre.
        FrameLayout deviceSideLayout = new FrameLayout(this);
        FrameLayout.LayoutParams device_side = new FrameLayout.LayoutParams(contentWidth / 2, FrameLayout.LayoutParams.MATCH_PARENT);
        device_side .gravity = Gravity.LEFT;
        deviceSideLayout.setLayoutParams(device_side);
        tabContainer.addView(deviceSideLayout);

        FrameLayout onlineSideLayout = new FrameLayout(this);
        FrameLayout.LayoutParams online_side = new FrameLayout.LayoutParams(contentWidth / 2, FrameLayout.LayoutParams.MATCH_PARENT);
        online_side.gravity = Gravity.RIGHT;
        onlineSideLayout.setLayoutParams(online_side);
        tabContainer.addView(onlineSideLayout);

        CardView deviceCard = new CardView(this, null, androidx.cardview.R.attr.cardViewStyle);
        FrameLayout.LayoutParams lp_tab_left = new FrameLayout.LayoutParams((int) (contentWidth * 0.45), (int) (screenHeight * 0.06));
        lp_tab_left.setMargins(15, 5, 15, 5);
        lp_tab_left.gravity = Gravity.RIGHT;
        deviceCard.setLayoutParams(lp_tab_left);
        deviceSideLayout.addView(deviceCard);
        // Corner radius uses MainCategory.screenWidth, not this class's screenWidth.
        deviceCard.setRadius((int) (MainCategory.screenWidth * 0.05));
        // Device starts with the dark card and white text, Online with the default card and dark
        // text.
        deviceCard.setCardBackgroundColor(getColor(R.color.color_semi_black));
        deviceCard.setElevation(10f);

        TextView deviceText = new TextView(this);
        FrameLayout.LayoutParams flp_tab_left_text = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp_tab_left_text.gravity = Gravity.CENTER;
        deviceText.setLayoutParams(flp_tab_left_text);
        deviceText.setTextSize(COMPLEX_UNIT_SP, 14);
        deviceText.setTextColor(Color.parseColor("#ffffff"));
        deviceCard.addView(deviceText);
        deviceText.setText("Device");

        CardView onlineCard = new CardView(this, null, androidx.cardview.R.attr.cardViewStyle);
        FrameLayout.LayoutParams lp_tab_right = new FrameLayout.LayoutParams((int) (contentWidth * 0.45), (int) (screenHeight * 0.06));
        lp_tab_right.setMargins(15, 5, 15, 5);
        lp_tab_right.gravity = Gravity.LEFT;
        onlineCard.setLayoutParams(lp_tab_right);
        onlineSideLayout.addView(onlineCard);
        onlineCard.setRadius((int) (MainCategory.screenWidth * 0.05));
        onlineCard.setElevation(10f);

        TextView onlineText = new TextView(this);
        // Reuses the Device label's layout params object.
        onlineText.setLayoutParams(flp_tab_left_text);
        onlineText.setTextSize(COMPLEX_UNIT_SP, 14);
        onlineText.setTextColor(Color.parseColor("#212121"));
        onlineCard.addView(onlineText);
        onlineText.setText("Online");

        // Each listener gets the clicked tab's card and text first and the other tab's pair
        // second.
        deviceCard.setOnClickListener(new MusicTabClickListener(this, deviceCard, deviceText, onlineCard, onlineText));

        onlineCard.setOnClickListener(new ListResetClickListener(this, onlineCard, onlineText, deviceCard, deviceText));


        // Browse
        TextView browseTxt = new TextView(this);
        FrameLayout.LayoutParams flp_browseTxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp_browseTxt.gravity = Gravity.CENTER;
        browseTxt.setLayoutParams(flp_browseTxt);
        browseTxt.setTextSize(COMPLEX_UNIT_SP, 14);
        browseTxt.setTextColor(Color.parseColor("#212121"));
        browseTab.addView(browseTxt);
        browseTxt.setText("Browse");

        browseTab.setOnClickListener(new MusicPickerClickListener(this));

        // recyclerview
        musicRecycler = new RecyclerView(this, null);
        // The list is screen-wide, centred at the top of listContainer, and draws the static
        // musicList.
        FrameLayout.LayoutParams flp_music_recycler = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        flp_music_recycler.gravity = Gravity.TOP | Gravity.CENTER;
        musicRecycler.setLayoutParams(flp_music_recycler);
        listContainer.addView(musicRecycler);

        musicAdapter = new MusicListAdapter(this, musicList);
        musicRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        musicRecycler.setAdapter(musicAdapter);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        musicRecycler.setItemAnimator(itemAnimator);
        musicRecycler.setClipToPadding(false);
        musicRecycler.setHasFixedSize(true);
        musicRecycler.setItemViewCacheSize(20);
        musicRecycler.setNestedScrollingEnabled(false);

        // Runs before loadingView exists; this works because onPostExecute is posted to the main
        // thread and runs only after onCreate has returned and loadingView is set.
        refreshMusicList();

        // loading indicator shown until the list is filled
        int loadingSize = (int) (contentWidth * 0.2);
        // Dark square 20% of the width at 0,0 on rootLayout, added last so it draws over the
        // content until a task hides it.
        loadingView = FileUtils.createFrameLayout(this,
                0, 0, loadingSize, loadingSize);
        loadingView.setBackgroundColor(Color.parseColor("#212121"));
        rootLayout.addView(loadingView);
        SpinKitView ws = new SpinKitView(this);
        FrameLayout.LayoutParams flp_ws = new FrameLayout.LayoutParams((int) (MainCategory.screenWidth * 0.15), (int) (MainCategory.screenWidth * 0.15));
        flp_ws.gravity = Gravity.CENTER;
        ws.setIndeterminateDrawable(new ThreeBounce());
        ws.setLayoutParams(flp_ws);
        loadingView.addView(ws);
    }

    public final void refreshMusicList() {
        // Clearing and notifying before the scan removes stale rows at once. A new task is made
        // each time because an AsyncTask instance can be executed only once.
        musicList.clear();
        musicAdapter.notifyDataSetChanged();

        DeviceMusicTask deviceMusicTask = new ListMusicActivity.DeviceMusicTask();
        deviceMusicTask.execute();
    }


/**
 * Inner (non-static) task, so it reads the activity's content resolver, musicList, loadingView and
 * musicAdapter directly.
 */
@SuppressLint("StaticFieldLeak")
public class DeviceMusicTask extends AsyncTask<Void, Void, Void> {
    // Rows found by the scan; onPostExecute moves them into musicList on the main thread.
    ArrayList<ThemeItem> listAudio = new ArrayList<>();

    @Override
    protected Void doInBackground(Void... params) {
        ContentResolver contentResolver = getContentResolver();
        // Asks for display name and file path of every external audio row, with no filter and the
        // provider's default order.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA},
                null,
                null,
                null);
        cursor.getCount();
        // A row that throws, whether from an unreadable file or a missing duration that fails
        // Long.parseLong, is skipped and the scan goes on.
        while (cursor.moveToNext()) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))).getAbsolutePath());
                // Inserting at index 0 leaves listAudio in reverse cursor order. Device items
                // carry an empty fourth and sixth field and a null fifth, where online items carry
                // author, icon and size.
                listAudio.add(0,
                        new ThemeItem(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)),
                                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
                                formatDuration(Long.parseLong(
                                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))),
                                "", null, ""));
                retriever.release();
                // onProgressUpdate below only calls super, so the list and spinner change only in
                // onPostExecute.
                publishProgress();
            } catch (Exception e) {

            }
        }
        cursor.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            // The rows, the hidden spinner and the redraw all come once, after the whole scan.
            musicList.addAll(0, listAudio);
            loadingView.setVisibility(View.INVISIBLE);
            musicAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

}

    // OnlineMusicTask
    @SuppressLint("StaticFieldLeak")
    public class OnlineMusicTask extends AsyncTask<String, String, String> {
        /**
         * Set from StoragePaths.musicJsonPath() in the constructor; doInBackground reads it once
         * per run.
         */
        public String url;
        public Activity activity;
        /**
         * Keeps the parsed data_music_online array after a successful run.
         */
        public JSONArray dataArray = null;

        public OnlineMusicTask(Activity activity) {
            this.activity = activity;
            this.url = StoragePaths.musicJsonPath();
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns "" when no JSON object is available and null otherwise; onPostExecute ignores
         * both, since items reach the list through UI-thread posts.
         */
        protected String doInBackground(String... args) {
            new ArrayList();
            JSONObject json = null;
            try {
                String url = OnlineMusicTask.this.url;

                StringBuilder result = new StringBuilder();
                HttpURLConnection urlConnection = null;

                // A failed read is printed and leaves result holding whatever lines were read so
                // far, possibly none.
                try {
                    URL requestURL = new URL(url);
                    urlConnection = (HttpURLConnection) requestURL.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }

                // Raw text and parsed object are both stored in AppSettings. When parsing fails,
                // AppSettings.json keeps its earlier value, so json then holds whatever an earlier
                // fetch stored there, or null.
                AppSettings.responseText = result.toString();
                try {
                    AppSettings.json = new JSONObject(AppSettings.responseText);
                } catch (JSONException e2) {
                }

                json = AppSettings.json;

            } catch (Exception e) {

            }

            if (json == null) {
                return "";
            }
            try {
                // Items are read only when success equals 1; any other value returns null with the
                // list unchanged.
                if (json.getInt("success") == 1) {
                    this.dataArray = json.getJSONArray("data_music_online");
                    activity.getPackageName();
                    Environment.getExternalStorageDirectory().getPath();
                    activity.getPackageName();
                    for (int i = 0; i < this.dataArray.length(); i++) {
                        JSONObject c = this.dataArray.getJSONObject(i);
                        // getString throws for a missing key, which ends the loop in the
                        // JSONException handler; items already posted stay in the list.
                        c.getString("id");
                        String name = c.getString("name");
                        String link = c.getString("link");
                        String author = c.getString("author");
                        String duration = c.getString("duration");
                        String icon = c.getString("icon");
                        String size = c.getString("size");

                        // Runs once for every item in the array.
                        StoragePaths.createFolders(ListMusicActivity.this);

                        // Online items are appended after any device items, on the main thread
                        // where the adapter reads the list.
                        runOnUiThread(() -> {
                            // Each item is added on the main thread, where the adapter reads the
                            // list, so the list is never changed while a draw is in progress.
                            ListMusicActivity.musicList.add(new ThemeItem(name, link, duration, author, icon, size));
                            musicAdapter.notifyDataSetChanged();
                        });
                        // Makes onProgressUpdate hide the spinner and refresh the adapter on the
                        // main thread after each item.
                        publishProgress();
                    }
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread; hiding an already hidden view again is harmless, so repeating
         * this per item is fine.
         */
        protected void onProgressUpdate(String... args) {
            super.onProgressUpdate(args);
            loadingView.setVisibility(View.INVISIBLE);
            musicAdapter.notifyDataSetChanged();
        }

        protected void onPostExecute(String str) {
        }
    }
/**
 * The adapter's releasePlayer runs before super.onDestroy, while the adapter is still reachable.
 */
@Override
public void onDestroy() {
   musicAdapter.releasePlayer();
    super.onDestroy();
}

}
