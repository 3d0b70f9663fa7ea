/*
 * Contract for displaying campaign variants and closing one by campaign hash. A get/set pair
 * tracks whether a message is on screen, and state changes go to the registered listeners.
 */
package com.ixlera.sdk.injector.inapp.ui;

import com.ixlera.sdk.UiStateListener;
import com.ixlera.sdk.injector.inapp.IInAppListener;
import com.ixlera.sdk.injector.inapp.net.model.options.Options;
import com.ixlera.sdk.injector.inapp.net.model.variant.Variant;

/**
 * Shows in-app messages over the current activity, one at a time.
 */
public interface IInAppRenderingManager {

    boolean isCampaignCurrentlyShown();

    void setIsCampaignCurrentlyShown(boolean isCampaignCurrentlyShown);

    void registerUiStateListener(UiStateListener uiStateListener);

    void setInAppListener(IInAppListener inAppListener);

    void forceInAppClose(String hash);

    void showTestingInApp(Variant variant, String hash);

    void show(Variant variant, String campaignHash, Options options, Boolean isTest);
}
