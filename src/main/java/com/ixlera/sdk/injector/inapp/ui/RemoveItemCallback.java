/*
 * Receives the result of deleting one key for removeItem and posts RemoveItemSuccessTask or
 * RemoveItemErrorTask to the main-looper handler, so the page is called back on the UI thread.
 */
package com.ixlera.sdk.injector.inapp.ui;

import com.ixlera.sdk.injector.inapp.persistence.InAppExternalStorageCallback;

class RemoveItemCallback implements InAppExternalStorageCallback {

    final ExternalStorageJsInterface jsInterface;

    public RemoveItemCallback(ExternalStorageJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onSuccess(String data) {
        // The data argument is ignored; removeItemOnSuccess is called with no arguments.
        InAppRenderingManager.getViewCreatingHandler(jsInterface.showRenderTask.manager).post(new RemoveItemSuccessTask(this));
    }

    @Override
    public void onError(final String error) {
        InAppRenderingManager.getViewCreatingHandler(jsInterface.showRenderTask.manager).post(new RemoveItemErrorTask(this, error));
    }
}
