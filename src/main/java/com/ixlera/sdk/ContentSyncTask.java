/*
 * Background task whose run is empty, so executing it has no effect.
 */
package com.ixlera.sdk;

public class ContentSyncTask extends BackgroundTask {

    public ContentSyncTask(int priority) {
    }

    @Override
    public void run() {
        // Content keeps nothing stored (it fetches each document and recommendation when asked), so nothing is reset.
    }
}
