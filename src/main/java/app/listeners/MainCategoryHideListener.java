/*
 * Tap handler for the category screen that hides the offline layout and asks the screen to load
 * its video list again.
 */
package app.listeners;

import android.view.View;

import com.syverio.acts.MainCategory;

public class MainCategoryHideListener implements View.OnClickListener {
    public final MainCategory category;

    public MainCategoryHideListener(MainCategory activity) {
        category = activity;
    }

    @Override
    public void onClick(View v) {
        category.offlineLayout.setVisibility(View.GONE);
        category.loadVideoList();
    }
}
