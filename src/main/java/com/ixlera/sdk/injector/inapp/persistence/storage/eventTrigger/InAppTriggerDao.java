/*
 * Declares the trigger store's reactive operations. Saves, deletes, updates and expiry cleanup
 * return Completable. A lookup by client UUID and trigger name returns a Single list.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;


public interface InAppTriggerDao {

    Completable saveInAppTrigger(InAppTrigger trigger);

    Completable saveInAppTriggers(List<InAppTrigger> trigger);

    Completable deleteInAppTrigger(InAppTrigger triggerToDelete);

    Completable updateInAppTrigger(InAppTrigger triggerToUpdate);

    Completable deleteInAppTriggerByCampaignHash(String campaignHash, String clientUuid);

    Single<List<InAppTrigger>> searchForTrigger(String clientUuid, String trigger);

    Completable clearExpiredTriggers(Long expiration);
}
