/*
 * Stores in-app campaign data in local databases: definitions with their event triggers, chosen
 * variants, display records and global control group membership. It answers whether a campaign may
 * be shown now. Writes are queued on the library's disk I/O executor and return at once. Reads
 * block the calling thread until the database query finishes. Definitions, triggers and
 * control-group rows get a six-hour expiry and variants a six-month expiry.
 * clearExpiredDefinitionsAndVariantsAndGCGFromCache removes rows past their expiry. The capping
 * and schedule checks combine display counts with the device clock or the server-corrected clock.
 */
package com.ixlera.sdk.injector.inapp.persistence;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.ixlera.sdk.DebugLog;
import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.ServerTimeSync;
import com.ixlera.sdk.SessionManager;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.injector.inapp.net.model.InAppDefinition;
import com.ixlera.sdk.injector.inapp.net.model.capping.Capping;
import com.ixlera.sdk.injector.inapp.net.model.capping.CappingType;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.InAppGCGInfo;
import com.ixlera.sdk.injector.inapp.net.model.eventTrigger.EventTrigger;
import com.ixlera.sdk.injector.inapp.net.model.scheduleTime.Day;
import com.ixlera.sdk.injector.inapp.net.model.scheduleTime.DayRange;
import com.ixlera.sdk.injector.inapp.net.model.scheduleTime.ScheduleTime;
import com.ixlera.sdk.injector.inapp.persistence.storage.LibraryExecutors;
import com.ixlera.sdk.injector.inapp.persistence.storage.controlGroups.InAppGCGStorageInfo;
import com.ixlera.sdk.injector.inapp.persistence.storage.controlGroups.InAppGlobalControlGroupsDatabase;
import com.ixlera.sdk.injector.inapp.persistence.storage.definitions.InAppDefinitionDatabase;
import com.ixlera.sdk.injector.inapp.persistence.storage.definitions.InAppStorageDefinition;
import com.ixlera.sdk.injector.inapp.persistence.storage.display.InAppDisplay;
import com.ixlera.sdk.injector.inapp.persistence.storage.display.InAppDisplayDatabase;
import com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger.InAppTrigger;
import com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger.InAppTriggerDatabase;
import com.ixlera.sdk.injector.inapp.persistence.storage.variant.VariantContainer;
import com.ixlera.sdk.injector.inapp.persistence.storage.variant.VariantDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;


import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;



public class InAppStorageManager implements IInAppStorageManager {

    /**
     * Lazily created singleton shared by every caller of getInstance; it is built on the first
     * call and reused afterwards.
     */
    private static IInAppStorageManager instance;
    /**
     * Each database handle is obtained from the application context when the singleton is first
     * constructed, so that context must already be available at that point.
     */
    private final VariantDatabase variantsDb = VariantDatabase.getInstance(Ixlera.getApplicationContext());
    private final InAppDefinitionDatabase inAppDefinitionsDb = InAppDefinitionDatabase.getInstance(Ixlera.getApplicationContext());
    private final InAppTriggerDatabase triggersDb = InAppTriggerDatabase.getInstance(Ixlera.getApplicationContext());
    private final InAppDisplayDatabase displayDb = InAppDisplayDatabase.getInstance(Ixlera.getApplicationContext());
    private final InAppGlobalControlGroupsDatabase globalControlGroupDb = InAppGlobalControlGroupsDatabase.getInstance(Ixlera.getApplicationContext());
    /**
     * Supplies the current client id and uuid; several methods read them at the moment a queued
     * task runs rather than when the method was called.
     */
    private final AccountManager accountManager = SessionManager.getInstance();
    private final ServerTimeSync timeManager = ServerTimeSync.getInstance();

    private InAppStorageManager() {
    }

    /**
     * Returns the one shared instance, constructing it and its database handles on the first call.
     */
    public static IInAppStorageManager getInstance() {
        if (instance == null) {
            instance = new InAppStorageManager();
        }
        return instance;
    }

