/*
 * Entry points the rest of the SDK uses to drive in-app campaigns: checking for available
 * campaigns, matching events, registering the host listener and reading or setting whether a
 * campaign is on screen.
 */
package com.ixlera.sdk.injector.inapp;

import com.ixlera.sdk.event.Event;

/**
 * The in-app engine as the SDK's other parts call it.
 */
public interface IInAppOperationsManager {

    void checkAvailableInApps(Boolean forceCheck);

    void checkMatchingCampaigns(Event event);

    void onClientContextChanged();

    void registerInAppListener(OnInAppListener callback);

    void removeInAppListener();

    Boolean isCampaignShown();

    void setCampaignIsShown(Boolean isShown);

    void forceInAppClose(String campaignHash);

    void showTestInApp(String campaignHash, String variantId);
}
