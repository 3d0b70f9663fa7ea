/*
 * Key-value storage contract with the method names of the Web Storage API.
 */
package com.ixlera.sdk.injector.inapp.ui.jsInterface;

/**
 * What an in-app message's page calls as IxleraExternalStorage: items it keeps for the client.
 */
public interface InAppExternalStorageJS {

    void setItem(String key, String data);

    String getItem(String key);

    void removeItem(String key);

    void clear();
}
