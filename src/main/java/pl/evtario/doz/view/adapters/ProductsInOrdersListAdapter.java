/*
 * Shows the products of one order: name, icon, total price and realized quantity, plus a marker
 * view for products flagged as in-virtual. Rows are inflated once, and their child views are kept
 * in a ViewHolder tag. Tapping the icon opens a dialog holding a zoomable ImageViewTouch loaded
 * with the same image; the dialog's OK button dismisses it.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.model.api.response.Order;

public class ProductsInOrdersListAdapter extends ArrayAdapter<Order.Product> {
    private Context context;

    public ProductsInOrdersListAdapter(Context context, ArrayList<Order.Product> items) {
        super(context, 0, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.product_in_order_holder, parent, false);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.roach = v.findViewById(R.id.roach);
            viewHolder.name = v.findViewById(R.id.product_name);
            viewHolder.image = v.findViewById(R.id.product_icon);
            viewHolder.priceTotal = v.findViewById(R.id.product_price_total);
            viewHolder.amountRealized = v.findViewById(R.id.product_amount_realized);

            v.setTag(viewHolder);
        }

        final ViewHolder holder = (ViewHolder) v.getTag();

        final Order.Product product = getItem(position);


        // Products that have no name are left unbound, so their row keeps its earlier content.
        if (product != null && product.getName() != null) {

            // In-virtual products show the roach marker and hide their price, while all other
            // products hide the marker and show the price.
            if (product.getInVirtual()) {
                holder.roach.setVisibility(View.VISIBLE);
            } else holder.roach.setVisibility(View.GONE);

            holder.name.setText(product.getName());
            if (!product.getInVirtual()) {
                holder.priceTotal.setVisibility(View.VISIBLE);
                // The price and the currency string are joined with no separator.
                holder.priceTotal.setText(product.getPriceTotal() + context.getString(R.string.currency));
            } else {
                holder.priceTotal.setVisibility(View.GONE);
            }
            // A null realized quantity shows a fixed label instead of a count; otherwise the count
            // gets a unit suffix, so 3 shows as "3 szt.".
            if (product.getQuantityRealized() != null) {
                holder.amountRealized.setText(product.getQuantityRealized() + " szt.");
            } else {
                holder.amountRealized.setText("Zestaw");
            }

            // Set on every bind, so this text is gray whatever the reused row held before.
            holder.amountRealized.setTextColor(Color.GRAY);

            PicassoLoader.loadImageView(product.getImage(), context, holder.image);
            // Each bind replaces the listener, so a tap always opens the image of the product
            // bound now.
            holder.image.setOnClickListener(v1 -> {

                // Each tap builds a new zoomable view, with no attributes, to hold the enlarged
                // image inside the dialog.
                ImageViewTouch touch = new ImageViewTouch(context, null);
                PicassoLoader.loadImageViewTouchWithScale(product.getImage(), context, touch);

                // The dialog is built on the adapter's context, and an appcompat AlertDialog needs
                // an Activity context with an AppCompat theme to show.
                new AlertDialog.Builder(context)
                        .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                        .setView(touch)
                        .create()
                        .show();
            });
        }
        return v;
    }


    /**
     * Holds the row's child views, filled once when the row is inflated.
     */
    final class ViewHolder {
        public TextView name;
        public View roach;
        public ImageView image;
        public TextView priceTotal;
        public TextView amountRealized;
    }
}
