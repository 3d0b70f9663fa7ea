/*
 * Holds the SDK's settings in one lazily created instance, whose groups are plain public fields
 * that other code reads whenever it needs a value. A change made by assigning a field therefore
 * takes effect at the next read, with no notification. Only two setters do more. setEncryption
 * asks for a new push registration. setDoNotTrack stores the flag in PrivacyPreferences and
 * dispatches a change event. Each group is a static nested class created once with its owner, so a
 * reference to a group stays valid for the life of the process.
 */
package com.ixlera.sdk.core.settings;

import com.ixlera.sdk.NotificationEncryptionUpdater;
import com.ixlera.sdk.PrivacyPreferences;
import com.ixlera.sdk.SettingsChangeNotifier;
import com.ixlera.sdk.core.types.enums.TrackMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's settings (Ixlera.settings), changed by the host application at any time.
 */
public class Settings {

    /**
     * Set by the first getInstance call and never replaced afterwards, since the constructor is
     * private and there is no setter.
     */
    private static Settings instance;

    /**
     * The groups are final, so a caller may keep a reference to one and still see every later
     * change made through Settings.
     */
    public final SdkSettings sdk = new SdkSettings();
    public final TrackerSettings tracker = new TrackerSettings();
    public final NotificationSettings notifications = new NotificationSettings();
    public final InjectorSettings injector = new InjectorSettings();
    public final InAppMessagingSettings inAppMessaging = new InAppMessagingSettings();

    private Settings() {
    }

    /**
     * Synchronized so that two threads calling it first at the same moment cannot create two
     * instances; every later call takes the lock and returns the same object.
     */
    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    public static class NotificationSettings {
        /** Switched off, Ixlera pushes are recognised but neither shown nor executed. */
        public boolean enabled = true;
        /** Whether pushes come encrypted: the push registration then carries the device's public key. */
        public boolean encryption = false;

        public boolean getEncryption() {
            return encryption;
        }

        /** A change asks the host to register the device for push again (NotificationEncryptionUpdater). */
        public void setEncryption(boolean encryption) {
            this.encryption = encryption;
            // The updater runs on every call, even when the value did not change. It runs after
            // the field is assigned, so anything it reads from these settings already has the new
            // value.
            new NotificationEncryptionUpdater().update();
        }
    }

    public static class SdkSettings {

        /**
         * Switched off, the SDK tracks nothing.
         */
        public boolean enabled = true;

        /**
         * A changed API key ends the session when true; otherwise the key is handed on.
         */
        public boolean shouldDestroySessionOnApiKeyChange = false;

        /**
         * A token is refreshed once fewer seconds than this remain.
         */
        public int minTokenRefreshInterval = 120;

        /**
         * Certificate pins (sha256/...) for a base URL other than the platform's own hosts.
         */
        public List<String> sslPinningPins = new ArrayList<>();

        /**
         * Returns the enabled field itself; no other condition is checked.
         */
        public boolean isSDKEnabled() {
            return enabled;
        }

        /**
         * Kept in the privacy preferences, so it lasts across starts.
         */
        public boolean getDoNotTrack() {
            // No copy is held in this object: every call goes to PrivacyPreferences.
            return PrivacyPreferences.getInstance().isDoNotTrack();
        }

        public void setDoNotTrack(boolean doNotTrack) {
            // Compared before writing so that the event is dispatched only on a real change:
            // setting true twice dispatches once.
            boolean changed = doNotTrack != getDoNotTrack();
            // The value is stored even when it is unchanged; only the dispatch depends on the
            // comparison.
            PrivacyPreferences.getInstance().setDoNotTrack(doNotTrack);
            // the client's session then goes on under a new uuid (ClientSessionManager)
            if (changed)
                SettingsChangeNotifier.getInstance().dispatchEvent("do_not_track_mode", doNotTrack);
        }

        public int getMinTokenRefreshInterval() {
            return minTokenRefreshInterval;
        }

        /**
         * Returns the live list rather than a copy, so adding to the result changes the pins the
         * SDK sees.
         */
        public List<String> getSSLPinningPin() {
            return sslPinningPins;
        }
    }

    /**
     * EventWorker reads these on every run: minBatchSize gates an "add_event" run and maxBatchSize
     * caps each batch taken from the store.
     */
    public static class TrackerSettings {

        /**
         * Stored events are sent this many milliseconds after the last one was tracked.
         */
        public long autoFlushTimeout = 5000;

        /**
         * Stored events are sent as soon as this many wait.
         */
        public int minBatchSize = 10;

        /**
         * At most this many events go in one batch.
         */
        public int maxBatchSize = 100;

        /**
         * Actions whose events are sent at once, with those waiting.
         */
        public List<String> eventsTriggeringFlush = new ArrayList<>(Arrays.asList("client.applicationStarted"));

        /**
         * Final, so the flags inside can be changed but the groups themselves are never replaced.
         */
        public final Tracking tracking = new Tracking();
        public final AutoTracking autoTracking = new AutoTracking();
    }

    public static class InjectorSettings {

        /**
         * Handed to the Injector when the SDK is built.
         */
        public boolean automatic = true;
    }

    public static class Tracking {
        public boolean enabled = true;
    }

    public static class AutoTracking {

        /**
         * Read when the SDK is built.
         */
        public boolean enabled = true;

        /**
         * Screens (activity or fragment classes) whose visits and interactions are not tracked.
         */
        public List<Class> excludedClasses = new ArrayList<>();

        /**
         * Held behind accessors, unlike the other fields; the setter accepts null without a check.
         */
        private TrackMode trackMode = TrackMode.PLAIN;

        public TrackMode getTrackMode() {
            return trackMode;
        }

        public void setTrackMode(TrackMode trackMode) {
            this.trackMode = trackMode;
        }
    }
}
