/*
 * Tells the page that a null-value setItem deleted its key, by calling
 * SRInApp.storage.setItemOnSuccess if the page registered that function.
 */
package com.ixlera.sdk.injector.inapp.ui;

class SetItemSuccessTask implements Runnable {

    final SetItemRemoveCallback callback;

    public SetItemSuccessTask(SetItemRemoveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        final String successJs = "javascript:if(SRInApp.storage.setItemOnSuccess){SRInApp.storage.setItemOnSuccess();}";
        callback.jsInterface.webView.evaluateJavascript(successJs, null);
    }
}
