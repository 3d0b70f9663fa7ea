/*
 * Each handler first rebuilds a Tap from the intent's extras and then takes one of three paths.
 * The plain handlers send a push.click or push.button.click CustomEvent through Tracker and, when
 * the tap carries data, notify InjectorCallbackDispatcher. The WithListener variants open the link
 * and then call the plain handler, which reads the extras again. The WithoutSdk variants send
 * nothing and instead persist the tap through NotificationPreferencesWriter, with a flag for later
 * tracking. Only the action-button paths cancel the notification here.
 */
package com.ixlera.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ixlera.sdk.core.utils.SystemUtils;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.net.model.ActionType;
import com.ixlera.sdk.injector.net.model.Campaign;

import java.util.HashMap;

/**
 * The work of the trampoline activities (API 31+), which the notification's PendingIntent starts
 * after the action's own intent: a tap on the notification (handleOpened...) or on one of its
 * buttons (handleActionButton...) is tracked and told to the notification listeners. With the
 * host's listener registered the app was opened and the link is opened here; without the SDK the
 * tap is stored (NotificationPreferencesWriter) for tracking later. The extras are those the
 * notification put: campaign, data, actionType, actionItem / actionButtonItem, actionButtonTitle,
 * notificationId.
 */
public final class PushActionHandler {

    private PushActionHandler() {
    }

    /**
     * Opens a deep link or a web address, if an activity takes it; other action types open
     * nothing.
     */
    public static void openActionUrl(ActionType actionType, String url, Context context) {
        // A tap without a link does nothing; OPEN_IN_APP, any other type and a null type fall
        // through both branches below.
        if (url == null) {
            return;
        }
        if (actionType == ActionType.DEEP_LINK) {
            SystemUtils.openDeepLink(context, url);
        } else if (actionType == ActionType.OPEN_URL) {
            SystemUtils.openURL(context, url);
        }
    }

    public static void handleOpened(Intent intent, Context context) {
        Tap tap = new Tap(intent, "actionItem");
        // Without a campaign extra, the tap is neither tracked nor reported to callbacks.
        if (tap.campaign != null) {
            TrackerParams.Builder params = tap.campaign.createBuilder()
                    .add("clickSource", "push")
                    .add("actionType", actionTypeName(tap.actionType));
            // The url parameter is added only for the two link types; an OPEN_IN_APP tap is
            // tracked without it.
            if (tap.actionType == ActionType.DEEP_LINK || tap.actionType == ActionType.OPEN_URL) {
                params.add("url", tap.item);
            }
            Tracker.send(new CustomEvent("push.click", tap.campaign.getTitle(), params.build()));
            // Callbacks get the campaign and its string data under the same push.click name as the
            // event.
            if (tap.data != null) {
                InjectorCallbackDispatcher.getInstance().notifyCallbacks("push.click", tap.campaign, tap.data);
            }
        }
    }

    public static void handleOpenedWithListener(Intent intent, Context context) {
        Tap tap = new Tap(intent, "actionItem");
        // The link is opened before tracking, so it opens even when no event is sent because the
        // campaign is missing.
        openActionUrl(tap.actionType, tap.item, context);
        handleOpened(intent, context);
    }

    public static void handleOpenedWithoutSdk(Intent intent, Context context) {
        Tap tap = new Tap(intent, "actionItem");
        // Nothing is tracked now; the stored flag marks the click for tracking once the SDK runs.
        // The notification is not cancelled on this path.
        NotificationPreferencesWriter writer = store(tap, intent, context);
        writer.setShouldTrackNotificationClick(true);
    }

