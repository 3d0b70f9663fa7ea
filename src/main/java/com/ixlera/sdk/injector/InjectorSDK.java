/*
 * Backs the static Injector facade with one instance that sorts incoming push payloads and
 * forwards listener and in-app calls. Push handling checks the issuer, content type, message type
 * and encryption flag, and decrypts the content when needed. It then builds a notification, runs a
 * silent SDK command or shows a test in-app, each only while notifications and the SDK are enabled
 * in Ixlera.settings. At construction the instance registers itself with ListenerHub and
 * InjectorCallbackDispatcher. It turns dispatcher notification events into calls on the current
 * OnNotificationListener, which starts as the OnNotificationListener.NULL sentinel rather than
 * null.
 */
package com.ixlera.sdk.injector;

import static com.ixlera.sdk.injector.IxleraPushKeys.CONTENT;
import static com.ixlera.sdk.injector.IxleraPushKeys.CONTENT_ENCRYPTION;
import static com.ixlera.sdk.injector.IxleraPushKeys.CONTENT_ENCRYPTION_DECRYPTED;
import static com.ixlera.sdk.injector.IxleraPushKeys.CONTENT_ENCRYPTION_ENCRYPTED;
import static com.ixlera.sdk.injector.IxleraPushKeys.CONTENT_TYPE;
import static com.ixlera.sdk.injector.IxleraPushKeys.ISSUER;
import static com.ixlera.sdk.injector.IxleraPushKeys.MESSAGE_TYPE;
import static com.ixlera.sdk.injector.IxleraPushKeys.IXLERA_ISSUER;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlera.sdk.ClientEventListener;
import com.ixlera.sdk.SessionManager;
import com.ixlera.sdk.ListenerHub;
import com.ixlera.sdk.InjectorCallbackDispatcher;
import com.ixlera.sdk.EncryptionManager;
import com.ixlera.sdk.SdkConfig;
import com.ixlera.sdk.EventSource;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.listeners.OnLocationUpdateListener;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.types.exceptions.DecryptionException;
import com.ixlera.sdk.injector.callback.OnNotificationListener;
import com.ixlera.sdk.injector.callback.model.NotificationInfo;
import com.ixlera.sdk.injector.inapp.IInAppOperationsManager;
import com.ixlera.sdk.injector.inapp.InAppOperationsManager;
import com.ixlera.sdk.injector.inapp.OnInAppListener;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.ContentType;
import com.ixlera.sdk.injector.net.model.MessageType;
import com.ixlera.sdk.injector.net.model.push.notification.IxleraNotification;

import java.util.HashMap;
import java.util.Map;

class InjectorSDK implements ClientEventListener {

    private final Gson gson;
    private final OnLocationUpdateListener locationListener;
    private final Context context;
    private final String defaultChannelId;
    private final String highPriorityChannelId;
    private final String highPriorityChannelName;
    private final IInAppOperationsManager inAppManager;
    private final String defaultChannelName;
    /**
     * Replaced by setOnNotificationListener and reset to the NULL sentinel on removal. onEvent
     * calls it without a null check, and hasNotificationListener compares it against that sentinel
     * by identity.
     */
    private OnNotificationListener notificationListener;
    /**
     * Set from the issuer key alone on every handlePushPayload call and returned by each of its
     * exits, so the result says only whether the push came from Ixlera, not whether anything was
     * shown or run.
     */
    private boolean issuerMatched;

    public InjectorSDK(boolean isApplicationForeground, OnLocationUpdateListener locationListener, String defaultChannelId, String defaultChannelName, String highPriorityChannelId, String highPriorityChannelName) {
        this.gson = SdkConfig.getInstance().getGson();
        this.locationListener = locationListener;
        this.context = Ixlera.getApplicationContext();
        this.defaultChannelId = defaultChannelId;
        this.defaultChannelName = defaultChannelName;
        this.highPriorityChannelId = highPriorityChannelId;
        this.highPriorityChannelName = highPriorityChannelName;
        this.inAppManager = InAppOperationsManager.getInstance();
        // Starting at the sentinel means dispatcher events that arrive before any listener is set
        // go to a listener that does nothing.
        this.notificationListener = OnNotificationListener.NULL;
        issuerMatched = false;

        inAppManager.checkAvailableInApps(true);
        // Both registrations come after every field is assigned, so a callback delivered right
        // after registering sees a fully built instance.
        ListenerHub.getInstance()
                .addListener(this);

        InjectorCallbackDispatcher.getInstance()
                .addListener(this);

    }

    /**
     * Any parse failure returns null, which showTestInApp treats as nothing to show.
     */
    private HashMap<String,Object> parseInAppJson(String json){
        try{
            Gson gson = new Gson();
            HashMap<String,Object> result = gson.fromJson(json, new TypeToken<HashMap<String, Object>>(){}.getType());

            String hash = (String) result.get("campaignHash");
            return result;
        } catch (Exception ex) {
            return null;
        }
    }


