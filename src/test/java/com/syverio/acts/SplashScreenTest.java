/*
 * Robolectric tests for the splash screen's Start button, plus helpers that the other screen tests
 * import. serve starts a ContentServer and publishes its base URL through the content.server
 * system property. start grants storage, taps Start, follows the intent into MainCategory and
 * waits until its loading layout is gone. tiles lays out the RecyclerView and collects each tile's
 * text; texts, withText and first walk a view tree depth-first, parent before children. The tests
 * cover the loaded grid, the permission request with its denial dialog, and the offline toast.
 */
package com.syverio.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppSettings;

import com.video.fx.magic.effects.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh process has parsed no feed yet (Robolectric keeps statics from earlier tests).
        AppSettings.json = null;
        server = serve(new File("stubs/server/content"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static ContentServer serve(File root) throws Exception {
        ContentServer s = ContentServer.start(root);
        // A system property holds one URL, so a later serve call replaces it for screens opened
        // after that call.
        System.setProperty("content.server", s.baseUrl());
        return s;
    }

    /** The grid as MainCategory shows it: the text of every tile laid out in its RecyclerView. */
    static List<String> tiles(MainCategory grid) {
        return tiles(grid.recyclerView);
    }

    public static List<String> tiles(RecyclerView list) {
        // Posted adapter updates are applied before measuring, so the children reflect the loaded
        // feed.
        ShadowLooper.idleMainLooper();
        int width = list.getResources().getDisplayMetrics().widthPixels;
        // The width is exactly the screen width, and the height is at most eight screen widths
        // (1080 pixels allows 8,640). Only laid-out children are read, so tiles below that height
        // are left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(width * 8, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        // A tile's texts are joined by single spaces in view order, so texts A and B give "A B".
        for (int i = 0; i < list.getChildCount(); i++) texts.add(String.join(" ", texts(list.getChildAt(i))));
        return texts;
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // The view's own text comes before its children's, so the order matches the layout's
        // depth-first order.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /**
     * Returns the first TextView in depth-first order whose text matches exactly, or null when
     * none does; callers click the result directly.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The same walk as withText, matching by class instead; the root itself is checked first.
     */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** MainCategory as SplashScreen's Start opens it, once its first feed has loaded. */
    static MainCategory start() {
        // Granting storage lets the Start tap go on to the grid instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.findViewById(R.id.splashStart).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainCategory.class.getName(), next.getComponent().getClassName());
        // The splash finishes once it has opened the grid.
        assertTrue(splash.isFinishing());
        MainCategory grid = Robolectric.buildActivity(MainCategory.class, next).setup().get();
        // MainCategory.loadingLayout is static and is polled until the feed has loaded.
        Wait.until("feed", () -> MainCategory.loadingLayout.getVisibility() == View.GONE);
        return grid;
    }

    @Test
    public void startOpensTheGridWithTheSpiralFeed() {
        MainCategory grid = start();
        // The tile texts and their order come from the stub feed.
        assertEquals(List.of("#Spiral Swirl 12.5K", "#Spiral Body 980", "#Spiral Pair 3.4M"), tiles(grid));
        assertEquals(View.INVISIBLE, grid.offlineLayout.getVisibility());
    }

    @Test
    public void withoutStorageTheTapAsksAndADenialShowsTheDialog() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.findViewById(R.id.splashStart).performClick();
        // Without the grant, the tap requests permission with request code 1 and the splash stays
        // open.
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertFalse(splash.isFinishing());
        // Cleared so that the next started intent is the one from the dialog's button.
        shadowOf(splash).clearNextStartedActivities();
        // Reports the request as denied, which shows the dialog.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDOES).performClick();
        // The button opens an intent whose data is a package: URI for this app, and the dialog
        // closes.
        assertEquals("package:" + splash.getPackageName(), shadowOf(splash).getNextStartedActivity().getData().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineTheTapOnlyToasts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.findViewById(R.id.splashStart).performClick();
        assertEquals("Please check your DATA or WIFI connection and try again !!!", ShadowToast.getTextOfLatestToast());
        // Offline, the tap only shows the toast and starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
