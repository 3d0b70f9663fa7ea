/*
 * Declares the reactive data-access contract for stored in-app definitions, scoped by client uuid,
 * where writes return Completables and reads return Singles that emit lists.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.definitions;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;


public interface InAppDefinitionDao {

    Single<List<InAppStorageDefinition>> getAllDefinitionsForClient(String clientUUID);

    Single<List<InAppStorageDefinition>> searchForInAppDefinitionsByCampaignHashList(List<String> campaignHashList, String clientUUID);

    Completable deleteDefinitionByCampaignHash(String campaignHash, String clientUUID);

    Completable saveInAppDefinition(InAppStorageDefinition inAppDefinition);

    Completable saveInAppDefinitions(List<InAppStorageDefinition> inAppDefinition);

    Completable deleteInAppDefinition(InAppStorageDefinition inAppDefinition);

    Completable updateInAppDefinition(InAppStorageDefinition inAppDefinition);

    /**
     * Removes definitions whose expiration is earlier than the given timestamp, which is in the
     * form TimeStampConverter stores.
     */
    Completable clearExpiredDefinitions(Long timestamp);

    Completable updateClientIdInRowsWithUuid(String clientUUID, String clientId);
}
