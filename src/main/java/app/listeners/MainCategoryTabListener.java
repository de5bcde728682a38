package app.listeners;

import android.view.View;

import app.config.AppState;
import com.syverio.acts.MainCategory;
import com.google.android.material.tabs.TabLayout;

/**
 * Reloads the video list for the effect that belongs to the selected tab.
 */
public class MainCategoryTabListener implements TabLayout.c_2 {
    public final MainCategory category;

    public MainCategoryTabListener(MainCategory activity) {
        category = activity;
    }

    @Override
    public void c(TabLayout.f_2 tab) {
        MainCategory.loadingLayout.setVisibility(View.VISIBLE);
        // The tab's tag must be an Integer, or this cast throws. It is stored before loadVideoList
        // runs, so the reload uses the new index.
        AppState.effectIndex = (Integer) tab.a;
        // The old list is cleared and the grid refreshed before loading, so entries from the
        // previous tab don't stay visible.
        category.videoList.clear();
        category.refreshGrid();
        category.adapter.a.a();
        category.loadVideoList();
    }

    @Override
    public void a(TabLayout.f_2 tab) { }

    @Override
    public void b(TabLayout.f_2 tab) { }
}
