/*
 * Looks up one order by id for the home-screen widget and resets the widget once that order's
 * status moves away from ORDER_IN_PROGRESS. The caller supplies the context and the RemoteViews.
 * The reply is acted on only when its code is 200. If the status differs, the saved "Order"
 * preference is cleared, an update broadcast goes to every DozWidgetProvider widget, and the given
 * RemoteViews get a default label with the title hidden. Failures are ignored.
 */
package pl.evtario.doz.controller.api.manager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.OrderByIdRestGetter;
import pl.evtario.doz.controller.widgetProvider.DozWidgetProvider;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.OrderByIdRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.Order;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LastOrderByIdRestGetterController {
    /**
     * Status id for which nothing is changed; any other id clears the stored order and resets the
     * widget.
     */
    private static final int ORDER_IN_PROGRESS = 90;

    public static void getOrder(int orderId, final Context context, final RemoteViews remoteViews) {
        OrderByIdRestGetter orderByIdRestGetter = RestAdapterBuilderNew.buildRestAdapter().create(OrderByIdRestGetter.class);

        Callback callback = new Callback<Order>() {
            @Override
            public void success(Order order, Response rawResponse) {
                // Any code other than 200 leaves the stored order and the widget unchanged.
                if (order.getCode() != 200) {
                    return;
                }

                // Any exception in this block, such as from missing data, is swallowed, so the
                // steps before it stay done and the rest are skipped.
                try {
                    // Example: a status of 90 leaves everything untouched, while any other value,
                    // such as 100, runs the reset below.
                    int orderStatus = order.getData().getStatusId();

                    if (orderStatus != ORDER_IN_PROGRESS) {
                        SharedPreferences pref =
                                PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = pref.edit();
                        // The key is overwritten rather than removed.
                        editor.putString("Order", "");
                        editor.apply();

                        Intent intent = new Intent(context, DozWidgetProvider.class);
                        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        // The ids of every placed widget of this provider go into the broadcast,
                        // so each of them is asked to update.
                        int[] ids = AppWidgetManager.getInstance(context)
                                .getAppWidgetIds(new ComponentName(context, DozWidgetProvider.class));
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                        context.sendBroadcast(intent);

                        // These edits change only the RemoteViews object passed in; they appear on
                        // screen only if the caller later pushes it through AppWidgetManager.
                        remoteViews.setTextViewText(R.id.order_id_button, "DOZ.PL");
                        remoteViews.setViewVisibility(R.id.title, View.GONE);
                    }
                } catch (Exception e) { }
            }

            // Transport errors are ignored, so the widget keeps its current state until this
            // method is called again.
            @Override
            public void failure(RetrofitError error) {

            }
        };

        // The request carries only the order id and has no tag string.
        GenericRequest genericRequest = new GenericRequest(new OrderByIdRequest(orderId));

        orderByIdRestGetter.getOrderById(genericRequest,callback);
    }
}
