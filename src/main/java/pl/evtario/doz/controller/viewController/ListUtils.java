/*
 * Sets a ListView's height to the total height of all its rows. Each method asks the adapter for a
 * new view per position, measures it and adds up the heights plus one divider per row. It then
 * writes the total into the list's layout params and requests layout. The variants differ only in
 * the width spec and in fixed extra space.
 */
package pl.evtario.doz.controller.viewController;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListUtils {

    public static void setDynamicHeight(ListView mListView) {
        ListAdapter mListAdapter = mListView.getAdapter();
        // Without an adapter there are no rows to measure, so the height is left as it is.
        if (mListAdapter == null) {
            return;
        }
        // A list not laid out yet has no width, and its rows are then measured unconstrained.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), mListView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int mTotalHeight = 0;
        View mView = null;
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row purely for measuring; these
            // views are never added to the list.
            mView = mListAdapter.getView(i, null, mListView);
            mView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            mTotalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams mParamsListView = mListView.getLayoutParams();
        // Example: three 100 px rows with a 2 px divider give 300 + 6 = 306; the divider is
        // counted once per row, not once per gap.
        mParamsListView.height = mTotalHeight + (mListView.getDividerHeight() * (mListAdapter.getCount()));
        mListView.setLayoutParams(mParamsListView);
        mListView.requestLayout();
    }

    public static void setDynamicHeightOrders(ListView mListView) {
        ListAdapter mListAdapter = mListView.getAdapter();
        if (mListAdapter == null) {
            return;
        }
        // UNSPECIFIED ignores the given size, so rows here are measured with no width limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int mTotalHeight = 0;
        View mView = null;
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            mView = mListAdapter.getView(i, null, mListView);
            mView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            mTotalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams mParamsListView = mListView.getLayoutParams();
        // Adds a fixed 120 px on top of rows and dividers, so 306 becomes 426.
        mParamsListView.height = mTotalHeight + (mListView.getDividerHeight() * (mListAdapter.getCount()) + 120);
        mListView.setLayoutParams(mParamsListView);
        mListView.requestLayout();
    }

    public static void setDynamicHeightKit(ListView mListView) {
        ListAdapter mListAdapter = mListView.getAdapter();
        if (mListAdapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int mTotalHeight = 0;
        View mView = null;
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            // Each row counts 50 px taller than it measures: three 100 px rows with 2 px dividers
            // give 450 + 6 = 456.
            int padding = 50;
            mView = mListAdapter.getView(i, null, mListView);
            mView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            mTotalHeight += mView.getMeasuredHeight() + padding;
        }
        ViewGroup.LayoutParams mParamsListView = mListView.getLayoutParams();
        mParamsListView.height = mTotalHeight + (mListView.getDividerHeight() * (mListAdapter.getCount()));
        mListView.setLayoutParams(mParamsListView);
        mListView.requestLayout();
    }
}
