/*
 * Callbacks the SDK makes to the host about an in-app message; each receives the InAppMessageData
 * of the message concerned.
 */
package com.ixlera.sdk.injector.inapp;

import java.util.HashMap;

/**
 * What the host learns of an in-app message's life: whether it may show, that it was shown, the
 * links and custom actions the user took in it and its dismissal.
 */
public interface IInAppListener {

    /**
     * OnInAppListener.NULL answers true here, so under it no message is ever held back.
     */
    boolean shouldShow(InAppMessageData data);

    void onShown(InAppMessageData data);

    void onDismissed(InAppMessageData data);

    void onCustomAction(String name, HashMap<String, Object> params, InAppMessageData data);

    void onHandledOpenUrl(InAppMessageData data);

    void onHandledOpenDeepLink(InAppMessageData data);
}
