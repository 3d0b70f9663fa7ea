/*
 * Runs SDK startup by comparing a fixed current app code with the code saved in SdkVersionStore to
 * tell first install, upgrade and unchanged version apart. When the code rose, it runs a TaskBatch
 * of upgrade tasks. It queues the caller's PendingAction on TrackingQueue unless tracking is
 * disabled, then saves the new version data. start wraps this with the do-not-track setting, the
 * host application type and a StartupTask, and the version store and privacy preferences are
 * fetched lazily and kept in fields.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.settings.SettingsContainer;
import com.ixlera.sdk.core.types.enums.HostApplicationType;

public class SdkInitializer {

    private boolean sameVersion = false;
    private boolean upgrading = false;
    private boolean firstInstall = false;
    private static SdkInitializer instance;
    private SdkVersionStore updateVersionFlags;
    private PrivacyPreferences privacyPreferences;

    /**
     * Example: -1 is the store's default when no code was saved, so with current 356 both
     * firstInstall and upgrading become true; equal codes set only sameVersion, and a stored code
     * above the current one sets none of the three.
     */
    private void analyzeVersion() {
        ensureVersionStore();
        int currentVersionCode = getCurrentAppCode();
        int storedVersionCode = getStoredAppCode();
        if (currentVersionCode == storedVersionCode) sameVersion = true;
        if (storedVersionCode == -1) firstInstall = true;
        if (currentVersionCode > storedVersionCode) {
            upgrading = true;
        }
    }

    private int getCurrentAppCode() {
        return 356;
    }

    private void queueIfEnabled(PendingAction pendingAction) {
        if (!isTrackingDisabled()) {
            TrackingQueue.getInstance().enqueue(pendingAction);
        }
    }

    private String getCurrentSdkVersion() {
        ensureVersionStore();
        return updateVersionFlags.getCurrentSdkVersion();
    }

    private int getStoredAppCode() {
        ensureVersionStore();
        return updateVersionFlags.getAppCode();
    }

    /**
     * An exception from TrackingQueue counts as not disabled.
     */
    private boolean isTrackingDisabled() {
        try {
            return TrackingQueue.getInstance().isDisabled();
        } catch (Exception e) {
            return false;
        }
    }

    private void ensureConsentManager() {
        if (privacyPreferences == null) {
            privacyPreferences = PrivacyPreferences.getInstance();
        }
    }

    private void ensureVersionStore() {
        if (updateVersionFlags == null) {
            updateVersionFlags = SdkVersionStore.getInstance();
        }
    }

    private void writeVersionInfo() {
        if (updateVersionFlags == null) {
            updateVersionFlags = SdkVersionStore.getInstance();
        }
        updateVersionFlags.setAppCode(getCurrentAppCode());
        updateVersionFlags.setCurrentSdkVersion("6.11.0");
    }

    /**
     * The field is already set because analyzeVersion ran first. The current SDK version is read
     * from the store before writeVersionInfo overwrites it, so it is kept as the last version, and
     * initialize must call this before writeVersionInfo.
     */
    private void handleUpgrade() {
        TaskBatch conditionalTasks = new TaskBatch(getCurrentAppCode(), getStoredAppCode());
        if (conditionalTasks.start()) {
            conditionalTasks.run();
        }
        updateVersionFlags.setLastSdkVersion(getCurrentSdkVersion());
    }

    /**
     * An unchanged version returns right after queuing, so neither upgrade tasks nor the version
     * write happen; every other path ends by saving the current app code and SDK version string.
     */
    public synchronized void initialize(PendingAction pendingAction) {
        analyzeVersion();
        if (sameVersion) {
            queueIfNotDisabled(pendingAction);
            return;
        }
        if (firstInstall) {
            queueIfEnabled(pendingAction);
         }
        if (upgrading) {
            handleUpgrade();
        }
        queueIfNotTracking(pendingAction);
        writeVersionInfo();
    }

    public static SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    private void queueIfNotDisabled(PendingAction pendingAction) {
        if (!isTrackingDisabled()) {
            TrackingQueue.getInstance().enqueue(pendingAction);
        }
    }

    public void start(HostApplicationType hostApplicationType, PendingAction pendingAction, SettingsContainer settingsContainer) {
        initialize(pendingAction);
        applyDoNotTrack(settingsContainer);
        storeHostType(hostApplicationType);
        new StartupTask().run();
    }

    private void storeHostType(HostApplicationType hostApplicationType) {
        ensureVersionStore();
        updateVersionFlags.setHostApplicationType(hostApplicationType.getHostType());
    }

    private void applyDoNotTrack(SettingsContainer settingsContainer) {
        ensureConsentManager();
        //run only if not set
        if (!privacyPreferences.hasDoNotTrackKey()) {
            // A null setting leaves the key unstored, so a later start can still apply it; true
            // goes through Ixlera.settings.sdk, while false is written directly to
            // PrivacyPreferences.
            if (settingsContainer.getDoNotTrack() != null) {
                if (settingsContainer.getDoNotTrack()) {
                    Ixlera.settings.sdk.setDoNotTrack(settingsContainer.getDoNotTrack());
                } else {
                    privacyPreferences.setDoNotTrack(settingsContainer.getDoNotTrack());
                }
            }
        }
    }

    /**
     * Unlike the other queue helpers, this one does not catch exceptions from TrackingQueue, so
     * they reach the caller of initialize.
     */
    private void queueIfNotTracking(PendingAction pendingAction) {
        if (!TrackingQueue.getInstance().isDisabled()) {
            TrackingQueue.getInstance().enqueue(pendingAction);
        }
    }
}
