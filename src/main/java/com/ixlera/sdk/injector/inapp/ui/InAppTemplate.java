/*
 * Enumerates the message layouts and maps template strings onto them.
 */
package com.ixlera.sdk.injector.inapp.ui;

/**
 * The layouts an in-app message can take; UNKNOWN for a template this SDK does not know (not
 * shown).
 */
enum InAppTemplate {
    FULLSCREEN,
    MODAL,
    TOP_BAR,
    BOTTOM_BAR,
    UNKNOWN;

    /**
     * Names match case-insensitively, so "top_bar" gives TOP_BAR, while null or "top-bar" gives
     * UNKNOWN.
     */
    static InAppTemplate getInAppTemplateByString(String template) {
        for (InAppTemplate value : values()) {
            if (value.name().equalsIgnoreCase(template)) return value;
        }
        return UNKNOWN;
    }
}
