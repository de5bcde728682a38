/*
 * Shows a home screen with a banner ad, five category tabs, a two-column staggered grid of media
 * items and a hidden red "no internet" bar. onCreate builds most of the view tree in code and sets
 * up ads, then obtains storage permission before loading. Loading goes through loadVideoList,
 * which clears both lists and hands videoList and the offline bar to CategoryLoadTask.
 * AssetCopyTask copies bundled asset folders to storage when a marker file is absent. refreshGrid
 * mirrors videoList into the static displayedItems list that the FeedAdapter reads, while tab
 * selection and taps on the offline bar go to listener classes that receive this activity.
 */
package com.syverio.acts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.AppUtils;
import app.config.AppState;
import app.config.FileUtils;
import app.config.StoragePaths;
import app.listeners.CategoryLoadTask;
import app.listeners.MainCategoryHideListener;
import app.listeners.MainCategoryTabListener;
import app.music.list.FeedAdapter;
import app.music.list.MediaItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.syverio.MyVideoActivity2;
import com.google.android.material.tabs.TabLayout;
import com.video.fx.magic.effects.R;

import java.util.ArrayList;

public class MainCategory extends Activity {
    public ArrayList<String> tabTitles;
    /**
     * Static list handed to the FeedAdapter in onCreate; refreshGrid refills it in place so the
     * adapter's reference stays valid.
     */
    public static ArrayList<MediaItem> displayedItems = new ArrayList();
    /**
     * Working list filled by CategoryLoadTask; the grid only shows it after refreshGrid copies it
     * into displayedItems.
     */
    public ArrayList<MediaItem> videoList = new ArrayList<>();
    public FrameLayout adContainer;

    public AdView adView;

    public FrameLayout contentFrame;

    public AlertDialog.Builder dialogBuilder;
    public RecyclerView recyclerView;
    public FrameLayout gridFrame;
    public FrameLayout offlineLayout;
    public LinearLayout rootLayout;
    public TabLayout tabLayout;
    public FrameLayout gridContainer;
    public FeedAdapter adapter;

    /**
     * Set in onCreate from the display's getSize height, which replaces the real-metrics height
     * read just before it.
     */
    public static int screenHeight;
    public static int screenWidth;

    /**
     * Counts refused storage requests with code 289; above 10 the user is sent to the app settings
     * screen instead of being asked again.
     */
    public int permissionDenials = 0;
    public static RelativeLayout loadingLayout;
    public boolean previewOpening = false;

    public boolean permissionGranted;

    /**
     * Clears both lists and refreshes so the grid empties at once, then starts the load task with
     * the offline bar it may show. The second refresh copies whatever videoList holds right after
     * the task is started.
     */
    public final void loadVideoList() {
        ArrayList<MediaItem> items = this.videoList;
        // The null check only guards videoList; displayedItems is static and initialised at class
        // load, so it is cleared unconditionally.
        if (items != null) {
            items.clear();
        }
        displayedItems.clear();
        refreshGrid();
        new CategoryLoadTask(this, this.videoList, this.offlineLayout, true).execute(new String[0]);
        refreshGrid();
    }

    /**
     * Copies bundled assets to storage off the UI thread; each folder is copied only when its
     * marker file is missing, so later launches skip work already done.
     */
    public class AssetCopyTask extends AsyncTask<Void, Void, Void> {
        public Void doInBackground(Void... voids) {
            try {
                StoragePaths.createFolders(MainCategory.this);
                if (!FileUtils.fileExists(StoragePaths.videoTemplatePath(MainCategory.this))) {
                    // The "video_ex" asset folder is copied under the external files root when the
                    // video template path does not exist yet.
                    FileUtils.copyAssets(MainCategory.this, MainCategory.this.getAssets(), "video_ex", StoragePaths.externalFilesRoot(MainCategory.this) + "/video_ex");
                }
                // d1.jpg serves as the marker for the whole "imagebgs" folder; if only that file
                // were deleted, the folder would be copied again.
                if (!FileUtils.fileExists(StoragePaths.imageBgsDir(MainCategory.this) + "/d1.jpg")) {
                    FileUtils.copyAssets(MainCategory.this, MainCategory.this.getAssets(), "imagebgs", StoragePaths.imageBgsDir(MainCategory.this));
                }
                return null;
            } catch (Exception | NoSuchMethodError ex) {

                return null;
            }
        }

        public void onPostExecute(Void obj) {
            super.onPostExecute(obj);
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Acts only on API 23+ while permissionGranted is false: if write permission is missing it
     * asks with code 289, otherwise it loads the grid and copies assets. Once permissionGranted is
     * true this does nothing.
     */
    public void checkPermissionAndLoad() {
        if (!this.permissionGranted && Build.VERSION.SDK_INT >= 23) {
            // checkSelfPermission returns 0 for PERMISSION_GRANTED, so any other value means the
            // permission is not held.
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 289);
            } else {
                loadVideoList();
                new AssetCopyTask().execute(new Void[0]);
            }
        }
    }

