/*
 * Builds each row of the shortages list for a basket product, showing name, image and count, with
 * a delete button, a count picker and an expandable dosages section. getView inflates
 * shortages_holder for new rows, caches their child views in a ViewHolder tag and binds the item
 * at each position. Deleting asks for confirmation through DefaultAlertBuilder, then calls the
 * remove-from-basket REST controller and ShortagesActivity.deleteProduct. Confirming a new count
 * calls the update-in-basket controller and then the same deleteProduct with the row position. The
 * ShortagesActivity passed in serves both as the adapter's context and as the receiver of these
 * callbacks.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.RemoveFromBasketRestSetterController;
import pl.evtario.doz.controller.api.manager.UpdateInBasketRestSetterController;
import pl.evtario.doz.controller.builders.DefaultAlertBuilder;
import pl.evtario.doz.controller.tools.TriangleAnimator;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.model.api.response.BasketProduct;
import pl.evtario.doz.view.activities.ShortagesActivity;

public class ShortagesListAdapter extends ArrayAdapter<BasketProduct> {

    /**
     * Used as the Context for strings, image loading and the REST controllers, and as the owner of
     * the list that deleteProduct changes.
     */
    private ShortagesActivity shortagesActivity;

    public ShortagesListAdapter(ArrayList<BasketProduct> users, ShortagesActivity shortagesActivity) {
        // The resource id is 0 because getView inflates its own layout instead of using
        // ArrayAdapter's default TextView binding.
        super(shortagesActivity, 0, users);
        this.shortagesActivity = shortagesActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated, and a recycled convertView
        // already carries its ViewHolder as its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.shortages_holder, parent, false);
            final ShortagesListAdapter.ViewHolder viewHolder = new ShortagesListAdapter.ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.product_icon);
            viewHolder.price = convertView.findViewById(R.id.price);
            viewHolder.productPrice = convertView.findViewById(R.id.product_price);
            viewHolder.deleteFromCartButon = convertView.findViewById(R.id.delete_from_card);
            viewHolder.code = convertView.findViewById(R.id.code);
            viewHolder.count = convertView.findViewById(R.id.count_text);
            viewHolder.refundation = convertView.findViewById(R.id.refundation);
            viewHolder.expandDosagesHeader = convertView.findViewById(R.id.expand_dosages_header);
            viewHolder.expandDosagesButton = convertView.findViewById(R.id.expand_dosages_button);
            viewHolder.expandableDosagesLayout = convertView.findViewById(R.id.expandable_dosages_layout);
            viewHolder.replacements = convertView.findViewById(R.id.replacements_list);
            convertView.setTag(viewHolder);
        }
        BasketProduct basketProduct = getItem(position);
        final ShortagesListAdapter.ViewHolder viewHolder = (ShortagesListAdapter.ViewHolder) convertView.getTag();
        // Items that are null or have no name leave the row as it is, and no listeners are
        // rebound.
        if(basketProduct!=null && basketProduct.getName()!=null) {
            viewHolder.name.setText(String.valueOf(basketProduct.getName()));
            viewHolder.deleteFromCartButon.setOnClickListener(v1 -> {
                final DefaultAlertBuilder sweetAlertDialog = new DefaultAlertBuilder(getContext());
                sweetAlertDialog.setTitleText(shortagesActivity.getString(R.string.delete_confim))
                        .setContentText(shortagesActivity.getString(R.string.delete_confirm_text))
                        .setConfirmText(shortagesActivity.getString(R.string.yes))
                        .setConfirmClickListener(sweetAlertDialogArg -> {
                            // The controller gets the item hash and the product id. The activity
                            // then drops the row at this position, and the dialog closes with its
                            // animation, all in the same confirm click.
                            RemoveFromBasketRestSetterController.removeFromBasket(shortagesActivity, basketProduct.getItemHash(), basketProduct.getId());
                            shortagesActivity.deleteProduct(position);
                            sweetAlertDialogArg.dismissWithAnimation();
                        })
                        .setCancelText(shortagesActivity.getString(R.string.no)).show();
            });
            // getCount here is the product's own count field, not the adapter's item count.
            viewHolder.count.setText(String.valueOf(basketProduct.getCount()));

            PicassoLoader.loadImageView(basketProduct.getImage(), shortagesActivity, viewHolder.image);

            // The picker opens at the number currently shown in the count TextView, read at click
            // time. parseInt throws if that text is not an integer.
            viewHolder.count.setOnClickListener(v1 -> buildNumberPickerAlert(shortagesActivity, Integer.parseInt(viewHolder.count.getText().toString()), basketProduct, position));
            viewHolder.expandDosagesButton.setOnClickListener(v -> viewHolder.expandableDosagesLayout.toggle());
            // Ties the arrow rotation to the layout's open and close events for the views of this
            // row.
            addListener(viewHolder.expandableDosagesLayout, viewHolder.expandDosagesButton);
        }
        return convertView;
    }

    /**
     * The header arrow rotates from 0 to 180 degrees just before the section opens and from 180
     * back to 0 just before it closes, so its angle follows the layout state as long as opens and
     * closes alternate.
     */
    private void addListener(ExpandableLinearLayout expandableLayout, RelativeLayout expandableButton) {
        expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                TriangleAnimator.createRotateAnimator(expandableButton, 0f, 180f).start();
            }

            @Override
            public void onPreClose() {
                TriangleAnimator.createRotateAnimator(expandableButton, 180f, 0f).start();
            }

        });

    }

    /**
     * Shows a dialog inflated from numberpicker_dialog with a picker limited to 1 to 50 and preset
     * to value. The dialog is shown before the picker is configured, and the picker updates in
     * place afterwards. For example, a row showing 7 opens the picker at 7.
     */
    private void buildNumberPickerAlert(Context context, int value, BasketProduct product, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because the root is null, the layout's own root layout params are not applied, and the
        // dialog sizes the view.
        View numberPickerDialogView = layoutInflater.inflate(R.layout.numberpicker_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(numberPickerDialogView);
        AlertDialog alertDialog = dialogBuilder.show();

        NumberPicker numberPickerBase = numberPickerDialogView.findViewById(R.id.picker);
        numberPickerBase.setMaxValue(50);
        numberPickerBase.setMinValue(1);
        numberPickerBase.setValue(value);

        numberPickerDialogView.findViewById(R.id.ok_button).setOnClickListener(v -> {
            // The chosen count is read when OK is pressed, not when the dialog opened, and it is
            // sent with the product's item hash.
            UpdateInBasketRestSetterController.updateInBasket(shortagesActivity, product.getItemHash(), numberPickerBase.getValue());
            shortagesActivity.deleteProduct(position);
            alertDialog.dismiss();
        });

        // Cancel only closes the dialog, with no REST call and no list change.
        numberPickerDialogView.findViewById(R.id.cancel).setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Caches a row's child views so that rebinding avoids repeated findViewById calls.
     */
    final class ViewHolder {
        public TextView name;
        public ImageView image;
        public TextView price;
        public TextView productPrice;
        public ImageButton deleteFromCartButon;
        public TextView code;
        public TextView count;
        public TextView refundation;
        private RelativeLayout expandDosagesHeader;
        private RelativeLayout expandDosagesButton;
        private ExpandableLinearLayout expandableDosagesLayout;
        private LinearLayout replacements;
    }

}
