/*
 * Destroys the web view held by the task's RenderWebViewClient. If destruction throws, the
 * exception's cause is logged and the error is not rethrown. After destroy, no other method may be
 * called on that web view.
 */
package com.ixlera.sdk.injector.inapp.ui;

import com.ixlera.sdk.DebugLog;

class WebViewDestroyTask implements Runnable {
    final RenderWebViewClientTask clientTask;

    public WebViewDestroyTask(RenderWebViewClientTask clientTask) {
        this.clientTask = clientTask;
    }

    @Override
    public void run() {
        try {
            DebugLog.debug("On webview destroy");
            clientTask.renderWebViewClient.webView.destroy();
        } catch (Exception e) {
            DebugLog.error("Exception while stopping webview: " + e.getCause());
        }
    }
}
