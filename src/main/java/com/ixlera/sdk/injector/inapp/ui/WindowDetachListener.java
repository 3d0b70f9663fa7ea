/*
 * Callback that IxleraInAppWebView invokes on detach; it clears the manager's shown flag.
 */
package com.ixlera.sdk.injector.inapp.ui;

import com.ixlera.sdk.DebugLog;

/**
 * When the message's WebView leaves the window (its dialog or activity went away), no message is
 * shown any more; the campaign's hash stays for the close event that the dismissal or a close sends.
 */
class WindowDetachListener {
    final ShowRenderTask showRenderTask;

    public WindowDetachListener(ShowRenderTask showRenderTask) {
        this.showRenderTask = showRenderTask;
    }

    void onWindowDetached() {
        DebugLog.debug("InApp web view detached");
        // Unlike the render-timeout path, this does not clear the current campaign hash.
        InAppRenderingManager.setCampaignCurrentlyShown(showRenderTask.manager, false);
    }
}
