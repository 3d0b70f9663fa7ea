/*
 * Maps adapter positions to real pages for a FragmentPagerAdapter, adding two extra positions when
 * looping is on. Subclasses supply only the real page count and a fragment for each real page.
 */
package com.ixlera.sdk.injector.ui.walkthrough.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter that, with looping on, puts a dummy page on each end: position 0 shows the last
 * page and the last position the first, so that InfiniteLoopViewPager can jump over them.
 */
public abstract class InfinitePagerAdapter extends FragmentPagerAdapter {
    private final boolean loopEnabled;

    protected InfinitePagerAdapter(FragmentManager fragmentManager, boolean loopEnabled) {
        // Only the current page's fragment reaches RESUMED; the others stay at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.loopEnabled = loopEnabled;
    }

    /** The number of real pages. */
    public abstract int getPageCount();

    /** A new fragment for the real page. */
    protected abstract Fragment getPageFragment(int page);

    @Override
    public int getCount() {
        return loopEnabled ? getPageCount() + 2 : getPageCount();
    }

    @Override
    public Fragment getItem(int position) {
        if (!loopEnabled) return getPageFragment(position);
        // With 3 pages and looping, getCount is 5: position 0 gives page 2, positions 1 to 3 give
        // pages 0 to 2, and position 4 gives page 0. With no pages and looping on, position 0 asks
        // for page -1.
        if (position == 0) return getPageFragment(getPageCount() - 1);
        if (position == getLastPagePosition()) return getPageFragment(0);
        return getPageFragment(position - 1);
    }

    /** The last adapter position: with looping, the dummy page of the first page. */
    public int getLastPagePosition() {
        return getCount() - 1;
    }

    /** The adapter position of the last real page. */
    public int getLastNotDummyPagePosition() {
        // With 3 pages this is 3 when looping and 2 when not.
        return loopEnabled ? getCount() - 2 : getCount() - 1;
    }
}
