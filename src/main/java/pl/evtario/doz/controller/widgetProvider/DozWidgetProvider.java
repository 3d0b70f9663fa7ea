/*
 * Rebuilds every instance of the widget from the saved order id each time the system asks for an
 * update. With an id, the button shows the order number and opens MainActivity with that id.
 * Without one, the button invites the user to open the app and points at DashboardActivity. All
 * instances get the same RemoteViews in one updateAppWidget call. The same RemoteViews object is
 * then handed to LastOrderByIdRestGetterController together with the id.
 */
package pl.evtario.doz.controller.widgetProvider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.LastOrderByIdRestGetterController;
import pl.evtario.doz.view.activities.DashboardActivity;
import pl.evtario.doz.view.activities.MainActivity;

/**
 * Home screen widget showing the order of the last order push. The "Order" preference holds its
 * id (written by MyFirebaseMessagingService, emptied by LastOrderByIdRestGetterController when
 * the order is no longer in progress); with no order the widget only opens the app.
 */
public class DozWidgetProvider extends AppWidgetProvider {

    private static final String ORDER_PREFERENCE = "Order";
    // Kept apart from request code 0 of the push notifications, so the two pending intents to
    // MainActivity do not overwrite each other's extras.
    private static final int WIDGET_REQUEST_CODE = 1;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference falls back to the empty string, which parseOrderId turns into null,
        // the no-order case.
        Integer orderId = parseOrderId(prefs.getString(ORDER_PREFERENCE, ""));

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_last_order);

        Intent intent;
        if (orderId != null) {
            remoteViews.setTextViewText(R.id.order_id_button, context.getString(R.string.widget_order_number, orderId));
            remoteViews.setViewVisibility(R.id.title, View.VISIBLE);

            // Opens the order the same way as a tap on the order push.
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("NOTYFICATION_ORDER_ID", orderId.intValue());
            // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already in the task. It
            // removes the activities above it and delivers the intent through onNewIntent instead
            // of starting a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            remoteViews.setTextViewText(R.id.order_id_button, context.getString(R.string.widget_open_app));
            remoteViews.setViewVisibility(R.id.title, View.GONE);

            intent = new Intent(context, DashboardActivity.class);
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent under
        // this request code, so a newer order id takes the place of an older one. FLAG_IMMUTABLE
        // stops the widget host from filling in other extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, WIDGET_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.order_id_button, pendingIntent);

        // The views are pushed before the status request, so the widget shows the saved order at
        // once, while the request is still pending and also when it fails.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

        // Asks for the order's status; once it has left "in progress" the controller empties the
        // preference and sends a new update, which shows the widget without the order.
        if (orderId != null) {
            LastOrderByIdRestGetterController.getOrder(orderId, context, remoteViews);
        }
    }

    /**
     * Returns null for an empty or unreadable preference, which means no order is tracked.
     */
    private static Integer parseOrderId(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            // An id such as " 42 " is accepted after trimming. Text that is not a number, or a
            // number beyond the int range, throws and counts as no order.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
