/*
 * Base activity for campaign screens: subclasses give their InjectorSource and close behaviour,
 * while this class routes page actions to deep links or URLs and sends tracking events carrying
 * the campaign's title and the screen's API name.
 */
package com.ixlera.sdk;

import androidx.fragment.app.FragmentActivity;

import com.ixlera.sdk.core.utils.SystemUtils;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.callback.InjectorSource;
import com.ixlera.sdk.injector.net.model.Campaign;

/**
 * Base of the screens that show a campaign's pages (banner, walkthrough): the page fragments hand
 * their actions and the close button to it, and it tracks the campaign's events.
 */
public abstract class InjectorActivity extends FragmentActivity {

    /**
     * Its API name goes into every tracked event as the screen parameter.
     */
    protected abstract InjectorSource getInjectorSource();

    /** The page's close button. */
    public abstract void onClose();

    /** A page's deep-link action: the application's screen for it opens. */
    public void onActionClicked(String uri) {
        SystemUtils.openDeepLink(this, uri);
    }

    /** A page's URL action: the browser opens it. */
    public void onLinkClicked(String uri) {
        SystemUtils.openURL(this, uri);
    }

    protected void trackEvent(Campaign campaign, String action) {
        // Nothing is sent when the campaign or its title is null.
        if (campaign != null && campaign.getTitle() != null) {
            Tracker.send(new CustomEvent(action, campaign.getTitle(), params(campaign).build()));
        }
    }

    /** The event of one page, by the index it has in the definition. */
    protected void trackPageEvent(Campaign campaign, String action, int pageIndex) {
        if (campaign != null && campaign.getTitle() != null) {
            // Same check as trackEvent, with pageIndex added to the campaign's own parameters.
            Tracker.send(new CustomEvent(action, campaign.getTitle(), params(campaign).add("pageIndex", pageIndex).build()));
        }
    }

    private TrackerParams.Builder params(Campaign campaign) {
        // Starts from the campaign's builder, so its parameters come first and screen is added to
        // them.
        return campaign.createBuilder().add("screen", getInjectorSource().getApiName());
    }
}
