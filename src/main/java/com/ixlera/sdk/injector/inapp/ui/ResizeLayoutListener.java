/*
 * Sends the web view's size to the page once, on the first layout pass after it is registered, by
 * calling SRInApp.onInAppResizeCallback; it then unregisters itself.
 */
package com.ixlera.sdk.injector.inapp.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Locale;

class ResizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ResizeTask task;
    final View view;
    final ViewTreeObserver observer;

    public ResizeLayoutListener(ResizeTask task, View view, ViewTreeObserver observer) {
        this.task = task;
        this.view = view;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        // Sizes are in pixels and are read after layout, so they reflect the new size.
        int width = view.getWidth();
        int height = view.getHeight();

        Log.d("WindowSize", "Width: " + width + ", Height: " + height);
        // Locale.US keeps the digits ASCII, e.g. javascript:SRInApp.onInAppResizeCallback(1080,
        // 300).
        final String js = String.format(Locale.US, "javascript:SRInApp.onInAppResizeCallback(%d, %d)", width, height);
        task.appJsInterface.webView.evaluateJavascript(js, null);
        // Removing the listener makes it fire only once. isAlive is checked because a dead
        // observer throws IllegalStateException on removal.
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
    }
}
