/*
 * Handles a tap on a notification action button. It reads the action type, campaign, data map and
 * notification id from the broadcast's extras and picks an activity intent. It then closes the
 * notification shade, starts that intent and cancels the notification. onReceive picks the path by
 * whether the SDK core holds an application context: trackAndStart sends a push.button.click event
 * and notifies action-button callbacks at once, while storeAndStart writes the campaign, data and
 * button title through NotificationPreferencesWriter with a flag so the click can be reported
 * later. Both paths catch any exception and print its stack trace.
 */
package com.ixlera.sdk.injector.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ixlera.sdk.DateUtils;
import com.ixlera.sdk.InjectorCallbackDispatcher;
import com.ixlera.sdk.NotificationPreferencesWriter;
import com.ixlera.sdk.PushActionHandler;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.SystemUtils;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.net.model.ActionType;
import com.ixlera.sdk.injector.net.model.Campaign;

import java.util.HashMap;

public class ActionButtonClickReceiver extends BroadcastReceiver {

    /**
     * Immediate path, used when the SDK is ready. With callbacks registered, the app's launcher
     * activity is started, and a deep link or URL is also handed to
     * PushActionHandler.openActionUrl. Without callbacks, the action's own intent is started.
     * Tracking runs before the start, and the notification is cancelled last.
     */
    private void trackAndStart(Context context, Intent intent) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent finalIntent = new Intent();
            Bundle dataBundle = intent.getExtras();
            // Either extra is null when the sender left it out, and that null is passed on to
            // tracking and callbacks.
            String actionItem = intent.getStringExtra("actionButtonItem");
            String actionButtonTitle = intent.getStringExtra("actionButtonTitle");
            // A missing flag defaults to false, which selects the branch that starts the action's
            // own intent.
            boolean areActivityInjectorCallbacksRegistered = intent.getBooleanExtra("injectorCallbacksRegistered", false);

