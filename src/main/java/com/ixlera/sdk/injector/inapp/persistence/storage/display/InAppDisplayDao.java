package com.ixlera.sdk.injector.inapp.persistence.storage.display;

import wb.b_2;
import wb.n_2;

/**
 * Write operations return wb.b_2 and counts return wb.n_2. Nothing executes until the returned
 * object is subscribed.
 */
public interface InAppDisplayDao {

    b_2 deleteDisplayedInApp(InAppDisplay inAppDisplay);

    /**
     * Keeps only the newest `limit` rows by id and deletes the rest.
     */
    b_2 deleteDisplayedInAppAboveLimit(Integer limit);

    /**
     * Counts displays newer than timestamp (a strict comparison) for rows matching either the UUID
     * or the clientId.
     */
    n_2 getDisplayCountForCampaign(String clientUuid, String clientId, String campaignHash, Long timestamp);

    n_2 getDisplayLifetimeCountForCampaign(String clientUuid, String clientId, String campaignHash);

    b_2 insertDisplayedInApp(InAppDisplay inAppDisplay);

    b_2 updateClientIdInRowsWithUuid(String clientUuid, String clientId);
}
