/*
 * Holds one built page; the walkthrough adapter reads its fragment and index through getItem.
 */
package com.ixlera.sdk.injector.net.model.inject.page;

/**
 * A page of a banner or walkthrough, built and validated from its definition.
 */
public class PageItem {
    private final BasePage item;

    public PageItem(BasePage item) {
        this.item = item;
    }

    public BasePage getItem() {
        return item;
    }
}
