/*
 * Tells the page that removeItem succeeded by calling SRInApp.storage.removeItemOnSuccess. The
 * guard skips the call when removeItem stored null because no function was given.
 */
package com.ixlera.sdk.injector.inapp.ui;

class RemoveItemSuccessTask implements Runnable {

    final RemoveItemCallback callback;

    public RemoveItemSuccessTask(RemoveItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        final String successJs = "javascript:if(SRInApp.storage.removeItemOnSuccess){SRInApp.storage.removeItemOnSuccess();}";
        callback.jsInterface.webView.evaluateJavascript(successJs, null);
    }
}
