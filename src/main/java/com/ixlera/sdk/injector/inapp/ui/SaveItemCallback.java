/*
 * Receives the result of saving a value for setItem and posts SaveItemSuccessTask or
 * SaveItemErrorTask to the main-looper handler, so the page is called back on the UI thread.
 */
package com.ixlera.sdk.injector.inapp.ui;

import com.ixlera.sdk.injector.inapp.persistence.InAppExternalStorageCallback;

class SaveItemCallback implements InAppExternalStorageCallback {

    final ExternalStorageJsInterface jsInterface;

    public SaveItemCallback(ExternalStorageJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onSuccess(String data) {
        // The data argument is ignored; setItemOnSuccess is called with no arguments.
        InAppRenderingManager.getViewCreatingHandler(jsInterface.showRenderTask.manager).post(new SaveItemSuccessTask(this));
    }

    @Override
    public void onError(final String error) {
        InAppRenderingManager.getViewCreatingHandler(jsInterface.showRenderTask.manager).post(new SaveItemErrorTask(this,error));
    }
}
