/*
 * Defines the two banner actions, builds the intents and the filter for them, and turns a received
 * intent into one of two callbacks.
 */
package com.ixlera.sdk.injector.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the banner screen's local broadcasts (LocalBroadcastManager): a host registers a subclass
 * with {@link #createIntentFilter()} to learn when a banner is presented and closed.
 */
public abstract class BannerBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_BANNER_PRESENTED = "com.ixlera.sdk.BANNER_PRESENTED";
    public static final String ACTION_BANNER_CLOSED = "com.ixlera.sdk.BANNER_CLOSED";

    /**
     * Both intents carry only an action and no extras, so a receiver learns nothing about which
     * banner was shown.
     */
    public static Intent createBannerPresentedIntent() {
        return new Intent(ACTION_BANNER_PRESENTED);
    }

    public static Intent createBannerClosedIntent() {
        return new Intent(ACTION_BANNER_CLOSED);
    }

    /**
     * One filter covers both actions, so a single registration receives both callbacks.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter(ACTION_BANNER_PRESENTED);
        filter.addAction(ACTION_BANNER_CLOSED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, and a null action matches neither branch.
        if (ACTION_BANNER_PRESENTED.equals(intent.getAction())) {
            onBannerPresented();
        } else if (ACTION_BANNER_CLOSED.equals(intent.getAction())) {
            onBannerClosed();
        }
    }

    /**
     * Runs inside onReceive, so a subclass should return quickly and move longer work elsewhere.
     */
    protected abstract void onBannerPresented();

    protected abstract void onBannerClosed();
}
