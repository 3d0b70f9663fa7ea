/*
 * Background task that removes the cached GetAccountInformation through CacheManager, so the next
 * read of account information finds no such entry.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.core.persistence.manager.CacheManager;

public class ClientSyncTask extends BackgroundTask {

    final CacheManager cacheManager;

    public ClientSyncTask(int priority) {
        // Takes CacheManager's instance once, at construction; run clears through that reference.
        this.cacheManager = CacheManager.getInstance();
    }

    /**
     * Removes the cached account information, which an older version may have stored in another
     * shape.
     */
    @Override
    public void run() {
        cacheManager.clear(GetAccountInformation.class);
    }
}
