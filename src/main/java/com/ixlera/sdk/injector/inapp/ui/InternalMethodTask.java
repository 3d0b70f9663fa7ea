/*
 * Runs a page request for a named internal method on the main looper. It uses a fresh
 * InAppInternalMethodBridge and an InternalMethodCallback that reports the result back to the
 * page.
 */
package com.ixlera.sdk.injector.inapp.ui;

import com.ixlera.sdk.DebugLog;
import com.ixlera.sdk.injector.inapp.InAppInternalMethodBridge;

import java.util.Locale;

class InternalMethodTask implements Runnable {

    final AppJsInterface appJsInterface;
    final String methodName;
    final String methodArguments;

    public InternalMethodTask(AppJsInterface appJsInterface, String methodName, String methodArguments) {
        this.appJsInterface = appJsInterface;
        this.methodName = methodName;
        this.methodArguments = methodArguments;
    }

    @Override
    public void run() {
        try {
            // A new bridge is built per call, so nothing is kept between calls here.
            InAppInternalMethodBridge bridge = new InAppInternalMethodBridge();
            bridge.callMethod(methodName, methodArguments, new InternalMethodCallback(this));
        } catch (Exception e) {
            // If callMethod throws, the page gets the message through internalMethodOnError,
            // escaped for a single-quoted literal, and the message is also logged.
            String errorMessage = "Error executing internal method: " + e.getMessage();
            errorMessage = InAppRenderingManager.escapeForJsString(errorMessage);
            final String js = String.format(Locale.US, "javascript:SRInApp.internalMethodOnError('%s')", errorMessage);
            appJsInterface.webView.evaluateJavascript(js, null);
            DebugLog.error("Error in internalMethod: " + e.getMessage());
        }
    }
}
