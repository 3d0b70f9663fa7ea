package com.ixlera.sdk.core.settings;

import android.webkit.URLUtil;

import com.ixlera.sdk.Logger;

/**
 * Defines settings for in-app messaging features.
 */
public class InAppMessagingSettings {

    /**
     * Defines the maximum set in-app interval between fetches of in-app message definitions.
     * Has to be bigger than or equal to 600.
     */
    private int maxDefinitionUpdateIntervalLimit = 10 * 60;

    /**
     * Defines the timeout given for in-app messages rendering to finish.
     */
    public int renderingTimeout = 2000;

    /**
     * Base URL used for in-app content.
     */
    private String contentBaseUrl = "";

    /**
     * This decides whether global control group has to be computed on definitions fetch.
     */
    public boolean checkGlobalControlGroupsOnDefinitionsFetch = false;

    /**
     * This decides whether in-app capping event should be sent upon in-app capping
     */
    public boolean shouldSendInAppCappingEvent = true;

    public String getContentBaseUrl() {
        return contentBaseUrl;
    }

    public int getMaxDefinitionUpdateIntervalLimit() {
        return maxDefinitionUpdateIntervalLimit;
    }

    /**
     * Defines content base URL for in-app content.
     *
     * @param contentBaseUrl string that has to be a valid URL, otherwise setting will be ignored.
     */
    public void setContentBaseUrl(String contentBaseUrl) {
        // An invalid URL keeps the previous value and only logs, so the default empty string stays
        // until a valid URL is set.
        if (URLUtil.isValidUrl(contentBaseUrl)) {
            this.contentBaseUrl = contentBaseUrl;
        } else {
            Logger.log("IxleraSettings", "ContentBaseUrl must be a valid URL. Please try again.");
        }
    }

    /**
     * @param maxDefinitionUpdateIntervalLimit new in-app messaging fetch period limit, never lower than 600.
     */
    public void setMaxDefinitionUpdateIntervalLimit(int maxDefinitionUpdateIntervalLimit) {
        // Values below 600 are raised to 600, so 300 becomes 600 and 900 stays 900.
        this.maxDefinitionUpdateIntervalLimit = Math.max(maxDefinitionUpdateIntervalLimit, 10 * 60);
    }
}
