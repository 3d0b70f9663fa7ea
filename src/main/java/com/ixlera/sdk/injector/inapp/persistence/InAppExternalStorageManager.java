/*
 * Stores per-user key/value strings in a local database table, tagged with the device uuid and the
 * signed-in client id, and gives each saved row an expiry 90 days ahead. Writes, deletes and the
 * callback read are posted to the library's disk executor and then subscribed on RxJava's io
 * scheduler, so callers return at once and learn the result only through the optional callback.
 * The overloads without a callback pass null and ignore the result. Reads, writes and deletes all
 * pass both the uuid and the client id to the DAO.
 */
package com.ixlera.sdk.injector.inapp.persistence;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.DebugLog;
import com.ixlera.sdk.SessionManager;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.injector.inapp.persistence.storage.LibraryExecutors;
import com.ixlera.sdk.injector.inapp.persistence.storage.definitions.InAppDefinitionDatabase;
import com.ixlera.sdk.injector.inapp.persistence.storage.external.InAppExternalStorage;

import java.util.Calendar;
import java.util.Date;




public class InAppExternalStorageManager implements IInAppExternalStorageManager {
	/**
	 * Shared instance created on the first getInstance call; every later call returns the same
	 * object.
	 */
	private static IInAppExternalStorageManager instance;

	public static IInAppExternalStorageManager getInstance() {
		if (instance == null) {
			instance = new InAppExternalStorageManager();
		}
		return instance;
	}

	private final InAppDefinitionDatabase inAppDefinitionsDb;
	private final AccountManager accountManager;

	/**
	 * Private, so instances come only from getInstance; the first call needs Ixlera's application
	 * context to be available.
	 */
	private InAppExternalStorageManager() {
		this.inAppDefinitionsDb = InAppDefinitionDatabase.getInstance(Ixlera.getApplicationContext());
		this.accountManager = SessionManager.getInstance();
	}

