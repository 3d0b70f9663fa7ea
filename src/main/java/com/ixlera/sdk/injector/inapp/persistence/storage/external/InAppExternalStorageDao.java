package com.ixlera.sdk.injector.inapp.persistence.storage.external;

import java.util.List;

import wb.b_2;
import wb.n_2;

/**
 * Reads return an n_2 and writes return a b_2 from wb; nothing in this interface says when they
 * run.
 */
public interface InAppExternalStorageDao {

    /**
     * A row matches by uuid or clientId, together with the key.
     */
    n_2 getByUuidOrClientIdAndKey(final String uuid, final String clientId, final String key);

    b_2 insert(final InAppExternalStorage externalStorage);

    b_2 insertAll(final List<InAppExternalStorage> externalStorageList);

    b_2 update(final InAppExternalStorage externalStorage);

    b_2 delete(final InAppExternalStorage externalStorage);

    b_2 deleteAll();

    b_2 deleteByUuidOrClientId(final String uuid, final String clientId);

    b_2 deleteByUuid(final String uuid);

    b_2 updateClientIdInRowsWithUuid(final String uuid, final String clientId);

    b_2 deleteByUuidOrClientIdAndKey(final String uuid, final String clientId, final String key);

    /**
     * Removes entries expired relative to the given date.
     */
    b_2 clearExpiredExternalStorage(final Long currentDate);
}