    @Override
    public void onEvent(EventSource event, HashMap<String, Object> extras) {

        // This is an exact class comparison, so events from any other source, including subclasses
        // of InjectorCallbackDispatcher, are ignored.
        if (event.getClass() == InjectorCallbackDispatcher.class) {


            // Any failure, such as a missing event name or an extra of an unexpected type, is
            // dropped so it does not reach the dispatcher.
            try {
                String name = (String) extras.get(InjectorCallbackDispatcher.EVENT_NAME);
                assert name != null;

                String campaign = (String) extras.get(InjectorCallbackDispatcher.NOTIFICATION_CAMPAIGN);
                String variant = (String) extras.get(InjectorCallbackDispatcher.NOTIFICATION_VARIANT);

                // One NotificationInfo is shared by whichever callback matches below. Campaign,
                // variant and data are null when the extras lack them, and a name matching none of
                // the four checks produces no callback.
                HashMap<String, String> data = (HashMap<String, String>) extras.get(InjectorCallbackDispatcher.NOTIFICATION_DATA);
                NotificationInfo info = new NotificationInfo(campaign, variant, data);

                if(name.equals("push.view")) {
                    notificationListener.onNotificationReceived(info);
                }

                if(name.equals("push.dismiss")) {
                    notificationListener.onNotificationDismissed(info);
                }

                if(name.equals("push.click")) {
                    notificationListener.onNotificationClicked(info);
                }

                if(name.equals("push.button.click")) {
                    // The button id is read only for button clicks and is null if the extras omit
                    // it.
                    String buttonId = (String) extras.get(InjectorCallbackDispatcher.BUTTON_ID);
                    notificationListener.onActionButtonClicked(info, buttonId);
                }
            } catch (Exception ex) {
            }


        }
    }

