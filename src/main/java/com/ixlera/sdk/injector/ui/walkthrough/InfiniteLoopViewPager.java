package com.ixlera.sdk.injector.ui.walkthrough;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlera.sdk.injector.ui.walkthrough.pager.InfinitePagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager that, with looping on, treats the first and last adapter positions as dummy pages and
 * jumps over them silently. Outside listeners receive positions shifted to real page indexes.
 */
public class InfiniteLoopViewPager extends ViewPager {

    private boolean loopEnabled;
    /**
     * Outside listeners are kept here and fed by the internal listener, never registered with the
     * ViewPager directly.
     */
    private ArrayList<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<>();

    public InfiniteLoopViewPager(Context context) {
        super(context);
    }

    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void dispatchPageSelected(int position) {
        for (ViewPager.OnPageChangeListener pageListener : pageListeners) {
            pageListener.onPageSelected(position);
        }
    }

    private void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (ViewPager.OnPageChangeListener pageListener : pageListeners) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    private void dispatchPageScrollStateChanged(int state) {
        for (ViewPager.OnPageChangeListener pageListener : pageListeners) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Each call adds another internal listener, so calling it more than once makes every event
     * reach outside listeners more than once.
     */
    public void setupLooping(final InfinitePagerAdapter adapter) {
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
                // Selecting a dummy page is not reported; the scroll handler moves on to the
                // matching real page, which is then reported.
                if (adapter == null || (loopEnabled && (position == 0 || position == adapter.getLastPagePosition()))) {
                    return;
                }

                // Removes the leading dummy, so adapter position 1 is reported as page 0.
                dispatchPageSelected(loopEnabled ? position - 1 : position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                dispatchPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!loopEnabled) {
                    dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
                    return;
                }

                if (position == 0 && positionOffset == 0) {
                    // If moving from dummy to last (missing view), move without animation
                    setCurrentItem(adapter.getLastNotDummyPagePosition(), false);
                } else if (position == adapter.getLastPagePosition() && positionOffset == 0) {
                    // If moving from dummy to first (existing view), move without animation
                    setCurrentItem(1, false);
                } else {
                    // Shift position by the leading dummy page
                    dispatchPageScrolled(position == 0 ? adapter.getLastNotDummyPagePosition() - 1 : position - 1, positionOffset, positionOffsetPixels);
                }
            }
        });
    }

    /**
     * Keeps the listener for the internal dispatch instead of the ViewPager's own list, so it only
     * sees translated events.
     */
    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListeners.add(listener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // setIsLoopEnabled has to be called before this, or the pager starts on the dummy page 0.
        // Page 0 is reported here because the internal listener is not attached yet.
        if (loopEnabled) {
            setCurrentItem(1);
        }
        dispatchPageSelected(0);

        // The internal listener is added after the initial setCurrentItem, so that first selection
        // is not reported twice.
        if (adapter instanceof InfinitePagerAdapter) {
            setupLooping((InfinitePagerAdapter) adapter);
        }
    }

    public void setIsLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

}
