/*
 * Reports a failed removeItem to the page through SRInApp.storage.removeItemOnError, run on the UI
 * thread.
 */
package com.ixlera.sdk.injector.inapp.ui;

import java.util.Locale;

class RemoveItemErrorTask implements Runnable {

    final RemoveItemCallback callback;
    final String error;

    public RemoveItemErrorTask(RemoveItemCallback callback, String error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        // A null error becomes "Unknown error", and escaping keeps quotes and line breaks inside
        // the single-quoted literal, e.g. can't becomes can\'t.
        String errorMessage = error != null ? error : "Unknown error";
        errorMessage = InAppRenderingManager.escapeForJsString(errorMessage);
        final String errorJs = String.format(Locale.US, "javascript:if(SRInApp.storage.removeItemOnError){SRInApp.storage.removeItemOnError('%s');}", errorMessage);
        callback.jsInterface.webView.evaluateJavascript(errorJs, null);
    }
}
