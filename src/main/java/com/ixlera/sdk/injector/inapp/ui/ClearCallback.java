/*
 * Receives the result of deleting all external data and posts ClearSuccessTask or ClearErrorTask
 * to the main-looper handler. The page is therefore always called back on the UI thread, whatever
 * thread the storage manager answers on.
 */
package com.ixlera.sdk.injector.inapp.ui;

import com.ixlera.sdk.injector.inapp.persistence.InAppExternalStorageCallback;

class ClearCallback implements InAppExternalStorageCallback {

    final ExternalStorageJsInterface jsInterface;

    public ClearCallback(ExternalStorageJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onSuccess(String data) {
        // The data argument is ignored; the page's clearOnSuccess is called with no arguments.
        InAppRenderingManager.getViewCreatingHandler(jsInterface.showRenderTask.manager).post(new ClearSuccessTask(this));
    }

    @Override
    public void onError(final String error) {
        InAppRenderingManager.getViewCreatingHandler(jsInterface.showRenderTask.manager).post(new ClearErrorTask(this, error));
    }
}
