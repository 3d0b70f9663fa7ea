/*
 * Supplies the widget's RecyclerView pieces: a horizontal LinearLayoutManager, a right-spacing
 * decoration, and layout params sized from the public item fields and dataLength, which must be
 * set before getScrollableSize is called.
 */
package com.ixlera.sdk.content.widgets.layout;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlera.sdk.RightSpacingItemDecoration;
import com.ixlera.sdk.core.Ixlera;

/**
 * A widget's items in one row that scrolls sideways: items of itemWidth x itemHeight pixels with
 * itemSpacing between them; the widget is as wide as its items, at most its preferred width.
 */
public class ContentWidgetHorizontalLayout {

    public int itemWidth = 360;
    public int itemHeight = 480;
    public int itemSpacing = 16;
    /** The number of items shown. */
    public int dataLength;
    private int preferredWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public RecyclerView.LayoutManager createWidget() {
        return new LinearLayoutManager(Ixlera.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    public RecyclerView.ItemDecoration getItemDecorator(int width) {
        return new RightSpacingItemDecoration(itemSpacing);
    }

    public ViewGroup.LayoutParams getScrollableSize() {
        // n items take n*(w+s)-s pixels, with no spacing after the last one; e.g. 3 items of 360
        // with 16 give 1112, and 0 items are clamped to 0 instead of -16.
        int itemsWidth = Math.max(0, dataLength * (itemWidth + itemSpacing) - itemSpacing);
        // MATCH_PARENT is negative, so by default the full item width is used; a preferred width
        // of 800 caps 1112 to 800.
        return new ViewGroup.LayoutParams(preferredWidth >= 0 ? Math.min(preferredWidth, itemsWidth) : itemsWidth, itemHeight);
    }
}
