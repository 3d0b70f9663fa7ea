/*
 * Builds each row of a list of candidate replacement products, showing name, image, price and a
 * count, with dialogs for a zoomable image and for picking a count. getView inflates
 * replacement_holder only for new rows, caches their child views in a ViewHolder stored as the
 * row's tag, and then binds the item at the given position. Count picks and replace clicks go back
 * to the ReplaceActivity given to the constructor, with the replaceType and the row position, so
 * that activity owns the data behind this list.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.viewController.ImageColorSetter;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.model.api.response.BasketProduct;
import pl.evtario.doz.view.activities.ReplaceActivity;

public class ReplacementsListAdapter extends ArrayAdapter<BasketProduct> {

    private Context context;
    private ReplaceActivity replaceActivity;
    /**
     * Passed unchanged to ReplaceActivity.updateReplacementCount so the activity can tell which
     * list the row belongs to.
     */
    private int replaceType;

    public ReplacementsListAdapter(Context context, ArrayList<BasketProduct> users, ReplaceActivity replaceActivity, int replaceType) {
        super(context, 0, users);
        this.context = context;
        this.replaceActivity = replaceActivity;
        this.replaceType = replaceType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, and only then are the child views
        // looked up, so findViewById runs once per row view rather than on every bind.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.replacement_holder, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.product_icon);
            viewHolder.price = convertView.findViewById(R.id.price);
            viewHolder.count = convertView.findViewById(R.id.count_text);
            viewHolder.replace = convertView.findViewById(R.id.replace);
            convertView.setTag(viewHolder);
        }

        BasketProduct basketProduct = getItem(position);
        // A recycled row was inflated by the branch above, so its tag already holds its
        // ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // Items that are null or have no name leave the row's views and listeners as they are.
        if (basketProduct != null && basketProduct.getName() != null) {
            viewHolder.name.setText(String.valueOf(basketProduct.getName()));

            PicassoLoader.loadImageView(basketProduct.getImage(), context, viewHolder.image);
            // Tapping the thumbnail opens a dialog with a new ImageViewTouch loaded from the same
            // image, giving a zoomable view, and OK only dismisses it.
            viewHolder.image.setOnClickListener(v -> {
                ImageViewTouch imageViewTouch = new ImageViewTouch(context, null);
                ImageColorSetter.setColorGraystyleImageView(false, imageViewTouch);
                PicassoLoader.loadImageViewTouchWithScale(basketProduct.getImage(), context, imageViewTouch);
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                        .setView(imageViewTouch)
                        .create();
                alertDialog.show();
            });
            viewHolder.count.setText(String.valueOf(basketProduct.getBasketCount()));
            viewHolder.count.setOnClickListener(v -> {
                RelativeLayout linearLayout = new RelativeLayout(context);
                final NumberPicker aNumberPicker = new NumberPicker(context);
                // The picker's top value is the available count capped at 50: with 8 available it
                // offers 1 to 8, and with 120 it offers 1 to 50. It starts at 1, not at the count
                // shown in the row.
                aNumberPicker.setMaxValue(basketProduct.getAvailableCount() < 50 ? basketProduct.getAvailableCount() : 50);
                aNumberPicker.setMinValue(1);
                aNumberPicker.setValue(1);
                // The outer RelativeLayout gets fixed 50 by 50 params, while the picker inside
                // wraps its content and is centred horizontally.
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams numPicerParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                numPicerParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linearLayout.setLayoutParams(numPicerParams);
                linearLayout.addView(aNumberPicker, numPicerParams1);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(context.getString(R.string.count));
                alertDialogBuilder.setView(linearLayout);

                // With cancelling disabled, the dialog closes only through its two buttons. OK
                // passes the replaceType, this row's position and the chosen value to
                // updateReplacementCount, and the count text here is not changed directly.
                alertDialogBuilder.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.button_ok),
                        (dialog, which) ->
                            replaceActivity.updateReplacementCount(replaceType, position, aNumberPicker.getValue())
                    )

                    .setNegativeButton(context.getString(R.string.button_cancel),
                    (dialog, which) -> dialog.cancel());

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            });
            // The currency string is appended straight after the price value, e.g. a price of 12.5
            // followed by the currency resource text.
            viewHolder.price.setText(basketProduct.getPrice() + context.getString(R.string.currency));
            // The count is read back from the TextView at click time, so replace uses whatever
            // number is displayed then. parseInt throws if that text is not an integer.
            viewHolder.replace.setOnClickListener(v ->
                    replaceActivity.replace(basketProduct.getId(), Integer.parseInt(viewHolder.count.getText().toString()))
            );
        }
        return convertView;
    }

    /**
     * Holds a row's looked-up child views so that rebinding avoids repeated findViewById calls.
     */
    final class ViewHolder {
        public TextView name;
        public ImageView image;
        public TextView price;
        public TextView count;
        public Button replace;

    }
}
