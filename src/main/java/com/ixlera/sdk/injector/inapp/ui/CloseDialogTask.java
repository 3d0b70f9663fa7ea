/*
 * Runnable that cancels the rendering manager's current dialog, if there is one.
 */
package com.ixlera.sdk.injector.inapp.ui;

import android.app.Dialog;

/**
 * Closes the message's dialog (on the UI thread).
 */
class CloseDialogTask implements Runnable {
    final AppJsInterface appJsInterface;

    public CloseDialogTask(AppJsInterface appJsInterface) {
        this.appJsInterface = appJsInterface;
    }

    @Override
    public void run() {
        Dialog dialog = InAppRenderingManager.getDialog(appJsInterface.showRenderTask.manager);
        if (dialog != null) {
            // cancel dismisses the dialog and fires its cancel listener; when there is no dialog,
            // nothing happens.
            dialog.cancel();
        }
    }
}