    public boolean handlePushPayload(Map<String, String> pushData) {
        issuerMatched = IXLERA_ISSUER.getKey().equals(pushData.get(ISSUER.getKey()));
        boolean isIxleraIssuer = IXLERA_ISSUER.getKey().equals(pushData.get(ISSUER.getKey()));
        ContentType contentType = ContentType.getByType(pushData.get(CONTENT_TYPE.getKey()));
        MessageType messageType = MessageType.getByType(pushData.get(MESSAGE_TYPE.getKey()));

        // Only the exact encrypted marker triggers decryption; a missing key or the decrypted
        // marker leaves the content as sent. If decrypt returns null, the content is null and the
        // guard below skips all handling.
        boolean isEncrypted = CONTENT_ENCRYPTION_ENCRYPTED.getKey().equals(pushData.get(CONTENT_ENCRYPTION.getKey()));

        String content = pushData.get(CONTENT.getKey());
        if (isEncrypted) {
            content = EncryptionManager.getInstance().decrypt(pushData.get(CONTENT.getKey()));
        }

        // An unknown content or message type, or missing content, makes a Ixlera push a no-op
        // that still returns true.
        if (isIxleraIssuer && contentType != ContentType.UNKNOWN && messageType != MessageType.UNKNOWN && content != null) {

            // Content types are tried in turn, and a matching branch returns at once.
            // SILENT_COMMAND pushes, and branches whose settings are off, fall through to the
            // final return without acting.
            if (contentType == ContentType.SIMPLE_PUSH &&
                    Ixlera.settings.notifications.enabled &&
                    Ixlera.settings.sdk.isSDKEnabled()) {
                // This gets the decrypted content but the original pushData, so for an encrypted
                // push the map still holds the ciphertext and the encrypted marker.
                IxleraNotification.createNotification(content, pushData, gson, context, defaultChannelId,defaultChannelName, highPriorityChannelId, highPriorityChannelName);
                return issuerMatched;
            }

            if (contentType == ContentType.SILENT_SDK_COMMAND &&
                    Ixlera.settings.notifications.enabled &&
                    Ixlera.settings.sdk.isSDKEnabled()
            ) {
                try {
                    // A ValidationException is logged and swallowed, so an invalid command still
                    // counts as a handled Ixlera push.
                    SilentCommand command = parseSilentCommand(content);
                    handleSilentCommand(command);
                } catch (ValidationException e) {
                    e.printStackTrace();
                }
                return issuerMatched;
            }

            if (contentType == ContentType.IN_APP_TEST &&
                Ixlera.settings.notifications.enabled &&
                Ixlera.settings.sdk.isSDKEnabled()
            ) {
                try {
                    // A null map from a failed parse is handled in showTestInApp. The catch covers
                    // failed String casts of the hash or variant values.
                    HashMap<String,Object> json = parseInAppJson(content);
                    showTestInApp(json);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                return issuerMatched;
            }

        }
        return issuerMatched;
    }

    public boolean isPushEncrypted(Map<String, String> pushData) {
        return CONTENT_ENCRYPTION_ENCRYPTED.getKey().equals(pushData.get(CONTENT_ENCRYPTION.getKey()));
    }

    /**
     * True only for Ixlera pushes of type SILENT_COMMAND. handlePushPayload never acts on these,
     * so the host app parses them through getSilentCommand.
     */
    public boolean isSilentCommand(Map<String, String> pushData) {
        return isIxleraPush(pushData) &&
                ContentType.getByType(pushData.get(CONTENT_TYPE.getKey())) == ContentType.SILENT_COMMAND;
    }

    public boolean isSilentCommandSdk(Map<String, String> pushData) {
        return isIxleraPush(pushData) &&
                ContentType.getByType(pushData.get(CONTENT_TYPE.getKey())) == ContentType.SILENT_SDK_COMMAND;

    }

    /**
     * Every check of this kind rests on this comparison; a missing issuer key gives null and so
     * false.
     */
    public boolean isIxleraPush(Map<String, String> pushData) {
        return IXLERA_ISSUER.getKey().equals(pushData.get(ISSUER.getKey()));
    }

    public boolean isIxleraSimplePush(Map<String, String> pushData) {
        return (isIxleraPush(pushData) &&
                ContentType.getByType(pushData.get(CONTENT_TYPE.getKey())) == ContentType.SIMPLE_PUSH);

    }

    /**
     * The content is read as stored, with no decryption, so an encrypted push must go through
     * decryptPushPayload first.
     */
    public SilentCommand getSilentCommand(Map<String, String> pushData) throws ValidationException {
        String payload = pushData.get(CONTENT.getKey());
        return parseSilentCommand(payload);
    }

    public void removeNotificationListener() {
        notificationListener = OnNotificationListener.NULL;
    }

    public boolean hasNotificationListener() {
        return notificationListener != OnNotificationListener.NULL;
    }

    /**
     * Copies only the five keys that handlePushPayload reads. A null bundle yields an empty map,
     * whose missing issuer makes the result false. Each value is cast to String, so a bundle
     * holding another type under one of these keys throws ClassCastException.
     */
    public boolean handlePushBundle(Bundle pushData) {

        Map<String, String> payload = new HashMap<>();
        if (pushData != null) {
            payload.put(ISSUER.getKey(), (String) pushData.get(ISSUER.getKey()));
            payload.put(CONTENT_TYPE.getKey(), (String) pushData.get(CONTENT_TYPE.getKey()));
            payload.put(MESSAGE_TYPE.getKey(), (String) pushData.get(MESSAGE_TYPE.getKey()));
            payload.put(CONTENT.getKey(), (String) pushData.get(CONTENT.getKey()));
            payload.put(CONTENT_ENCRYPTION.getKey(), (String) pushData.get(CONTENT_ENCRYPTION.getKey()));

        }
        return handlePushPayload(payload);
    }

    /**
     * Gson returns null for null or empty input, and validate is then skipped, so callers get
     * null. A non-null command that fails validate throws ValidationException to the caller.
     */
    private SilentCommand parseSilentCommand(String payload) throws ValidationException {
        SilentCommand silentCommand = gson.fromJson(payload, SilentCommand.class);
        if (silentCommand != null) {
            silentCommand.validate();
        }
        return silentCommand;
    }

    /**
     * Changes the caller's map in place, which must therefore accept put, and returns the same
     * map. Ciphertext is replaced by plaintext and the marker is switched to decrypted, so a
     * second call changes nothing.
     */
    public Map<String, String> decryptPushPayload(Map<String, String> pushData) throws DecryptionException {
        if (CONTENT_ENCRYPTION_ENCRYPTED.getKey().equals(pushData.get(CONTENT_ENCRYPTION.getKey()))) {
            String decrypted = EncryptionManager.getInstance().decrypt(pushData.get(CONTENT.getKey()));
            if (decrypted != null) {
                pushData.put(CONTENT.getKey(), decrypted);
                pushData.put(CONTENT_ENCRYPTION.getKey(), CONTENT_ENCRYPTION_DECRYPTED.getKey());
            } else {
                throw new DecryptionException();
            }
        }
        return pushData;
    }

    /**
     * Only SIGN_OUT and GET_LOCATION do anything; other method names are ignored. GET_LOCATION
     * calls the listener given to init, so it needs a non-null listener.
     */
    private void handleSilentCommand(SilentCommand silentCommand) {
        if (silentCommand != null) {
            switch (silentCommand.getMethodName()) {
                case "SIGN_OUT": //logout user
                    SessionManager.getInstance().endSession(ClientSessionEndReason.SECURITY_EXCEPTION);
                    break;
                case "GET_LOCATION": // request location update
                    locationListener.onLocationUpdateRequired();
                    break;
            }
        }
    }

    /**
     * Both campaignHash and variantId must be present; a payload missing either shows nothing.
     */
    private void showTestInApp(HashMap<String,Object> data){
        if(data == null){
            return;
        }

        if(data.containsKey("campaignHash") && data.containsKey("variantId") ){
            String camHash = (String)data.get("campaignHash");
            String variantId = (String)data.get("variantId");
            inAppManager.showTestInApp(camHash, variantId);
        }
    }

    public void setOnInAppListener(OnInAppListener inAppEventListener){
        inAppManager.registerInAppListener(inAppEventListener);
    }

    public void setOnNotificationListener(OnNotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public void removeInAppListener() {
        inAppManager.removeInAppListener();
    }

    public void closeInAppMessage(String inAppCacheHash) {
        inAppManager.forceInAppClose(inAppCacheHash);
    }

}
