/*
 * Runs whenever the message dialog is dismissed, including through cancel from a close. It frees
 * the shown slot and hash so the manager's show() accepts the next message, then passes the
 * message data to the listener's onDismissed.
 */
package com.ixlera.sdk.injector.inapp.ui;

import android.content.DialogInterface;

import com.ixlera.sdk.DebugLog;

class DismissListener implements DialogInterface.OnDismissListener {

    final ShowRenderTask showRenderTask;

    public DismissListener(ShowRenderTask showRenderTask) {
        this.showRenderTask = showRenderTask;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DebugLog.debug("On inApp Dismissed");
        // State is cleared before the listener runs, so a listener that calls show() from
        // onDismissed is not refused.
        InAppRenderingManager.setCampaignCurrentlyShown(showRenderTask.manager, false);
        InAppRenderingManager.setCurrentInAppCampaignHash(showRenderTask.manager, null);
        InAppRenderingManager.getInAppListener(showRenderTask.manager).onDismissed(showRenderTask.data);
    }
}
