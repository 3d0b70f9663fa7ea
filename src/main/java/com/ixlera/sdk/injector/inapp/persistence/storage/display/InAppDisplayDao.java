package com.ixlera.sdk.injector.inapp.persistence.storage.display;

import io.reactivex.Completable;
import io.reactivex.Single;


/**
 * Write operations return Completable and counts return Single. Nothing executes until the returned
 * object is subscribed.
 */
public interface InAppDisplayDao {

    Completable deleteDisplayedInApp(InAppDisplay inAppDisplay);

    /**
     * Keeps only the newest `limit` rows by id and deletes the rest.
     */
    Completable deleteDisplayedInAppAboveLimit(Integer limit);

    /**
     * Counts displays newer than timestamp (a strict comparison) for rows matching either the UUID
     * or the clientId.
     */
    Single<Integer> getDisplayCountForCampaign(String clientUuid, String clientId, String campaignHash, Long timestamp);

    Single<Integer> getDisplayLifetimeCountForCampaign(String clientUuid, String clientId, String campaignHash);

    Completable insertDisplayedInApp(InAppDisplay inAppDisplay);

    Completable updateClientIdInRowsWithUuid(String clientUuid, String clientId);
}
