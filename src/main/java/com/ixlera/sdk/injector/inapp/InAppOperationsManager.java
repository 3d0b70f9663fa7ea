/*
 * Runs the in-app messaging flow as one shared instance. Definitions are downloaded when forced or
 * once the cron limit has passed, then filtered by lifetime capping and narrowed to one AB or ABx
 * variant. Segment membership is checked with the backend, and the definitions are cached with
 * their triggers. Events are buffered until definitions are ready and the app is in the
 * foreground. They are then matched against triggers and expressions and passed in priority order
 * through display filters, ControlGroupCheckStep and InAppRenderStep. The three state flags are
 * shared by all callbacks, and the static accessors give the step classes access to private
 * members.
 */
package com.ixlera.sdk.injector.inapp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;

import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.CircuitBreaker;
import com.ixlera.sdk.CircuitBreakerConfig;
import com.ixlera.sdk.CloseUtils;
import com.ixlera.sdk.DebugLog;
import com.ixlera.sdk.Logger;
import com.ixlera.sdk.SessionManager;
import com.ixlera.sdk.UiStateListener;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.IxleraForegroundCheckTask;
import com.ixlera.sdk.injector.inapp.cron.InAppCron;
import com.ixlera.sdk.injector.inapp.expressions.ExpressionLogicHelper;
import com.ixlera.sdk.injector.inapp.net.model.AbxAndSegmentDetails;
import com.ixlera.sdk.injector.inapp.net.model.CampaignDetails;
import com.ixlera.sdk.injector.inapp.net.model.CheckAbxAndSegment;
import com.ixlera.sdk.injector.inapp.net.model.CheckAbxAndSegmentPayload;
import com.ixlera.sdk.injector.inapp.net.model.ControlGroupsInfo;
import com.ixlera.sdk.injector.inapp.net.model.DefinitionSegments;
import com.ixlera.sdk.injector.inapp.net.model.InAppDefinition;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinja;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinjaBundle;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinjaContext;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinjaOrCheckSegmentPayload;
import com.ixlera.sdk.injector.inapp.net.model.content.InAppContentType;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.CheckGlobalControlGroup;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.InAppGCGInfo;
import com.ixlera.sdk.injector.inapp.net.model.eventTrigger.EventTrigger;
import com.ixlera.sdk.injector.inapp.net.model.eventTrigger.Expression;
import com.ixlera.sdk.injector.inapp.net.model.options.Options;
import com.ixlera.sdk.injector.inapp.net.model.variant.Variant;
import com.ixlera.sdk.injector.inapp.net.service.IInAppWebService;
import com.ixlera.sdk.injector.inapp.net.service.InAppWebService;
import com.ixlera.sdk.injector.inapp.persistence.IInAppExternalStorageManager;
import com.ixlera.sdk.injector.inapp.persistence.IInAppStorageManager;
import com.ixlera.sdk.injector.inapp.persistence.InAppExternalStorageManager;
import com.ixlera.sdk.injector.inapp.persistence.InAppStorageManager;
import com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger.InAppTrigger;
import com.ixlera.sdk.injector.inapp.ui.IInAppRenderingManager;
import com.ixlera.sdk.injector.inapp.ui.InAppRenderingManager;
import com.ixlera.sdk.injector.inapp.workmanager.IInAppEventBufferListener;
import com.ixlera.sdk.injector.inapp.workmanager.InAppEventBufferHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;





/**
 * Class is responsible for managing flow of In-App process.
 * It takes care about downloading In-App definitions,
 * saving them to DB, checking for matching In-App based on last called events
 * and rendering them.
 */
public class InAppOperationsManager implements IInAppOperationsManager {

    /**
     * Backend client for definitions, segment and ABx checks, global-control-group checks and
     * render requests; each request is subscribed on the io scheduler, either here or in the step
     * classes.
     */
    private final IInAppWebService webService;
    /**
     * Local store of definitions, triggers, chosen variants, global-control-group rows and display
     * records; the step classes reach it through getInAppCacheManager.
     */
    private final IInAppStorageManager inAppCacheManager;

    private final IInAppExternalStorageManager externalStorageManager;

    /**
     * Shows campaigns, tracks whether one is on screen, and reports foreground and background
     * changes to the listener registered in the constructor.
     */
    private final IInAppRenderingManager inAppRenderingManager;
    /**
     * Holds events saved while definitions are not ready or the app is in the background, and
     * replays them through triggerCachedEvents.
     */
    private final InAppEventBufferHelper inAppEventBufferHelper;

    private final AccountManager accountManager;
    /**
     * Time limit between downloads: isTimeLimitPassed gates non-forced downloads, and
     * prepareTimeLimit re-arms it after a download finishes or fails.
     */
    private final InAppCron inAppCron;
    /**
     * The shown code uses this breaker only under the "check_gcg" key, where its isAllowed answer
     * decides whether ControlGroupCheckStep may ask the backend.
     */
    private final CircuitBreaker circuitBreakerManager;

    /**
     * Starts as the NULL listener, so onContextFromAppRequired can be called without a null check
     * before the app registers a listener.
     */
    private OnInAppListener callback = OnInAppListener.NULL;

    /**
     * Each request closes the previous disposable of its kind before storing the new one, so an
     * older request of the same kind no longer delivers results.
     */
    private Disposable inappDisposable, checkSegmentAndAbxDisposable, checkGlobalControlGroupDisposable;

