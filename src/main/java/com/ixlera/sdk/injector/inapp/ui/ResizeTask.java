/*
 * Runnable that changes only the WebView's height, then waits for the next layout pass before
 * reporting.
 */
package com.ixlera.sdk.injector.inapp.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Lays the message's WebView out anew as the page asks ("fullscreen": the whole window, otherwise
 * as high as its content) and reports the new size to the page.
 */
class ResizeTask implements Runnable {
    final AppJsInterface appJsInterface;
    final String layoutType;

    public ResizeTask(AppJsInterface appJsInterface, String layoutType) {
        this.appJsInterface = appJsInterface;
        this.layoutType = layoutType;
    }

    @Override
    public void run() {
        IxleraInAppWebView webView = appJsInterface.webView;
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        // The match is case-insensitive, and any other value, null included, gives WRAP_CONTENT;
        // the width stays as it was.
        params.height = "fullscreen".equalsIgnoreCase(layoutType) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        webView.setLayoutParams(params);
        ViewTreeObserver observer = webView.getViewTreeObserver();
        // The listener is added after setLayoutParams, so it fires on the layout that applies the
        // new height and reports the size measured after the change.
        observer.addOnGlobalLayoutListener(new ResizeLayoutListener(this, webView, observer));
    }
}
