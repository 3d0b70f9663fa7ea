/*
 * Row object for the external table; fields are set once in the constructor and exposed only
 * through getters.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.external;

import java.util.Date;

/**
 * Row model for `external`: one item an in-app message saved under a key for the client, kept
 * until expiration.
 */
public class InAppExternalStorage {

    private String clientUuid;

    private String clientId;

    private String storageKey;

    private String data;

    /**
     * May be null; the DAO then stores NULL, and clearExpiredExternalStorage's expiration < now
     * never matches NULL, so such a row stays until deleted some other way.
     */
    private Date expiration;

    public InAppExternalStorage(String clientUuid, String clientId, String storageKey, String data, Date expiration) {
        this.clientUuid = clientUuid;
        this.clientId = clientId;
        this.storageKey = storageKey;
        this.data = data;
        this.expiration = expiration;
    }

    public String getClientUuid() {
        return clientUuid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getStorageKey() {
        return storageKey;
    }

    public String getData() {
        return data;
    }

    public Date getExpiration() {
        return expiration;
    }
}
