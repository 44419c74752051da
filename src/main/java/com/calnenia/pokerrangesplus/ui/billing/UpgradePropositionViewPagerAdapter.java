/*
 * Adapts a prebuilt map of page views to a ViewPager: the caller creates the pages, and this
 * adapter only attaches and detaches them, using each view itself as its page key. The map must
 * hold the keys 0 to size minus one, because getCount is the map size and positions are looked up
 * directly.
 */
package com.calnenia.pokerrangesplus.ui.billing;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Map;

/**
 * Shows the upgrade screen's pages, keyed by their position.
 */
public class UpgradePropositionViewPagerAdapter extends PagerAdapter {

    private final Map<Integer, View> pages;

    public UpgradePropositionViewPagerAdapter(Map<Integer, View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        // A view can have only one parent, so a page must have been removed by destroyItem before
        // it is instantiated again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
        return view == page;
    }
}
