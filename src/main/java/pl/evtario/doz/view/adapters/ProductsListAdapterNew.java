/*
 * Binds a list of Product objects to rows of the product_holder layout, showing the name, the
 * icon, the badge icons and one button whose label and click action depend on availability and on
 * the kit and pill flags. A click does one of three things: in kit mode it requests the
 * medicine-kit list, for a simple product it posts the product to the basket, and otherwise it
 * opens ProductActivity. The adapter is itself the callback for those requests. updateMedKitList
 * and addedMedKitSet handle the kit responses, and updateBasket handles the basket response.
 * currentProduct is set when a kit button is clicked and read later by the kit callbacks, so those
 * callbacks rely on that click having happened first.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.AddToBasketRestSetterController;
import pl.evtario.doz.controller.api.manager.MedKitListRestGetterController;
import pl.evtario.doz.controller.builders.ProductKitSetAlertBuilder;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.ImageColorSetter;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.enums.ProductMenuType;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.MedKit;
import pl.evtario.doz.model.api.response.MedKitList;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.activities.ProductActivity;
import pl.evtario.doz.view.activities.SearchActivity;
import pl.evtario.doz.view.interfaces.MedKitListInterface;
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface;
import pl.evtario.doz.view.interfaces.ProductsList;

public class ProductsListAdapterNew extends ArrayAdapter<Product> implements
        ProductAddToCartInterface,
        MedKitListInterface {

    private Context context;
    private ProductsList productList;
    private ArrayList<Product> products;
    /**
     * When true, clicks fetch the medicine-kit list instead of touching the basket, the button
     * gets a kit or reminder label, and unavailable products keep the normal coloured style.
     */
    private Boolean isFromKit = false;
    /**
     * Read only when isFromKit is true, where it chooses the reminder label over the add-to-kit
     * label.
     */
    private Boolean isFromPill = false;
    /**
     * Suppresses the added-to-cart notification in updateBasket. Only the first constructor sets
     * it, and the others leave it false.
     */
    private Boolean isFromFavorites = false;
    /**
     * The product whose kit button was clicked last. updateMedKitList and successAddedProductToSet
     * read it when the asynchronous responses arrive.
     */
    private Product currentProduct;
    /**
     * Passed to the kit dialog builder. It is empty unless the third constructor supplies a name.
     */
    private String medKitName = "";

    /**
     * Decides whether the slider image is visible or invisible. A change takes effect only when
     * getView binds the row again.
     */
    private Boolean slider = true;

    /**
     * Sent with every add-to-basket request.
     */
    private String appScreen = "";

    public void setSlider(Boolean slider) {
        this.slider = slider;
    }

    /**
     * Caches the child view lookups of one row and is stored as that row's tag, so recycled rows
     * skip findViewById.
     */
    final class ViewHolder {
        public TextView name;
        public ImageView image;
        public Button addToCart;
        public ImageView bestsellerIcon;
        public ImageView giftIcon;
        public ImageView newsIcon;
        public ImageView promotionIcon;
        public ImageView recommendIcon;
        public ImageView favouriteIcon;
        public LinearLayout iconLayout;
        public ImageView slider;
    }

    /**
     * Only constructor that sets the favourites flag. isFromPill stays false here.
     */
    public ProductsListAdapterNew(Context context, ArrayList<Product> products, ProductsList list, Boolean isFromKit, Boolean favourites, String screenName) {
        super(context, 0, products);
        this.context = context;
        productList = list;
        this.isFromKit = isFromKit;
        this.medKitName = "";
        this.isFromFavorites = favourites;
        this.products = products;
        this.appScreen = screenName;
    }

    /**
     * Leaves isFromPill and isFromFavorites at false and medKitName empty.
     */
    public ProductsListAdapterNew(Context context, ArrayList<Product> products, ProductsList list, Boolean isFromKit, String screenName) {
        super(context, 0, products);
        this.context = context;
        productList = list;
        this.isFromKit = isFromKit;
        this.medKitName = "";
        this.products = products;
        this.appScreen = screenName;
    }

    /**
     * Only constructor that sets a kit name and the pill flag. The favourites flag stays false.
     */
    public ProductsListAdapterNew(Context context, ArrayList<Product> products, ProductsList list, Boolean isFromKit, String medKitName, Boolean isFromPill, String screenName) {
        super(context, 0, products);
        this.context = context;
        productList = list;
        this.isFromKit = isFromKit;
        this.medKitName = medKitName;
        this.isFromPill = isFromPill;
        this.products = products;
        this.appScreen = screenName;
    }

    @Override
    public int getCount() {
        // Counts the same list that was handed to super, so positions agree with getItem.
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (products.get(position).getFavorite() && products.get(position).hasReplacement() && !products.get(position).getAvailable()) {
            return ProductMenuType.FAVOURITE_AND_REPLACEMENTS_AND_AVAILABILITY.getValue();
        } else if (products.get(position).hasReplacement() && !products.get(position).getAvailable()) {
            return ProductMenuType.REPLACEMENTS_AND_AVAILABILITY.getValue();
        } else if (products.get(position).getFavorite() && !products.get(position).getAvailable()) {
            return ProductMenuType.FAVOURITE_AND_AVAILABILITY.getValue();
        } else if (products.get(position).getFavorite() && products.get(position).hasReplacement()) {
            return ProductMenuType.FAVOURITE_AND_REPLACEMENTS.getValue();
        } else if (!products.get(position).getAvailable()) {
            return ProductMenuType.AVAILABILITY.getValue();
        } else if (products.get(position).getReplacementsCount() > 0) {
            return ProductMenuType.REPLACEMENTS.getValue();
        } else if (products.get(position).getFavorite()) {
            return ProductMenuType.FAVORITE.getValue();
        } else {
            return ProductMenuType.NONE.getValue();
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value that getItemViewType returns to lie in the range 0 to 7.
        return 8;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;// reusable view
        View v = convertView;
        // Inflates the layout and looks up the views only for a new row. A recycled row brings its
        // holder back through the tag.
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.product_holder, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) v.findViewById(R.id.product_name);
            holder.image = (ImageView) v.findViewById(R.id.product_icon);
            holder.addToCart = (Button) v.findViewById(R.id.add_to_cart);
            holder.bestsellerIcon = (ImageView) v.findViewById(R.id.bestseller_icon);
            holder.giftIcon = (ImageView) v.findViewById(R.id.gift_icon);
            holder.newsIcon = (ImageView) v.findViewById(R.id.news_icon);
            holder.promotionIcon = (ImageView) v.findViewById(R.id.promotion_icon);
            holder.recommendIcon = (ImageView) v.findViewById(R.id.reccomend_icon);
            holder.iconLayout = (LinearLayout) v.findViewById(R.id.icon_layout);
            holder.favouriteIcon = (ImageView) v.findViewById(R.id.favourite_icon);
            holder.slider = (ImageView) v.findViewById(R.id.slider);
            v.setTag(holder);
        }

        final Product product = getItem(position);// get current item

        holder = (ViewHolder) v.getTag();

        if (product != null) {
            if (product.getName() != null) {
                holder.name.setText(product.getName());
                PicassoLoader.loadImageView(product.getIcon(), context, holder.image);

                // Each badge is set both ways because a recycled row may still show the previous
                // product's badges.
                if (!product.getBestseller()) {
                    holder.bestsellerIcon.setVisibility(View.GONE);
                } else {
                    holder.bestsellerIcon.setVisibility(View.VISIBLE);
                }

                if (!product.getGift()) {
                    holder.giftIcon.setVisibility(View.GONE);
                } else {
                    holder.giftIcon.setVisibility(View.VISIBLE);
                }

                if (!product.getNews()) {
                    holder.newsIcon.setVisibility(View.GONE);
                } else {
                    holder.newsIcon.setVisibility(View.VISIBLE);
                }

                if (!product.getRecommend()) {
                    holder.recommendIcon.setVisibility(View.GONE);
                } else {
                    holder.recommendIcon.setVisibility(View.VISIBLE);
                }

                if (!product.getPromotion()) {
                    holder.promotionIcon.setVisibility(View.GONE);
                } else {
                    holder.promotionIcon.setVisibility(View.VISIBLE);
                }

                if (!product.getFavorite()) {
                    holder.favouriteIcon.setVisibility(View.GONE);
                } else {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                }

                // The badge strip appears only for available products with at least one badge. An
                // unavailable bestseller hides the whole strip even though its bestseller icon is
                // set visible.
                if (product.getAvailable() && (product.getPromotion() || product.getRecommend() || product.getNews() || product.getBestseller() || product.getFavorite() || product.getGift())) {
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.iconLayout.setVisibility(View.GONE);
                }

                // Unavailable products are greyed out with a disabled button, except in kit mode,
                // where they fall through to the coloured branch.
                if (!product.getAvailable() && !isFromKit) {
                    ImageColorSetter.setColorGraystyleImageView(true, holder.image);
                    holder.addToCart.setEnabled(false);
                    holder.addToCart.setTextColor(getContext().getResources().getColor(R.color.gray));
                    if (product.isRefunded()) {
                        holder.addToCart.setText(context.getString(R.string.product_non_available));
                    } else {
                        holder.addToCart.setText(context.getString(R.string.product_non_available));
                    }
                    holder.addToCart.setBackgroundResource(R.drawable.border_dashboard_tile_gray);
                    // Clears the left, top, right and bottom drawables so the grey button shows
                    // text only.
                    holder.addToCart.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    ImageColorSetter.setColorGraystyleImageView(false, holder.image);
                    holder.addToCart.setTextColor(getContext().getResources().getColor(R.color.orange));
                    holder.addToCart.setVisibility(View.VISIBLE);
                    // A refunded product shows the check-price text instead of a price. A
                    // short-date product gets the "Od: " prefix, so a price of 12.5 becomes "Od:
                    // 12.5" followed by the currency string.
                    if (product.isRefunded()) {
                        holder.addToCart.setText(context.getString(R.string.check_price));
                    } else if (product.getShortDate()) {
                        holder.addToCart.setText("Od: " + String.valueOf(product.getPrice()) + context.getString(R.string.currency));
                    } else {
                        holder.addToCart.setText(String.valueOf(product.getPrice()) + context.getString(R.string.currency));
                    }
                    holder.addToCart.setBackgroundResource(R.drawable.button_border_white);
                }

                // In kit mode this overwrites whatever label the availability branches set above.
                if (isFromKit) {
                    if (isFromPill) {
                        holder.addToCart.setText("Dodaj przypomnienie");
                    } else {
                        holder.addToCart.setText("Dodaj do apteczki");
                    }
                }

                // The listener is replaced on every bind so that it captures this row's product
                // and not the one a recycled row showed before.
                holder.addToCart.setOnClickListener(v1 -> {
                    if (isFromKit) {
                        // Stored before the request because the response arrives later in
                        // updateMedKitList, which reads currentProduct.
                        currentProduct = product;
                        MedKitListRestGetterController.getMedKitList(this);
                    } else {
                        // Only products without attributes, without a short date and not refunded
                        // go straight to the basket. A refunded product, for example, opens
                        // ProductActivity with its PRODUCT_ID.
                        if (!product.isProductWithAttributes() && !product.getShortDate() && !product.isRefunded()) {
                            AddToBasketRestSetterController.addToBasket(this, product.getIntId(), product.getName(), product.getPrice(), appScreen);
                        } else {
                            Intent intent = new Intent(context, ProductActivity.class);
                            intent.putExtra("PRODUCT_ID", product.getIntId());
                            context.startActivity(intent);
                        }
                    }
                });
                if (!slider) {
                    // INVISIBLE keeps the slider's space in the layout, unlike GONE.
                    holder.slider.setVisibility(View.INVISIBLE);
                } else {
                    holder.slider.setVisibility(View.VISIBLE);
                }
            }
        }

        return v;
    }

    /**
     * For a position on screen this returns the existing child, and otherwise the list's adapter
     * builds a fresh row with no view to recycle. With the first visible position at 5 and 4
     * children, the visible range is 5 to 8: position 7 maps to child index 2, and position 9 gets
     * a new view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void updateMedKitList(MedKitList medKitList) {
        ArrayList<MedKit> medKitListArray = new ArrayList<>();
        if (medKitList.getData().getMedKitList() != null && medKitList.getData().getMedKitList().size() > 0) {
            medKitListArray.addAll(medKitList.getData().getMedKitList());
        }
        ProductKitSetAlertBuilder.buildKitSetAlertDialog(this, currentProduct.getName(), currentProduct.getIntId(), medKitList, medKitListArray, getContext(), medKitName, "ai_medkit_list");
    }

    @Override
    public void successAddedProductToSet() {
        ((SearchActivity) context).addedProductToMedKit(currentProduct.getId(), currentProduct.getName(), currentProduct.getIcon());
    }

    @Override
    public void addedMedKitSet(String kitName) {
        MedKitListRestGetterController.getMedKitList(this);
    }

    @Override
    public boolean apiResponseCheck(GenericMethodResponse<?> genericMethodResponse) {
        if (genericMethodResponse.getCode() == 403) {
            unauthorized();
            return false;
        }
        return true;
    }

    public void unauthorized() {

    }

    @Override
    public void updateBasket(Basket.Data data) {
        if (!isFromFavorites) {
            CroutonMaker.makePositiveNotyficationWithBasket(R.string.added_to_cart, context);
        }
        productList.updateCart();
        if (data.getBasketItemDiscount() == null) {
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
