/*
 * Reads the replaced basket item from the intent extras and requests its replacements. It then
 * renders two lists, replacements and similar products, as rows in plain LinearLayouts. Each row's
 * count starts at the replaced item's count, capped by that product's stock, and
 * updateReplacementCount can change it. A chosen row goes through replace, which adds the new
 * product at a price parsed from its text. updateBasket then removes the old item by hash and id,
 * and updateCart closes the screen with RESULT_OK. Both lists are cleared and refilled in place
 * and never reassigned, so they stay the instances given to the adapters.
 */
package pl.evtario.doz.view.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.AddToBasketRestSetterController;
import pl.evtario.doz.controller.api.manager.RemoveFromBasketRestSetterController;
import pl.evtario.doz.controller.api.manager.ReplacementsRestGetterController;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.BasketProduct;
import pl.evtario.doz.model.api.response.Replacements;
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity;
import pl.evtario.doz.view.adapters.ReplacementsListAdapter;
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface;
import pl.evtario.doz.view.interfaces.ProductRemoveOrUpdateCartInterface;

/**
 * Checkout step for a basket item that the chosen pharmacy cannot supply: lists the replacements
 * and similar products available there and swaps the item for the chosen one (the new product is
 * added first, then the old item is removed), returning RESULT_OK.
 */
