/*
 * A pair of callbacks for sign-in and for session end, with a shared instance that does nothing.
 */
package com.ixlera.sdk.client.model.listener;

import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;

/**
 * Told when the client signs in and when its session ends (with the reason).
 */
public interface OnClientStateChangeListener {
    /**
     * Do-nothing listener to hold in place of null, so callers can invoke both methods without a
     * null check.
     */
    OnClientStateChangeListener NULL = new OnClientStateChangeListener() {
        @Override
        public void onClientSignedIn() {
        }

        @Override
        public void onClientSignedOut(ClientSessionEndReason reason) {
        }
    };

    void onClientSignedIn();

    void onClientSignedOut(ClientSessionEndReason reason);
}
