/*
 * Races the page load against the rendering timeout: the constructor schedules
 * RenderWebViewClientTask, and the first onPageFinished posts PopupRenderTask, both on the
 * manager's view-creating handler.
 */
package com.ixlera.sdk.injector.inapp.ui;

import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlera.sdk.core.Ixlera;

/**
 * Shows the message's dialog once its page has loaded; a page that has not loaded within the
 * rendering timeout is given up (RenderWebViewClientTask).
 */
class RenderWebViewClient extends WebViewClient {
    final ShowRenderTask showRenderTask;
    /**
     * Single-element array shared with RenderWebViewClientTask; whichever side first finds it true
     * sets it to false and proceeds, and the other side then returns.
     */
    final boolean[] isFirstLoad;
    final IxleraInAppWebView webView;
    final InAppTemplate template;
    final Window window;

    public RenderWebViewClient(ShowRenderTask showRenderTask, boolean[] isFirstLoad, IxleraInAppWebView webView, InAppTemplate template, Window window) {
        this.showRenderTask = showRenderTask;
        this.isFirstLoad = isFirstLoad;
        this.webView = webView;
        this.template = template;
        this.window = window;
        // The timeout starts when this client is built, not when loading begins; postDelayed reads
        // renderingTimeout as milliseconds.
        InAppRenderingManager.getViewCreatingHandler(showRenderTask.manager).postDelayed(new RenderWebViewClientTask(this), Ixlera.settings.inAppMessaging.renderingTimeout);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // onPageFinished can fire again, for example on a later navigation; the flag makes sure
        // the popup is posted only once.
        if (isFirstLoad[0]) {
            isFirstLoad[0] = false;
            InAppRenderingManager.getViewCreatingHandler(showRenderTask.manager).post(new PopupRenderTask(this));
        }
    }
}
