// Stand-in for ExpandableLayout (not served by any registry): listener of an ExpandableLinearLayout with empty defaults.
package com.github.aakira.expandablelayout;

/**
 * Told when an {@link ExpandableLinearLayout} starts opening or closing (before the animation)
 * and when it has finished. Override only what is needed.
 */
public abstract class ExpandableLayoutListenerAdapter {

    public void onPreOpen() {
    }

    public void onPreClose() {
    }

    public void onOpened() {
    }

    public void onClosed() {
    }
}