public class ReplaceActivity extends AbstractAppCompatActivity implements ProductAddToCartInterface,
        ProductRemoveOrUpdateCartInterface {

    /**
     * Which list a row belongs to, as given to ReplacementsListAdapter.
     */
    public static final int REPLACEMENTS = 0;
    /**
     * updateReplacementCount treats any value other than REPLACEMENTS as this one.
     */
    public static final int SIMILARS = 1;

    /**
     * Sent to analytics on every resume and passed along with the basket addition in replace.
     */
    private static final String SCREEN_NAME = "ai_cart_availability";

    /**
     * Identify the item being replaced; both are needed again in updateBasket to remove it.
     */
    private int productId;
    private String productHash;
    private String pharmacyId;
    /**
     * Only forwarded with the replacements request.
     */
    private String hurtId;
    /**
     * Count of the replaced item, 1 when the extra is absent; it seeds each row's starting count
     * through startCount.
     */
    private int productCount;
    /**
     * Sent with the request and reused for the added product, so the swap keeps the refund type.
     */
    private String refundType;

    private ArrayList<BasketProduct> replacements;
    private ArrayList<BasketProduct> similars;
    private ReplacementsListAdapter replacementsListAdapter;
    private ReplacementsListAdapter similarsListAdapter;

    private LinearLayout replacementsLayout;
    private LinearLayout similarsLayout;
    private TextView replacementsTitle;
    private TextView similarsTitle;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);
        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(), getString(R.string.title_activity_replace));

        // The intent must carry extras; a missing PRODUCT_ID reads as 0 and a missing string extra
        // as null.
        Bundle extras = getIntent().getExtras();
        productId = extras.getInt("PRODUCT_ID");
        productHash = extras.getString("PRODUCT_HASH");
        pharmacyId = extras.getString("PHARMACY_ID");
        hurtId = extras.getString("HURT_ID");
        productCount = extras.getInt("PRODUCT_COUNT", 1);
        refundType = extras.getString("REFUND_TYPE");
        String productName = extras.getString("PRODUCT_NAME");

        ((TextView) findViewById(R.id.replaced_product_name)).setText(productName == null ? "" : productName);
        replacementsLayout = (LinearLayout) findViewById(R.id.replacements_layout);
        similarsLayout = (LinearLayout) findViewById(R.id.similars_layout);
        replacementsTitle = (TextView) findViewById(R.id.replacements_title);
        similarsTitle = (TextView) findViewById(R.id.similars_title);
        emptyView = (TextView) findViewById(R.id.replacements_empty);
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        // Created before the request so that load and updateReplacementCount always find them; the
        // adapters are built over these same instances.
        replacements = new ArrayList<>();
        similars = new ArrayList<>();
        replacementsListAdapter = new ReplacementsListAdapter(this, replacements, this, REPLACEMENTS);
        similarsListAdapter = new ReplacementsListAdapter(this, similars, this, SIMILARS);

        // The receipt point and the warehouse mode decide where the replacement must be in stock.
        ReplacementsRestGetterController.getReplacement(this, pharmacyId, productId, hurtId, productCount, refundType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.sendTrackScreen(SCREEN_NAME, this);
    }

    /**
     * Refills both lists from the response, treating a null list as empty, then rebuilds every row
     * and decides whether the empty notice shows.
     */
    public void load(Replacements.Data data) {
        replacements.clear();
        if (data.getReplacements() != null)
            replacements.addAll(data.getReplacements());
        similars.clear();
        if (data.getSimilars() != null)
            similars.addAll(data.getSimilars());

        // Each row offers the count of the replaced item, as far as the stock allows.
        for (BasketProduct product : replacements)
            product.setBasketCount(startCount(product));
        for (BasketProduct product : similars)
            product.setBasketCount(startCount(product));

        showList(replacementsLayout, replacementsTitle, replacementsListAdapter);
        showList(similarsLayout, similarsTitle, similarsListAdapter);
        emptyView.setVisibility(replacements.isEmpty() && similars.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Starting count for a row is the replaced item's count (at least 1), lowered to the available
     * count when that is positive and smaller. E.g. productCount 3 with 2 available gives 2; 0
     * available is read as no limit and gives 3; productCount 0 gives 1.
     */
    private int startCount(BasketProduct product) {
        int count = Math.max(productCount, 1);
        if (product.getAvailableCount() > 0 && product.getAvailableCount() < count)
            count = product.getAvailableCount();
        return count;
    }

    /**
     * Both lists sit in one scrolling page, so their rows are laid out directly in the layouts.
     */
    private void showList(LinearLayout layout, TextView title, ReplacementsListAdapter adapter) {
        // Rows are rebuilt from scratch with no view reuse (convertView null), so each count
        // change redraws the whole list.
        layout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++)
            layout.addView(adapter.getView(i, null, layout));
        // A list with no rows also hides its title.
        title.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores a row's new count and redraws only that list; position must be within the list that
     * replaceType picks, or get throws.
     */
    public void updateReplacementCount(int replaceType, int position, int count) {
        if (replaceType == REPLACEMENTS) {
            replacements.get(position).setBasketCount(count);
            showList(replacementsLayout, replacementsTitle, replacementsListAdapter);
        } else {
            similars.get(position).setBasketCount(count);
            showList(similarsLayout, similarsTitle, similarsListAdapter);
        }
    }

    /**
     * Adds the chosen product with the replaced item's refund type; the old item is removed once
     * the basket has accepted the new one (updateBasket).
     */
    public void replace(int replacementId, int count) {
        // Replacements are searched before similars, so an id present in both resolves to the
        // replacement entry; an unknown id does nothing.
        BasketProduct replacement = findProduct(replacementId);
        if (replacement == null)
            return;
        // The price text may use a decimal comma, e.g. "12,50" becomes 12.5; a null price or text
        // that still fails to parse leaves 0.
        float price = 0;
        try {
            price = Float.parseFloat(replacement.getPrice().replace(',', '.'));
        } catch (Exception e) {
        }
        AddToBasketRestSetterController.addToBasket(this, replacementId, replacement.getName(), count, price,
                refundType, "", SCREEN_NAME);
    }

    private BasketProduct findProduct(int id) {
        for (BasketProduct product : replacements)
            if (product.getId() == id)
                return product;
        for (BasketProduct product : similars)
            if (product.getId() == id)
                return product;
        return null;
    }

    /**
     * Second step of the swap: removes the replaced item by its hash and id; the basket data
     * passed in is not used.
     */
    @Override
    public void updateBasket(Basket.Data basket) {
        RemoveFromBasketRestSetterController.removeFromBasket(this, productHash, productId);
    }

    /**
     * Last step: the caller gets RESULT_OK and the screen closes.
     */
    @Override
    public void updateCart(Basket.Data data) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
