// Stand-in for SwipeMenuListView (not served by any registry): the items revealed beside one row.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one row. Its view type is the adapter's view type for that row, so a creator can
 * give different rows different items; the order of addMenuItem calls is the index reported on a
 * click.
 */
public class SwipeMenu {

    private final int viewType;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public int getViewType() {
        return viewType;
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
