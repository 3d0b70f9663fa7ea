/*
 * WebView subclass that reports its own detachment from the window to one optional
 * WindowDetachListener, so the renderer learns when the message is gone.
 */
package com.ixlera.sdk.injector.inapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView an in-app message is drawn in; tells its listener when it leaves the window.
 */
public class IxleraInAppWebView extends WebView {

    private WindowDetachListener onWindowDetachListener;

    public IxleraInAppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOnWindowDetachListener(WindowDetachListener onWindowDetachListener) {
        this.onWindowDetachListener = onWindowDetachListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener runs after WebView's own detach handling; if none is set, the detach does
        // only that handling.
        if (onWindowDetachListener != null) {
            onWindowDetachListener.onWindowDetached();
        }
    }
}