    /**
     * Device wall-clock time, used for display timestamps, expiry cleanup and ON_TIME capping.
     */
    private Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Expiry stamp for definitions, triggers and control-group rows: six hours after the device
     * time of the call.
     */
    private Date getCurrentDatePlus6Hours() {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 6);
        return calendar.getTime();
    }

    /**
     * Expiry stamp for saved variants, so a chosen variant outlives the cached definitions by
     * months.
     */
    private Date getCurrentDatePlus6Months() {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 6);
        return calendar.getTime();
    }

    /**
     * Server-corrected current time. When the clock is not yet synced it first asks for a sync and
     * then applies the correction, so both branches return the device time adjusted by
     * timeManager.
     */
    private Date getSynchronizedTimeFromServer() {
        if (timeManager.isSynced()) {
            return timeManager.correctDate(getCurrentDate());
        } else {
            timeManager.syncServerTime();
            return timeManager.correctDate(getCurrentDate());
        }
    }

    /**
     * Blocks until the lifetime display count for this campaign and client is read, using
     * Client.getUuid() as the device key; the result may be null, which filterCappingForLifetime
     * checks.
     */
    private Integer getDisplayCountForCampaign(String campaignHash, String clientId) {
        Integer count = displayDb.displayDao().getDisplayLifetimeCountForCampaign(Client.getUuid(), clientId, campaignHash)
                .subscribeOn(Schedulers.io()).blockingGet();
        return count;
    }

    /**
     * Saves one definition and one trigger row per event trigger, all in a task on the disk
     * executor. The saves are subscribed but not awaited, so the method and the task both finish
     * before the rows are written; failures are only logged.
     */
    @Override
    public void saveInAppDefinitionAndTriggers(final InAppDefinition inAppDefinition) {
        LibraryExecutors.getInstance().diskIO().execute((Runnable) () -> {
            final String campaignHash = inAppDefinition.getCampaignHash();
            final String clientUuid = Client.getUuid();
            final String clientId = accountManager.getClientId();
            // The definition and its triggers share one expiry value, so expiry cleanup removes
            // them together.
            final Date expires = getCurrentDatePlus6Hours();
            InAppStorageDefinition inAppStorageDefinition = new InAppStorageDefinition(campaignHash, clientUuid, clientId, expires, inAppDefinition);
            inAppDefinitionsDb.inAppDefinitionDao().saveInAppDefinition(inAppStorageDefinition).
                    subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            DebugLog.log("Completed saving definition to DefinitionsDB");
                        }

                        @Override
                        public void onError(Throwable e) {
                            DebugLog.logError("Error while saving definition to DefinitionsDB: " + e.toString());
                        }
                    });

            // Each trigger row is keyed by the campaign hash and the trigger's action name, which
            // searchForTrigger later looks up; a definition without event triggers stores only the
            // definition row.
            List<EventTrigger> triggers = inAppDefinition.getConditions().getEventTriggers();
            for (EventTrigger trigger : triggers) {
                InAppTrigger inAppTrigger = new InAppTrigger(campaignHash, clientUuid, clientId, trigger.getAction().getName(), expires);
                triggersDb.triggerDao().saveInAppTrigger(inAppTrigger).
                        subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {
                                DebugLog.log("Completed saving triggers to TriggersDB");
                            }

                            @Override
                            public void onError(Throwable e) {
                                DebugLog.logError("Error while saving triggers to TriggersDB: " + e.toString());
                            }
                        });
            }
        });
    }

    /**
     * Batch form of saveInAppDefinitionAndTriggers. The rows are built on the calling thread, so
     * the client uuid and client id are those current at the call. Only the writes run on the disk
     * executor.
     */
    @Override
    public void saveInAppDefinitionsAndTriggers(final List<InAppDefinition> inAppDefinitionsList) {
        final List<InAppStorageDefinition> storageDefinitions = new ArrayList<>();
        final List<InAppTrigger> inAppTriggersList = new ArrayList<>();

        for (InAppDefinition inAppDefinition : inAppDefinitionsList) {
            final String campaignHash = inAppDefinition.getCampaignHash();
            final String clientUuid = Client.getUuid();
            final String clientId = accountManager.getClientId();
            // Each definition gets its own six-hour stamp taken in the loop, so stamps in one
            // batch may differ by the time the loop takes.
            final Date expires = getCurrentDatePlus6Hours();
            InAppStorageDefinition storageDefinition = new InAppStorageDefinition(campaignHash, clientUuid, clientId, expires, inAppDefinition);
            storageDefinitions.add(storageDefinition);

            List<EventTrigger> triggers = inAppDefinition.getConditions().getEventTriggers();
            for (EventTrigger trigger : triggers) {
                InAppTrigger inAppTrigger = new InAppTrigger(campaignHash, clientUuid, clientId, trigger.getAction().getName(), expires);
                inAppTriggersList.add(inAppTrigger);
            }
        }
        // The definitions are fully written before the trigger insert starts, because each write
        // is awaited in order; an error in the first write throws and skips the triggers.
        LibraryExecutors.getInstance().diskIO().execute((Runnable) () -> {
            inAppDefinitionsDb.inAppDefinitionDao().saveInAppDefinitions(storageDefinitions).blockingAwait();
            triggersDb.triggerDao().saveInAppTriggers(inAppTriggersList).blockingAwait();
        });
    }

    /**
     * Converts the control-group results into storage rows with a six-hour expiry and writes them
     * in one awaited batch on the disk executor.
     */
    @Override
    public void saveInAppGCGGroupsInfo(List<InAppGCGInfo> inAppGCGInfos) {
        LibraryExecutors.getInstance().diskIO().execute((Runnable) () -> {
            List<InAppGCGStorageInfo> inAppGCGStorageInfos = new ArrayList<>();

            for (InAppGCGInfo inAppGCGInfo : inAppGCGInfos) {
                // Uses the client uuid and id carried by each info object rather than the current
                // account values.
                String clientUuid = inAppGCGInfo.getClientUuid();
                String clientId = inAppGCGInfo.getClientId();
                String groupUuid = inAppGCGInfo.getControlGroupUuid();
                Boolean isInGCGGroup = inAppGCGInfo.isInGCG();
                Date expires = getCurrentDatePlus6Hours();
                inAppGCGStorageInfos.add(new InAppGCGStorageInfo(clientUuid, clientId, groupUuid, isInGCGGroup, expires));
            }
            globalControlGroupDb.inAppGCGDao().saveInAppGCGInfos(inAppGCGStorageInfos).blockingAwait();
        });

    }

    /**
     * Queues removal of the stored control-group rows for the given uuid and waits inside the task
     * for it to finish.
     */
    @Override
    public void clearGCGForUuid(String uuid) {
        LibraryExecutors.getInstance().diskIO().execute((Runnable) () -> {
            globalControlGroupDb.inAppGCGDao().clearGCGForUuid(uuid).blockingAwait();
        });
    }

    /**
     * Records a display of the in-app given by uuid, stamped with the device time and the
     * account's current uuid and client id; these are the rows that the capping checks count.
     */
    @Override
    public void saveInAppDisplayed(final String uuid) {
        LibraryExecutors.getInstance().diskIO().execute((Runnable) () -> {
            final InAppDisplay displayedInApp = new InAppDisplay(uuid, accountManager.getUuid(), accountManager.getClientId(), getCurrentDate());
            displayDb.displayDao().insertDisplayedInApp(displayedInApp)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            // Runs only after the insert succeeds; on failure nothing is pruned
                            // and the error is only logged.
                            DebugLog.log("Saving display to displayDB completed");
                            int displayedInAppLifeExtendedSoThatItMayBeRemoved = 1000;
                            // Passes the value 1000 to the DAO's above-limit deletion and blocks
                            // on whatever thread delivered the completion.
                            displayDb.displayDao().deleteDisplayedInAppAboveLimit(displayedInAppLifeExtendedSoThatItMayBeRemoved).blockingAwait();
                        }

                        @Override
                        public void onError(Throwable e) {
                            DebugLog.logError("Saving display to displayDB error: " + e.toString());
                        }
                    });
        });
    }

    /**
     * Blocks while reading the stored variants for this client and campaign; returns null when
     * none is stored and the only row's variant id when exactly one exists.
     */
    @Override
    public String getChosenVariantIdForCampaign(String campaignHash) {
        final String clientUuid = Client.getUuid();
        final String clientId = accountManager.getClientId();
        List<VariantContainer> filteredVariants = variantsDb.variantDao().searchForVariant(clientUuid, clientId, campaignHash)
                .subscribeOn(Schedulers.io()).blockingGet();
        String chosenVariantId = null;
        if (filteredVariants.size() == 1) {
            chosenVariantId = filteredVariants.get(0).getVariantId();
        } else if (filteredVariants.size() > 1) {
            Date oldestDate = filteredVariants.get(0).getExpiration();
            chosenVariantId = filteredVariants.get(0).getVariantId();
            for (VariantContainer variant : filteredVariants) {
                if (variant.getExpiration().before(oldestDate)) {
                    chosenVariantId = variant.getVariantId();
                }
            }
        }
        return chosenVariantId;
    }

    /**
     * Rewrites rows stored under oldClientId to the account's client id. The new id is read when
     * the queued task runs, so the account manager must already hold it by then.
     */
    @Override
    public void updateClientIdInDefinitionsTable(final String oldClientId) {
        LibraryExecutors.getInstance().diskIO().execute((Runnable) () -> {
            final String newClientId = accountManager.getClientId();
            inAppDefinitionsDb.inAppDefinitionDao().updateClientIdInRowsWithUuid(oldClientId, newClientId).subscribeOn(Schedulers.io()).blockingAwait();
        });
    }

    /**
     * Same client-id rewrite as the definitions table, applied to display rows so that past
     * displays keep counting toward capping for the new id.
     */
    @Override
    public void updateClientIdInDisplayTable(final String oldClientId) {
        LibraryExecutors.getInstance().diskIO().execute((Runnable) () -> {
            final String newClientId = accountManager.getClientId();
            displayDb.displayDao().updateClientIdInRowsWithUuid(oldClientId, newClientId).subscribeOn(Schedulers.io()).blockingAwait();
        });
    }

    /**
     * Same client-id rewrite applied to stored variants, so a client keeps its chosen variant
     * after the id changes.
     */
    @Override
    public void updateClientIdInVariantsTable(final String oldClientId) {
        LibraryExecutors.getInstance().diskIO().execute((Runnable) () -> {
            final String newClientId = accountManager.getClientId();
            variantsDb.variantDao().updateClientIdInRowsWithUuid(oldClientId, newClientId).subscribeOn(Schedulers.io()).blockingAwait();
        });
    }

    /**
     * Blocking lookup of stored control-group rows for the given campaign hashes and device uuid,
     * copied back into network-model objects without their expiry stamps.
     */
    @Override
    public List<InAppGCGInfo> searchForGCG(List<String> campaignHashes, String clientUuid) {

        List<InAppGCGStorageInfo> inAppGCGInfoList = globalControlGroupDb.inAppGCGDao()
                .searchForInAppGCG(campaignHashes, clientUuid)
                .subscribeOn(Schedulers.io())
                .blockingGet();

        List<InAppGCGInfo> filteredInAppGCGInfos = new ArrayList<>();

        for (InAppGCGStorageInfo inAppGCGInfo : inAppGCGInfoList) {
            filteredInAppGCGInfos.add(new InAppGCGInfo(inAppGCGInfo.getClientUuid(),
                    inAppGCGInfo.getClientId(),
                    inAppGCGInfo.getControlGroupUuid(),
                    inAppGCGInfo.isInGCG()));
        }
        return filteredInAppGCGInfos;
    }

    /**
     * Stores the variant for the current client and campaign with a six-month expiry; the write
     * runs and is awaited inside a disk-executor task.
     */
    @Override
    public void saveVariant(final String campaignHash, final String variantId) {
        DebugLog.log("Save variant with campaignHash: " + campaignHash + " and variantId: " + variantId);
        LibraryExecutors.getInstance().diskIO().execute((Runnable) () -> {
            String clientUuid = Client.getUuid();
            String clientId = accountManager.getClientId();
            VariantContainer variantContainer = new VariantContainer(campaignHash, clientUuid, clientId, variantId, getCurrentDatePlus6Months());
            variantsDb.variantDao().saveVariant(variantContainer).blockingAwait();
        });
    }

    /**
     * Returns a copy of the list without the definitions whose lifetime display count has reached
     * a LIFETIME capping limit; the input list is not changed.
     */
    @Override
    public List<InAppDefinition> filterCappingForLifetime(List<InAppDefinition> definitionList) {
        List<InAppDefinition> filteredDefinitions = new ArrayList<>(definitionList);

        for (InAppDefinition definition : definitionList) {
            List<Capping> cappingList = definition.getConditions().getCapping();
            for (Capping capping : cappingList) {
                // Only LIFETIME cappings are checked here; ON_TIME and schedule rules are left to
                // isCappingPassed and isTimeConditionsPassed.
                if (capping.getType().equals(CappingType.LIFETIME.name())) {
                    Integer displayLimit = capping.getDefinition().getManyTimes();
                    String campaignHash = definition.getCampaignHash();
                    String clientId = accountManager.getClientId();
                    Integer displayCount = getDisplayCountForCampaign(campaignHash, clientId);
                    DebugLog.log("Filter capping for lifetime display count: " + displayCount + " limit: "
                            + displayLimit + " for campaign hash: " + campaignHash);
                    // For example, manyTimes 3 with 3 stored displays removes the definition,
                    // while 2 displays keep it. A null count keeps it. If a definition has several
                    // LIFETIME cappings, a second failing one calls remove again without effect.
                    if (displayCount != null && displayCount >= displayLimit) {
                        filteredDefinitions.remove(definition);
                    }
                }
            }
        }
        return filteredDefinitions;
    }

    /**
     * Blocking read of the stored definitions for the given hashes and the current device uuid,
     * unwrapped to the network model. Hashes with no stored row are simply absent from the result.
     */
    @Override
    public List<InAppDefinition> getDefinitionsByCampaignHash(List<String> campaignHashes) {
        String clientUuid = Client.getUuid();
        List<InAppStorageDefinition> storageDefinitions = inAppDefinitionsDb.inAppDefinitionDao().searchForInAppDefinitionsByCampaignHashList(campaignHashes, clientUuid)
                .subscribeOn(Schedulers.io()).blockingGet();
        List<InAppDefinition> inAppDefinitions = new ArrayList<>();
        for (InAppStorageDefinition storageDefinition : storageDefinitions) {
            inAppDefinitions.add(storageDefinition.getInAppDefinition());
        }

        return inAppDefinitions;
    }

    /**
     * Blocking lookup of trigger rows for the current device uuid whose action name equals the
     * given action.
     */
    @Override
    public List<InAppTrigger> searchForTrigger(String action) {
        final String clientUuid = Client.getUuid();
        List<InAppTrigger> triggerList = triggersDb.triggerDao().searchForTrigger(clientUuid, action)
                .subscribeOn(Schedulers.io()).blockingGet();
        return triggerList;
    }

    /**
     * Deletes rows whose expiry is before the current device time. Each DAO call gets a fresh
     * millisecond timestamp.
     */
    @Override
    public void clearExpiredDefinitionsAndVariantsAndGCGFromCache() {
        LibraryExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // The clears are awaited one after another, and blockingAwait rethrows errors, so
                // a failure in one clear stops the later ones in this run.
                variantsDb.variantDao().clearExpiredVariants(getCurrentDate().getTime())
                        .subscribeOn(Schedulers.io()).blockingAwait();
                inAppDefinitionsDb.inAppDefinitionDao().clearExpiredDefinitions(getCurrentDate().getTime()).blockingAwait();
                triggersDb.triggerDao().clearExpiredTriggers(getCurrentDate().getTime()).blockingAwait();
                globalControlGroupDb.inAppGCGDao().clearExpiredGCG(getCurrentDate().getTime()).blockingAwait();
                inAppDefinitionsDb.inAppExternalStorageDao().clearExpiredExternalStorage(getCurrentDate().getTime()).blockingAwait();
            }
        });
    }

    /**
     * Deletes every stored definition for the current device uuid that is not in the given list.
     * Matching relies on InAppDefinition.equals through List.contains, and trigger rows for the
     * deleted campaigns are left in place.
     */
    @Override
    public void clearDefinitionsFromUnavailableCampaigns(List<InAppDefinition> definitions) {
        LibraryExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                String clientUuid = Client.getUuid();
                List<InAppStorageDefinition> storageDefinitions = inAppDefinitionsDb.inAppDefinitionDao().getAllDefinitionsForClient(clientUuid).blockingGet();
                for (InAppStorageDefinition storageDefinition : storageDefinitions) {
                    InAppDefinition inAppDefinition = storageDefinition.getInAppDefinition();
                    if (!definitions.contains(inAppDefinition)) {
                        inAppDefinitionsDb.inAppDefinitionDao().deleteInAppDefinition(storageDefinition).blockingAwait();
                    }
                }
            }
        });
    }

    /**
     * Removes the definition and its trigger rows for the campaign and current device uuid. Both
     * deletes are started without waiting and their observers ignore success and errors.
     */
    @Override
    public void deleteDefinitionAndTriggers(final String campaignHash) {
        LibraryExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                String clientUuid = Client.getUuid();
                inAppDefinitionsDb.inAppDefinitionDao().deleteDefinitionByCampaignHash(campaignHash, clientUuid)
                        .subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
                triggersDb.triggerDao().deleteInAppTriggerByCampaignHash(campaignHash, clientUuid)
                        .subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        });
    }

    /**
     * Decides whether display limits allow showing the campaign. An empty capping list passes.
     * Otherwise each LIFETIME or ON_TIME capping overwrites the result and the first failing one
     * stops the loop. The result is therefore false if any checked capping fails, and also false
     * when the list holds neither type.
     */
    @Override
    public Boolean isCappingPassed(InAppDefinition definition) {
        Boolean isCappingPassed = false;
        List<Capping> cappingList = definition.getConditions().getCapping();
        if (cappingList.isEmpty()) {
            return true;
        }
        for (Capping capping : cappingList) {
            if (capping.getType().equals(CappingType.LIFETIME.name())) {
                Integer displayLimit = capping.getDefinition().getManyTimes();
                Integer displayCount = displayDb.displayDao().getDisplayLifetimeCountForCampaign(accountManager.getUuid(), accountManager.getClientId(), definition.getCampaignHash())
                        .subscribeOn(Schedulers.io()).blockingGet();
                DebugLog.log("isCappingPassed: displayLimit: " + Integer.toString(displayLimit));
                DebugLog.log("isCappingPassed: displayCount: " + Integer.toString(displayCount));
                // Passes only while the count is strictly below the limit: limit 3 with 2 displays
                // passes, with 3 displays fails.
                isCappingPassed = displayLimit > displayCount;
                if (!isCappingPassed) {
                    break;
                }
            }
            if (capping.getType().equals(CappingType.ON_TIME.name())) {
                isCappingPassed = isCampaignActiveForCappingOnTime(definition, capping, accountManager.getClientId());
                if (!isCappingPassed) {
                    break;
                }
            }
        }
        return isCappingPassed;
    }

    /**
     * Checks the campaign's schedule against server-corrected time: first the general start/stop
     * range, then the day-of-week windows. A null or empty day-range list accepts any day once the
     * general range matches.
     */
    @Override
    public Boolean isTimeConditionsPassed(InAppDefinition definition) {
        Date currentDate = getSynchronizedTimeFromServer();
        if (currentDate == null) {
            return false;
        }
        if (isCampaignMatchingWindowTime(definition.getConditions().getScheduleTime(), currentDate)) {
            DateTime currentDateTime = new DateTime(currentDate);
            // Joda's dayOfWeek gives ISO numbering, 1 for Monday through 7 for Sunday, which is
            // passed to Day.getByDayIdentifier.
            int dayOfWeek = currentDateTime.dayOfWeek().get();
            List<DayRange> dayRanges = definition.getConditions().getScheduleTime().getDayRange();
            if (dayRanges == null) {
                return true;
            }
            if (dayRanges.isEmpty()) {
                DebugLog.log("isTimeConditionsPassed: daywindow times are empty");
                return true;
            }
            for (DayRange dayRange : dayRanges) {
                // requireNonNull throws NullPointerException if no Day matches the number. Several
                // ranges may share a day, and any one that contains the current time passes.
                if (dayRange.getDay().equals(Objects.requireNonNull(Day.getByDayIdentifier(dayOfWeek)).name())) {
                    if (isCampaignMatchingDayWindowTime(dayRange, currentDateTime)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Passes when fewer than manyTimes displays were recorded for this campaign since timeMinutes
     * before the device's current time.
     */
    private Boolean isCampaignActiveForCappingOnTime(InAppDefinition definition, Capping capping, String clientId) {
        Date currentDate = getCurrentDate();

        if (currentDate == null) {
            return false;
        }

        Integer minutes = capping.getDefinition().getTimeMinutes();
        Integer countInDateRange = capping.getDefinition().getManyTimes();

        DateTime dateTime = new DateTime(currentDate);
        // The lookback window starts timeMinutes before the device now, matching the display
        // timestamps. For example, with timeMinutes = 60 and manyTimes = 2, two displays in the
        // last hour block the campaign.
        dateTime = dateTime.minusMinutes(minutes);

        String clientUuid = Client.getUuid();
        String campaignHash = definition.getCampaignHash();

        Integer shownCount = displayDb.displayDao()
                .getDisplayCountForCampaign(clientUuid, clientId, campaignHash, dateTime.getMillis())
                .subscribeOn(Schedulers.io()).blockingGet();

        // The displays are counted for Client.getUuid() together with the given clientId.
        // isCappingPassed's LIFETIME branch uses accountManager.getUuid() instead.
        return countInDateRange > shownCount;
    }

    /**
     * Compares the current time to the campaign's general range. Both bounds set are exclusive:
     * now equal to start fails. With only a start, now equal to start passes. With only a stop,
     * the stop itself is excluded.
     */
    private Boolean isCampaignMatchingWindowTime(ScheduleTime scheduleTime, Date currentDate) {
        Date startDate = scheduleTime.getGeneralRange().getStart();
        Date stopDate = scheduleTime.getGeneralRange().getStop();

        if (startDate == null && stopDate == null) {
            return true;
        }

        if (startDate == null) {
            if (currentDate.before(stopDate)) {
                return true;
            } else {
                return false;
            }
        }

        if (stopDate == null) {
            if (currentDate.before(startDate)) {
                return false;
            } else {
                return true;
            }
        }

        return currentDate.after(startDate) && currentDate.before(stopDate);
    }

    /**
     * Checks the time of day against one day range given as "HH:mm" strings, with the current time
     * taken in UTC. Both ends are exclusive: for "09:00" to "17:00", 12:30 UTC passes and exactly
     * 09:00:00.000 fails. Start must be earlier than stop for any time to pass.
     */
    private Boolean isCampaignMatchingDayWindowTime(DayRange dayRange, DateTime dateTime) {
        String startDateString = dayRange.getTimeStart();
        String stopDateString = dayRange.getTimeStop();

        DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");
        // LocalTime.parse throws when a string does not match "HH:mm", so a malformed range fails
        // the whole check with an exception rather than returning false.
        LocalTime startDate = LocalTime.parse(startDateString, formatter);
        LocalTime stopDate = LocalTime.parse(stopDateString, formatter);
        LocalTime currentDate = dateTime.withZone(DateTimeZone.UTC).toLocalTime();

        DebugLog.log("isCampaignMatchingDayWindowTime startDate: " + startDate + " stopDate: "
                + stopDate + " currentDate: " + currentDate);

        return currentDate.isAfter(startDate) && currentDate.isBefore(stopDate);
    }
}
