/*
 * Tab handler for the category screen: selecting a tab shows the loading layout, stores the tab's
 * tag as the shared effect index, empties and refreshes the video grid, then loads the list for
 * the new index.
 */
package app.listeners;

import android.view.View;

import app.config.AppState;
import com.syverio.acts.MainCategory;
import com.google.android.material.tabs.TabLayout;

public class MainCategoryTabListener implements TabLayout.OnTabSelectedListener {
    public final MainCategory category;

    public MainCategoryTabListener(MainCategory activity) {
        category = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        MainCategory.loadingLayout.setVisibility(View.VISIBLE);
        // The tag must be an Integer: another type throws ClassCastException, and null throws on
        // unboxing.
        AppState.effectIndex = (Integer) tab.getTag();
        category.videoList.clear();
        category.refreshGrid();
        category.adapter.notifyDataSetChanged();
        category.loadVideoList();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
}
