/*
 * Returns an internal method's outcome to the page through the SRInApp callbacks that
 * internalMethod stored.
 */
package com.ixlera.sdk.injector.inapp.ui;

import com.ixlera.sdk.injector.inapp.InAppInternalMethodBridge;

import java.util.Locale;

class InternalMethodCallback implements InAppInternalMethodBridge.MethodCallback {

    final InternalMethodTask task;

    public InternalMethodCallback(InternalMethodTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String result) {
        // result is inserted as JavaScript source, not as a quoted string, so it must be an
        // expression such as JSON text: {"ok":true} becomes
        // SRInApp.internalMethodOnSuccess({"ok":true}).
        final String successJs = String.format(Locale.US, "javascript:SRInApp.internalMethodOnSuccess(%s)", result);
        task.appJsInterface.webView.evaluateJavascript(successJs, null);
    }

    @Override
    public void onError(String error) {
        // The error is quoted and escaped, so any text reaches the page as a string argument.
        final String errorJs = String.format(Locale.US, "javascript:SRInApp.internalMethodOnError('%s')", InAppRenderingManager.escapeForJsString(error));
        task.appJsInterface.webView.evaluateJavascript(errorJs, null);
    }
}
