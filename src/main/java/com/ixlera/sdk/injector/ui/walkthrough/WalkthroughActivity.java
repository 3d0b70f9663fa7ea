/*
 * Activity that shows a walkthrough of pages in a pager that can loop, and tracks each page for
 * its campaign. onCreate reads a WalkthroughResponse from the "content" extra and finishes when it
 * is missing or its page list is null or empty. It then sorts the pages by index and wires a
 * WalkthroughPagerAdapter to an InfiniteLoopViewPager. Each selected page becomes the current
 * position and is tracked as viewed, and also as finished on the last page; clicks and close are
 * tracked against that position. Closing broadcasts locally that the walkthrough closed.
 */
package com.ixlera.sdk.injector.ui.walkthrough;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.ixlera.sdk.InjectorActivity;
import com.ixlera.sdk.R;
import com.ixlera.sdk.injector.callback.InjectorSource;
import com.ixlera.sdk.injector.callback.WalkthroughBroadcastReceiver;
import com.ixlera.sdk.injector.net.model.inject.model.CloseButton;
import com.ixlera.sdk.injector.net.model.inject.page.BasePage;
import com.ixlera.sdk.injector.net.model.inject.page.PageItem;
import com.ixlera.sdk.injector.net.model.inject.walkthrough.WalkthroughResponse;
import com.ixlera.sdk.injector.ui.walkthrough.indicators.IndicatorsLayout;
import com.ixlera.sdk.injector.ui.walkthrough.pager.WalkthroughPagerAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WalkthroughActivity extends InjectorActivity {

    /**
     * True if any page has an enabled close button; back is ignored otherwise.
     */
    private boolean closeButtonEnabled;

    /**
     * Page index of the last tracked view, and -1 until the first selection arrives.
     */
    private int currentPosition = -1;
    private WalkthroughResponse response;

    public static Intent createIntent(Context context, WalkthroughResponse response) {
        Intent intent = new Intent(context, WalkthroughActivity.class);
        intent.putExtra("content", response);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected InjectorSource getInjectorSource() {
        return InjectorSource.WALKTHROUGH;
    }

    @Override
    public void onClose() {
        closeWalkthrough();
        finish();
    }

    @Override
    public void onActionClicked(String uri) {
        trackPageEvent(response.getCampaign(), "mobileCampaign.clicked", currentPosition);
        super.onActionClicked(uri);
    }

    @Override
    public void onLinkClicked(String uri) {
        trackPageEvent(response.getCampaign(), "mobileCampaign.clicked", currentPosition);
        super.onLinkClicked(uri);
    }

    /**
     * Updates currentPosition so that later click and close events carry this page index.
     */
    private void trackPageView(boolean lastPage, int pageIndex) {
        currentPosition = pageIndex;
        trackPageEvent(response.getCampaign(), "mobileCampaign.view", pageIndex);
        if (lastPage) {
            trackPageEvent(response.getCampaign(), "mobileCampaign.finished", pageIndex);
        }
    }

    private void closeWalkthrough() {
        trackPageEvent(response.getCampaign(), "mobileCampaign.closed", currentPosition);

        Intent intent = WalkthroughBroadcastReceiver.createWalkthroughClosedIntent();
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Back closes the walkthrough only when some page offers a close button.
     */
    @Override
    public void onBackPressed() {
        if (closeButtonEnabled) {
            closeWalkthrough();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixlera_activity_walkthrough);

        response = getIntent().getParcelableExtra("content");
        if (response == null) { finish(); return; }

        List<PageItem> pages = response.getPages();
        if (pages == null || pages.isEmpty()) { finish(); return; }

        for (PageItem pageItem : pages) {
            BasePage page = pageItem.getItem();
            if (page != null) {
                CloseButton closeButton = page.getCloseButton();
                if (closeButton != null && closeButton.isEnabled()) {
                    closeButtonEnabled = true;
                }
            }
        }

        boolean loopEnabled = response.isLoopEnabled();

        // Sort by index
        Collections.sort(pages, new Comparator<PageItem>() {
            @Override
            public int compare(PageItem item1, PageItem item2) {
                // Orders by page index, so indices 2, 0, 1 become 0, 1, 2. The sort changes the
                // response's list in place, and each item must be non-null because getIndex is
                // read from it.
                return Integer.compare(item1.getItem().getIndex(), item2.getItem().getIndex());
            }
        });

        final WalkthroughPagerAdapter adapter = new WalkthroughPagerAdapter(
                getSupportFragmentManager(), pages, loopEnabled);

        InfiniteLoopViewPager pager = (InfiniteLoopViewPager) findViewById(R.id.pager);
        // Loop mode must be set before setAdapter, which uses it to pick the starting page.
        pager.setIsLoopEnabled(loopEnabled);

        // Registered before setAdapter so the initial selection of page 0 reaches tracking.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager has already shifted positions past the leading dummy page, so with 3
                // pages position 2 is the last.
                boolean isLastPage = pages.size() - 1 == position;
                int pageIndex = adapter.getPageIndex(position);

                trackPageView(isLastPage, pageIndex);
            }
        });
        pager.setAdapter(adapter);
        // Keeps as many offscreen pages as the adapter reports, so all of them stay created while
        // swiping.
        pager.setOffscreenPageLimit(adapter.getCount());

        IndicatorsLayout indicators = (IndicatorsLayout) findViewById(R.id.indicators);
        // Indicators are initialised from the pager only when the response asks for them;
        // otherwise the view is removed from the layout.
        if (response.areIndicatorsVisible()) {
            indicators.init(pager);
        } else {
            indicators.setVisibility(View.GONE);
        }

        Intent intent = WalkthroughBroadcastReceiver.createWalkthroughPresentedIntent();
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
