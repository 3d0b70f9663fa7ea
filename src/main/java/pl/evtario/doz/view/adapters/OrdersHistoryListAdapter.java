/*
 * Binds each order-history entry to a reused row that shows the order's number, status, value and
 * date. The row is tinted when the order's status needs attention, and a pay button appears while
 * the order waits for payment. getView inflates the row layout only when no row is passed in for
 * reuse, and keeps the child views in a ViewHolder stored as the row's tag. Because rows are
 * reused, the background, the pay button's visibility and the date label are set in both branches
 * whenever an order is bound. The pay button starts PayUActivity, passing the order's number, id
 * and payment links as extras.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.enums.OrderStatusEnum;
import pl.evtario.doz.model.api.response.OrderInHistory;
import pl.evtario.doz.view.activities.PayUActivity;
import pl.evtario.doz.view.fragments.OrdersHistoryFragment;

public class OrdersHistoryListAdapter extends ArrayAdapter<OrderInHistory> {
    private static final String DELIVERY_TYPE_PHARMACY = "Odbiór w aptece";
    /**
     * Used for string lookups; it is the same Context that the superclass returns from
     * getContext().
     */
    private Context context;
    private OrdersHistoryFragment ordersHistoryFragment;

    /**
     * The resource id 0 passed to super is never used for inflation, because getView inflates its
     * own layout; items is the list that ArrayAdapter counts and indexes.
     */
    public OrdersHistoryListAdapter(Context context, ArrayList<OrderInHistory> items, OrdersHistoryFragment ordersHistoryFragment) {
        super(context, 0, items);
        this.context = context;
        this.ordersHistoryFragment = ordersHistoryFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A null convertView means no row is free for reuse. A new row is inflated with
        // attachToRoot false, since the ListView attaches it itself, and its children are looked
        // up once.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.order_history_holder, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.id = v.findViewById(R.id.order_id);
            viewHolder.date = v.findViewById(R.id.order_date_value);
            viewHolder.status = v.findViewById(R.id.order_status_value);
            viewHolder.value = v.findViewById(R.id.order_value);
            viewHolder.deliveryDateText = v.findViewById(R.id.delivery_date_text);
            viewHolder.pay = v.findViewById(R.id.pay);
            v.setTag(viewHolder);

        }

        // The holder is read from the tag for both new and reused rows, so each row must come from
        // the inflation branch above.
        ViewHolder holder = (ViewHolder) v.getTag();
        final OrderInHistory order = getItem(position);
        if (order != null && String.valueOf(order.getNumber()) != null) {
            holder.id.setText(String.valueOf(order.getNumber()));
            holder.status.setText(String.valueOf(order.getStatus()));
            // Missing-assortment statuses are only highlighted when the deficiency flag is set
            if (order.getStatusId() == OrderStatusEnum.ORDER_WAITING_TO_ACCEPT.getValue() ||
                    order.getStatusId() == OrderStatusEnum.ORDER_NO_ASSORTMENTS.getValue() ||
                    ((order.getStatusId() == OrderStatusEnum.ORDER_NO_ASSORTIMENTS_77.getValue() ||
                    order.getStatusId() == OrderStatusEnum.ORDER_NO_ASSORTIMENTS_80.getValue() ||
                    order.getStatusId() == OrderStatusEnum.ORDER_NO_ASSORTIMENTS_85.getValue() ||
                    order.getStatusId() == OrderStatusEnum.ORDER_NO_ASSORTIMENTS_86.getValue() ||
                    order.getStatusId() == OrderStatusEnum.ORDER_NO_ASSORTIMENTS_89.getValue()) && order.getDeficiencyFlag()))
                v.setBackgroundColor(getContext().getResources().getColor(R.color.lighter_gray));
            else {
                // This reset is needed because a reused row may still carry the gray tint left by
                // an earlier order.
                v.setBackgroundColor(Color.TRANSPARENT);
            }

            // Only the two waiting-for-payment statuses show the button; for any other status it
            // is GONE, so it takes up no space in the row.
            if (order.getStatusId() == OrderStatusEnum.WAITING_FOR_PAYMENTS.getValue() ||
                    order.getStatusId() == OrderStatusEnum.WAITING_FOR_PAYMENTS_CONFIRMATION.getValue()) {
                holder.pay.setVisibility(View.VISIBLE);
                // Each bind replaces the listener, so it captures the order bound now and never an
                // order that used this row before.
                holder.pay.setOnClickListener(v1 -> {
                    Intent intent = new Intent(getContext(), PayUActivity.class);
                    intent.putExtra("ID", Integer.valueOf(order.getOrder()));
                    intent.putExtra("NUMBER", order.getOrderNumber());
                    intent.putExtra("LOGIN_LINK", order.getLoginLink());
                    intent.putExtra("PAYMENT_LINK", order.getPaymentLink());
                    intent.putExtra("THANK_YOU_PAGE_LINK", order.getThankYouPageLink());
                    getContext().startActivity(intent);
                });
            } else {
                holder.pay.setVisibility(View.GONE);
            }

            // The value and the currency string are joined with no separator; for example, a value
            // of 12.5 gives "12.5" followed directly by the currency text.
            holder.value.setText(order.getValue() + context.getString(R.string.currency));
            // Status ids of 99 and above get the delivery_date label, and lower ids get
            // delivery_date_expected; for example, 99 shows delivery_date and 98 shows the
            // expected label.
            if (order.getStatusId() >= 99) {
                holder.deliveryDateText.setText(context.getString(R.string.delivery_date));
            } else {
                holder.deliveryDateText.setText(context.getString(R.string.delivery_date_expected));
            }
            // Only the first ten characters of the delivery time are kept; substring(0, 10) needs
            // at least ten characters, or it throws StringIndexOutOfBoundsException.
            holder.date.setText(String.valueOf(order.getDeliveryTime().substring(0, 10)));
        }
        return v;
    }

    /**
     * Holds the row's child views, filled once at inflation, so reused rows skip findViewById.
     */
    final class ViewHolder {
        public TextView id;
        public TextView date;
        public TextView status;
        public TextView value;
        public TextView deliveryDateText;
        public Button pay;

    }
}
