package pl.evtario.doz.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.PromotionRestGetterController;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper;
import pl.evtario.doz.controller.tools.StartExternalLinkController;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.enums.PromotionTypes;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.Promotion;
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity;
import pl.evtario.doz.view.adapters.ProductsInPromotionsListAdapter;
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface;

/**
 * One promotion (discount) of the shop, opened with its ID and TYPE. A per-quantity discount lists
 * its products with "add 2" / "add 3" buttons; a cross-sale lists the base products and the
 * discounted ones. Adding a product reloads the promotion so the rows show what is in the basket.
 */
public class PromotionActivity extends AbstractAppCompatActivity implements ProductAddToCartInterface {

    /**
     * PromotionTypes value of the shown promotion; the list adapter reads it to pick the row form.
     */
    public String promotionType = "";

    private int promotionId;

    private TextView name;
    private TextView description;
    private TextView dates;
    private TextView regulation;

    private LinearLayout perQuantityLayout;
    private LinearLayout baseItemsListLayout;

    private LinearLayout crossSaleLayout;
    private TextView baseItemsTitle;
    private TextView baseItemsSubtitle;
    private TextView baseItemsMessage;
    private LinearLayout crossSaleBaseItemsLayout;
    private TextView crossItemsTitle;
    private TextView crossItemsMessage;
    private LinearLayout crossItemsLayout;

    private TextView cartCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(), getString(R.string.title_activity_promotion));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            promotionId = extras.getInt("ID");
            if (extras.getString("TYPE") != null)
                promotionType = extras.getString("TYPE");
        }

        name = (TextView) findViewById(R.id.promotion_name);
        description = (TextView) findViewById(R.id.promotion_description);
        dates = (TextView) findViewById(R.id.promotion_dates);
        regulation = (TextView) findViewById(R.id.promotion_regulation);

        perQuantityLayout = (LinearLayout) findViewById(R.id.discount_per_quantity);
        baseItemsListLayout = (LinearLayout) findViewById(R.id.per_quantity_items);

        crossSaleLayout = (LinearLayout) findViewById(R.id.discount_cross_sale);
        baseItemsTitle = (TextView) findViewById(R.id.base_items_title);
        baseItemsSubtitle = (TextView) findViewById(R.id.base_items_subtitle);
        baseItemsMessage = (TextView) findViewById(R.id.base_items_message);
        crossSaleBaseItemsLayout = (LinearLayout) findViewById(R.id.base_items);
        crossItemsTitle = (TextView) findViewById(R.id.cross_items_title);
        crossItemsMessage = (TextView) findViewById(R.id.cross_items_message);
        crossItemsLayout = (LinearLayout) findViewById(R.id.cross_items);

        loadPromotion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.sendTrackScreen("ai_promotion", this);
        updateCartCount();
    }

    private void loadPromotion() {
        PromotionRestGetterController.getPromotion(this, promotionId, promotionType);
    }

    /**
     * The controller calls this even when the reply was rejected, so a missing promotion leaves
     * the screen as it is.
     */
    public void updatePromotion(Promotion.Data.Promotion promotion) {
        if (promotion == null)
            return;

        if (!TextUtils.isEmpty(promotion.getType()))
            promotionType = promotion.getType();

        name.setText(promotion.getName());
        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(),
                promotion.getName() == null ? getString(R.string.title_activity_promotion) : promotion.getName());
        setTextOrHide(description, promotion.getDescription());

        if (!TextUtils.isEmpty(promotion.getDateFrom()) && !TextUtils.isEmpty(promotion.getDateTo())) {
            dates.setVisibility(View.VISIBLE);
            dates.setText(getString(R.string.promotion_dates, promotion.getDateFrom(), promotion.getDateTo()));
        } else {
            dates.setVisibility(View.GONE);
        }

        final String regulationUrl = promotion.getRegulationUrl();
        if (!TextUtils.isEmpty(regulationUrl)) {
            regulation.setVisibility(View.VISIBLE);
            regulation.setOnClickListener(v -> StartExternalLinkController.INSTANCE.startExternalLink(this, regulationUrl));
        } else {
            regulation.setVisibility(View.GONE);
        }

        if (promotionType.equals(PromotionTypes.DISCOUNT_PER_QUANTITY.getType())) {
            crossSaleLayout.setVisibility(View.GONE);
            perQuantityLayout.setVisibility(View.VISIBLE);
            ArrayList<Promotion.Data.Promotion.Product> items = promotion.getDiscountPerQuantity() == null
                    ? null : promotion.getDiscountPerQuantity().getBaseItems();
            // The rows carry their own "add 2" and "add 3" buttons.
            fill(baseItemsListLayout, new ProductsInPromotionsListAdapter(this, notNull(items), false, true, false));
        } else {
            perQuantityLayout.setVisibility(View.GONE);
            crossSaleLayout.setVisibility(View.VISIBLE);
            Promotion.Data.Promotion.DiscountCrossSale crossSale = promotion.getDiscountCrossSale();
            if (crossSale == null)
                crossSale = new Promotion.Data.Promotion.DiscountCrossSale();

            setTextOrHide(baseItemsTitle, crossSale.getBaseItemsTitle());
            setTextOrHide(baseItemsSubtitle, crossSale.getBaseItemsSubtitle());
            setTextOrHide(baseItemsMessage, crossSale.getBaseItemsMessage());
            setTextOrHide(crossItemsTitle, crossSale.getCrossItemsTitle());
            setTextOrHide(crossItemsMessage, crossSale.getCrossItemsMessage());

            fill(crossSaleBaseItemsLayout, new ProductsInPromotionsListAdapter(this, notNull(crossSale.getBaseItems()),
                    true, true, promotion.isCheapest()));
            fill(crossItemsLayout, new ProductsInPromotionsListAdapter(this, notNull(crossSale.getCrossItems()),
                    Boolean.TRUE.equals(crossSale.getCrossItemsButtonAddToBasket()), false, promotion.isCheapest()));
        }
    }

    /**
     * Gson leaves a list null when the reply carries null for it.
     */
    private ArrayList<Promotion.Data.Promotion.Product> notNull(ArrayList<Promotion.Data.Promotion.Product> items) {
        return items == null ? new ArrayList<>() : items;
    }

    private void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * The lists sit in one scrolling page, so their rows are laid out directly in the layouts.
     */
    private void fill(LinearLayout layout, ProductsInPromotionsListAdapter adapter) {
        layout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            layout.addView(adapter.getView(i, null, layout));
        }
    }

    @Override
    public void updateBasket(Basket.Data basket) {
        CroutonMaker.makePositiveNotyficationWithBasket(R.string.added_to_cart, this);
        updateCartCount();
        loadPromotion();
    }

    private void updateCartCount() {
        if (cartCountText != null)
            cartCountText.setText(ProductsCountAAWrapper.getCount());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        RelativeLayout cartLayout = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_cart));
        cartCountText = (TextView) cartLayout.findViewById(R.id.count_menu_text);
        updateCartCount();
        ((ImageView) cartLayout.findViewById(R.id.cart_menu_image)).setOnClickListener(
                view -> startActivity(new Intent(getApplicationContext(), BasketActivity.class)));
        cartLayout.findViewById(R.id.cart_menu_layout).setOnClickListener(
                view -> startActivity(new Intent(getApplicationContext(), BasketActivity.class)));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
