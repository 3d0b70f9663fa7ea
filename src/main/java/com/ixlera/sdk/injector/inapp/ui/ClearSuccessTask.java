/*
 * Tells the page that a clear succeeded by calling SRInApp.storage.clearOnSuccess on the UI
 * thread. The if guard skips the call when clear() stored null because no function was given.
 */
package com.ixlera.sdk.injector.inapp.ui;

class ClearSuccessTask implements Runnable {

    final ClearCallback callback;

    public ClearSuccessTask(ClearCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        final String successJs = "javascript:if(SRInApp.storage.clearOnSuccess){SRInApp.storage.clearOnSuccess();}";
        callback.jsInterface.webView.evaluateJavascript(successJs, null);
    }
}
