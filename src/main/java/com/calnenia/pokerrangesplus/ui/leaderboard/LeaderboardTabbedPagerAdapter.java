package com.calnenia.pokerrangesplus.ui.leaderboard;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves prebuilt page views keyed by position 0 to n-1. The page map is kept as passed, while the
 * tab names are copied into a new list.
 */
public class LeaderboardTabbedPagerAdapter extends PagerAdapter {
    private Map<Integer, View> pages;

    private List<String> tabNames;

    public LeaderboardTabbedPagerAdapter(Map<Integer, View> pages, List<String> tabNames) {
        this.pages = pages;
        this.tabNames = new ArrayList<>(tabNames);
    }

    /**
     * @return the number of pages to display
     */
    @Override
    public int getCount() {
        // The page count comes from the map, not from the titles. Every position below it must
        // have a key in pages.
        synchronized (this) {
            return pages.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position with no matching tab name gets an empty title instead of failing.
        if (tabNames.size() > position) {
            return tabNames.get(position);
        } else {
            return "";
        }
    }

    /**
     * Create the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        synchronized (this) {
            // The same view object is returned every time. It must be removed from its parent
            // (destroyItem does this) before it is added again, because a view can only have one
            // parent.
            View page = pages.get(position);

            container.addView(page, 0);
            return page;
        }
    }

    /**
     * Remove a page for the given position.  The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(ViewGroup, int)}.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by {@link #instantiateItem(ViewGroup, int)}. This method is
     * required for a PagerAdapter to function properly.
     *
     * @param view   Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because the page object returned by instantiateItem is the
        // view itself.
        return view == object;
    }
}
