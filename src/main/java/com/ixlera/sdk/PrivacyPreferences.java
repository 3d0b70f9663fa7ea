/*
 * Reads and writes privacy and push flags as booleans in the sharedPreferences inherited from
 * BasePreferences, each under its own key. Setters use apply, which updates the in-memory value at
 * once and writes to disk in the background. Getters return false for a key that was never
 * written, and hasDoNotTrackKey tells that case apart from a stored false.
 */
package com.ixlera.sdk;

public class PrivacyPreferences extends BasePreferences {

    private static PrivacyPreferences instance = null;

    public void setDoNotTrack(boolean value) {
        sharedPreferences.edit().putBoolean("do_not_track_key", value).apply();
    }

    public void setPushEncryptionFlagChange(boolean value) {
        sharedPreferences.edit().putBoolean("push_encryption_flag_change", value).apply();
    }

    public void setPushEncryptionFlag(boolean value) {
        sharedPreferences.edit().putBoolean("push_encryption_flag", value).apply();
    }

    public boolean hasDoNotTrackKey() {
        return sharedPreferences.contains("do_not_track_key");
    }

    public boolean isDoNotTrack() {
        return sharedPreferences.getBoolean("do_not_track_key", false);
    }

    public boolean isPushEncryptionFlagChange() {
        return sharedPreferences.getBoolean("push_encryption_flag_change", false);
    }

    public boolean isPushEncryptionFlag() {
        return sharedPreferences.getBoolean("push_encryption_flag", false);
    }

    /**
     * The instance is created on the first call, with no locking.
     */
    public static PrivacyPreferences getInstance() {

        if (instance == null) {
            instance = new PrivacyPreferences();
        }
        return instance;
    }

    /**
     * The "should_register_for_push" key is only written in this class; it has no getter here.
     */
    public void setShouldRegisterForPush(boolean onOff) {
        sharedPreferences.edit().putBoolean("should_register_for_push", onOff).apply();
    }
}
