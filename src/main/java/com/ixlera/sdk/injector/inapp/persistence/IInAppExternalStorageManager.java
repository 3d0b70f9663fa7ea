/*
 * Contract for saving, reading and deleting string values by key for the current user, clearing
 * expired entries and updating the stored client id; most operations come in a plain form and a
 * callback form.
 */
package com.ixlera.sdk.injector.inapp.persistence;

public interface IInAppExternalStorageManager {
	void clearExpiredExternalStorage();

	void deleteAllExternalData();

	void deleteAllExternalData(InAppExternalStorageCallback externalStorageCallback);

	void deleteExternalDataForKey(String key);

	void deleteExternalDataForKey(String key, InAppExternalStorageCallback externalStorageCallback);

	String getExternalData(String key);

	void getExternalData(String key, InAppExternalStorageCallback externalStorageCallback);

	void saveExternalData(String key, String data);

	void saveExternalData(String key, String data, InAppExternalStorageCallback externalStorageCallback);

	void updateClientIdInExternalStorageTable(String clientId);
}
