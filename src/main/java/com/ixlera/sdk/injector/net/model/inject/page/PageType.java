/*
 * Maps a definition's page type string to a layout constant, or UNKNOWN.
 */
package com.ixlera.sdk.injector.net.model.inject.page;

/**
 * The layouts of a banner or walkthrough page, by their names in the definition's "type".
 */
public enum PageType {
    COLOR_AS_BACKGROUND("color_as_background"),
    IMAGE_AS_BACKGROUND("image_as_background"),
    /**
     * The apiName here differs from the constant name, so parcels, which use name(), and
     * definitions, which use apiName, are not interchangeable.
     */
    IMAGE_TEXT_ATOP("image_with_text_atop"),
    IMAGE_TEXT_BELOW("image_with_text_below"),
    UNKNOWN("unknown");

    private final String apiName;

    PageType(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    public static PageType getByApiName(String apiName) {
        for (PageType type : values()) {
            if (type.apiName.equals(apiName)) return type;
        }
        return UNKNOWN;
    }
}
