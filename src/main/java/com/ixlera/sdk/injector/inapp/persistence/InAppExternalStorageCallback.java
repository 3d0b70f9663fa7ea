/*
 * Receives the result of an asynchronous storage operation, either a value or an error message.
 */
package com.ixlera.sdk.injector.inapp.persistence;

public interface InAppExternalStorageCallback {
	void onError(String error);

	void onSuccess(String value);
}
