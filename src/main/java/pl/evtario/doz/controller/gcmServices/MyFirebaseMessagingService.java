/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into one system
 * notification whose tap target depends on the "type" field. onMessageReceived maps the type
 * string to an integer code, then calls the matching sendNotification* method. Each of these
 * builds an Intent: most go to MainActivity with an extra, chat goes to ChatActivity, and links
 * use a VIEW intent. The Intent is wrapped in a PendingIntent and passed to buildAndNotifi, which
 * can download a large-icon image before posting. Order pushes also show a custom expanded view
 * with the price and refresh the home-screen widget. Chat pushes increase the application's chat
 * counter and publish on ChatBus.
 */
package pl.evtario.doz.controller.gcmServices;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import pl.evtario.doz.DozApplication;
import pl.evtario.doz.R;
import pl.evtario.doz.controller.bus.ChatBus;
import pl.evtario.doz.controller.widgetProvider.DozWidgetProvider;
import pl.evtario.doz.enums.ProfileSingleton;
import pl.evtario.doz.view.activities.ChatActivity;
import pl.evtario.doz.view.activities.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Values that the push data's "type" key is compared against; any other value falls through to
     * the standard notification.
     */
    private static final String ORDER_TYPE = "order";
    private static final String PRODUCT_TYPE = "product";
    private static final String LINK_TYPE = "link";
    private static final String CATEGORY_TYPE = "category";
    private static final String MEDKIT_TYPE = "medkit";
    private static final String CHAT_TYPE = "chat";
    private static final String MEDKITDASHBOARD_TYPE = "medkit_dashboard";

    /**
     * The new token is stored on ProfileSingleton before the superclass call.
     */
    @Override
    public void onNewToken(String s) {
        ProfileSingleton.getInstance().setGcmKey(s);
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // Keys missing from the payload give null for the matching local below.
        Map<String, String> data_ob = remoteMessage.getData();

        String typeName = data_ob.get("type");
        String title = data_ob.get("title");
        String message = data_ob.get("message");
        String typeId = data_ob.get("type_id");
        String price = data_ob.get("price");
        String url = data_ob.get("url");
        String bigImage = data_ob.get("image_url");
        String isMarketing = data_ob.get("is_marketing");
        // Without a title, or with an empty one, the fixed "doz.pl" title is shown instead.
        if (title == null || title.equalsIgnoreCase("")) {
            title = "doz.pl";
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The "PillsReminder" preference defaults to true when never set. Here it gates marketing
        // pushes only.
        Boolean showNoty = prefs.getBoolean("PillsReminder", true);

        // Only pushes whose is_marketing equals "1" (any case) are suppressed, and only when the
        // preference is false; all other pushes are always handled.
        if (isMarketing != null && isMarketing.equalsIgnoreCase("1")) {
            if (!showNoty) {
                return;
            }
        }

        try {
            int type;
            // A payload without "type" makes this string switch throw a NullPointerException. The
            // catch below absorbs it, so no notification is shown.
            switch (typeName) {

                case ORDER_TYPE:
                    type = 0;
                    break;
                case PRODUCT_TYPE:
                    type = 1;
                    break;
                case MEDKITDASHBOARD_TYPE:
                    type = 2;
                    break;
                case LINK_TYPE:
                    type = 3;
                    break;
                case CATEGORY_TYPE:
                    type = 4;
                    break;
                case MEDKIT_TYPE:
                    type = 5;
                    break;
                case CHAT_TYPE:
                    type = 6;
                    break;
                default:
                    type = -1;
                    break;
            }

            switch (type) {
                case 0:
                    // type_id must parse as an int. If it is missing or not numeric, parseInt
                    // throws, the catch absorbs it, and the order push is dropped.
                    sendNotificationOrder(title, message, Integer.parseInt(typeId), price, bigImage);
                    break;
                case 1:
                    sendNotificationProduct(title, message, typeId, bigImage);
                    break;
                case 2:
                    sendNotificationMedKitDashboard(title, message, bigImage);
                    break;
                case 3:
                    sendNotificationURL(title, message, url, bigImage);
                    break;
                case 4:
                    sendNotificationCategory(title, message, typeId, bigImage);
                    break;
                case 5:
                    sendNotificationMedKit(title, message, typeId, bigImage);
                    break;
                case 6:
                    sendNotificationChat(title, message);
                    break;
                default:
                    sendNotificationStandard(title, message, bigImage);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens MainActivity without extras. SINGLE_TOP with CLEAR_TOP reuses an existing instance in
     * the task, clearing activities above it, instead of stacking a new one.
     */
    private void sendNotificationStandard(String title, String message, String bigImage) {
        int ACTIVITY_REQUEST_CODE = 0;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every builder in this class uses request code 0 with FLAG_UPDATE_CURRENT. So
        // PendingIntents aimed at the same activity match each other, and the newest extras
        // replace those of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ACTIVITY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        buildAndNotifi(pendingIntent, title, message, null, bigImage);
    }

    private void sendNotificationChat(String title, String message) {
        // The cast assumes the application object is a DozApplication; otherwise it throws and the
        // push is dropped by the caller's catch.
        DozApplication context = (DozApplication) getApplicationContext();
        // The counter grows by one per chat push; nothing here resets it.
        context.setChatCouter(context.getChatCouter() + 1);

        int ACTIVITY_REQUEST_CODE = 0;
        Intent intent = new Intent(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ACTIVITY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        buildAndNotifi(pendingIntent, title, message, null, null);
        // Published after the notification is posted; ChatBus subscribers receive "push" one
        // second later on the main thread.
        ChatBus.publish("push");
    }

    private void sendNotificationMedKit(String title, String message, String typeId, String bigImage) {
        int ACTIVITY_REQUEST_CODE = 0;
        Intent intent = new Intent(this, MainActivity.class);
        // typeId is passed as a string extra and may be null if the payload lacked type_id.
        intent.putExtra("MEDKIT_ID", typeId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ACTIVITY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        buildAndNotifi(pendingIntent, title, message, null, bigImage);
    }

    private void sendNotificationCategory(String title, String message, String typeId, String bigImage) {
        int ACTIVITY_REQUEST_CODE = 0;
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("CATEGORY_ID", typeId);
        // The message text travels with the category id so MainActivity can use both.
        intent.putExtra("CATEGORY_MESSAGE", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ACTIVITY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        buildAndNotifi(pendingIntent, title, message, null, bigImage);
    }

    private void sendNotificationProduct(String title, String message, String typeId, String bigImage) {
        int ACTIVITY_REQUEST_CODE = 0;
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("PRODUCT_ID", typeId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ACTIVITY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        buildAndNotifi(pendingIntent, title, message, null, bigImage);
    }

    private void sendNotificationMedKitDashboard(String title, String message, String bigImage) {
        int ACTIVITY_REQUEST_CODE = 0;
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("MEDKIT_DASHBOARD", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ACTIVITY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        buildAndNotifi(pendingIntent, title, message, null, bigImage);
    }

    private void sendNotificationOrder(String title, String message, int typeId, String price, String bigImage) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.notyfication);
        remoteViews.setTextViewText(R.id.text, message);
        remoteViews.setTextViewText(R.id.title, title);
        // The currency resource string is appended to the raw price text. For example, "19.99"
        // becomes "19.99" followed by that string. A missing price gives the text "null" before
        // the currency.
        price += getString(R.string.currency);
        remoteViews.setTextViewText(R.id.price, price);

        int ACTIVITY_REQUEST_CODE = 0;
        Intent intent = new Intent(this, MainActivity.class);
        // Stored as an int extra, unlike the string ids used by the other types.
        intent.putExtra("NOTYFICATION_ORDER_ID", typeId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ACTIVITY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        buildAndNotifi(pendingIntent, title, message, remoteViews, bigImage);
        // The widget is refreshed only after the notification has been posted.
        updateWidget(typeId);
    }

    private void sendNotificationURL(String title, String message, String url, String bigImage) {
        int ACTIVITY_REQUEST_CODE = 0;
        // Percent-escapes in the url are decoded before parsing. The resulting intent goes to
        // whatever app handles VIEW for that Uri, with no activity flags added.
        Intent recieveIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Uri.decode(url)));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ACTIVITY_REQUEST_CODE, recieveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        buildAndNotifi(pendingIntent, title, message, null, bigImage);
    }


    /**
     * Shared by all notification types. remoteViews is non-null only for orders, and bigImage may
     * be null or empty.
     */
    private void buildAndNotifi(PendingIntent pendingIntent, String title, String message, RemoteViews remoteViews, String bigImage) {

        Bitmap bitmap = null;
        // The image is downloaded on the calling thread before the notification is built. If it
        // fails or is skipped, the bitmap stays null and no large icon is shown.
        if (bigImage != null && !bigImage.equalsIgnoreCase("")) {
            bitmap = getBitmapFromURL(bigImage);
        }

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setColor(getResources().getColor(R.color.white))
                .setSound(sound)
                .setContentIntent(pendingIntent)
                .setLargeIcon(bitmap);

        // BigTextStyle shows the full message and title when the notification is expanded.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle(notificationBuilder)
                .bigText(message)
                .setBigContentTitle(title));

        // The small icon is chosen by Android version, one drawable from Lollipop on and another
        // before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.doz_logo_small);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.doz_logo_map);
        }
        Notification mNotification = notificationBuilder.build();

        // The custom order view replaces the expanded layout after build, so it overrides the
        // BigTextStyle set above.
        if (remoteViews != null)
            mNotification.bigContentView = remoteViews;

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every notification uses id 0, so each new push replaces the one already shown instead of
        // adding another.
        notificationManager.notify(0, mNotification);
    }

    /**
     * Saves the order id in default preferences, then broadcasts an update to the widget provider
     * with the ids of all placed widgets.
     */
    private void updateWidget(int orderID) {
        //update widget
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("Order", String.valueOf(orderID));
        // apply writes to disk in the background, but the new value is already visible in memory
        // to preference reads in this process.
        edit.apply();

        Intent intent = new Intent(this, DozWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(getApplication());
        ComponentName mComponentName = new ComponentName(getApplication(), DozWidgetProvider.class);
        // If no widget is placed, the id array is empty and the broadcast carries no widgets to
        // update.
        int[] mAppWidgetIds = mAppWidgetManager.getAppWidgetIds(mComponentName);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mAppWidgetIds);
        sendBroadcast(intent);
    }


    /**
     * Returns null on any IOException. A response that BitmapFactory cannot decode also yields
     * null, so the caller only ever sees a bitmap or null.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }
}