	private Date getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}

	/**
	 * Expiry stamp for saved rows, 90 days after now. Calendar rolls the count into the next year,
	 * so a save on day 300 of a non-leap year expires on day 25 of the following year.
	 */
	private Date getCurrentDatePlus90Days() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 90);
		return calendar.getTime();
	}

	public void clearExpiredExternalStorage() {
		LibraryExecutors.getInstance().diskIO().execute(new Runnable() {
			public void run() {
				// Passes the current time in epoch milliseconds to the DAO; the Completable is
				// subscribed with no observer, so no caller receives a result or an error.
				inAppDefinitionsDb.inAppExternalStorageDao()
					.clearExpiredExternalStorage(getCurrentDate().getTime())
					.subscribeOn(Schedulers.io())
					.subscribe();
			}
		});
	}

	public void deleteAllExternalData() {
		deleteAllExternalData(null);
	}

	/**
	 * Deletes the rows the DAO matches for this device's uuid and current client id; the callback
	 * gets onSuccess(null) on completion or onError with the exception message.
	 */
	public void deleteAllExternalData(InAppExternalStorageCallback externalStorageCallback) {
		LibraryExecutors.getInstance().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String uuid = Client.getUuid();
					String clientId = accountManager.getClientId();
					// A missing client id is sent as an empty string, so the DAO always gets a
					// non-null argument.
					if (clientId == null) {
						clientId = "";
					}
					inAppDefinitionsDb.inAppExternalStorageDao()
						.deleteByUuidOrClientId(uuid, clientId)
						.subscribeOn(Schedulers.io())
						.subscribe(new CompletableObserver() {
							@Override
							public void onSubscribe(Disposable b1) {
							}

							@Override
							public void onComplete() {
								if (externalStorageCallback != null) {
									externalStorageCallback.onSuccess(null);
								}
							}

							@Override
							public void onError(Throwable e) {
								DebugLog.error("Error in deleteAllExternalData: " + e.getMessage());
								if (externalStorageCallback != null) {
									externalStorageCallback.onError(e.getMessage());
								}
							}
						});
				} catch (Exception e) {
					DebugLog.error("Error in deleteAllExternalData: " + e.getMessage());
					if (externalStorageCallback != null) {
						externalStorageCallback.onError(e.getMessage());
					}
				}
			}
		});
	}

	public void deleteExternalDataForKey(String key) {
		deleteExternalDataForKey(key, null);
	}

	/**
	 * Same flow and callback rules as deleteAllExternalData, limited to one key.
	 */
	public void deleteExternalDataForKey(String key, InAppExternalStorageCallback externalStorageCallback) {
		LibraryExecutors.getInstance().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String uuid = Client.getUuid();
					String clientId = accountManager.getClientId();
					// Same null-to-empty rule as in deleteAllExternalData.
					if (clientId == null) {
						clientId = "";
					}

					inAppDefinitionsDb.inAppExternalStorageDao()
						.deleteByUuidOrClientIdAndKey(uuid, clientId, key)
						.subscribeOn(Schedulers.io())
						.subscribe(new CompletableObserver() {
							@Override
							public void onSubscribe(Disposable b1) {
							}

							@Override
							public void onComplete() {
								if (externalStorageCallback != null) {
									externalStorageCallback.onSuccess(null);
								}
							}

							@Override
							public void onError(Throwable e) {
								DebugLog.error("Error in deleteExternalDataForKey: " + e.getMessage());
								if (externalStorageCallback != null) {
									externalStorageCallback.onError(e.getMessage());
								}
							}
						});
				} catch (Exception e) {
					DebugLog.error("Error in deleteExternalDataForKey: " + e.getMessage());
					if (externalStorageCallback != null) {
						externalStorageCallback.onError(e.getMessage());
					}
				}
			}
		});
	}

	public void saveExternalData(String key, String data) {
		saveExternalData(key, data, null);
	}

	public void saveExternalData(String key, String data, InAppExternalStorageCallback externalStorageCallback) {
		LibraryExecutors.getInstance().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String uuid = Client.getUuid();
					String clientId = accountManager.getClientId();
					// Same null-to-empty rule as in deleteAllExternalData.
					if (clientId == null) {
						clientId = "";
					}

					// The expiry is computed when this task runs on the disk executor, so each
					// save gets a new 90-day window.
					InAppExternalStorage storage = new InAppExternalStorage(uuid, clientId, key, data, getCurrentDatePlus90Days());
					inAppDefinitionsDb.inAppExternalStorageDao()
						.insert(storage)
						.subscribeOn(Schedulers.io())
						.subscribe(new CompletableObserver() {
							@Override
							public void onSubscribe(Disposable b1) {
							}

							@Override
							public void onComplete() {
								if (externalStorageCallback != null) {
									externalStorageCallback.onSuccess(null);
								}
							}

							@Override
							public void onError(Throwable e) {
								DebugLog.error("Error in saveExternalData: " + e.getMessage());
								if (externalStorageCallback != null) {
									externalStorageCallback.onError(e.getMessage());
								}
							}
						});
				} catch (Exception e) {
					DebugLog.error("Error in saveExternalData: " + e.getMessage());
					if (externalStorageCallback != null) {
						externalStorageCallback.onError(e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Blocks the calling thread until the query finishes. It returns an empty string when no row
	 * is found, when the row's data is null or when any exception is caught, so callers cannot
	 * tell these cases from a stored empty value.
	 */
	public String getExternalData(String key) {
		String data = "";
		try {
			String uuid = Client.getUuid();
			String clientId = accountManager.getClientId();
			if (clientId == null) {
				clientId = "";
			}
			InAppExternalStorage storage =
				inAppDefinitionsDb.inAppExternalStorageDao().getByUuidOrClientIdAndKey(uuid, clientId, key)
					.subscribeOn(Schedulers.io())
					.blockingGet();
			if (storage != null && storage.getData() != null) {
				data = storage.getData();
			}
		} catch (Exception e) {
			DebugLog.error("Error in getExternalData: " + e.getMessage());
		}

		return data;
	}

	/**
	 * Runs the blocking lookup on the disk executor and always reports through onSuccess; a failed
	 * lookup arrives as an empty string and never through onError.
	 */
	public void getExternalData(String key, final InAppExternalStorageCallback externalStorageCallback) {
		LibraryExecutors.getInstance().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				String data = getExternalData(key);
				if (externalStorageCallback != null) {
					externalStorageCallback.onSuccess(data);
				}
			}
		});
	}

	/**
	 * Gives the DAO the given client id together with the account manager's client id, which is
	 * read when the task runs on the disk executor rather than at call time; like the expiry
	 * clear, it reports no outcome.
	 */
	public void updateClientIdInExternalStorageTable(String clientId) {
		LibraryExecutors.getInstance().diskIO().execute(new Runnable() {
			public void run() {
				inAppDefinitionsDb.inAppExternalStorageDao()
					.updateClientIdInRowsWithUuid(clientId, accountManager.getClientId())
					.subscribeOn(Schedulers.io())
					.subscribe();
			}
		});
	}
}
