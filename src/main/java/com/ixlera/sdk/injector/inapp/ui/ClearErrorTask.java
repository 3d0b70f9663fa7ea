/*
 * Reports a failed clear to the page by calling SRInApp.storage.clearOnError with the error text,
 * run on the UI thread.
 */
package com.ixlera.sdk.injector.inapp.ui;

import java.util.Locale;

class ClearErrorTask implements Runnable {

    final ClearCallback callback;
    final String error;

    public ClearErrorTask(ClearCallback callback, String error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        // A null error becomes "Unknown error". Escaping then keeps quotes and line breaks from
        // ending the literal, e.g. can't becomes can\'t.
        String errorMessage = error != null ? error : "Unknown error";
        errorMessage = InAppRenderingManager.escapeForJsString(errorMessage);
        // The if guard skips the call when the page passed no onError function, since clear()
        // stores null then.
        final String errorJs = String.format(Locale.US, "javascript:if(SRInApp.storage.clearOnError){SRInApp.storage.clearOnError('%s');}", errorMessage);
        callback.jsInterface.webView.evaluateJavascript(errorJs, null);
    }
}
