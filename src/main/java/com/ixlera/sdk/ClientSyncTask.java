package com.ixlera.sdk;

import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.core.persistence.manager.CacheManager;

public class ClientSyncTask extends BackgroundTask {

    private int priority;

    final CacheManager cacheManager;

    public ClientSyncTask(int priority) {
        this.cacheManager = CacheManager.getInstance();
        this.priority = priority;
    }

    /**
     * Removes the cached account information, which an older version may have stored in another
     * shape; priority is stored but not read here.
     */
    @Override
    public void run() {
        cacheManager.clear(GetAccountInformation.class);
    }
}