    /**
     * Builds an anchored adaptive banner whose width in dp is the screen width in pixels divided
     * by density, e.g. 1080 px at density 2.75 gives 392 dp.
     */
    public final void loadBannerAd() {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = requestBuilder.build();
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
        this.adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);
    }

    /**
     * Runs on the UI thread because the adapter must be notified there; it replaces displayedItems
     * with videoList's current contents, and any exception is ignored.
     */
    public void refreshGrid() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MainCategory.displayedItems.clear();
                    MainCategory.displayedItems.addAll(MainCategory.this.videoList);
                    MainCategory.this.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; 256 is the request code checked here.
        if (resultCode == -1 && requestCode == 256) {
            new Intent(this, MainFaceActivity.class);
            throw null;
        }
    }

    public void onBackPressed() {
        // Builds a fresh confirmation dialog on every back press instead of finishing the activity
        // directly.
        this.dialogBuilder = new AlertDialog.Builder(this, 2);
        this.dialogBuilder.setMessage("Are you sure want to exit?");
        this.dialogBuilder.setCancelable(true);
        this.dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @SuppressLint("InlinedApi")
            public void onClick(DialogInterface dialogInterface, int which) {
                // "Yes" sends the task to the background, then kills this process and calls
                // System.exit(1), so no further lifecycle callbacks can be relied on.
                dialogInterface.cancel();
                MainCategory.this.moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        this.dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        this.dialogBuilder.create().show();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        try {
            Window window = getWindow();
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, needed for setStatusBarColor
            // to take effect; 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, giving dark icons on the
            // white bar.
            window.addFlags(Integer.MIN_VALUE);
            getWindow().getDecorView().setSystemUiVisibility(8192);
            window.setStatusBarColor(Color.parseColor("#ffffff"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.main_category);
        loadingLayout = findViewById(R.id.relLoading);

        findViewById(R.id.img_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MyVideoActivity2.class);
                startActivity(intent);
            }
        });

        // Ad setup sits in its own try block so a failure here does not stop the layout and
        // loading code below.
        try {
            ArrayList testDeviceId = new ArrayList();
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTagForChildDirectedTreatment(1).setTestDeviceIds(testDeviceId).build());
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                public void onInitializationComplete(InitializationStatus status) {
                }
            });
            this.adContainer = findViewById(R.id.frameAds);
            this.adView = new AdView(this);
            this.adView.setAdUnitId(getResources().getString(R.string.bannerAds));
            this.adContainer.addView(this.adView);
            boolean checked = AppState.checked;
            loadBannerAd();
        } catch (Exception e2) {
        }

        if (Build.VERSION.SDK_INT != 26) {
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED; on API 26 the manifest orientation is left
            // untouched.
            setRequestedOrientation(-1);
        }
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Point point = new Point();
        defaultDisplay.getSize(point);
        screenHeight = point.y;
        // gridContainer and gridFrame below are the same gridView123 view, found twice.
        this.gridContainer = findViewById(R.id.gridView123);
        AppState.effectIndex = 0;
        // Vertical root layout (orientation 1) filling the grid container; contentFrame inside it
        // holds the RecyclerView.
        this.rootLayout = new LinearLayout(this);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(-1, -1);
        this.rootLayout.setOrientation(1);
        this.rootLayout.setLayoutParams(rootParams);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1, 0.9f);
        layoutParams.gravity = 48;
        this.gridContainer.addView(this.rootLayout);
        this.contentFrame = new FrameLayout(this);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -1, 0.2f);
        layoutParams2.gravity = 48;
        this.contentFrame.setLayoutParams(layoutParams2);
        this.rootLayout.addView(this.contentFrame);
        this.gridFrame = findViewById(R.id.gridView123);
        this.gridFrame.setVisibility(View.VISIBLE);
        this.recyclerView = new RecyclerView(this, null);
        // The RecyclerView is as wide as the real screen and wraps its height; gravity 49 is top
        // plus horizontal centre.
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(screenWidth, -2);
        layoutParams3.gravity = 49;
        this.recyclerView.setLayoutParams(layoutParams3);
        this.contentFrame.addView(this.recyclerView);
        this.adapter = new FeedAdapter(this, displayedItems);
        // Two columns, oriented vertically (orientation 1).
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setClipToPadding(false);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemViewCacheSize(20);

        this.recyclerView.setNestedScrollingEnabled(false);
        this.tabLayout = findViewById(R.id.tabLayout1);

        this.tabTitles = new ArrayList();
        this.tabTitles.add("Spiral");
        this.tabTitles.add("Wing");
        this.tabTitles.add("Face");
        this.tabTitles.add("Motion");
        this.tabTitles.add("Creative");


        // Each tab gets its index as tag, then is replaced by a custom view from
        // replace_bg_category carrying the same title. getTabAt(tabIndex) returns the tab just
        // added, since tabs are appended in order.
        for (int tabIndex = 0; tabIndex < this.tabTitles.size(); tabIndex++) {
            TabLayout tabs = this.tabLayout;
            TabLayout.Tab newTab = tabs.newTab();
            newTab.setText(this.tabTitles.get(tabIndex).toString());
            newTab.setTag(tabIndex);
            tabs.addTab(newTab);
            View tabView = getLayoutInflater().inflate(R.layout.replace_bg_category, null);

            TabLayout.Tab tab = this.tabLayout.getTabAt(tabIndex);
            ((TextView) tabView.findViewById(R.id.tab)).setText(this.tabTitles.get(tabIndex).toString());
            if (tab != null) {
                tab.setCustomView(tabView);
            }
        }
        this.tabLayout.setOnTabSelectedListener(new MainCategoryTabListener(this));
        // Hidden banner shown when loading fails; tapping it is handled by MainCategoryHideListener
        int offlineOffset = (int) (((int) (screenHeight * 0.1)) * 0.1);
        this.offlineLayout = FileUtils.createFrameLayout(this, 0, offlineOffset, screenWidth, (int) (screenHeight * 0.1));
        this.gridFrame.addView(this.offlineLayout);
        FrameLayout offlineBackground = FileUtils.createFrameLayout(this, 0, 0, screenWidth, (int) (screenHeight * 0.1));
        // -65536 is opaque red, drawn at 80% alpha behind the message.
        offlineBackground.setBackgroundColor(-65536);
        offlineBackground.setAlpha(0.8f);
        this.offlineLayout.addView(offlineBackground);
        this.offlineLayout.setVisibility(View.INVISIBLE);
        TextView textView = new TextView(this);
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams4.leftMargin = 0;
        layoutParams4.topMargin = 0;
        // Gravity 17 centres the message in the bar; -1 below makes its text white.
        layoutParams4.gravity = 17;
        textView.setLayoutParams(layoutParams4);
        if (Build.VERSION.SDK_INT < 23) {
            textView.setTextAppearance(this, android.R.style.TextAppearance_Small);
        } else {
            textView.setTextAppearance(android.R.style.TextAppearance_Small);
        }
        textView.setTextColor(-1);
        textView.setText("No internet! Press to load again");
        this.offlineLayout.addView(textView);
        this.offlineLayout.setOnClickListener(new MainCategoryHideListener(this));
        // On API 23+ loading waits for the permission flow; older versions grant storage at
        // install, so folders are created and loading starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermissionAndLoad();
        } else {
            StoragePaths.createFolders(this);
            loadVideoList();
            new AssetCopyTask().execute(new Void[0]);
        }

        // These requests use code 1, which onRequestPermissionsResult passes to super without
        // loading anything.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_SETTINGS"}, 1);
    }

    public void onDestroy() {
        // The adapter is detached before super.onDestroy, and the banner is destroyed afterwards
        // with any error ignored.
        this.recyclerView.setAdapter(null);
        this.recyclerView = null;
        super.onDestroy();
        try {
            if (this.adView != null) {
                this.adView.destroy();
            }
        } catch (Exception e) {
        }
    }

    public void onPause() {
        super.onPause();
        try {
            if (this.adView != null) {
                this.adView.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * An empty grantResults array is ignored. Only code 289 is handled here; a grant sets
     * permissionGranted, so the checkPermissionAndLoad call that follows does nothing before
     * loading proceeds.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            if (requestCode != 289) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else if (grantResults[0] == 0) {
                this.permissionGranted = true;
                StoragePaths.createFolders(this);
                checkPermissionAndLoad();
                loadVideoList();
                new AssetCopyTask().execute(new Void[0]);
            } else {
                // The check runs before the increment: denials 1 to 11 show a toast and ask again,
                // and the twelfth opens the app's settings page as a new task (flag 268435456).
                if (this.permissionDenials > 10) {
                    Toast.makeText(this, "Please grant Permission to use app", 0).show();
                    Uri fromParts = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(fromParts);
                    intent.addFlags(268435456);
                    getApplicationContext().startActivity(intent);
                } else {
                    Toast.makeText(this, "Storege Permission Denied", 0).show();
                    checkPermissionAndLoad();
                }
                this.permissionDenials++;
            }
        }
    }

    /**
     * Each return to the foreground clears previewOpening, redraws the grid from videoList and
     * resumes the banner.
     */
    public void onResume() {
        super.onResume();
        this.previewOpening = false;
        try {
            refreshGrid();
        } catch (Exception e) {
        }
        try {
            if (this.adView != null) {
                this.adView.resume();
            }
        } catch (Exception e2) {
        }
    }
}
