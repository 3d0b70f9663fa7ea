/*
 * Pairs a tracker with an integer index; only the index can be read back.
 */
package com.ixlera.sdk;

public class ViewListenerEntry {

    private int index;
    private ViewInteractionTracker tracker;

    public ViewListenerEntry(int index, ViewInteractionTracker tracker) {
        this.index = index;
        this.tracker = tracker;
    }

    public int getIndex() {
        return index;
    }

}
