/*
 * Defines the two walkthrough actions, builds the intents and the filter for them, and turns a
 * received intent into one of two callbacks.
 */
package com.ixlera.sdk.injector.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the walkthrough screen's local broadcasts (LocalBroadcastManager): a host registers a subclass
 * with {@link #createIntentFilter()} to learn when a walkthrough is presented and closed.
 */
public abstract class WalkthroughBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_WALKTHROUGH_PRESENTED = "com.ixlera.sdk.WALKTHROUGH_PRESENTED";
    public static final String ACTION_WALKTHROUGH_CLOSED = "com.ixlera.sdk.WALKTHROUGH_CLOSED";

    /**
     * Both intents carry only an action and no extras, so a receiver learns nothing about which
     * walkthrough was shown.
     */
    public static Intent createWalkthroughPresentedIntent() {
        return new Intent(ACTION_WALKTHROUGH_PRESENTED);
    }

    public static Intent createWalkthroughClosedIntent() {
        return new Intent(ACTION_WALKTHROUGH_CLOSED);
    }

    /**
     * One filter holds both actions, so one registration with LocalBroadcastManager delivers both
     * the presented and the closed callback.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter(ACTION_WALKTHROUGH_PRESENTED);
        filter.addAction(ACTION_WALKTHROUGH_CLOSED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, and a null action matches neither branch, so registering
        // with a wider filter causes no stray calls.
        if (ACTION_WALKTHROUGH_PRESENTED.equals(intent.getAction())) {
            onWalkthroughPresented();
        } else if (ACTION_WALKTHROUGH_CLOSED.equals(intent.getAction())) {
            onWalkthroughClosed();
        }
    }

    /**
     * Runs inside onReceive, so a subclass should return quickly and move longer work elsewhere.
     */
    protected abstract void onWalkthroughPresented();

    protected abstract void onWalkthroughClosed();
}
