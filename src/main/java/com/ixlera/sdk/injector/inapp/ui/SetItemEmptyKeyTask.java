/*
 * Answers setItem with a null or empty key by calling SRInApp.storage.setItemOnError with a fixed
 * message, if the page registered that function.
 */
package com.ixlera.sdk.injector.inapp.ui;

class SetItemEmptyKeyTask implements Runnable {

    final ExternalStorageJsInterface jsInterface;

    public SetItemEmptyKeyTask(ExternalStorageJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        final String errorJs = "javascript:if(SRInApp.storage.setItemOnError){SRInApp.storage.setItemOnError('Key cannot be empty');}";
        jsInterface.webView.evaluateJavascript(errorJs, null);
    }
}
