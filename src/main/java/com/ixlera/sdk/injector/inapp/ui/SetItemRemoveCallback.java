/*
 * Receives the result of deleting a key because setItem was given a null value. It posts
 * SetItemSuccessTask or SetItemErrorTask so the page hears the result through its setItem
 * callbacks on the UI thread.
 */
package com.ixlera.sdk.injector.inapp.ui;

import com.ixlera.sdk.injector.inapp.persistence.InAppExternalStorageCallback;

class SetItemRemoveCallback implements InAppExternalStorageCallback {

    final ExternalStorageJsInterface jsInterface;

    public SetItemRemoveCallback(ExternalStorageJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onSuccess(String data) {
        // The data argument is ignored; setItemOnSuccess is called with no arguments.
        InAppRenderingManager.getViewCreatingHandler(jsInterface.showRenderTask.manager).post(new SetItemSuccessTask(this));
    }

    @Override
    public void onError(final String error) {
        InAppRenderingManager.getViewCreatingHandler(jsInterface.showRenderTask.manager).post(new SetItemErrorTask(this,error));
    }
}
