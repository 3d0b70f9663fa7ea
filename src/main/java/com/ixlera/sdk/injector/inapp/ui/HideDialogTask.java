/*
 * Runnable that hides the rendering manager's current dialog, if there is one.
 */
package com.ixlera.sdk.injector.inapp.ui;

import android.app.Dialog;

/**
 * Hides the message's dialog (on the UI thread).
 */
class HideDialogTask implements Runnable {
    final AppJsInterface appJsInterface;

    public HideDialogTask(AppJsInterface appJsInterface) {
        this.appJsInterface = appJsInterface;
    }

    @Override
    public void run() {
        Dialog dialog = InAppRenderingManager.getDialog(appJsInterface.showRenderTask.manager);
        if (dialog != null) {
            // hide only makes the dialog invisible; it stays undismissed and can be shown again,
            // unlike the cancel in CloseDialogTask.
            dialog.hide();
        }
    }
}
