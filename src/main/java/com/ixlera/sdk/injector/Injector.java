package com.ixlera.sdk.injector;

import android.os.Bundle;

import com.ixlera.sdk.core.listeners.OnLocationUpdateListener;
import com.ixlera.sdk.core.types.exceptions.DecryptionException;
import com.ixlera.sdk.injector.callback.OnNotificationListener;
import com.ixlera.sdk.injector.inapp.OnInAppListener;
import com.ixlera.sdk.injector.net.exception.ValidationException;

import java.util.Map;

/**
 * Static facade over a single InjectorSDK instance; every method except init dereferences sdk, so
 * calling any of them before init throws a NullPointerException.
 */
public abstract class Injector {

    /**
     * Set once by init and never cleared, so the instance lives for the rest of the process.
     */
    private static InjectorSDK sdk;

    /**
     * This method should be called always as the first to provide a valid instance of the SDK.
     * It can be called only once.
     *
     * @param onLocationUpdateListener listener notified when a location update is requested by a silent command
     * @param defaultChannelId         passed on to created notifications
     * @param defaultChannelName       passed on to created notifications
     * @param highPriorityChannelId    passed on to created notifications
     * @param highPriorityChannelName  passed on to created notifications
     */
    public static void init(boolean isApplicationForeground,
                            OnLocationUpdateListener onLocationUpdateListener,
                            String defaultChannelId,
                            String defaultChannelName,
                            String highPriorityChannelId,
                            String highPriorityChannelName) {
        // A second call fails even with identical arguments, because the existing instance also
        // registered itself with the listener hub and the callback dispatcher.
        if (sdk != null) {
            throw new ExceptionInInitializerError("Init method can be called only once");
        }

        // Construction has side effects: it triggers an in-app definitions check and registers the
        // instance for client and notification events.
        Injector.sdk = new InjectorSDK(isApplicationForeground, onLocationUpdateListener, defaultChannelId, defaultChannelName, highPriorityChannelId, highPriorityChannelName);
    }




    /**
     * This method is used to handle notification ( Ixlera or your own )
     * To listen to notification timeline state you should implement {@link OnNotificationListener} interface and {@link Injector#setOnNotificationListener(OnNotificationListener)} method
     * <p>
     * The way of calling this method differs depending on Whether push payload is encrypted
     *
     * @param payloadData bundle containing the push payload
     * <p>
     *                    flow for an encrypted silent push should be:
     *                    1) {@link Injector#decryptPushPayload(Map)}
     *                    2) {@link Injector#isSilentCommand(Map)}
     *                    2a) {@link Injector#getSilentCommand(Map)}
     * @return true, if this push was sent by Ixlera.
     * <p>
     * @see IxleraPushKeys
     */
    public static boolean handlePushPayload(Bundle payloadData) {
        // Only the issuer, content type, message type, content and encryption keys are copied out
        // of the bundle; any other extras are not seen by the handler.
        return sdk.handlePushBundle(payloadData);
    }

    /**
     * This method is used to handle notification ( Ixlera or your own )
     * To listen to notification timetable state you should implement {@link OnNotificationListener} interface and {@link Injector#setOnNotificationListener(OnNotificationListener)} method
     * <p>
     * flow for an encrypted silent push should be:
     * 1) {@link Injector#decryptPushPayload(Map)}
     * 2) {@link Injector#isSilentCommand(Map)}
     * 2a) {@link Injector#getSilentCommand(Map)}
     *
     * @param pushData map consisting of keys received in push notification payload, request for Ixlera specific fields
     *                 {@link IxleraPushKeys}
     * @return true, if this push was sent by Ixlera.
     * <p>
     */
    public static boolean handlePushPayload(Map<String, String> pushData) {
        // Returns true whenever the issuer matches, even if the push was not shown or executed
        // because settings disabled it or its content was unusable.
        return sdk.handlePushPayload(pushData);
    }

    /**
     * It determines whether push message is encrypted
     * @param pushData map consisting of keys received in push notification payload, request for Ixlera specific fields
     *                 {@link IxleraPushKeys}
     * @return true if push message  is encrypted
     */
    public static boolean isPushEncrypted(Map<String, String> pushData){
        return sdk.isPushEncrypted(pushData);
    }

