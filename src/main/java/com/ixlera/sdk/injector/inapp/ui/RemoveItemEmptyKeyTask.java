/*
 * Answers removeItem with a null or empty key by calling SRInApp.storage.removeItemOnError with a
 * fixed message, if the page registered that function.
 */
package com.ixlera.sdk.injector.inapp.ui;

class RemoveItemEmptyKeyTask implements Runnable {

    final ExternalStorageJsInterface jsInterface;

    public RemoveItemEmptyKeyTask(ExternalStorageJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        final String errorJs = "javascript:if(SRInApp.storage.removeItemOnError){SRInApp.storage.removeItemOnError('Key cannot be empty');}";
        jsInterface.webView.evaluateJavascript(errorJs, null);
    }
}
