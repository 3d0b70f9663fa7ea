// Stand-in for SwipeMenuListView (not served by any registry): builds the menu of one row.
package com.baoyz.swipemenulistview;

/**
 * Called by {@link SwipeMenuListView} each time a row is shown, with an empty menu of that row's
 * view type to fill.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
