/*
 * Tells the page that a save succeeded by calling SRInApp.storage.setItemOnSuccess. The guard
 * skips the call when setItem stored null because no function was given.
 */
package com.ixlera.sdk.injector.inapp.ui;

class SaveItemSuccessTask implements Runnable {

    final SaveItemCallback callback;

    public SaveItemSuccessTask(SaveItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        final String successJs = "javascript:if(SRInApp.storage.setItemOnSuccess){SRInApp.storage.setItemOnSuccess();}";
        callback.jsInterface.webView.evaluateJavascript(successJs, null);
    }
}
