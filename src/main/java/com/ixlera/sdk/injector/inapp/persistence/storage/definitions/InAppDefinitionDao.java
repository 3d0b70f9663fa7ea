package com.ixlera.sdk.injector.inapp.persistence.storage.definitions;

import java.util.List;

import tasks.CompletableTask;
import tasks.SingleValueTask;

/**
 * Storage operations for cached in-app definitions, keyed by campaign hash and client UUID; every
 * call returns a deferred task that runs the query only when executed.
 */
public interface InAppDefinitionDao {

    SingleValueTask<List<InAppStorageDefinition>> getAllDefinitionsForClient(String clientUUID);

    SingleValueTask<List<InAppStorageDefinition>> searchForInAppDefinitionsByCampaignHashList(List<String> campaignHashList, String clientUUID);

    CompletableTask deleteDefinitionByCampaignHash(String campaignHash, String clientUUID);

    CompletableTask saveInAppDefinition(InAppStorageDefinition inAppDefinition);

    CompletableTask saveInAppDefinitions(List<InAppStorageDefinition> inAppDefinition);

    CompletableTask deleteInAppDefinition(InAppStorageDefinition inAppDefinition);

    CompletableTask updateInAppDefinition(InAppStorageDefinition inAppDefinition);

    /**
     * Rows whose expiration is strictly earlier than the given timestamp are removed.
     */
    CompletableTask clearExpiredDefinitions(Long timestamp);

    /**
     * Sets clientId on every row stored under the given client UUID.
     */
    CompletableTask updateClientIdInRowsWithUuid(String clientUUID, String clientId);
}
