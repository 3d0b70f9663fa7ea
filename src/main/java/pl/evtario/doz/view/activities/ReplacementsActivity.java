/*
 * Shows the replacements of one product. It reads the product id and name from the extras,
 * requests that product, and in updateProduct fills the inherited productList with the product's
 * related replacements. The adapter's list and the swipe-menu setup come from
 * ProductsListAbstracts; a row tap opens ProductActivity and swipe actions go to SwipeMenuBuilder.
 * The header uses the name from the extras and falls back to the loaded product's name. The med
 * kit callbacks show the kit dialog and request the kits again after one is added.
 */
package pl.evtario.doz.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.MedKitListRestGetterController;
import pl.evtario.doz.controller.api.manager.ProductByIdRestGetterController;
import pl.evtario.doz.controller.builders.SwipeMenuBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.model.api.response.MedKitList;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.activities.abstracts.ProductsListAbstracts;
import pl.evtario.doz.view.adapters.ProductsListAdapterNew;
import pl.evtario.doz.view.extensions.LoadMoreListView;
import pl.evtario.doz.view.interfaces.FavouritesOrReplacementsInterface;
import pl.evtario.doz.view.interfaces.MedKitListInterface;
import pl.evtario.doz.view.interfaces.ProductInterface;
import pl.evtario.doz.view.interfaces.ProductsList;

/**
 * The replacements of one product (PRODUCT_ID, PRODUCT_NAME), e.g. of an unavailable favourite:
 * loads the product and lists its related replacements with the usual swipe menu.
 */
public class ReplacementsActivity extends ProductsListAbstracts implements ProductInterface, ProductsList,
        FavouritesOrReplacementsInterface, MedKitListInterface {

    /**
     * Sent to analytics and passed to the adapter and the kit dialog.
     */
    private static final String SCREEN_NAME = "ai_shop_replacements";

    private LoadMoreListView replacementsListView;
    private TextView header;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replacements);
        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(), getString(R.string.title_activity_replacements));

        // Used when the intent has no extras: id 0 and no name, so the header stays empty until
        // the product loads.
        int productId = 0;
        String productName = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            productId = readProductId(extras.get("PRODUCT_ID"));
            productName = extras.getString("PRODUCT_NAME");
        }

        header = (TextView) findViewById(R.id.replacements_header);
        emptyView = (TextView) findViewById(R.id.replacements_empty);
        replacementsListView = (LoadMoreListView) findViewById(R.id.replacements_product_list);
        setHeader(productName);

        // Built over the inherited productList, which updateProduct refills in place.
        productsListAdapter = new ProductsListAdapterNew(this, productList, this, false, SCREEN_NAME);
        replacementsListView.setAdapter(productsListAdapter);

        replacementsListView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions beyond productList, such as a footer row, are ignored.
            if (position >= productList.size())
                return;
            try {
                Intent i = new Intent(ReplacementsActivity.this, ProductActivity.class);
                i.putExtra("PRODUCT_ID", productList.get(position).getIntId());
                startActivity(i);
            } catch (Exception e) {

            }
        });

        replacementsListView.setMenuCreator(SwipeMenuBuilder.createMenu(ReplacementsActivity.this));
        replacementsListView.setOnMenuItemClickListener((position, menu, index) -> {
            SwipeMenuBuilder.setOnMenuItemClickListenerInReplacements(ReplacementsActivity.this, ReplacementsActivity.this,
                    getContext(), index, position, productsListAdapter, productList, replacementsListView);
            return false;
        });
        initSwipeMenuSlider(replacementsListView);

        // Requests the product whose related items fill the list; id 0 is sent when the extra was
        // missing or unreadable.
        ProductByIdRestGetterController.getProduct(productId, this);
        // Tracked once per creation here, not on every resume.
        GoogleAnalyticsTracker.sendTrackScreen(SCREEN_NAME, this);
    }

    /**
     * Callers send the id as an int or as the product's numeric string.
     */
    private static int readProductId(Object id) {
        if (id instanceof Integer)
            return (Integer) id;
        try {
            return Integer.parseInt(String.valueOf(id).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A null or empty name leaves the header untouched, so updateProduct can still fill it later.
     */
    private void setHeader(String productName) {
        if (!TextUtils.isEmpty(productName))
            header.setText(getString(R.string.replacements_for, productName));
    }

    @Override
    public void updateProduct(Product product) {
        // The loaded name is used only when the extras gave none.
        if (TextUtils.isEmpty(header.getText()))
            setHeader(product.getName());

        // A missing related items block or replacements list leaves the list empty, which shows
        // the empty notice.
        productList.clear();
        if (product.getRelatedItems() != null && product.getRelatedItems().getReplacements() != null)
            productList.addAll(product.getRelatedItems().getReplacements());
        productsListAdapter.notifyDataSetChanged();
        // The whole list comes at once; the footer's loading spinner is not needed.
        replacementsListView.onLoadMoreComplete();

        emptyView.setVisibility(productList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu is inflated before the superclass's handling; returning true shows the
        // menu.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void updateWaiting() {

    }

    @Override
    public void updateCart() {
        super.updateCart();
    }

    @Override
    public void updateMedKitList(MedKitList medKitList) {
        // Shows the dialog for choosing a med kit with the received list.
        showKitSetDialog(this, medKitList, SCREEN_NAME);
    }

    @Override
    public void addedMedKitSet(String medKitId) {
        // Requests the kits again after one was added; medKitId is not used.
        MedKitListRestGetterController.getMedKitList(ReplacementsActivity.this);
    }
}
