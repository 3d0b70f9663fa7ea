/*
 * Supplies InfinitePagerAdapter with the walkthrough's real pages from a list it keeps by
 * reference, so later changes to that list show through.
 */
package com.ixlera.sdk.injector.ui.walkthrough.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlera.sdk.injector.net.model.inject.page.PageItem;

import java.util.List;

/**
 * The walkthrough's pages, in their order, each shown by its page's fragment.
 */
public class WalkthroughPagerAdapter extends InfinitePagerAdapter {
    private final List<PageItem> pages;

    public WalkthroughPagerAdapter(FragmentManager fragmentManager, List<PageItem> pages, boolean loopEnabled) {
        super(fragmentManager, loopEnabled);
        this.pages = pages;
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    @Override
    protected Fragment getPageFragment(int page) {
        // Each call builds a new fragment through BasePage.getFragment.
        return pages.get(page).getItem().getFragment();
    }

    /** The index the real page has in the definition. */
    public int getPageIndex(int page) {
        // Takes a real page number, not an adapter position; a page at list position 0 whose
        // definition index is 2 returns 2.
        return pages.get(page).getItem().getIndex();
    }
}
