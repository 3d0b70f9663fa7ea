/*
 * A swipe-menu list that shows a progress footer and asks a listener for more rows when the user
 * scrolls to the end. init makes the view its own scroll listener. Any listener set from outside
 * is stored and gets each scroll callback forwarded first. onScroll requests a load once the last
 * row is visible during a non-idle scroll. mIsLoadingMore then blocks further requests until the
 * owner calls onLoadMoreComplete. onFling asks the parent not to intercept touches once horizontal
 * travel passes SWIPE_MIN_DISTANCE.
 */
package pl.evtario.doz.view.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import pl.evtario.doz.R;

public class LoadMoreListView extends SwipeMenuListView implements AbsListView.OnScrollListener, GestureDetector.OnGestureListener {

    /**
     * Horizontal travel in pixels, in either direction, that onFling must exceed. For example, x
     * going from 100 to 125 (25) qualifies, while 100 to 115 (15) does not.
     */
    private static final int SWIPE_MIN_DISTANCE = 20;
    private RelativeLayout mFooterView;
    private AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Starts at 0, which is SCROLL_STATE_IDLE, so no load can fire before the first scroll-state
     * change.
     */
    private int mCurrentScrollState;

    private ProgressBar mProgressBarLoadMore;

    private OnLoadMoreListener mOnLoadMoreListener;

    private LayoutInflater mInflater;

    /**
     * Stays true from a load request until onLoadMoreComplete. The owner must call that method
     * after every load, or no later load is requested.
     */
    private boolean mIsLoadingMore = false;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against this list without attaching resolves the footer's layout attributes
        // for a list row; addFooterView then attaches it.
        mFooterView = (RelativeLayout) mInflater.inflate(R.layout.load_more_footer, this, false);
        mProgressBarLoadMore = (ProgressBar) mFooterView.findViewById(R.id.load_more_progressBar);
        addFooterView(mFooterView);
        setDivider(null);
        setDividerHeight(0);
        // The call goes to super because the overridden setOnScrollListener only stores a listener
        // and would never register this view.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // This does not unregister this view, so load-more detection keeps running alongside the
        // caller's listener.
        mOnScrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (mOnLoadMoreListener != null) {
            // When every row fits on screen, including the footer, there is nothing further to
            // scroll to. The spinner is hidden and no load is requested.
            if (visibleItemCount == totalItemCount) {
                mProgressBarLoadMore.setVisibility(GONE);
                return;
            }

            // True once the last row is on screen. For example, first 8 + 5 visible >= 13 total,
            // while first 7 gives 12 and waits.
            boolean loadMore =
                    firstVisibleItem + visibleItemCount >= totalItemCount;

            // Requiring a non-idle state means the request comes from user scrolling, not from
            // layout passes. mIsLoadingMore keeps it from firing again while a load is in
            // progress.
            if (!mIsLoadingMore && loadMore && mCurrentScrollState != SCROLL_STATE_IDLE) {
                mProgressBarLoadMore.setVisibility(VISIBLE);
                mIsLoadingMore = true;
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // invalidateViews rebuilds and redraws every visible row once scrolling stops.
            view.invalidateViews();
        }

        // The state is stored before forwarding, so later onScroll calls see the new state.
        mCurrentScrollState = scrollState;

        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Public, so callers can request a load directly. Unlike the path in onScroll, this one
     * neither sets mIsLoadingMore nor shows the spinner.
     */
    public void onLoadMore() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public void onLoadMoreComplete() {
        // Re-arms loading and hides the spinner. Call it after a failed load too.
        mIsLoadingMore = false;
        mProgressBarLoadMore.setVisibility(GONE);
    }

    public interface OnLoadMoreListener {

        void onLoadMore();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true lets a caller that returns the GestureDetector result from onTouchEvent
        // keep receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Horizontal travel past the threshold either way stops ancestors from intercepting the
        // rest of this gesture. Returning false leaves the fling unconsumed.
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE || e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)
            getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