    /**
     * Forces the In-App with the given hash to close
     *
     * @param inAppCacheHash hash of the In-App that should be closed
     */
    public static void closeInAppMessage(String inAppCacheHash) {
        sdk.closeInAppMessage(inAppCacheHash);
    }

    /**
     * This method is used to check if push is Ixlera silent command, if this method return `true`
     * you should use {@link Injector#getSilentCommand(Map)}
     *
     * @param pushData map consisting of keys received in push notification payload, request for Ixlera specific fields
     *                 {@link IxleraPushKeys}
     * @return true, if push is silent command
     */
    public static boolean isSilentCommand(Map<String, String> pushData) {
        return sdk.isSilentCommand(pushData);
    }

    /**
     * This method is used to parse received silent push payload.
     * In case payload can not be validated {@link ValidationException} will be thrown
     *
     * @param pushData map consisting of keys received in push notification payload, request for Ixlera specific fields
     *                 {@link IxleraPushKeys}
     * @return {@link SilentCommand} data model object of processed payload, or null if push is not a silent command.
     * @throws ValidationException if object does not meet requirements
     */
    public static SilentCommand getSilentCommand(Map<String, String> pushData) throws ValidationException {
        // Without this check a Ixlera push of another content type would still be parsed as a
        // silent command.
        if (isSilentCommand(pushData)) {
            // The content is parsed as it stands, so an encrypted payload must first go through
            // decryptPushPayload.
            return sdk.getSilentCommand(pushData);
        }
        // Also returned for non-Ixlera pushes and for silent SDK commands, which have their own
        // content type.
        return null;
    }

    /**
     * Checks whether push message is a Ixlera silent SDK command
     *
     * @param pushData map representing push message contents
     * @return true if given push message is silent command dedicated to ixlera android sdk
     */
    public static boolean isSilentCommandSdk(Map<String, String> pushData) {
        return sdk.isSilentCommandSdk(pushData);
    }

    /**
     * It determines whether push message was send using Ixlera
     *
     * @param pushData map representing push message contents
     * @return true if pushData contains Ixlera data
     */
    public static boolean isIxleraPush(Map<String, String> pushData) {
        return sdk.isIxleraPush(pushData);
    }

    /**
     * It determines whether push message is a simple push message
     * @param pushData map representing push message contents
     * @return true if push is simple push message
     */
    public static boolean isIxleraSimplePush(Map<String, String> pushData) {
        return sdk.isIxleraSimplePush(pushData);
    }

    /**
     * It decrypts push message.
     *
     * @param pushData map representing push message contents
     * @return decrypted push data
     * @throws DecryptionException if the content could not be decrypted
     */
    public static Map<String, String> decryptPushPayload(Map<String, String> pushData) throws DecryptionException {
        // Mutates and returns the same map; an unencrypted map comes back unchanged.
        return sdk.decryptPushPayload(pushData);
    }

    /**
     * Listen to notification timetable. If you do not need to listen to notification timetable state use {@link Injector#removeNotificationListener()} method.
     *
     * @param notificationListener notification event listener
     */
    public static void setOnNotificationListener(OnNotificationListener notificationListener) {
        // Replaces any earlier listener; only one notification listener is held at a time.
        sdk.setOnNotificationListener(notificationListener);
    }

    /**
     * Listen to in-app timetable state. If you do not need to listen to in-app timetable state use {@link Injector#removeInAppListener()} method.
     * @param inAppEventListener in-app event listener
     */
    public static void setOnInAppListener(OnInAppListener inAppEventListener) {
        sdk.setOnInAppListener(inAppEventListener);
    }

    /**
     * Remove notification listener and stop listening to notification timetable state.
     */
    public static void removeNotificationListener() {
        // Swaps in the no-op listener instead of null, so later notification events are ignored
        // rather than failing.
        sdk.removeNotificationListener();
    }

    /**
     * Remove in-app listener and stop listening to in-apps state.
     */
    public static void removeInAppListener() {
        sdk.removeInAppListener();
    }

    /**
     * True while a notification listener is set: a tapped notification then opens the app and the
     * listener is told, rather than the SDK starting the action's own intent.
     */
    public static boolean hasNotificationListener() {
        return sdk.hasNotificationListener();
    }
}
