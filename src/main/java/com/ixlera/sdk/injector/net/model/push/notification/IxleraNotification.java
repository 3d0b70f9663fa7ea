/*
 * Turns a push payload into a displayed Android notification. createNotification parses the JSON
 * with Gson into campaign, notification and button fields. buildAndShow then fills one
 * NotificationCompat.Builder step by step (channels, icon, text or image, priority, sound, tap
 * action, buttons, dismiss intent), and postNotification registers the channels and posts it under
 * a random id. Taps go through pending intents that start activities from Android S on, or send
 * broadcasts before it. If posting throws IllegalArgumentException, the notification is rebuilt
 * without the image and posted again.
 */
package com.ixlera.sdk.injector.net.model.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.R;
import com.ixlera.sdk.NotificationIconProvider;
import com.ixlera.sdk.InjectorCallbackDispatcher;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.SystemUtils;
import com.ixlera.sdk.core.utils.ViewUtils;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.IxleraPushKeys;
import com.ixlera.sdk.injector.net.model.Action;
import com.ixlera.sdk.injector.net.model.ActionType;
import com.ixlera.sdk.injector.net.model.Campaign;
import com.ixlera.sdk.injector.net.model.push.model.notification.NotificationButton;
import com.ixlera.sdk.injector.net.model.push.model.notification.Priority;
import com.ixlera.sdk.injector.receiver.ActionButtonClickReceiver;
import com.ixlera.sdk.injector.receiver.NotificationActionButtonClickReceiver;
import com.ixlera.sdk.injector.receiver.NotificationClickReceiver;
import com.ixlera.sdk.injector.receiver.NotificationDismissReceiver;
import com.ixlera.sdk.injector.receiver.NotificationOpenedReceiver;
import com.ixlera.sdk.injector.ui.handler.InjectorActionHandler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IxleraNotification {

    /**
     * These are the activity targets of the Android S and later pending intents: the opened class
     * handles a notification tap and the button class handles action buttons. Each is the last,
     * topmost intent given to getActivities.
     */
    private static final Class<?> openedReceiverClass = NotificationOpenedReceiver.class;
    private static final Class<?> actionButtonReceiverClass = NotificationActionButtonClickReceiver.class;

    /**
     * Filled from the payload's "campaign" object and may be null. When it is null, no dismiss
     * intent is set, view and not-viewed tracking is skipped, and the tap pending intent uses
     * request code 0.
     */
    @SerializedName("campaign")
    private Campaign campaign;

    /**
     * createNotification posts nothing when Gson leaves this null.
     */
    @SerializedName("notification")
    private ComplexNotification notification;

    /**
     * Optional action buttons; a null or empty list adds none.
     */
    @SerializedName("buttons")
    private List<NotificationButton> buttons;

    /**
     * Parses push data into a {@link IxleraNotification} and shows it as a system notification.
     *
     * @param data              push payload in JSON
     * @param params            push data map
     * @param gson              parser used for the payload
     * @param context           android application context
     * @param channelId         ID of default {@link android.app.NotificationChannel}
     * @param channelName       channel name for default {@link android.app.NotificationChannel}
     * @param highPriorityChannelId ID of {@link android.app.NotificationChannel} for important notifications
     * @param highPriorityChannelName channel name for {@link android.app.NotificationChannel} for important notifications
     */
    public static void createNotification(String data,
                                          Map<String, String> params,
                                          Gson gson,
                                          Context context,
                                          String channelId,
                                          String channelName,
                                          String highPriorityChannelId,
                                          String highPriorityChannelName) {

        // The id is drawn before parsing. It is used for notify and is also put into each button's
        // pending intent, so a button carries the id of the notification it belongs to.
        Integer notificationId = generateNotificationId();
        IxleraNotification notificationObject = null;
        // Any parse failure is printed and leaves notificationObject null, and Gson also returns
        // null for a null data string. In both cases nothing is shown and no event is sent.
        try {
            notificationObject = gson.fromJson(data, IxleraNotification.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (notificationObject != null && notificationObject.getNotification() != null) {


            buildAndShow(
                    notificationObject.getCampaign(),
                    notificationObject.getNotification(),
                    notificationObject.getButtons(),
                    params,
                    context,
                    channelId,
                    channelName,
                    highPriorityChannelId,
                    highPriorityChannelName,
                    notificationId
            );
        }
    }

    /**
     * The steps run in a fixed order. Channels are created before applySound, because on Android O
     * and later the sound is written onto the channel objects that postNotification registers only
     * at the end. The catch covers only postNotification, which builds and notifies.
     */
    private static void buildAndShow(
            Campaign campaign,
            ComplexNotification notification,
            List<NotificationButton> buttons,
            Map<String, String> params,
            Context context,
            String channelId,
            String channelName,
            String highPriorityChannelId,
            String highPriorityChannelName,
            Integer notificationId
    ) {

        IxleraNotificationChannels ixleraNotificationChannels;

        // channelId is the starting channel; createChannels and postNotification may switch it to
        // highPriorityChannelId for high priority.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        // Icon and color are resolved once and passed to the fallback, so a rebuilt notification
        // looks the same. The color is read from the application context's resources with no
        // theme.
        final int smallIcon = NotificationIconProvider.getSmallIcon();
        int color = ResourcesCompat.getColor(Ixlera.getApplicationContext().getResources(), NotificationIconProvider.getIconColor(), null);

        // Channels exist only from Android O (API 26). Below it the channels value stays null,
        // which applySound and postNotification treat as the pre-channel path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ixleraNotificationChannels =
                    createChannels(
                            notificationBuilder,
                            notification.getPriority(),
                            channelId,
                            channelName,
                            highPriorityChannelId,
                            highPriorityChannelName);
        } else {
            ixleraNotificationChannels = null;
        }

        notificationBuilder
                .setSmallIcon(smallIcon)
                .setColor(color);

        if (notification.hasTitle()) {
            notificationBuilder.setContentTitle(notification.getTitle());
        }

        // With an icon, applyImage also handles the body: it sets the content text and falls back
        // to the same big-text style on image failure. The text-only branch below runs only when
        // there is no icon.
        if (notification.hasIcon()) {
            applyImage(
                    notificationBuilder,
                    notification.getIcon(),
                    notification.getBody(),
                    notification.getTitle(),
                    context,
                    campaign);
        } else if (notification.hasBody()) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody()));
            notificationBuilder.setContentText(notification.getBody());
        }

        // Without a usable priority the builder keeps its default. On Android O and later the
        // system uses the channel importance chosen in createChannels rather than this builder
        // priority.
        if (notification.hasPriority()) {
            applyPriority(notificationBuilder, notification.getPriority());
        }

        if (notification.hasSound()) {
            applySound(notificationBuilder, notification.getSound(), context, ixleraNotificationChannels);
        }

        if (notification.hasAction()) {
            applyAction(notificationBuilder, notification.getAction(), context, params, campaign);
        }

        if (buttons != null && !buttons.isEmpty()) {
            applyButtons(notificationBuilder, buttons, context, params, campaign, notificationId);
        }

        // A campaign is required because createDismissIntent reads its variant id without a null
        // check.
        if (campaign != null) {
            notificationBuilder.setDeleteIntent(createDismissIntent(Ixlera.getApplicationContext(), campaign, params));
        }

        // Auto-cancel removes the notification when its content intent fires.
        notificationBuilder.setAutoCancel(true);
        try {
            postNotification(
                    campaign,
                    notificationBuilder,
                    context,
                    notification.getPriority(),
                    ixleraNotificationChannels,
                    params,
                    notificationId
            );
        } catch (IllegalArgumentException e) {
            // The exception text is sent as a client.pushException event before the rebuild.
            trackException(e.toString(), campaign);
            buildNotificationFallback(
                    campaign,
                    notification,
                    buttons,
                    params,
                    context,
                    smallIcon,
                    color,
                    channelId,
                    channelName,
                    highPriorityChannelId,
                    highPriorityChannelName,
                    notificationId
            );
        }
    }

    // Builds the notification again without the image and posts it.
    private static void buildNotificationFallback(
            Campaign campaign,
            ComplexNotification notification,
            List<NotificationButton> buttons,
            Map<String, String> params,
            Context context,
            int smallIcon,
            int color,
            String channelId,
            String channelName,
            String highPriorityChannelId,
            String highPriorityChannelName,
            Integer notificationId
    ) {
        // Fresh channel objects are made for this builder, so the sound is applied to them again
        // below.
        IxleraNotificationChannels ixleraNotificationChannels;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ixleraNotificationChannels =
                    createChannels(
                            notificationBuilder,
                            notification.getPriority(),
                            channelId,
                            channelName,
                            highPriorityChannelId,
                            highPriorityChannelName);
        } else {
            ixleraNotificationChannels = null;
        }

        notificationBuilder
                .setSmallIcon(smallIcon)
                .setColor(color);

        if (notification.hasTitle()) {
            notificationBuilder.setContentTitle(notification.getTitle());
        }

        // With no image step, a body is shown the same way as in buildAndShow's no-icon branch,
        // even when the payload has an icon.
        if (notification.hasBody()) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody()));
            notificationBuilder.setContentText(notification.getBody());
        }

        if (notification.hasPriority()) {
            applyPriority(notificationBuilder, notification.getPriority());
        }

        if (notification.hasSound()) {
            applySound(notificationBuilder, notification.getSound(), context, ixleraNotificationChannels);
        }

        if (notification.hasAction()) {
            applyAction(notificationBuilder, notification.getAction(), context, params, campaign);
        }

        if (buttons != null && !buttons.isEmpty()) {
            applyButtons(notificationBuilder, buttons, context, params, campaign, notificationId);
        }

        if (campaign != null) {
            notificationBuilder.setDeleteIntent(createDismissIntent(Ixlera.getApplicationContext(), campaign, params));
        }

        notificationBuilder.setAutoCancel(true);
        // This call is not wrapped, so a second IllegalArgumentException propagates out through
        // createNotification to its caller.
        postNotification(
                campaign,
                notificationBuilder,
                context,
                notification.getPriority(),
                ixleraNotificationChannels,
                params,
                notificationId
        );
    }

    /**
     * Returns a value from 0 to Integer.MAX_VALUE - 1, never negative. Each push therefore
     * normally adds a new notification instead of replacing an earlier one, unless two draws
     * collide.
     */
    private static int generateNotificationId() {
        return new SecureRandom().nextInt(Integer.MAX_VALUE);
    }

    private static void applyPriority(
            NotificationCompat.Builder notificationBuilder,
            Priority priority
    ) {
        // NotificationCompat reads 0 as PRIORITY_DEFAULT (NORMAL) and 1 as PRIORITY_HIGH (HIGH).
        // UNKNOWN never arrives here, because callers check hasPriority first.
        notificationBuilder.setPriority(priority.getPriorityValue());
    }

    /**
     * ViewUtils.getBitmap loads the image, and the layout depends on the body. With a body, the
     * image and text go into custom collapsed and expanded views. Without one, the image is shown
     * through big-picture style. Every load error ends in plain big-text style instead.
     */
    private static void applyImage(
            NotificationCompat.Builder notificationBuilder,
            String imageUrl,
            String body,
            String title,
            Context context,
            Campaign campaign) {
        try {
            // The content text is set before loading, so the body still shows if getBitmap throws.
            notificationBuilder.setContentText(body);
            Bitmap image = ViewUtils.getBitmap(context, imageUrl);
            if (body != null) {

                RemoteViews smallView = buildCollapsedView(context, image, body, title);
                RemoteViews largeView = buildExpandedView(context, image, body, title);

                // DecoratedCustomViewStyle keeps the system header and action buttons around the
                // two custom views.
                notificationBuilder
                        .setCustomContentView(smallView)
                        .setCustomBigContentView(largeView)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle());

            } else {
                // The image is the large icon while collapsed. bigLargeIcon replaces it with a 1x1
                // blank bitmap when expanded, so the expanded view shows the picture only as the
                // big picture.
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                        .bigPicture(image)
                        .bigLargeIcon(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
                notificationBuilder
                        .setLargeIcon(image)
                        .setStyle(bigPictureStyle);
            }
        } catch (IllegalStateException | MalformedURLException e) {
            e.printStackTrace();
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
            notificationBuilder.setContentText(body);

        } catch (Resources.NotFoundException | IOException | IllegalArgumentException e) {
            e.printStackTrace();
            trackImageTimeout(e, campaign);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
            notificationBuilder.setContentText(body);
        }
    }

    /**
     * Scales the image to the full screen width in pixels while keeping its aspect ratio. For
     * example, an 800x400 image on a 1080-pixel-wide screen becomes 1080x540. The expanded
     * layout's image, body and title views are then filled in.
     */
    private static RemoteViews buildExpandedView(
            Context context,
            Bitmap image,
            String body,
            String title
    ) {
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        final Bitmap resizedImage = scaleBitmap(image, screenWidth);
        final RemoteViews expandedView = new RemoteViews(
                context.getPackageName(),
                R.layout.ixlera_custom_expanded_notification
        );
        expandedView.setImageViewBitmap(R.id.expanded_image, resizedImage);
        expandedView.setTextViewText(R.id.notification_body, body);
        expandedView.setTextViewText(R.id.notification_title, title);
        return expandedView;
    }

    /**
     * Works like the expanded view, but the image is scaled to a thumbnail for the collapsed
     * layout.
     */
    private static RemoteViews buildCollapsedView(
            Context context,
            Bitmap image,
            String body,
            String title
    ) {
        // 60dp converted to pixels, e.g. 60 * 2.0 = 120 px at density 2.0.
        final int imageWidthPx = (int) (60 * context.getResources().getDisplayMetrics().density);

        final Bitmap resizedImage = scaleBitmap(image, imageWidthPx);
        final RemoteViews collapsedView = new RemoteViews(
                context.getPackageName(),
                R.layout.ixlera_custom_collapsed_notification_layout
        );
        collapsedView.setImageViewBitmap(R.id.big_large_image, resizedImage);
        collapsedView.setTextViewText(R.id.notification_body, body);
        collapsedView.setTextViewText(R.id.notification_title, title);
        return collapsedView;
    }

    /**
     * The height follows the width ratio. A 1000x500 bitmap scaled to width 120 gives 120x60 (500
     * * 120 / 1000). The int cast truncates, so 333x100 scaled to width 120 gives height 36 from
     * 36.04. The final argument turns on filtering while scaling.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int idealWidth) {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        return Bitmap.createScaledBitmap(bitmap, idealWidth,
                (int) (((float) imageHeight) * idealWidth / ((float) imageWidth)), true);
    }

    /**
     * The tap target depends on the Android version, as chosen in createActionPendingIntent. The
     * content intent is set only when a pending intent comes back.
     */
    private static void applyAction(
            NotificationCompat.Builder notificationBuilder,
            Action action,
            Context context,
            Map<String, String> params,
            Campaign campaign
    ) {
        PendingIntent activityPendingIntent = createActionPendingIntent(action, context, params, campaign);

        if (activityPendingIntent != null) {
            notificationBuilder.setContentIntent(activityPendingIntent);
        }
    }

    /**
     * Adds one action, with no icon, for each button that has both text and an action, in list
     * order. A button missing either one is skipped without notice.
     */
    private static void applyButtons(
            NotificationCompat.Builder notificationBuilder,
            List<NotificationButton> buttons,
            Context context,
            Map<String, String> params,
            Campaign campaign,
            Integer notificationId) {
        PendingIntent activityPendingIntent;
        for (NotificationButton button : buttons) {
            if (button.getText() != null && button.getAction() != null) {
                activityPendingIntent = createButtonPendingIntent(button, context, params, campaign, notificationId);

                if (activityPendingIntent != null) {
                    notificationBuilder.addAction(0, button.getText(), activityPendingIntent);
                    notificationBuilder.setAutoCancel(true);
                }
            }
        }
    }

    private static PendingIntent createActionPendingIntent(
            Action action,
            Context context,
            Map<String, String> params, Campaign campaign
    ) {
        // From Android S (API 31) on, the platform blocks starting activities from a receiver
        // launched by a notification, so taps start activities directly through getActivities.
        // Earlier versions send a broadcast to a receiver instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return createActionActivityIntent(action, context, params, campaign);
        } else {
            return createActionBroadcastIntent(action, context, params, campaign);
        }
    }

    private static PendingIntent createButtonPendingIntent(
            NotificationButton notificationButton,
            Context context,
            Map<String, String> params,
            Campaign campaign,
            Integer notificationId) {
        // Uses the same version split as createActionPendingIntent, applied to one action button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return createButtonActivityIntent(notificationButton, context, params, campaign, notificationId);
        } else {
            return createButtonBroadcastIntent(notificationButton, context, params, campaign, notificationId);
        }
    }

    /**
     * Builds two intents: a destination and a receiver activity. The receiver carries the
     * campaign, the params, the action type and item, and whether an injector listener is
     * registered.
     */
    private static PendingIntent createActionActivityIntent(
            Action action,
            Context context,
            Map<String, String> params,
            Campaign campaign
    ) {
        ActionType actionType = action.getType();
        String actionUrl = action.getItem();
        // Params are copied into a HashMap because Map itself is not Serializable, and
        // putSerializable needs a Serializable value.
        HashMap<String, String> hashMap = new HashMap<>(params);

        Intent receiverIntent = new Intent(context, openedReceiverClass);
        Bundle extras = new Bundle();
        extras.putSerializable("campaign", campaign);
        extras.putSerializable("data", hashMap);
        extras.putSerializable("actionType", actionType);
        extras.putString("actionItem", actionUrl);
        // The listener flag is read while building, so registering a listener later does not
        // change an already posted notification.
        extras.putBoolean("injectorCallbacksRegistered", InjectorActionHandler.isInjectorListenerAvailable());
        receiverIntent.putExtras(extras);

        Intent actionIntent;
        // When a listener is registered, the destination is the app's launch intent whatever the
        // action type. Otherwise the intent itself opens the deep link, the URL or the app.
        if (InjectorActionHandler.isInjectorListenerAvailable()) {
            actionIntent = createLaunchIntent(hashMap);
        } else {
            actionIntent = createActionIntentWithLaunch(actionType, actionUrl, hashMap);
        }

        // The action intent is started first, then the receiver activity on top of it.
        Intent[] intents = {
                actionIntent,
                receiverIntent
        };

        // The request code is the campaign's variant id, or 0 without a campaign. With
        // FLAG_UPDATE_CURRENT, a later pending intent with the same code and matching intents
        // replaces this one's extras. FLAG_IMMUTABLE stops other apps from filling in the intents.
        return PendingIntent.getActivities(
                context,
                campaign != null ? campaign.getVariantId() : 0,
                intents,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * Mirrors createActionActivityIntent for one button. The receiver extras also get the button
     * text and the notification id.
     */
    private static PendingIntent createButtonActivityIntent(
            NotificationButton notificationButton,
            Context context,
            Map<String, String> params,
            Campaign campaign,
            Integer notificationId
    ) {

        ActionType actionType = notificationButton.getAction().getType();

        String actionUrl = notificationButton.getAction().getItem();
        HashMap<String, String> hashMap = new HashMap<>(params);

        Intent receiverIntent = new Intent(context, actionButtonReceiverClass);
        Bundle extras = new Bundle();
        extras.putSerializable("campaign", campaign);
        extras.putString("actionButtonTitle", notificationButton.getText());
        extras.putSerializable("data", hashMap);
        extras.putSerializable("actionType", actionType);
        extras.putString("actionButtonItem", actionUrl);
        extras.putInt("notificationId", notificationId);
        extras.putBoolean("injectorCallbacksRegistered", InjectorActionHandler.isInjectorListenerAvailable());
        receiverIntent.putExtras(extras);

        Intent actionIntent;
        if (InjectorActionHandler.isInjectorListenerAvailable()) {
            actionIntent = createLaunchIntentWithExtras(hashMap);
        } else {
            actionIntent = createActionIntentWithLaunch(actionType, actionUrl, hashMap);
        }

        Intent[] intents = {
                actionIntent,
                receiverIntent
        };

        // Each button gets a fresh random request code. Extras are not part of pending-intent
        // matching, so without distinct codes two buttons could resolve to one pending intent and
        // share extras.
        return PendingIntent.getActivities(
                context,
                new SecureRandom().nextInt(Integer.MAX_VALUE),
                intents,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * This is the tap path before Android S: a broadcast to NotificationClickReceiver with the
     * campaign, action type and item, listener flag and a HashMap copy of params. The request code
     * and update behavior match the activity variant.
     */
    private static PendingIntent createActionBroadcastIntent(
            Action action,
            Context context,
            Map<String, String> params, Campaign campaign
    ) {
        ActionType actionType = action.getType();
        String actionUrl = action.getItem();
        Intent broadcastIntent = new Intent(context, NotificationClickReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("campaign", campaign);
        broadcastIntent.putExtras(bundle);
        broadcastIntent.putExtra("actionType", actionType);
        broadcastIntent.putExtra("actionItem", actionUrl);
        broadcastIntent.putExtra("injectorCallbacksRegistered", InjectorActionHandler.isInjectorListenerAvailable());
        broadcastIntent.putExtra("data", new HashMap<>(params));

        PendingIntent pendingIntent;
        pendingIntent = PendingIntent.getBroadcast(
                context,
                campaign != null ? campaign.getVariantId() : 0,
                broadcastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        return pendingIntent;
    }

    /**
     * This is the button path before Android S: a broadcast to ActionButtonClickReceiver. Besides
     * the data map, each forwardable param is also added as its own extra.
     */
    private static PendingIntent createButtonBroadcastIntent(
            NotificationButton notificationButton,
            Context context,
            Map<String, String> params,
            Campaign campaign,
            Integer notificationId
    ) {
        ActionType actionType = notificationButton.getAction().getType();
        String actionUrl = notificationButton.getAction().getItem();
        Intent broadcastIntent = new Intent(context, ActionButtonClickReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("campaign", campaign);
        broadcastIntent.putExtra("actionType", actionType);
        broadcastIntent.putExtra("actionButtonItem", actionUrl);
        broadcastIntent.putExtra("actionButtonTitle", notificationButton.getText());
        broadcastIntent.putExtra("injectorCallbacksRegistered", InjectorActionHandler.isInjectorListenerAvailable());
        // The notification id is put into the bundle before putExtras, which copies the bundle's
        // entries at that moment. This is how it reaches the intent together with the campaign.
        bundle.putInt("notificationId", notificationId);
        broadcastIntent.putExtras(bundle);
        broadcastIntent.putExtra("data", new HashMap<>(params));

        Set<String> keySet = params.keySet();
        for (String k : keySet) {
            // Forwardable keys are the ISSUER key plus every key that isIxleraKey rejects.
            if (IxleraPushKeys.ISSUER.getKey().equals(k) || !IxleraPushKeys.isIxleraKey(k)) {
                broadcastIntent.putExtra(k, params.get(k));
            }
        }

        PendingIntent pendingIntent;
        pendingIntent = PendingIntent.getBroadcast(
                context,
                new SecureRandom().nextInt(Integer.MAX_VALUE),
                broadcastIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT
        );
        return pendingIntent;
    }

    /**
     * Maps the action to a destination. DEEP_LINK with an item opens a deep link for this app's
     * package, and OPEN_URL with an item opens a URL intent. OPEN_IN_APP uses the app's launch
     * intent. Any other type, or a null item for the first two, leaves an empty Intent with no
     * target. Forwardable params are then added as string extras.
     */
    private static Intent createActionIntentWithLaunch(
            ActionType actionType,
            String itemName, Map<String, String> params
    ) {
        Intent intent = new Intent();
        if (ActionType.DEEP_LINK == actionType && null != itemName) {
            intent = SystemUtils.createDeepLinkIntent(itemName, Ixlera.getApplicationContext().getPackageName());
        } else if (ActionType.OPEN_URL == actionType && null != itemName) {
            intent = SystemUtils.createOpenUrlIntent(itemName);
        } else if (ActionType.OPEN_IN_APP == actionType) {
            Context ctx = Ixlera.getApplicationContext();
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            intent.setPackage(null);
            // setFlags replaces the launch intent's flags with NEW_TASK plus RESET_TASK_IF_NEEDED,
            // rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        if (params != null) {
            for (String k : params.keySet()) {
                if (IxleraPushKeys.ISSUER.getKey().equals(k) || !IxleraPushKeys.isIxleraKey(k)) {
                    intent.putExtra(k, params.get(k));
                }
            }
        }

        return intent;
    }

    /**
     * Returns the app's launch intent in a new or reset task, with forwardable params as extras. A
     * null params map adds no extras.
     */
    private static Intent createLaunchIntent(Map<String, String> params) {
        Context ctx = Ixlera.getApplicationContext();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        intent.setPackage(null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        if (params != null) {
            for (String k : params.keySet()) {
                if (IxleraPushKeys.ISSUER.getKey().equals(k) || !IxleraPushKeys.isIxleraKey(k)) {
                    intent.putExtra(k, params.get(k));
                }
            }
        }

        return intent;
    }

    /**
     * Produces the same launch intent as createLaunchIntent, but params must not be null here
     * because its key set is read without a check.
     */
    private static Intent createLaunchIntentWithExtras(Map<String, String> params) {
        Intent intent = new Intent();
        Context ctx = Ixlera.getApplicationContext();
        intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        intent.setPackage(null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Set<String> keySet = params.keySet();
        for (String k : keySet) {
            if (IxleraPushKeys.ISSUER.getKey().equals(k) || !IxleraPushKeys.isIxleraKey(k)) {
                intent.putExtra(k, params.get(k));
            }
        }

        return intent;
    }

    /**
     * Sends a broadcast to NotificationDismissReceiver with the campaign and a HashMap copy of
     * params when the notification is cleared. The campaign must be non-null.
     */
    private static PendingIntent createDismissIntent(
            Context context,
            Campaign campaign,
            Map<String, String> params
    ) {
        HashMap<String, String> hashMap = new HashMap<>(params);
        Intent intent = new Intent(context, NotificationDismissReceiver.class);
        Bundle extras = new Bundle();
        extras.putSerializable("campaign", campaign);
        extras.putSerializable("data", hashMap);
        intent.putExtras(extras);

        return PendingIntent
                .getBroadcast(
                        context.getApplicationContext(),
                        campaign.getVariantId(),
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                );
    }

    /**
     * Posts only while the app's notifications are enabled; otherwise it sends a not-viewed event
     * and shows nothing. The view event and callback are sent before notify.
     */
    private static void postNotification(
            Campaign campaign,
            NotificationCompat.Builder notificationBuilder,
            Context context,
            Priority priority,
            IxleraNotificationChannels ixleraNotificationChannels,
            Map<String, String> params,
            Integer notificationId) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int sdkVersion = Build.VERSION.SDK_INT;

        boolean systemNotificationPermission = notificationManager.areNotificationsEnabled();

        if (systemNotificationPermission) {
            if (sdkVersion >= Build.VERSION_CODES.O) {
                NotificationChannel currentChannel;
                List<NotificationChannel> notificationChannels = new ArrayList<>();
                // This value is null only below Android O, so on O and later this branch always
                // runs.
                if (ixleraNotificationChannels != null) {
                    notificationChannels.add(ixleraNotificationChannels.getDefaultNotificationChanel());
                    notificationChannels.add(ixleraNotificationChannels.getHighPriorityNotificationChannel());
                    // Both channels are registered on every post. Registering an existing id does
                    // not reset its importance or sound, which take effect only when the channel
                    // is first created.
                    notificationManager.createNotificationChannels(notificationChannels);
                    // getCurrentChannel applies the same rule as createChannels, so this
                    // re-selects the channel the builder already has.
                    currentChannel = ixleraNotificationChannels.getCurrentChannel(priority);
                    notificationBuilder.setChannelId(currentChannel.getId());
                }
            }

            trackEvent(campaign, CampaignKey.VIEW, params);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }else {
            trackNotViewed(campaign);
        }
    }

    private static void applySound(
            NotificationCompat.Builder notificationBuilder,
            String sound,
            Context context,
            IxleraNotificationChannels ixleraNotificationChannels
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ixleraNotificationChannels != null) {
            Uri soundUri;

            if ("default".equals(sound)) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else {
                soundUri = rawResourceUri(sound, context);
            }

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

            ixleraNotificationChannels.getDefaultNotificationChanel().setSound(soundUri, audioAttributes);
            ixleraNotificationChannels.getHighPriorityNotificationChannel().setSound(soundUri, audioAttributes);
        } else {
            // Below Android O the sound goes on the builder, and the name is first resolved to a
            // numeric raw id. An unknown name makes getIdentifier return 0, giving a URI that ends
            // in /0. Any exception is printed, and the notification is still posted without a
            // sound.
            try {
                Uri soundUri;

                if ("default".equals(sound)) {
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if (soundUri != null) {
                        notificationBuilder.setSound(soundUri);
                    }
                } else {
                    int id = context.getResources().getIdentifier(sound, "raw", context.getPackageName());
                    soundUri = resourceUriForId(id, context);
                    notificationBuilder.setSound(soundUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private List<NotificationButton> getButtons() {
        return buttons;
    }

    /**
     * Creates both channel objects without registering them. The default channel gets importance 3
     * and the high channel importance 4, which NotificationManager defines as IMPORTANCE_DEFAULT
     * and IMPORTANCE_HIGH. Only HIGH moves the builder to highPriorityChannelId; NORMAL and
     * UNKNOWN keep channelId.
     */
    private static IxleraNotificationChannels createChannels(
            NotificationCompat.Builder notificationBuilder,
            Priority priority,
            String channelId,
            String channelName,
            String highPriorityChannelId,
            String highPriorityChannelName) {
        NotificationChannel defaultNotificationChanel =
                new NotificationChannel(
                        channelId,
                        channelName,
                        Priority.NORMAL.getImportance());
        NotificationChannel highPriorityNotificationChannel =
                new NotificationChannel(
                        highPriorityChannelId,
                        highPriorityChannelName,
                        Priority.HIGH.getImportance());
        String currentChannelId = channelId;
        IxleraNotificationChannels ixleraNotificationChannels = new IxleraNotificationChannels(defaultNotificationChanel, highPriorityNotificationChannel);

        if (priority == Priority.UNKNOWN || priority == Priority.NORMAL) {
            currentChannelId = channelId;
        } else {
            currentChannelId = highPriorityChannelId;
        }
        notificationBuilder.setChannelId(currentChannelId);
        return ixleraNotificationChannels;
    }

    private Campaign getCampaign() {
        return campaign;
    }

    private ComplexNotification getNotification() {
        return notification;
    }

    /**
     * Runs only for a campaign with a title. It dispatches a VIEW callback with a copy of params,
     * then sends a CustomEvent named by the label, with the title and the campaign's params.
     */
    private static void trackEvent(
            Campaign campaign,
            String label,
            Map<String, String> params) {

        if (campaign != null && campaign.getTitle() != null) {
            HashMap<String, String> map = new HashMap<>(params);
            InjectorCallbackDispatcher.getInstance().dispatch(CampaignKey.VIEW, campaign, map);
            Tracker.send(new CustomEvent(label, campaign.getTitle(), campaign.buildParams()));
        }
    }

    /**
     * Sends the not-viewed event with a "no system permission" reason, but only for a campaign
     * with a title.
     */
    private static void trackNotViewed(Campaign campaign){
        if (campaign != null && campaign.getTitle() != null) {
            Tracker.send(new CustomEvent(CampaignKey.NOT_VIEW, campaign.getTitle(), campaign.createBuilder().add("reason", "No system permission").build()));
        }
    }

    private static Uri resourceUriForId(int id, Context context) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
    }

    private static Uri rawResourceUri(String resourceName, Context context) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + resourceName);
    }

    /**
     * Sends a client.pushException event with the message. Its params come from the campaign when
     * there is one, and are null otherwise.
     */
    private static void trackException(String message, Campaign campaign) {
        Tracker.send(new CustomEvent("client.pushException", message, campaign != null ? campaign.buildParams() : null));
    }

    private static void trackImageTimeout(Exception e, Campaign campaign) {
        // The event's label is the IMAGE_TIMEOUT key, and its value is the same string.
        Tracker.send(new CustomEvent(CampaignKey.IMAGE_TIMEOUT, "push.imageTimeout",
                campaign != null ? campaign.createBuilder().add("exception",e.toString()).build() : null));
    }

    /**
     * Event labels for push tracking. VIEW and NOT_VIEW record whether postNotification posted,
     * and IMAGE_TIMEOUT is sent on image load failures.
     */
    public interface CampaignKey {
        String VIEW = "push.view";
        String NOT_VIEW = "push.notView";
        String IMAGE_TIMEOUT = "push.imageTimeout";
        String IMAGE_URL_ERROR = "push.imageUrlError";
    }
}
