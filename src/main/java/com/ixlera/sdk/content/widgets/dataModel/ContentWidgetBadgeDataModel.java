/*
 * Immutable badge values, set once by the constructor.
 */
package com.ixlera.sdk.content.widgets.dataModel;

/**
 * A badge on an item (e.g. "Nowość"): its text and colours.
 */
public class ContentWidgetBadgeDataModel {

    private final String text;
    /**
     * Colours are plain ints with no checks here, so any value, including 0, is stored as given.
     */
    private final int color;
    private final int textColor;

    public ContentWidgetBadgeDataModel(String text, int color, int textColor) {
        this.text = text;
        this.color = color;
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public int getTextColor() {
        return textColor;
    }
}
