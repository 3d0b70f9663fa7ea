/*
 * Bridge registered as IxleraExternalStorage that backs SRInApp.storage in the page. Writes and
 * deletes go to the external storage manager with a callback object that later posts a success or
 * error task back to the page, while reads return synchronously. The JS side keeps one onSuccess
 * and one onError slot per operation, and each call overwrites them, so results of overlapping
 * calls of the same kind reach the most recently registered functions.
 */
package com.ixlera.sdk.injector.inapp.ui;

import android.webkit.JavascriptInterface;

import com.ixlera.sdk.injector.inapp.ui.jsInterface.InAppExternalStorageJS;

class ExternalStorageJsInterface implements InAppExternalStorageJS {

    final ShowRenderTask showRenderTask;
    final IxleraInAppWebView webView;

    public ExternalStorageJsInterface(ShowRenderTask showRenderTask, IxleraInAppWebView webView) {
        this.showRenderTask = showRenderTask;
        this.webView = webView;
    }

    @Override
    @JavascriptInterface
    public void setItem(String key, String data) {
        // A null or empty key is answered with an error on the UI thread, and storage is not
        // touched.
        if (key == null || key.isEmpty()) {
            InAppRenderingManager.getViewCreatingHandler(showRenderTask.manager).post(new SetItemEmptyKeyTask(this));
            return;
        }

        // A null value deletes the key instead of saving it. The outcome still reaches the page
        // through the setItem callbacks, via SetItemRemoveCallback.
        if (data == null) {
            InAppRenderingManager.getExternalStorageManager(showRenderTask.manager).deleteExternalDataForKey(key, new SetItemRemoveCallback(this));
        } else {
            InAppRenderingManager.getExternalStorageManager(showRenderTask.manager).saveExternalData(key, data, new SaveItemCallback(this));
        }
    }

    @Override
    @JavascriptInterface
    public String getItem(String key) {
        // Returns "" for a missing key, which SRInApp.storage.getItem turns into null. Stored text
        // is JSON from setItem and is parsed on the page side.
        return key == null || key.isEmpty() ? "" : InAppRenderingManager.getExternalStorageManager(showRenderTask.manager).getExternalData(key);
    }

    @Override
    @JavascriptInterface
    public void removeItem(String key) {
        if (key == null || key.isEmpty()) {
            InAppRenderingManager.getViewCreatingHandler(showRenderTask.manager).post(new RemoveItemEmptyKeyTask(this));
        } else {
            InAppRenderingManager.getExternalStorageManager(showRenderTask.manager).deleteExternalDataForKey(key, new RemoveItemCallback(this));
        }
    }

    @Override
    @JavascriptInterface
    public void clear() {
        InAppRenderingManager.getExternalStorageManager(showRenderTask.manager).deleteAllExternalData(new ClearCallback(this));
    }
}
