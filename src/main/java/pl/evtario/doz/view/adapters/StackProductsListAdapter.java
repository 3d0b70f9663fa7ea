/*
 * Adapts a list of first-aid kit products to stackitem_holder rows that show name, expiry date,
 * icon, price and an expiry notice, with buttons to dismiss the notice and to add the product to
 * the basket. Dismiss clicks choose the expiry-date or the expired-date REST controller by the
 * item's showExpiryDateNotice flag and report back to the MedKitFragment. Add-to-basket for an RXR
 * product first fetches the full product, which comes back through updateProduct and opens the
 * refundation dialog, while other products are added directly. updateBasket then tells the
 * fragment to refresh its cart. The adapter itself is the callback object for those controllers,
 * through ProductInterface and ProductAddToCartInterface.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.AddToBasketRestSetterController;
import pl.evtario.doz.controller.api.manager.MedKitExpiredDateRestSetterController;
import pl.evtario.doz.controller.api.manager.MedKitExpiryDateRestSetterController;
import pl.evtario.doz.controller.api.manager.ProductByIdRestGetterController;
import pl.evtario.doz.controller.builders.RefundationAlertBuilder;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.MedKitProduct;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.fragments.kitFragments.MedKitFragment;
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface;
import pl.evtario.doz.view.interfaces.ProductInterface;

public class StackProductsListAdapter extends BaseAdapter implements ProductInterface, ProductAddToCartInterface {

    /**
     * Held by reference as passed in, so the caller's list and this adapter's rows are the same
     * data.
     */
    private ArrayList<MedKitProduct> productsList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shared across getView calls and reassigned on each one, and the click listeners read
     * productsList by position rather than through this field.
     */
    private ViewHolder holder = null;
    /**
     * Compared, ignoring case, with the item's availability string to decide whether the
     * add-to-basket button is enabled.
     */
    private static final String AVAILABLE = "available";
    /**
     * Products of this type go through a lookup by id and the refundation dialog instead of a
     * direct add to the basket.
     */
    private static final String RXR = "RXR";
    private MedKitFragment medKitFragment;

    public StackProductsListAdapter(
            Context context,
            ArrayList<MedKitProduct> productsList,
            MedKitFragment medKitFragment
            ) {
        this.productsList = productsList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.medKitFragment = medKitFragment;
    }

    @Override
    public int getCount() {
        return productsList.size();
    }

    @Override
    public MedKitProduct getItem(int position) {
        return productsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.stackitem_holder, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.expirationDateNearly = (TextView) convertView.findViewById(R.id.expiration_date_nearly);
            holder.expirationDatePassed = (TextView) convertView.findViewById(R.id.expiration_date_passed);
            holder.expirationDate = (TextView) convertView.findViewById(R.id.expiration_date);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.delete = (LinearLayout) convertView.findViewById(R.id.delete);
            holder.deleteButton = (Button) convertView.findViewById(R.id.delete_button);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.addToBasket = (Button) convertView.findViewById(R.id.add_to_basket);
            holder.parentLayout = (CardView) convertView.findViewById(R.id.parent_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(productsList.get(position).getName());
        holder.expirationDate.setText(productsList.get(position).getExpirationDate());

        PicassoLoader.loadImageView(productsList.get(position).getProductIcon(), context, holder.image);

        // If showExpiryDateNotice is true, the expiry-date controller is called, otherwise the
        // expired-date controller, each with the kit product id and the fragment to notify.
        holder.delete.setOnClickListener(view ->
                {
                    if(productsList.get(position).getShowExpiryDateNotice()){
                        MedKitExpiryDateRestSetterController.expirationDateShown(productsList.get(position).getMedkitProductId(), medKitFragment);
                    } else {
                        MedKitExpiredDateRestSetterController.expirationDateShown(productsList.get(position).getMedkitProductId(), medKitFragment);
                    }
                }
        );

        // Uses the same handler as the delete area, so a tap on either target has the same effect.
        holder.deleteButton.setOnClickListener(view ->
                {
                    if(productsList.get(position).getShowExpiryDateNotice()){
                        MedKitExpiryDateRestSetterController.expirationDateShown(productsList.get(position).getMedkitProductId(), medKitFragment);
                    } else {
                        MedKitExpiredDateRestSetterController.expirationDateShown(productsList.get(position).getMedkitProductId(), medKitFragment);
                    }
                }
        );

        holder.addToBasket.setOnClickListener( view -> {
                // getProductType must not be null, because equals is called on it. The product id
                // is stored as a string and parsed at click time, so non-numeric text throws.
                if (productsList.get(position).getProductType().equals(RXR)) {
                    ProductByIdRestGetterController.getProduct(Integer.parseInt(productsList.get(position).getProductId()), this);
                } else {
                    // For a direct add, the price string is parsed as a float, and the fixed
                    // string ai_medkit is passed along with every add from this list.
                    AddToBasketRestSetterController.addToBasket(this, Integer.parseInt(productsList.get(position).getProductId()),
                            productsList.get(position).getName(), Float.parseFloat(productsList.get(position).getPrice()), "ai_medkit");
                }
        });

        // Exactly one of the two notices is visible, the nearly-expired one when the flag is true
        // and the passed one otherwise, so a recycled row never keeps the wrong notice.
        if(productsList.get(position).getShowExpiryDateNotice()){
            holder.expirationDateNearly.setVisibility(View.VISIBLE);
            holder.expirationDatePassed.setVisibility(View.GONE);
        } else {
            holder.expirationDateNearly.setVisibility(View.GONE);
            holder.expirationDatePassed.setVisibility(View.VISIBLE);
        }
        // A null price clears the previous text in a recycled row.
        if (productsList.get(position).getPrice() != null) {
            holder.price.setText(productsList.get(position).getPrice() + context.getResources().getString(R.string.currency));
        } else {
            holder.price.setText("");
        }
        // A null or different availability string disables the button and shows the non-available
        // text. Both branches set the enabled state, so a recycled row does not keep an earlier
        // one.
        if (productsList.get(position).getAvailable() != null && productsList.get(position).getAvailable().equalsIgnoreCase(AVAILABLE)) {
            holder.addToBasket.setEnabled(true);
            holder.addToBasket.setText(R.string.add_to_cart);
        } else {
            holder.addToBasket.setText(context.getResources().getString(R.string.product_non_available));
            holder.addToBasket.setEnabled(false);
        }

        // When the list holds fewer than two items, the card is given the full display width in
        // pixels and keeps the height from its current layout params, e.g. 1080 pixels wide on a
        // 1080-pixel-wide display.
        if (productsList.size() < 2) {
            WindowManager windowManager = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);

            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int height = holder.parentLayout.getLayoutParams().height;

            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, height);
            holder.parentLayout.setLayoutParams(parms);
        }

        return convertView;
    }

    @Override
    public void updateProduct(Product responseData) {
        RefundationAlertBuilder.buildRefundationAlertDialog(responseData, context, this);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void updateBasket(Basket.Data data) {
        medKitFragment.updateCart();

        if (data.getBasketItemDiscount() != null) {
        }
    }

    @Override
    public boolean apiResponseCheck(GenericMethodResponse<?> responseData) {
        return true;
    }

    /**
     * The child views of one row, stored as that row's tag.
     */
    public class ViewHolder {
        TextView name;
        TextView expirationDateNearly;
        TextView expirationDatePassed;
        TextView expirationDate;
        ImageView image;
        LinearLayout delete;
        Button deleteButton;
        TextView price;
        Button addToBasket;
        CardView parentLayout;
    }

}
