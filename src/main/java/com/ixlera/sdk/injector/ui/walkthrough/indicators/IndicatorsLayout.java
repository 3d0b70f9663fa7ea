/*
 * Builds one dot view per real page of the pager's adapter and keeps the dot for the selected
 * position marked as selected.
 */
package com.ixlera.sdk.injector.ui.walkthrough.indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixlera.sdk.R;
import com.ixlera.sdk.core.utils.ViewUtils;
import com.ixlera.sdk.injector.ui.walkthrough.InfiniteLoopViewPager;
import com.ixlera.sdk.injector.ui.walkthrough.pager.InfinitePagerAdapter;

/**
 * A row of dots, one a page of the walkthrough; the current page's dot is selected.
 */
public class IndicatorsLayout extends LinearLayout {

    public IndicatorsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call after the pager's adapter is set: the walkthrough starts on its first page. */
    public void init(InfiniteLoopViewPager pager) {
        removeAllViews();
        // This is the dot's side in pixels; each dot gets half of it as margin on both sides, so
        // neighbours sit one size apart, e.g. 16 px dots are 16 px apart.
        int size = Math.round(ViewUtils.dp2px(8, getContext()));
        // Counts real pages, not adapter positions, so looping's two extra pages add no dots; the
        // cast requires an InfinitePagerAdapter.
        int count = ((InfinitePagerAdapter) pager.getAdapter()).getPageCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.ixlera_indicator);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        select(0);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int page) {
        // Only the dot at the given index is selected and all others are cleared; an index past
        // the last dot clears every dot.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == page);
        }
    }
}
