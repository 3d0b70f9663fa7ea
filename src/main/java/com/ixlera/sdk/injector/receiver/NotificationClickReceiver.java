/*
 * Handles a tap on the notification body. It reads the action type, campaign, action item and data
 * map from the broadcast and builds the activity intent to start. It copies the app-facing entries
 * of the data map onto that intent as extras, then starts it. onReceive uses trackAndStart when
 * the SDK core has an application context, sending a push.click event and notifying callbacks
 * immediately. Otherwise storeAndStart persists the campaign and data as JSON through
 * NotificationPreferencesWriter, with a flag to track the click later. In both paths, a missing
 * target activity is caught and not thrown.
 */
package com.ixlera.sdk.injector.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ixlera.sdk.DateUtils;
import com.ixlera.sdk.InjectorCallbackDispatcher;
import com.ixlera.sdk.Logger;
import com.ixlera.sdk.NotificationPreferencesWriter;
import com.ixlera.sdk.PushActionHandler;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.SystemUtils;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.IxleraPushKeys;
import com.ixlera.sdk.injector.net.model.ActionType;
import com.ixlera.sdk.injector.net.model.Campaign;

import java.util.HashMap;
import java.util.Set;

public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * Immediate path. With callbacks registered, the launcher activity is started, and a deep link
     * or URL also goes to PushActionHandler.openActionUrl. Without callbacks, the action's own
     * intent is started. A null or unrecognised type leaves an empty Intent.
     */
    private void trackAndStart(Context context, Intent intent) {
        Bundle dataBundle = intent.getExtras();
        String actionItem = intent.getStringExtra("actionItem");
        boolean areActivityInjectorCallbacksRegistered = intent.getBooleanExtra("injectorCallbacksRegistered", false);

        ActionType nativeActionType = null;
        Campaign nativeCampaign = null;
        if (dataBundle != null) {
            nativeActionType = (ActionType) dataBundle.getSerializable("actionType");
            nativeCampaign = (Campaign) dataBundle.getSerializable("campaign");
        }

        // A missing data entry gives null, which skips both the extra copying and the callbacks
        // below.
        HashMap<String, String> nativeData = (HashMap<String, String>) intent.getSerializableExtra("data");

        Intent finalIntent = new Intent();

        if (areActivityInjectorCallbacksRegistered) {
            PackageManager pm = context.getPackageManager();

            finalIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            finalIntent.setPackage(null);
            finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // Each type is paired with its own null check: DEEP_LINK or OPEN_URL with a non-null
            // item goes to openActionUrl, and the launcher intent is still started afterwards.
            if (ActionType.DEEP_LINK == nativeActionType && actionItem != null ||
                    ActionType.OPEN_URL == nativeActionType && actionItem != null) {
                PushActionHandler.openActionUrl(nativeActionType, actionItem, context);
            } else if (ActionType.OPEN_IN_APP == nativeActionType) {
                finalIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                finalIntent.setPackage(null);
                finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
        } else {
            if (ActionType.DEEP_LINK == nativeActionType && actionItem != null) {
                finalIntent = SystemUtils.createDeepLinkIntent(actionItem, context.getPackageName());
            } else if (ActionType.OPEN_URL == nativeActionType && actionItem != null) {
                finalIntent = SystemUtils.createOpenUrlIntent(actionItem);
            } else if (ActionType.OPEN_IN_APP == nativeActionType) {
                finalIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                finalIntent.setPackage(null);
                finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
        }
        // Copies every key that is not an SDK key, plus the ISSUER key even though it is one. For
        // example, a map holding the ISSUER key, a custom key "promo" and another SDK key yields
        // extras for the first two only.
        if (nativeData != null) {
            Set<String> keysSet = nativeData.keySet();
            for (String key : keysSet) {
                if (IxleraPushKeys.ISSUER.getKey().equals(key) || !IxleraPushKeys.isIxleraKey(key)) {
                    finalIntent.putExtra(key, nativeData.get(key));
                }
            }
        }


        if (nativeCampaign != null) {
            // Tracking runs in its own try, so a failure while building or sending the event does
            // not stop the activity from starting.
            try {
                TrackerParams.Builder paramsBuilder = nativeCampaign.createBuilder();
                paramsBuilder
                        .add("clickSource", "push")
                        .add("actionType", actionTypeName(nativeActionType));
                // The url param is only added for the two link types; OPEN_IN_APP or an unknown
                // type tracks no url.
                if (nativeActionType == ActionType.DEEP_LINK || nativeActionType == ActionType.OPEN_URL) {
                    paramsBuilder.add("url", actionItem);
                }

                Tracker.send(new CustomEvent("push.click", nativeCampaign.getTitle(), paramsBuilder.build()));

                // Callbacks fire only when a data map is present, and only after the event has
                // been sent.
                if (nativeData != null) {
                    InjectorCallbackDispatcher injectorCallbackDispatcher = InjectorCallbackDispatcher.getInstance();
                    injectorCallbackDispatcher.notifyCallbacks("push.click", nativeCampaign, nativeData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only ActivityNotFoundException is caught. An error event is sent only when the intent
        // has an action, so an empty Intent that fails to start leaves no trace.
        try {
            context.startActivity(finalIntent);
        } catch (ActivityNotFoundException e) {
            if (finalIntent.getAction() != null) {
                Tracker.send(new CustomEvent("click.errorReceiver", "click.errorReceiver",
                        new TrackerParams.Builder().add("intentAction", finalIntent.getAction()).build()));
            }
        }
    }

    /**
     * Deferred path: nothing is tracked, and the click is persisted with
     * setShouldTrackNotificationClick(true). With callbacks registered, the launcher activity
     * starts, and the action type, value, performed flag and expiry are stored instead of calling
     * openActionUrl.
     */
    private void storeAndStart(Context context, Intent intent) {
        Bundle dataBundle = intent.getExtras();
        String actionItem = intent.getStringExtra("actionItem");
        Gson gson = new Gson();
        boolean areActivityInjectorCallbacksRegistered = intent.getBooleanExtra("injectorCallbacksRegistered", false);

        ActionType nativeActionType = null;
        Campaign nativeCampaign = null;
        if (dataBundle != null) {
            nativeActionType = (ActionType) dataBundle.getSerializable("actionType");
            nativeCampaign = (Campaign) dataBundle.getSerializable("campaign");
        }

        HashMap<String, String> nativeData = (HashMap<String, String>) intent.getSerializableExtra("data");

        Intent finalIntent = new Intent();

        // Gson turns a null campaign or null map into the text "null".
        String campaignModelPrepared = gson.toJson(nativeCampaign);
        String prepareJson = gson.toJson(nativeData);
        NotificationPreferencesWriter notificationPreferencesWriter = new NotificationPreferencesWriter(context);
        if (areActivityInjectorCallbacksRegistered) {
            finalIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            finalIntent.setPackage(null);
            finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            notificationPreferencesWriter.setNotificationActionPerformed(true);

            // A missing actionType is stored as null.
            notificationPreferencesWriter.setNotificationActionTypePerformed(nativeActionType != null ? nativeActionType.getApiName() : null);
            notificationPreferencesWriter.setNotificationActionValue(actionItem);
            // The expiry is the getTime() value of DateUtils.plus2Minutes(), stored together with
            // the action.
            notificationPreferencesWriter.setNotificationActionMechanismExp(DateUtils.plus2Minutes().getTime());
        } else {
            if (ActionType.DEEP_LINK == nativeActionType && actionItem != null) {
                finalIntent = SystemUtils.createDeepLinkIntent(actionItem, context.getPackageName());
            } else if (ActionType.OPEN_URL == nativeActionType && actionItem != null) {
                finalIntent = SystemUtils.createOpenUrlIntent(actionItem);
            } else if (ActionType.OPEN_IN_APP == nativeActionType) {
                finalIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                finalIntent.setPackage(null);
                finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
        }

        // Same filter as trackAndStart: non-SDK keys and the ISSUER key become extras on the
        // started intent.
        if (nativeData != null) {
            Set<String> keysSet = nativeData.keySet();
            for (String key : keysSet) {
                if (IxleraPushKeys.ISSUER.getKey().equals(key) || !IxleraPushKeys.isIxleraKey(key)) {
                    finalIntent.putExtra(key, nativeData.get(key));
                }
            }
        }

        // Written on both branches and before the start, so the stored click remains even when no
        // activity can be found.
        notificationPreferencesWriter.setNotificationCampaign(campaignModelPrepared);
        notificationPreferencesWriter.setShouldTrackNotificationClick(true);
        notificationPreferencesWriter.setNotificationData(prepareJson);

        try {
            // Here a missing activity is only logged with its message, not tracked.
            context.startActivity(finalIntent);
        } catch (ActivityNotFoundException e) {
            Logger.log("IxleraReceiver", e.getMessage());
        }
    }

    /**
     * Picks the immediate path when the SDK is ready and the stored path otherwise; both start an
     * activity.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (isSdkReady()) {
            trackAndStart(context, intent);
        } else {
            storeAndStart(context, intent);
        }
    }

    /**
     * Gives the tracked actionType label, for example OPEN_IN_APP gives "openApp"; null or other
     * values give "unknown".
     */
    private String actionTypeName(ActionType actionType) {
        if (actionType == ActionType.DEEP_LINK) {
            return "deepLink";
        } else if (actionType == ActionType.OPEN_URL) {
            return "url";
        } else if (actionType == ActionType.OPEN_IN_APP) {
            return "openApp";
        } else {
            return "unknown";
        }
    }

    /**
     * A NullPointerException from the context lookup is treated as not ready.
     */
    private boolean isSdkReady() {
        try {
            return Ixlera.getApplicationContext() != null;
        } catch (NullPointerException e) {
            return false;
        }
    }

}
