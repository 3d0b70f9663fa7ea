/*
 * Binds product rows: name, icon, badge icons, and an add-to-cart button whose label and action
 * depend on the product's availability, refund flag, short-date flag and attributes. getView fills
 * each row from a ViewHolder kept in the row's tag, and sets every badge's visibility on each
 * bind. The button either adds the product straight to the basket through
 * AddToBasketRestSetterController, passing this adapter as the ProductAddToCartInterface callback,
 * or opens ProductActivity with the product's id. apiResponseCheck and updateBasket are that
 * interface's callbacks. updateBasket shows a notification and asks the ProductsList to refresh
 * its cart.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.AddToBasketRestSetterController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.ImageColorSetter;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.activities.ProductActivity;
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface;
import pl.evtario.doz.view.interfaces.ProductsList;

public class ProductsInProductListAdapter extends ArrayAdapter<Product> implements ProductAddToCartInterface {

    private Context context;
    private ProductsList productList;
    /**
     * This is the same list passed to super, and getCount reads its size directly.
     */
    private ArrayList<Product> products;

    public ProductsInProductListAdapter(Context context, ArrayList<Product> items, ProductsList productList) {
        super(context, 0, items);
        this.context = context;
        this.productList = productList;
        products = items;
    }

    @Override
    public int getCount() {
        // The count comes from the products list rather than from ArrayAdapter's own count; with
        // the same list in both, this gives the same number.
        return products.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.product_in_product_holder, parent, false);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.name = v.findViewById(R.id.product_name);
            viewHolder.image = v.findViewById(R.id.product_icon);
            viewHolder.addToCart = v.findViewById(R.id.add_to_cart);
            viewHolder.bestsellerIcon = v.findViewById(R.id.bestseller_icon);
            viewHolder.giftIcon = v.findViewById(R.id.gift_icon);
            viewHolder.newsIcon = v.findViewById(R.id.news_icon);
            viewHolder.promotionIcon = v.findViewById(R.id.promotion_icon);
            viewHolder.recommendIcon = v.findViewById(R.id.reccomend_icon);
            viewHolder.iconLayout = v.findViewById(R.id.icon_layout);
            viewHolder.favouriteIcon = v.findViewById(R.id.favourite_icon);


            v.setTag(viewHolder);
        }

        Product product = getItem(position);
        final ViewHolder holder = (ViewHolder) v.getTag();

        // Products that have no name are not bound, so their row keeps its earlier content and
        // button listener.
        if (product != null && product.getName() != null) {
            holder.name.setText(product.getName());

            //Set image with picasso
            PicassoLoader.loadImageView(product.getIcon(), context, holder.image);

            // Each badge is shown only when its flag is true and hidden otherwise, so a reused row
            // drops badges left by an earlier product.
            if (!product.getBestseller()) {
                holder.bestsellerIcon.setVisibility(View.GONE);
            } else holder.bestsellerIcon.setVisibility(View.VISIBLE);

            if (!product.getGift()) {
                holder.giftIcon.setVisibility(View.GONE);
            } else holder.giftIcon.setVisibility(View.VISIBLE);

            if (!product.getNews()) {
                holder.newsIcon.setVisibility(View.GONE);
            } else holder.newsIcon.setVisibility(View.VISIBLE);

            if (!product.getRecommend()) {
                holder.recommendIcon.setVisibility(View.GONE);
            } else holder.recommendIcon.setVisibility(View.VISIBLE);

            if (!product.getPromotion()) {
                holder.promotionIcon.setVisibility(View.GONE);
            } else holder.promotionIcon.setVisibility(View.VISIBLE);

            if (!product.getFavorite()) {
                holder.favouriteIcon.setVisibility(View.GONE);
            } else holder.favouriteIcon.setVisibility(View.VISIBLE);

            // The badge strip shows only for an available product with at least one badge flag
            // set. An unavailable product hides the whole strip even when it has badges, and the
            // single icons keep the visibility set above.
            if (product.getAvailable() && (product.getPromotion() || product.getRecommend()
                    || product.getNews() || product.getBestseller() || product.getFavorite()
                    || product.getGift())) {
                holder.iconLayout.setVisibility(View.VISIBLE);
            } else holder.iconLayout.setVisibility(View.GONE);

            // An unavailable product gets a grayscale icon, a disabled button and gray text. A
            // refunded product shows only the not-available text; any other adds the price, so a
            // price of 9.99 gives the not-available text, then ": 9.99", then the currency string.
            if (!product.getAvailable()) {
                ImageColorSetter.setColorGraystyleImageView(true, holder.image);
                holder.addToCart.setEnabled(false);
                holder.addToCart.setTextColor(getContext().getResources().getColor(R.color.gray));
                if (product.isRefunded()) {
                    holder.addToCart.setText(context.getString(R.string.product_non_available));
                } else {
                    holder.addToCart.setText(context.getString(R.string.product_non_available) + ": " +
                            String.valueOf(product.getPrice()) + context.getString(R.string.currency));
                }
            } else {
                // Passing false undoes the grayscale that a reused row may carry from an
                // unavailable product, and the button is enabled again with orange text.
                ImageColorSetter.setColorGraystyleImageView(false, holder.image);
                holder.addToCart.setEnabled(true);
                holder.addToCart.setTextColor(getContext().getResources().getColor(R.color.orange));

                holder.addToCart.setVisibility(View.VISIBLE);

                // Label rules: a refunded product shows the check_price text, a short-date product
                // puts a fixed prefix before its price, and any other product shows only the price
                // and the currency.
                if (product.isRefunded()) {
                    holder.addToCart.setText(context.getString(R.string.check_price));
                } else {
                    if (product.getShortDate()) {
                        holder.addToCart.setText("Od: " + String.valueOf(product.getPrice()) + context.getString(R.string.currency));
                    } else {
                        holder.addToCart.setText(String.valueOf(product.getPrice()) + context.getString(R.string.currency));
                    }
                }
            }

            // A disabled button gets no clicks, so only available products reach this listener.
            // Plain products, meaning those with no attributes that are neither short-date nor
            // refunded, are added straight to the basket; all other products open ProductActivity
            // with PRODUCT_ID.
            holder.addToCart.setOnClickListener((View v1) -> {
                if (!product.isProductWithAttributes() && !product.getShortDate() && !product.isRefunded()) {
                    // Sends the product's id, name and price with a fixed source tag, and passes
                    // this adapter as the callback for the result.
                    AddToBasketRestSetterController.addToBasket(this, product.getIntId(), product.getName(), product.getPrice(), "ai_shop_product");
                } else {
                    Intent intent = new Intent(context, ProductActivity.class);
                    intent.putExtra("PRODUCT_ID", product.getIntId());
                    context.startActivity(intent);
                }
            });
        }
        return v;
    }

    final class ViewHolder {
        public TextView name;
        public ImageView image;
        public Button addToCart;
        public ImageView bestsellerIcon;
        public ImageView recommendIcon;
        public ImageView giftIcon;
        public ImageView newsIcon;
        public ImageView promotionIcon;
        public LinearLayout iconLayout;
        public ImageView favouriteIcon;
    }

    public void unauthorized() {

    }

    @Override
    public boolean apiResponseCheck(GenericMethodResponse<?> response) {
        // Only code 403 fails this check: unauthorized() is called and false is returned. Any
        // other code, such as 200 or 500, returns true.
        if (response.getCode() == 403) {
            unauthorized();
            return false;
        }
        return true;
    }

    @Override
    public void updateBasket(Basket.Data data) {
        // Shows a positive notification with the added_to_cart message, then asks the list owner
        // to refresh its cart.
        CroutonMaker.makePositiveNotyficationWithBasket(R.string.added_to_cart, context);
        productList.updateCart();
        if (data.getBasketItemDiscount() == null) {
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an item's id changes when items move in the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Reports eight view types to the list. getItemViewType is not overridden here, so every
        // row keeps ArrayAdapter's default type.
        return 8;
    }

}