    /**
     * Set by checkAvailableInApps and cleared when a download finishes or fails, so check calls
     * made while a download runs are ignored.
     */
    private Boolean isDownloadingProcessStarted = false;
    /**
     * Becomes true after the first finished or failed download, and nothing in this class sets it
     * back; from then on, foreground events are matched at once instead of buffered.
     */
    private Boolean areDefinitionsDownloaded = false;
    /**
     * Kept current by the UI state listener and first set in the constructor by a blocking
     * foreground check.
     */
    private boolean isApplicationInForeground = false;

    private static IInAppOperationsManager instance;

    public static IInAppOperationsManager getInstance() {
        // Created on the first call; later calls return the same instance.
        if (instance == null) instance = new InAppOperationsManager();
        return instance;
    }

    private InAppOperationsManager() {

        webService = InAppWebService.getInstance();
        inAppCacheManager = InAppStorageManager.getInstance();
        externalStorageManager = InAppExternalStorageManager.getInstance();
        inAppRenderingManager = InAppRenderingManager.getInstance();
        accountManager = SessionManager.getInstance();
        circuitBreakerManager = new CircuitBreaker(new CircuitBreakerConfig(30, 120, null));

        inAppRenderingManager.registerUiStateListener(new UiStateListener() {
            @Override
            public void onForeground() {
                isApplicationInForeground = true;
                // Each return to the foreground starts a non-forced check, which downloads only if
                // the cron limit has passed and otherwise replays buffered events.
                checkAvailableInApps(false);
            }

            @Override
            public void onBackground() {
                isApplicationInForeground = false;
            }
        });

        inAppCron = new InAppCron();

        inAppEventBufferHelper = new InAppEventBufferHelper();

        inAppEventBufferHelper.setSavingEventCallback(new IInAppEventBufferListener() {
            @Override
            public void onEventAddedWorkFinished() {
                // Runs once a buffered event has been saved; if definitions became ready and the
                // app came to the foreground in the meantime, the buffer is replayed so that event
                // does not wait for the next check.
                if (areDefinitionsDownloaded && isApplicationInForeground)
                    inAppEventBufferHelper.triggerCachedEvents();
            }
        });

        // The foreground state is read once here; after that, the listener registered above keeps
        // it current.
        isApplicationInForeground = isApplicationCurrentlyInForeground();

    }

    @Override
    public void checkAvailableInApps(Boolean forceCheck) {
        // With the SDK disabled nothing runs and both download flags stay unchanged.
        if (!Ixlera.settings.sdk.isSDKEnabled()) return;

        //Disallow starting the definitions download twice at the same time
        if (!isDownloadingProcessStarted) {
            // The flag is set before the download starts and is cleared only by its completion or
            // error paths.
            isDownloadingProcessStarted = true;
            checkInappDefinitions(forceCheck);
        }
    }

    /**
     * Checks if check is forced or cron time is over. If yes,
     * makes http call to receive new in-app definitions. Otherwise,
     * it triggers execution on display event from buffer
     */
    public void checkInappDefinitions(Boolean forceCheck) {
        // Both paths first clear expired definitions, variants and global-control-group rows; a
        // forced check then downloads no matter what the cron limit says.
        if (forceCheck) {
            inAppCacheManager.clearExpiredDefinitionsAndVariantsAndGCGFromCache();
            retrieveInappDefinitions();
        } else {
            inAppCacheManager.clearExpiredDefinitionsAndVariantsAndGCGFromCache();
            if (inAppCron.isTimeLimitPassed()) {
                retrieveInappDefinitions();
            } else {
                // Cron limit not yet passed: the cached definitions are used as they are, buffered
                // events are replayed in the foreground, and the flags are set as if a download
                // had finished; the cron is not re-armed here.
                if (isApplicationInForeground)
                    inAppEventBufferHelper.triggerCachedEvents();
                areDefinitionsDownloaded = true;
                isDownloadingProcessStarted = false;
            }
        }
    }


    /**
     * Shows matching In-App for the event if definitions are downloaded and application is in foreground.
     * Otherwise it saves event to buffer (db) to be checked later for corresponding In-App.
     *
     * @param event event tracked by the SDK.
     */
    @Override
    public void checkMatchingCampaigns(Event event) {
        try {
            DebugLog.debug("CheckMatchingCampaigns: for event: " + event.getAction());
            // Both conditions are needed for immediate matching; an event caught in the background
            // or before the first download is buffered and matched later.
            if (areDefinitionsDownloaded && isApplicationInForeground) {
                showMatchingCampaign(event);
            } else {
                inAppEventBufferHelper.saveEventForInAppBuffer(event);
            }
        } catch (Exception e) {
            // A failure is only logged, so in-app matching never interrupts event tracking.
            DebugLog.error("Error CheckMatchingCampaigns: " + e.getMessage());
        }
    }