            ActionType nativeActionType = null;
            Campaign nativeCampaign = null;
            HashMap<String, String> nativeData = null;
            Integer notificationId = null;
            // Without extras, all four locals stay null: nothing is tracked, the empty Intent is
            // started and no notification is cancelled.
            if (dataBundle != null) {
                nativeActionType = (ActionType) dataBundle.getSerializable("actionType");
                nativeCampaign = (Campaign) dataBundle.getSerializable("campaign");
                nativeData = (HashMap<String, String>) dataBundle.getSerializable("data");
                // getInt gives 0 when the key is absent, so once a bundle exists notificationId is
                // never null, and a missing id reaches cancel as 0.
                notificationId = dataBundle.getInt("notificationId");
            }
            if (areActivityInjectorCallbacksRegistered) {
                // NEW_TASK is required because a receiver's context is not an activity;
                // RESET_TASK_IF_NEEDED resumes the app's existing task the way the launcher would.
                finalIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                finalIntent.setPackage(null);
                finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                // && binds tighter than ||, so each type is paired with its own null check:
                // DEEP_LINK or OPEN_URL with a non-null item goes to openActionUrl, while the
                // launcher intent is still started below.
                if (ActionType.DEEP_LINK == nativeActionType && actionItem != null ||
                        ActionType.OPEN_URL == nativeActionType && actionItem != null) {
                    PushActionHandler.openActionUrl(nativeActionType, actionItem, context);
                }
            } else {
                // Without callbacks, the action itself becomes the started intent; OPEN_IN_APP
                // starts the app's launcher activity, and any other action type keeps the empty
                // Intent.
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

            //TRACKING ACTION BUTTON CLICK
            if (nativeCampaign != null) {
                // Params start from the campaign's own builder and gain the click details.
                // actionTypeName maps, for example, OPEN_URL to "url" and a null type to
                // "unknown".
                TrackerParams.Builder paramsBuilder = nativeCampaign.createBuilder();

                paramsBuilder.add("clickSource", "actionButton")
                        .add("actionButtonTitle", actionButtonTitle)
                        .add("actionType", actionTypeName(nativeActionType))
                        .add("url", actionItem);

                Tracker.send(new CustomEvent("push.button.click", nativeCampaign.getTitle(), paramsBuilder.build()));

                // Without a data map the event is still tracked, but no action-button callback
                // fires.
                if (nativeData != null) {
                    InjectorCallbackDispatcher injectorCallbackDispatcher = InjectorCallbackDispatcher.getInstance();
                    injectorCallbackDispatcher.notifyActionButtonCallbacks(actionButtonTitle, nativeCampaign, nativeData);
                }
            }

            // Closes the notification shade so the started activity is not hidden behind it.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // If startActivity throws, the catch skips the cancel below, so the notification stays
            // shown.
            context.startActivity(finalIntent);
            if(notificationId != null) {
                notificationManager.cancel(notificationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deferred path, used before the SDK is ready. Nothing is tracked here. Instead, the click is
     * persisted with setShouldTrackActionButtonClick(true) so it can be reported later. The intent
     * is chosen as in trackAndStart, except that with callbacks registered the action is stored
     * rather than passed to openActionUrl.
     */
    public void storeAndStart(Context context, Intent intent) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent finalIntent = new Intent();
            Bundle dataBundle = intent.getExtras();
            String actionItem = intent.getStringExtra("actionButtonItem");
            String actionButtonTitle = intent.getStringExtra("actionButtonTitle");
            boolean areActivityInjectorCallbacksRegistered = intent.getBooleanExtra("injectorCallbacksRegistered", false);

            ActionType nativeActionType = null;
            Campaign nativeCampaign = null;
            HashMap<String, String> nativeData = null;
            Integer notificationId = null;
            if (dataBundle != null) {
                nativeActionType = (ActionType) dataBundle.getSerializable("actionType");
                nativeCampaign = (Campaign) dataBundle.getSerializable("campaign");
                nativeData = (HashMap<String, String>) dataBundle.getSerializable("data");
                notificationId = dataBundle.getInt("notificationId");
            }

            Gson gson = new Gson();
            // Gson writes a null campaign or data map as the text "null", so the stored strings
            // are never null.
            String campaignModelPrepared = gson.toJson(nativeCampaign);
            String prepareJson = gson.toJson(nativeData);

            NotificationPreferencesWriter notificationPreferencesWriter = new NotificationPreferencesWriter(context);
            if (areActivityInjectorCallbacksRegistered) {
                finalIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                finalIntent.setPackage(null);
                finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // With callbacks registered, a performed flag, the action type's API name, the
                // action value and an expiry from DateUtils.plus2Minutes().getTime() are saved, so
                // the action is kept rather than run now.
                notificationPreferencesWriter.setNotificationActionPerformed(true);

                // A missing actionType is stored as null.
                notificationPreferencesWriter.setNotificationActionTypePerformed(nativeActionType != null ? nativeActionType.getApiName() : null);
                notificationPreferencesWriter.setNotificationActionValue(actionItem);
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

            // These writes run on both branches and before startActivity, so the click is
            // persisted even if starting the activity throws.
            notificationPreferencesWriter.setNotificationCampaign(campaignModelPrepared);
            notificationPreferencesWriter.setShouldTrackActionButtonClick(true);
            notificationPreferencesWriter.setNotificationData(prepareJson);
            notificationPreferencesWriter.setActionButtonTitle(actionButtonTitle);

            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            context.startActivity(finalIntent);

            if(notificationId != null) {
                notificationManager.cancel(notificationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The immediate path uses the tracker and callback dispatcher; the deferred path only needs
     * the given context and stored preferences.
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
     * Ready means the SDK core holds an application context; a NullPointerException from that
     * lookup also counts as not ready.
     */
    private boolean isSdkReady() {
        try {
            return Ixlera.getApplicationContext() != null;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Gives the actionType label that is tracked, for example DEEP_LINK gives "deepLink"; null or
     * any other value gives "unknown".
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

}
