/*
 * Keeps the stored push encryption flag in line with the current notification setting. update
 * first copies the setting into PrivacyPreferences and raises a change marker when it differs from
 * the stored value. It then forces push re-registration and notifies SessionListenerHub listeners
 * when the marker is set, and finally lowers the marker. Example: stored false and setting true
 * give one re-registration, and a second update with the same setting does nothing.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.Ixlera;

public class NotificationEncryptionUpdater {

    private PrivacyPreferences preferences;

    private void updateEncryptionFlag() {
        ensurePreferences();
        boolean isEncryptionEnabled = Ixlera.settings.notifications.getEncryption();
        boolean hasChanges = isEncryptionEnabled != preferences.isPushEncryptionFlag();
        if (hasChanges) {
            preferences.setPushEncryptionFlagChange(true);
        }
        preferences.setPushEncryptionFlag(isEncryptionEnabled);
    }

    private void ensurePreferences() {
        if (preferences == null) {
            preferences = PrivacyPreferences.getInstance();
        }
    }

    public void update() {
        ensurePreferences();
        updateEncryptionFlag();
        boolean hasEncryptionFlagChanged = preferences.isPushEncryptionFlagChange();
        if (hasEncryptionFlagChanged) {
            // Re-registration is forced and the listeners are notified so they can react to the
            // new encryption mode.
            preferences.setShouldRegisterForPush(true);
            SessionListenerHub.getInstance().notifyListeners();
        }
        // Cleared after handling, so the next update reacts only to a new difference. A marker
        // already true in the preferences also triggers re-registration on the next update.
        preferences.setPushEncryptionFlagChange(false);
    }
}