    /**
     * Method makes http call to get In-App definitions and passes them for processing.
     */
    public void retrieveInappDefinitions() {

        CloseUtils.close(inappDisposable);
        // The downloaded definitions are handled on the main thread, so the cache writes in
        // handleInAppDefinitions also run there.
        inappDisposable = webService.getDefinitions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DefinitionSegments>() {
                    @Override
                    public void accept(DefinitionSegments definitionSegments) {
                        handleInAppDefinitions(definitionSegments);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DebugLog.error("Error while processing definitions: " + throwable.getMessage());
                        // On failure the cache is used as it is: buffered matching is enabled, the
                        // guard flag is cleared, and the cron is re-armed so the next attempt
                        // waits for the time limit.
                        areDefinitionsDownloaded = true;
                        isDownloadingProcessStarted = false;
                        inAppCron.prepareTimeLimit();
                    }
                });
    }

    /**
     * Method manages downloaded InApp definitions and calls corresponding http calls for segment or AB
     *
     * @param definitionSegments object with InAppDefinitions
     */
    private void handleInAppDefinitions(DefinitionSegments definitionSegments) {

        List<InAppDefinition> inAppDefinitions = definitionSegments.getData();

        //clear definitions of unavailable campaigns from DB
        inAppCacheManager.clearDefinitionsFromUnavailableCampaigns(inAppDefinitions);

        //filter capping from lifetime on definition level
        inAppDefinitions = inAppCacheManager.filterCappingForLifetime(inAppDefinitions);
        DebugLog.debug("Definitions after filtering for capping lifetime: " + inAppDefinitions.size());

        // Campaigns collected in these two lists go to the backend together, in one request made
        // by makeSegmentAndAbxCheck.
        List<String> abxHashes = new ArrayList<>();
        List<String> segmentHashes = new ArrayList<>();

        // Initially prepare hashes that could be out of segment.
        for (InAppDefinition inAppDefinition : inAppDefinitions) {
            // The content type selects one of the three branches below; a definition of any other
            // type is neither saved nor checked.
            String inAppType = inAppDefinition.getContents().getType();
            String campaignHash = inAppDefinition.getCampaignHash();
            // isSegment with forceSegment false means membership is checked now in one batch. With
            // forceSegment true, the definition is saved and its segment is checked at display
            // time by InAppRenderStep.
            Boolean isSegment = inAppDefinition.getAudience().getIsSegment();
            Boolean forceSegment = inAppDefinition.getAudience().getForceSegment();

            if (inAppType.equals(InAppContentType.ABx.name())) {

                // ABx variants are chosen by the backend, and a stored earlier choice is reused
                // while its variant is still present. Example: variants v1 and v2 with v2 stored
                // leave only v2, which is saved now unless the definition waits for the batch
                // segment check.
                String saveVariantId = inAppCacheManager.getChosenVariantIdForCampaign(campaignHash);

                if (saveVariantId != null) {

                    //filter out chosen before variants
                    List<Variant> variantsList = filterUnChosenVariants(inAppDefinition.getContents().getVariants(), saveVariantId);

                    if (variantsList.size() == 0) {
                        //chosen before variant is no longer in definition, check ABx again
                        abxHashes.add(campaignHash);
                    }

                    if (variantsList.size() == 1) {
                        inAppDefinition.getContents().setVariants(variantsList);
                        if (!isSegment || forceSegment) {
                            inAppCacheManager.saveInAppDefinitionAndTriggers(inAppDefinition);
                        }
                    }
                } else {
                    // check ABx for definitions without any chosen variant
                    abxHashes.add(campaignHash);
                }

                // Segment-checked ABx definitions are saved only from the response, by
                // updateSegmentsAndAbxVariantsInDefinitions, which stores the campaigns the
                // backend reports as in segment.
                if (isSegment && !forceSegment) {
                    segmentHashes.add(campaignHash);
                }
            }

            if (inAppType.equals(InAppContentType.AB.name())) {
                DebugLog.debug("InApp section AB started");
                // AB variants are chosen on the device: a stored choice is kept while its variant
                // exists, and otherwise chooseAndSaveVariant draws and stores a new one.
                String saveVariantId = inAppCacheManager.getChosenVariantIdForCampaign(campaignHash);
                if (saveVariantId != null) {
                    List<Variant> variants = filterUnChosenVariants(inAppDefinition.getContents().getVariants(), saveVariantId);

                    if (variants.size() == 0) {
                        List<Variant> chosenVariants = chooseAndSaveVariant(inAppDefinition);
                        inAppDefinition.getContents().setVariants(chosenVariants);
                    }

                    if (variants.size() == 1) {
                        inAppDefinition.getContents().setVariants(variants);
                    }

                } else {
                    List<Variant> variants = chooseAndSaveVariant(inAppDefinition);
                    inAppDefinition.getContents().setVariants(variants);
                }

                // AB definitions outside the batch segment check are saved with their triggers
                // right after the variant is fixed.
                if (isSegment && !forceSegment) {
                    segmentHashes.add(campaignHash);
                } else {
                    inAppCacheManager.saveInAppDefinitionAndTriggers(inAppDefinition);
                }
            }

            if (inAppType.equals(InAppContentType.ONE.name())) {
                DebugLog.debug("InApp section ONE started : " + campaignHash);
                if (isSegment && !forceSegment) {
                    segmentHashes.add(campaignHash);
                } else {
                    DebugLog.debug("Saving campaign to cache: " + inAppDefinition.getCampaignHash());
                    // ONE definitions outside the batch segment check are cached immediately, and
                    // their triggers become matchable at once.
                    inAppCacheManager.saveInAppDefinitionAndTriggers(inAppDefinition);
                }
            }
        }

        //Check if campaign is in segment or AbX. Discard otherwise.
        if (abxHashes.isEmpty() && segmentHashes.isEmpty()) {
            // There is nothing to ask the backend, so processing completes here;
            // makeSegmentAndAbxCheck then returns at once, so completion runs only once.
            onDefinitionDownloadingProcessCompleted();
        }

        makeSegmentAndAbxCheck(inAppDefinitions, abxHashes, segmentHashes);

        // Optional prefetch of global-control-group status for the downloaded definitions, so
        // ControlGroupCheckStep can answer from the cache at display time.
        if (Ixlera.settings.inAppMessaging.checkGlobalControlGroupsOnDefinitionsFetch) {
            checkGlobalControlGroupsForGCGUuids(inAppDefinitions);
        }
    }

    /**
     * Requests global control groups used by the given definitions and saves them.
     *
     * @param definitions- List of InappDefinitions
     */
    private void checkGlobalControlGroupsForGCGUuids(List<InAppDefinition> definitions) {
        // Uuids from all definitions are gathered into one list and sent in a single request.
        List<String> gcgUuids = new ArrayList<>();

        for (InAppDefinition definition : definitions) {
            if (!definition.getOptions().getUsesGlobalControlGroups().isEmpty())
                gcgUuids.addAll(definition.getOptions().getUsesGlobalControlGroups());
        }

        CloseUtils.close(checkGlobalControlGroupDisposable);
        checkGlobalControlGroupDisposable = webService.checkGlobalControlGroup(gcgUuids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckGlobalControlGroup>() {
                    @Override
                    public void accept(CheckGlobalControlGroup result) {
                        // Only answers for a known client are stored. On error nothing is stored,
                        // and ControlGroupCheckStep asks the backend itself when it finds no
                        // cached rows.
                        if (result.getData().getClientKnown()) {
                            handleGlobalControlGroup(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    /**
     * method saves GCG info into db
     *
     * @param result- CheckGlobalControlGroup object
     */
    private void handleGlobalControlGroup(CheckGlobalControlGroup result) {

        // Makes one row per returned group, including groups the client is not in, tagged with the
        // current client uuid and account client id. The false rows still count as cached, so
        // ControlGroupCheckStep skips the network for them.
        List<InAppGCGInfo> inAppGCGInfoList = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : result.getData().getControlGroupsHashmap().entrySet()) {
            inAppGCGInfoList.add(new InAppGCGInfo(Client.getUuid(), accountManager.getClientId(),
                    entry.getKey(), entry.getValue()));
        }

        inAppCacheManager.saveInAppGCGGroupsInfo(inAppGCGInfoList);
    }

    /**
     * Chooses only one Variant from given list, save chosen variant in DB
     * for future filtering and request filter.
     *
     * @param inAppDefinition definition with AB variants
     * @return list with only one variant chosen randomly
     */
    private List<Variant> chooseAndSaveVariant(InAppDefinition inAppDefinition) {
        // Storing the chosen id lets later downloads keep the same variant for this campaign
        // through filterUnChosenVariants.
        Variant chosenVariant = chooseVariant(inAppDefinition.getContents().getVariants());
        inAppCacheManager.saveVariant(inAppDefinition.getCampaignHash(), chosenVariant.getId());

        return Collections.singletonList(chosenVariant);
    }

    /**
     * Picks a variant randomly, weighted by variant percents.
     *
     * @param variants list with variants
     * @return chosen variant
     */
    private Variant chooseVariant(List<Variant> variants) {
        // The draw is 1 to 100, and each variant owns the range above the running total of earlier
        // percents up to its own total. Example: percents 30 and 70 give ranges 1–30 and 31–100,
        // so a draw of 30 picks the first variant and 31 picks the second. Percents are truncated
        // by intValue.
        int draw = new Random().nextInt(100) + 1;
        int lowerBound = 0;
        Variant chosenVariant = null;

        for (Variant variant : variants) {
            int upperBound = variant.getPercent().intValue() + lowerBound;
            if (lowerBound < draw && draw <= upperBound) {
                chosenVariant = variant;
                break;
            }
            lowerBound = upperBound;
        }

        assert chosenVariant != null;
        return chosenVariant;
    }

    /**
     * Removes all unchosen before variants from list
     *
     * @param variants         list with variants
     * @param alreadyChosenVar id of chosen before variant
     * @return list with only the chosen before variant
     */
    private List<Variant> filterUnChosenVariants(List<Variant> variants, String alreadyChosenVar) {
        // Keeps every variant whose id equals the stored id, so the result is empty when that
        // variant has been removed from the definition.
        List<Variant> result = new ArrayList<>();

        for (Variant variant : variants) {
            if (alreadyChosenVar.equals(variant.getId())) {
                result.add(variant);
            }
        }

        return result;
    }

    /**
     * Performs a segment and ABx call and creates a subscriber for it.
     *
     * @param inAppDefinitions downloaded in-app definitions
     * @param abxHashes        hashes for ABX definitions.
     * @param segmentHashes    hashes of segment definitions
     */
    private void makeSegmentAndAbxCheck(List<InAppDefinition> inAppDefinitions, List<String> abxHashes, List<String> segmentHashes) {

        // Returns without completing the download, because handleInAppDefinitions has already
        // completed it for this case.
        if (segmentHashes.isEmpty() && abxHashes.isEmpty()) return;

        CheckAbxAndSegmentPayload payload = new CheckAbxAndSegmentPayload(segmentHashes, abxHashes);

        CloseUtils.close(checkSegmentAndAbxDisposable);
        checkSegmentAndAbxDisposable = webService.checkAbxAndSegments(payload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<CheckAbxAndSegment, CheckAbxAndSegment>() {
                    @Override
                    public CheckAbxAndSegment apply(CheckAbxAndSegment response) {
                        return response;
                    }
                })
                .subscribe(new Consumer<CheckAbxAndSegment>() {
                    @Override
                    public void accept(CheckAbxAndSegment response) {
                        // The order matters: segment campaigns that were not confirmed are deleted
                        // first, the confirmed ones are then saved with their variants, and only
                        // after that is the download marked complete.
                        deleteDefinitionsOutOfSegment(response, segmentHashes);
                        updateSegmentsAndAbxVariantsInDefinitions(response, inAppDefinitions);
                        onDefinitionDownloadingProcessCompleted();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DebugLog.error(throwable.getMessage());
                        // On error, each pending batch-segment campaign is treated as out of
                        // segment and deleted, while definitions saved earlier stay. Completion
                        // still runs, so buffered events are not left waiting.
                        deleteDefinitionsOutOfSegment(null, segmentHashes);
                        onDefinitionDownloadingProcessCompleted();
                    }
                });
    }

    /**
     * Deletes definitions of the given campaigns which are not reported as segment in the response.
     *
     * @param response response with campaigns and if they're a segment or not.
     */
    private void deleteDefinitionsOutOfSegment(CheckAbxAndSegment response, List<String> segmentHashes) {

        // A missing response or data block yields an empty list, so every hash in segmentHashes is
        // deleted.
        List<AbxAndSegmentDetails> abxAndSegmentDetailsList = response == null || response.getData() == null ? Collections.<AbxAndSegmentDetails>emptyList() : response.getData().getCampaigns();

        List<String> allSegmentHashes = new ArrayList<>();

        for (AbxAndSegmentDetails abxAndSegmentDetails : abxAndSegmentDetailsList) {
            if (abxAndSegmentDetails.getIsSegment()) {
                allSegmentHashes.add(abxAndSegmentDetails.getCampaignHash());
            }
        }

        // Example: segmentHashes a and b, with only a reported in segment, deletes the definition
        // and triggers of b.
        for (String campaignHash : segmentHashes) {
            if (!allSegmentHashes.contains(campaignHash)) {
                DebugLog.debug("Delete campaign because user is not in a segment: " + campaignHash);
                inAppCacheManager.deleteDefinitionAndTriggers(campaignHash);
            }
        }
    }

    /**
     * Update definitions in segment with AB and segment info and save them.
     *
     * @param response         response with campaigns and if they're a segment or not.
     * @param inAppDefinitions downloaded in-app definitions
     */
    private void updateSegmentsAndAbxVariantsInDefinitions(CheckAbxAndSegment response, List<InAppDefinition> inAppDefinitions) {

        // Only campaigns the response reports as in segment are saved; entries whose hash is not
        // among the downloaded definitions are skipped.
        List<AbxAndSegmentDetails> abxAndSegmentDetailsList = response.getData().getCampaigns();
        List<InAppDefinition> definitionsToSave = new ArrayList<>();

        for (AbxAndSegmentDetails abxAndSegmentDetails : abxAndSegmentDetailsList) {
            if (abxAndSegmentDetails.getIsSegment()) {
                InAppDefinition inAppDefinition = getDefinitionByCampaignHash(abxAndSegmentDetails.getCampaignHash(), inAppDefinitions);

                if (inAppDefinition == null) continue;

                if (abxAndSegmentDetails.getIsSegment() != null) {
                    inAppDefinition.getAudience().setIsSegment(abxAndSegmentDetails.getIsSegment());
                }

                // A variant id chosen by the backend is stored for later downloads and narrows the
                // definition to that variant before saving.
                if (abxAndSegmentDetails.getVariantId() != null) {
                    List<Variant> variants = filterUnChosenVariants(inAppDefinition.getContents().getVariants(), abxAndSegmentDetails.getVariantId());
                    //save selected variantID for future usage
                    inAppCacheManager.saveVariant(inAppDefinition.getCampaignHash(), abxAndSegmentDetails.getVariantId());

                    inAppDefinition.getContents().setVariants(variants);
                }

                definitionsToSave.add(inAppDefinition);
            }
        }

        // All confirmed definitions are saved with their triggers in a single call.
        inAppCacheManager.saveInAppDefinitionsAndTriggers(definitionsToSave);
    }

    /**
     * Method is called after definitions processing is done.
     * On first completion it triggers all cached events if application is in foreground
     * and sets definitions to downloaded.
     */
    private void onDefinitionDownloadingProcessCompleted() {
        // Buffered events are replayed only on the first completion; later completions only clear
        // the guard flag and re-arm the cron, because by then events are matched as they arrive.
        if (!areDefinitionsDownloaded) {
            if (isApplicationInForeground) {
                inAppEventBufferHelper.triggerCachedEvents();
            }
            areDefinitionsDownloaded = true;
        }

        isDownloadingProcessStarted = false;
        inAppCron.prepareTimeLimit();
    }


    /**
     * Finds definition with given campaign hash.
     *
     * @param campaignHash   hash of campaign
     * @param definitionList definitions to search in
     * @return the last matching definition or null if there is none
     */
    private InAppDefinition getDefinitionByCampaignHash(String campaignHash, List<InAppDefinition> definitionList) {
        // Scans the whole list, so when hashes repeat the last match is returned.
        InAppDefinition result = null;
        for (InAppDefinition inAppDefinition : definitionList) {
            if (inAppDefinition.getCampaignHash().equals(campaignHash))
                result = inAppDefinition;
        }


        return result;
    }


    /**
     * Checks received expression and check compare values. Different conditions
     */
    private List<InAppDefinition> checkExpressions(Event event, List<InAppDefinition> inAppDefinitions) {

        List<InAppDefinition> inAppDefinitionsMatchingEvent = new ArrayList<>();

        for (InAppDefinition inAppDefinition : inAppDefinitions) {

            List<EventTrigger> eventTriggers = inAppDefinition.getConditions().getEventTriggers();

            // definition matches if all expressions of any of its eventTriggers are fulfilled by the event
            for (EventTrigger eventTrigger : eventTriggers) {

                // Starts true, so a trigger without expressions matches any event that reached
                // this definition. Example: with trigger A checking x and y and trigger B checking
                // z, a failing y moves on to B, and a passing z adds the definition once.
                boolean isFullfiled = true;

                for (Expression expression : eventTrigger.getExpressions()) {

                    String attribute = expression.getAttribute().getParam();
                    String logic = expression.getConstraint().getLogic();
                    String type = expression.getConstraint().getType();

                    DebugLog.debug("Expression attribute name: " + attribute + " logic: " + logic + " type" + type);

                    // ExpressionLogicHelper judges each expression against the event, using the
                    // attribute parameter and the constraint's logic, type and value.
                    isFullfiled = ExpressionLogicHelper.isConditionFullfiled(event, attribute, logic, type, expression.getConstraint().getValue());
                    DebugLog.debug("Expression fullfilled: " + isFullfiled);
                    if (!isFullfiled) break;
                }

                if (isFullfiled) {
                    inAppDefinitionsMatchingEvent.add(inAppDefinition);
                    break;
                }
            }
        }

        return inAppDefinitionsMatchingEvent;

    }

    /**
     * Method searches triggers matching the event action
     * and looks for a campaign to be shown among their definitions.
     *
     * @param event event caught by tracker.
     */
    public void showMatchingCampaign(Event event) {
        DebugLog.debug("Checking if event matches triggers. Event: " + event.getAction());
        // Triggers are looked up by the event's action only; expressions are checked afterwards on
        // the definitions the triggers point to.
        List<InAppTrigger> inAppTriggers = inAppCacheManager.searchForTrigger(event.getAction());

        if (inAppTriggers.size() > 0) {
            List<String> campaignHashes = getCampaignHashesFromTriggers(inAppTriggers);
            List<InAppDefinition> inAppDefinitions = inAppCacheManager.getDefinitionsByCampaignHash(campaignHashes);
            DebugLog.debug("InApps matching trigger: " + inAppDefinitions.size());
            inAppDefinitions = checkExpressions(event, inAppDefinitions);
            DebugLog.debug("InApps matching trigger after expressions check: " + inAppDefinitions.size());
            searchForCampaignToBeShown(inAppDefinitions, event);
        }
    }

    @SuppressLint("CheckResult")
    private void searchForCampaignToBeShown(final List<InAppDefinition> inAppDefinitions_, final Event event) {
        if (inAppDefinitions_.isEmpty()) return;

        // Definitions are sorted in place by ascending priority value and passed one at a time
        // through concatMap. The checks run in this order: campaign not already shown, time
        // conditions, capping, control-group check, then rendering. The first bundle marked
        // finished ends the stream, so definitions not yet handed to the later steps are skipped.
        // A definition dropped by a filter or by an empty error result lets the next one be tried.
        Observable
                .fromIterable(sortDefinitiontsByPriority(inAppDefinitions_))
                .filter(inAppDefinition -> !inAppRenderingManager.isCampaignCurrentlyShown())
                .filter(inAppCacheManager::isTimeConditionsPassed)
                .filter(inappDefinition -> checkCappingAndSendEvent(inappDefinition))
                .concatMap(new ControlGroupCheckStep(this))
                .filter(controlGroupBundle -> controlGroupBundle.canContinueProcessing())
                .concatMap(new InAppRenderStep(this, event))
                //handle the received InAppRenderBundle request
                .concatMap(new Function<RenderJinjaBundle, ObservableSource<RenderJinjaBundle>>() {
                    @Override
                    public ObservableSource<RenderJinjaBundle> apply(RenderJinjaBundle renderJinjaBundle) {
                        RenderJinja renderJinjaResponse = renderJinjaBundle.getRenderJinja();

                        // Forced segment check: with shouldRender true the returned variant is
                        // shown. With it false a control group was active, so the campaign is only
                        // stored as displayed and the control-group event is sent. Both cases end
                        // the search; a response without data does not.
                        if (renderJinjaBundle.getForceCheckSegment() && renderJinjaResponse != null && renderJinjaResponse.getData() != null) {
                            boolean shouldRender = renderJinjaBundle.getShouldRender();
                            if (shouldRender) {
                                showInApp(renderJinjaResponse.getData().getVariant(), renderJinjaResponse.getData().getCampaignHash(), renderJinjaBundle.getInAppDefinition().getOptions());
                                renderJinjaBundle.setSearchFinished(true);
                            } else {
                                handleControlGroupBundleAndSendEvent(renderJinjaResponse.getData().getCampaignHash(), renderJinjaResponse.getData().getVariant().getId(), renderJinjaBundle.getControlGroupsInfo());
                                renderJinjaBundle.setSearchFinished(true);
                            }
                        }

                        // A dynamic variant rendered by the backend is shown, and the search ends
                        // there.
                        if (renderJinjaBundle.getDynamic() && renderJinjaResponse != null && renderJinjaResponse.getData() != null) {
                            showInApp(renderJinjaResponse.getData().getVariant(), renderJinjaResponse.getData().getCampaignHash(), renderJinjaBundle.getInAppDefinition().getOptions());
                            renderJinjaBundle.setSearchFinished(true);
                        }

                        // Bundles not marked finished pass on, and the next definition is
                        // processed.
                        return Observable.just(renderJinjaBundle);
                    }
                })
                // stop at the first bundle which finished the search
                .takeWhile(renderJinjaBundle -> !renderJinjaBundle.isSearchFinished())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<RenderJinjaBundle>() {
                    @Override
                    public void accept(RenderJinjaBundle easyApiModel) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error ends the search for this event after it is logged.
                        Logger.log(this, "Error while searching for inapp: " + throwable.getMessage());
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Returns the cache's capping verdict. The blocked event is sent only when the setting allows
     * it, using the first variant and the definition's additional parameters.
     */
    private Boolean checkCappingAndSendEvent(InAppDefinition inappDefinition) {
        Boolean isCappingPassed = inAppCacheManager.isCappingPassed(inappDefinition);
        DebugLog.debug("isCappingPassed: " + isCappingPassed);

        if (!isCappingPassed && Ixlera.settings.inAppMessaging.shouldSendInAppCappingEvent) {
            sendCappingBlockedEvent(inappDefinition.getContents().getVariants().get(0), inappDefinition.getCampaignHash(), inappDefinition.getOptions().getAdditionalParameters());
        }

        return isCappingPassed;
    }

    /**
     * Method returns hashes of campaign that matched trigger from later called event.
     *
     * @param inAppTriggers triggers that matches event caught by tracker.
     * @return hashes of campaigns connected with matched triggers.
     */
    private List<String> getCampaignHashesFromTriggers(List<InAppTrigger> inAppTriggers) {
        // One hash is added per trigger, so a campaign with several matching triggers appears more
        // than once.
        List<String> campaignHashes = new ArrayList<>();

        for (InAppTrigger inAppTrigger : inAppTriggers) {
            campaignHashes.add(inAppTrigger.getCampaignHash());
        }

        return campaignHashes;
    }

    /**
     * Sorts definitions in ascending order of options.priority field
     *
     * @param inAppDefinitions List of in app definitions
     * @return sorted in-app definitions
     */
    private List<InAppDefinition> sortDefinitiontsByPriority(List<InAppDefinition> inAppDefinitions) {
        // Sorts the given list in place by comparing priority values, smaller first, and returns
        // that same list.
        Collections.sort(inAppDefinitions, new Comparator<InAppDefinition>() {
            @Override
            public int compare(InAppDefinition inAppDefinition, InAppDefinition inAppDefinition2) {
                return inAppDefinition.getOptions().getPriority().compareTo(inAppDefinition2.getOptions().getPriority());
            }
        });
        return inAppDefinitions;
    }

    /**
     * Prepares a request which renders Jinja or forces segment check for the first variant of the definition.
     */
    private Observable<RenderJinja> renderJinjaOrForceCheckSegment(InAppDefinition inAppDefinition, HashMap<String, Object> context, Event event, Boolean shouldRender) {

        // The request always names the first variant; a null app context becomes an empty map, and
        // shouldRender travels in the campaign details.
        RenderJinjaOrCheckSegmentPayload payload = new RenderJinjaOrCheckSegmentPayload(
                new RenderJinjaContext(context != null ? context : new HashMap<String, Object>(), event),
                new CampaignDetails(inAppDefinition.getCampaignHash(), inAppDefinition.getContents().getVariants().get(0).getId(), shouldRender)
        );

        // The first argument is null here, whereas showTestInApp passes true.
        return webService.renderJinjaOrForceCheckSegment(null, payload);
    }

    /**
     * Plain request with no scheduling; ControlGroupCheckStep adds schedulers and error handling
     * when it calls this through requestGCG.
     */
    private Observable<CheckGlobalControlGroup> fetchGCG(List<String> uuids) {
        return webService.checkGlobalControlGroup(uuids);
    }


    /**
     * Shows the given variant of campaign.
     *
     * @param variant      variant to show
     * @param campaignHash hash of campaign
     * @param options      options of the definition
     */
    private void showInApp(Variant variant, String campaignHash, Options options) {

        boolean isTestInApp = false;
        inAppRenderingManager.show(variant, campaignHash, options, isTestInApp);
    }

    private void sendCappingBlockedEvent(Variant variant, String campaignHash, HashMap<String, Object> additionalParams) {
        // The event carries the campaign hash, the variant id and the client uuid, plus every
        // additional parameter of the definition.
        Tracker.send(new CustomEvent("inApp.capping", "In-app message render was blocked by capping",
                new TrackerParams.Builder()
                        .add("id", campaignHash)
                        .add("variantId", variant.getId())
                        .add("uuid", Client.getUuid())
                        .addAll(additionalParams)
                        .build()
        ));
    }

    private void sendRenderFailEvent(String campaignHash, String variantId, String errorMessage) {
        // Every error message gets the same "Connection Issue: " prefix, whatever the cause.
        Tracker.send(new CustomEvent("inApp.renderFail", "In-app message render failed",
                        new TrackerParams.Builder()
                                .add("uuid", Client.getUuid())
                                .add("error", "Connection Issue: " + errorMessage)
                                .add("id", campaignHash)
                                .add("variantId", variantId)
                                .build()
                )
        );
    }

    @Override
    public void registerInAppListener(OnInAppListener callback) {
        // A null listener is ignored, and the previously registered one stays in place.
        if (callback == null) return;
        this.callback = callback;
        inAppRenderingManager.setInAppListener(callback);
    }

    @Override
    public void removeInAppListener() {
        // The stored callback is reset, so context requests no longer reach the removed listener.
        this.callback = OnInAppListener.NULL;
        inAppRenderingManager.setInAppListener(OnInAppListener.NULL);
    }

    @Override
    public Boolean isCampaignShown() {
        return inAppRenderingManager.isCampaignCurrentlyShown();
    }

    @Override
    public void setCampaignIsShown(Boolean isShown) {
        inAppRenderingManager.setIsCampaignCurrentlyShown(isShown);
    }

    @Override
    public void forceInAppClose(String campaignHash) {
        inAppRenderingManager.forceInAppClose(campaignHash);
    }

    @Override
    public void showTestInApp(String campaignHash, String variantId) {
        // Test display skips the cached definitions and the pipeline. It asks the app for context,
        // renders through the backend with the test flag set, and blocks the calling thread until
        // the first response or error.
        boolean isTestingInApp = true;

        CampaignDetails campaignDetails = new CampaignDetails(campaignHash, variantId, isTestingInApp);
        InAppMessageData inAppMessageData = new InAppMessageData(campaignHash, variantId,
                new HashMap<String, Object>(), isTestingInApp);

        HashMap<String, Object> additionalData = callback.onContextFromAppRequired(inAppMessageData);
        additionalData = additionalData == null ? new HashMap<String, Object>() : additionalData;

        RenderJinjaContext renderJinjaContext = new RenderJinjaContext(additionalData);
        RenderJinjaOrCheckSegmentPayload payload = new RenderJinjaOrCheckSegmentPayload(renderJinjaContext, campaignDetails);

        try {
            RenderJinja renderJinja = webService.renderJinjaOrForceCheckSegment(isTestingInApp, payload).subscribeOn(Schedulers.io()).blockingFirst();
            inAppRenderingManager.showTestingInApp(renderJinja.getData().getVariant(), renderJinja.getData().getCampaignHash());
        } catch (Exception e) {
            // Any failure, including a response without data, is logged and nothing is shown.
            Logger.log(this, "Failed to render jinja or check force segment: " + e.getMessage());
            DebugLog.error("Rendering Jinja or Force check segment failed due to connection error");
        }
    }

    @Override
    public void onClientContextChanged() {
        // Global-control-group rows of the current uuid are dropped because they belong to the
        // previous client context. The forced check then downloads again, unless the SDK is
        // disabled or a download is already running.
        inAppCacheManager.clearGCGForUuid(Client.getUuid());
        //update client id only when it is known
        if (accountManager.getClientId() != null) {
            inAppCacheManager.updateClientIdInDisplayTable(Client.getUuid());
            inAppCacheManager.updateClientIdInVariantsTable(Client.getUuid());
            inAppCacheManager.updateClientIdInDefinitionsTable(Client.getUuid());
            externalStorageManager.updateClientIdInExternalStorageTable(Client.getUuid());
        }

        checkAvailableInApps(true);
    }

    /**
     * Returns the first row whose client is in its group, or null when no row is.
     */
    private InAppGCGInfo isActiveGCG(List<InAppGCGInfo> list) {
        for (InAppGCGInfo controlGroup : list) {
            if (controlGroup.isInGCG()) {
                return controlGroup;
            }
        }

        return null;
    }

    private void handleControlGroupBundleAndSendEvent(String campaignHash, String variantId, ControlGroupsInfo controlGroupsInfo) {
        // The campaign is stored as displayed even though nothing is shown. When both groups are
        // active only the global event is sent, and when neither is active no event is sent.
        inAppCacheManager.saveInAppDisplayed(campaignHash);

        if (controlGroupsInfo.isGCGActive()) {
            Tracker.send(new CustomEvent("inApp.controlGroup", "Profile was assigned to global control group",
                            new TrackerParams.Builder()
                                    .add("uuid", Client.getUuid())
                                    .add("id", campaignHash)
                                    .add("variantId", variantId)
                                    .add("type", "global")
                                    .add("globalControlGroupId", controlGroupsInfo.getGcgUuid())
                                    .build()
                    )
            );
        } else if (controlGroupsInfo.isLocalControlGroupActive()) {
            Tracker.send(new CustomEvent("inApp.controlGroup", "Profile was assigned to control group in-app communication",
                            new TrackerParams.Builder()
                                    .add("uuid", Client.getUuid())
                                    .add("id", campaignHash)
                                    .add("variantId", variantId)
                                    .add("type", "campaign")
                                    .build()
                    )
            );
        }
    }

    private boolean isApplicationCurrentlyInForeground() {
        try {
            // Runs the foreground task and waits for its result on the calling thread; any failure
            // counts as background until the UI listener reports otherwise.
            return new IxleraForegroundCheckTask().execute(Ixlera.getApplicationContext()).get();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Accessors used by the steps of the campaign search pipeline.

    public static OnInAppListener getCallback(InAppOperationsManager manager) {
        return manager.callback;
    }

    public static IInAppStorageManager getInAppCacheManager(InAppOperationsManager manager) {
        return manager.inAppCacheManager;
    }

    public static CircuitBreaker getCircuitBreakerManager(InAppOperationsManager manager) {
        return manager.circuitBreakerManager;
    }

    public static InAppGCGInfo findActiveGCG(InAppOperationsManager manager, List<InAppGCGInfo> list) {
        return manager.isActiveGCG(list);
    }

    public static Observable<CheckGlobalControlGroup> requestGCG(InAppOperationsManager manager, List<String> uuids) {
        return manager.fetchGCG(uuids);
    }

    public static void onGlobalControlGroup(InAppOperationsManager manager, CheckGlobalControlGroup result) {
        manager.handleGlobalControlGroup(result);
    }

    public static void displayInApp(InAppOperationsManager manager, Variant variant, String campaignHash, Options options) {
        manager.showInApp(variant, campaignHash, options);
    }

    public static void onControlGroupBundle(InAppOperationsManager manager, String campaignHash, String variantId, ControlGroupsInfo controlGroupsInfo) {
        manager.handleControlGroupBundleAndSendEvent(campaignHash, variantId, controlGroupsInfo);
    }

    public static Observable<RenderJinja> requestRenderJinja(InAppOperationsManager manager, InAppDefinition inAppDefinition, HashMap<String, Object> context, Event event, Boolean shouldRender) {
        return manager.renderJinjaOrForceCheckSegment(inAppDefinition, context, event, shouldRender);
    }

    /**
     * Both step classes use this to send the render-fail event when a backend request fails.
     */
    public static void reportRenderFailure(InAppOperationsManager manager, String campaignHash, String variantId, String errorMessage) {
        manager.sendRenderFailEvent(campaignHash, variantId, errorMessage);
    }
}
