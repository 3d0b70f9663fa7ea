/*
 * Declares reactive persistence operations on InAppExternalStorage entries, which are addressed by
 * uuid or client id together with a key. The operations cover lookup, single and bulk insert,
 * update, deletion by entity, identity or key, clearing everything, and removing expired entries
 * against a date the caller supplies.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.external;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;


/**
 * Reads return a Single and writes a Completable; each runs its SQL when subscribed.
 */
public interface InAppExternalStorageDao {

    Single<InAppExternalStorage> getByUuidOrClientIdAndKey(final String uuid, final String clientId, final String key);

    Completable insert(final InAppExternalStorage externalStorage);

    Completable insertAll(final List<InAppExternalStorage> externalStorageList);

    Completable update(final InAppExternalStorage externalStorage);

    Completable delete(final InAppExternalStorage externalStorage);

    Completable deleteAll();

    Completable deleteByUuidOrClientId(final String uuid, final String clientId);

    Completable deleteByUuid(final String uuid);

    Completable updateClientIdInRowsWithUuid(final String uuid, final String clientId);

    Completable deleteByUuidOrClientIdAndKey(final String uuid, final String clientId, final String key);

    /**
     * The caller passes in the current date rather than having it read here, so expiry is judged
     * against whatever value is given.
     */
    Completable clearExpiredExternalStorage(final Long currentDate);
}
