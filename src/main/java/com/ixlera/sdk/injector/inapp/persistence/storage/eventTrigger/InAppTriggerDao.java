package com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger;

import java.util.List;

import wb.b_2;
import wb.n_2;

/**
 * Each write returns a deferred operation that runs only when subscribed to.
 */
public interface InAppTriggerDao {

    b_2 saveInAppTrigger(InAppTrigger trigger);

    b_2 saveInAppTriggers(List<InAppTrigger> trigger);

    b_2 deleteInAppTrigger(InAppTrigger triggerToDelete);

    b_2 updateInAppTrigger(InAppTrigger triggerToUpdate);

    b_2 deleteInAppTriggerByCampaignHash(String campaignHash, String clientUuid);

    n_2 searchForTrigger(String clientUuid, String trigger);

    /**
     * Rows whose expiration is earlier than this value are removed.
     */
    b_2 clearExpiredTriggers(Long expiration);
}