    public static void handleActionButton(Intent intent, Context context) {
        Tap tap = new Tap(intent, "actionButtonItem");
        if (tap.campaign != null) {
            // Unlike the opened path, url is added for every action type, possibly as null.
            TrackerParams.Builder params = tap.campaign.createBuilder()
                    .add("clickSource", "actionButton")
                    .add("actionButtonTitle", tap.buttonTitle)
                    .add("actionType", actionTypeName(tap.actionType))
                    .add("url", tap.item);
            Tracker.send(new CustomEvent("push.button.click", tap.campaign.getTitle(), params.build()));
            if (tap.data != null) {
                InjectorCallbackDispatcher.getInstance().notifyActionButtonCallbacks(tap.buttonTitle, tap.campaign, tap.data);
            }
        }
        // Runs even without a campaign, so the notification is dismissed whether or not anything
        // was tracked.
        cancel(tap, context);
    }

    public static void handleActionButtonWithListener(Intent intent, Context context) {
        Tap tap = new Tap(intent, "actionButtonItem");
        openActionUrl(tap.actionType, tap.item, context);
        handleActionButton(intent, context);
    }

    public static void handleActionButtonWithoutSdk(Intent intent, Context context) {
        Tap tap = new Tap(intent, "actionButtonItem");
        NotificationPreferencesWriter writer = store(tap, intent, context);
        writer.setShouldTrackActionButtonClick(true);
        writer.setActionButtonTitle(tap.buttonTitle);
        cancel(tap, context);
    }

    /**
     * Stores the tap's campaign and data, and, when the app was opened for the host's listener,
     * the action to perform (valid for two minutes).
     */
    private static NotificationPreferencesWriter store(Tap tap, Intent intent, Context context) {
        Gson gson = new Gson();
        NotificationPreferencesWriter writer = new NotificationPreferencesWriter(context);
        // The extra defaults to false, so the action type, value and expiry are stored only when
        // the intent says callbacks were registered.
        if (intent.getBooleanExtra("injectorCallbacksRegistered", false)) {
            writer.setNotificationActionPerformed(true);
            writer.setNotificationActionTypePerformed(tap.actionType != null ? tap.actionType.getApiName() : null);
            writer.setNotificationActionValue(tap.item);
            writer.setNotificationActionMechanismExp(DateUtils.plus2Minutes().getTime());
        }
        // Gson writes a missing campaign or data map as the text "null", so both entries are set
        // even when the extras were absent.
        writer.setNotificationCampaign(gson.toJson(tap.campaign));
        writer.setNotificationData(gson.toJson(tap.data));
        return writer;
    }

    private static void cancel(Tap tap, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing notificationId extra reads as 0, so cancel then targets id 0.
        manager.cancel(tap.notificationId);
    }

    /**
     * Maps an action type to the name used in the tracked event, e.g. OPEN_URL becomes "url"; null
     * and any other type give "unknown".
     */
    private static String actionTypeName(ActionType actionType) {
        if (actionType == ActionType.DEEP_LINK) {
            return "deepLink";
        } else if (actionType == ActionType.OPEN_URL) {
            return "url";
        } else if (actionType == ActionType.OPEN_IN_APP) {
            return "openApp";
        }
        return "unknown";
    }

    /**
     * A tap's extras.
     */
    private static final class Tap {
        final Campaign campaign;
        final HashMap<String, String> data;
        final ActionType actionType;
        final String item;
        final String buttonTitle;
        final int notificationId;

        @SuppressWarnings("unchecked")
        Tap(Intent intent, String itemKey) {
            // The intent must carry extras; a null bundle would throw on the first read below.
            Bundle extras = intent.getExtras();
            campaign = (Campaign) extras.getSerializable("campaign");
            // Unchecked: the data extra is assumed to be a String-to-String HashMap; any other
            // type fails here with a ClassCastException.
            data = (HashMap<String, String>) extras.getSerializable("data");
            actionType = (ActionType) extras.getSerializable("actionType");
            // itemKey is "actionItem" for body taps and "actionButtonItem" for button taps; an
            // absent extra reads as null.
            item = intent.getStringExtra(itemKey);
            buttonTitle = intent.getStringExtra("actionButtonTitle");
            notificationId = extras.getInt("notificationId");
        }
    }
}
