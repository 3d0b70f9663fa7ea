/*
 * Contract for the in-app store on the device. It is where definitions, their triggers, displays,
 * drawn variants and control group results are written, and where the in-app engine reads them
 * back to match events, pick variants and check capping and schedule rules.
 */
package com.ixlera.sdk.injector.inapp.persistence;

import com.ixlera.sdk.injector.inapp.net.model.InAppDefinition;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.InAppGCGInfo;
import com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger.InAppTrigger;

import java.util.List;

/**
 * The in-app state kept on the device (definitions with their triggers, displays, drawn variants,
 * global control groups) and the capping and schedule rules evaluated on it.
 */
public interface IInAppStorageManager {

    void saveInAppDefinitionAndTriggers(InAppDefinition inAppDefinition);

    void saveInAppDefinitionsAndTriggers(List<InAppDefinition> inAppDefinitions);

    void saveInAppGCGGroupsInfo(List<InAppGCGInfo> inAppGCGInfos);

    void clearGCGForUuid(String uuid);

    void saveInAppDisplayed(String campaignHash);

    String getChosenVariantIdForCampaign(String campaignHash);

    void updateClientIdInDefinitionsTable(String oldClientId);

    void updateClientIdInDisplayTable(String oldClientId);

    void updateClientIdInVariantsTable(String oldClientId);

    List<InAppGCGInfo> searchForGCG(List<String> controlGroupUuids, String clientUuid);

    void saveVariant(String campaignHash, String variantId);

    List<InAppDefinition> filterCappingForLifetime(List<InAppDefinition> definitions);

    /**
     * Looks definitions up by campaign hash, the same key InAppDefinition's equality uses.
     */
    List<InAppDefinition> getDefinitionsByCampaignHash(List<String> campaignHashes);

    List<InAppTrigger> searchForTrigger(String action);

    void clearExpiredDefinitionsAndVariantsAndGCGFromCache();

    void clearDefinitionsFromUnavailableCampaigns(List<InAppDefinition> definitions);

    void deleteDefinitionAndTriggers(String campaignHash);

    /**
     * Both checks return a boxed Boolean, so a null result would throw if unboxed in a condition.
     */
    Boolean isCappingPassed(InAppDefinition definition);

    Boolean isTimeConditionsPassed(InAppDefinition definition);
}
