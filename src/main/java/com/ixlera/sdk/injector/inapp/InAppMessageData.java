/*
 * Describes the message a listener call concerns; its identity fields are fixed at construction,
 * while url and deepLink can change afterwards.
 */
package com.ixlera.sdk.injector.inapp;

import java.util.HashMap;

/**
 * The in-app message a listener call is about; url or deep link set when the user opened one.
 */
public class InAppMessageData {

    private final String campaignHash;
    private final String variantId;
    private final HashMap<String, Object> additionalParameters;
    private final boolean isTest;
    private String url;
    private String deepLink;

    public InAppMessageData(String campaignHash, String variantId, HashMap<String, Object> additionalParameters, Boolean isTest) {
        this.campaignHash = campaignHash;
        this.variantId = variantId;
        this.additionalParameters = additionalParameters;
        // Boolean.TRUE.equals turns a null isTest into false, so isTest() never fails on unboxing.
        this.isTest = Boolean.TRUE.equals(isTest);
    }

    public String getCampaignHash() {
        return campaignHash;
    }

    public String getVariantId() {
        return variantId;
    }

    /**
     * Returns the stored map itself, so a listener that changes it changes it for every holder of
     * that map.
     */
    public HashMap<String, Object> getAdditionalParameters() {
        return additionalParameters;
    }

    public boolean isTest() {
        return isTest;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Set after construction and null until then, so what a listener sees depends on when it is
     * called.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
