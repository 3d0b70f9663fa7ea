/*
 * Two-value enum; ContentWidgetAppearance defaults to RIGHT.
 */
package com.ixlera.sdk.content.widgets.layout;

/**
 * Where the currency stands beside a price.
 */
public enum HorizontalPosition {
    LEFT,
    RIGHT
}
