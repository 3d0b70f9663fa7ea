package pl.evtario.doz.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.MedKitListRestGetterController;
import pl.evtario.doz.controller.builders.SwipeMenuBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.model.api.request.FacetsRequest;
import pl.evtario.doz.model.api.response.MedKitList;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.activities.abstracts.ProductsListAbstracts;
import pl.evtario.doz.view.adapters.ProductsListAdapterNew;
import pl.evtario.doz.view.extensions.LoadMoreListView;
import pl.evtario.doz.view.interfaces.FavouritesOrReplacementsInterface;
import pl.evtario.doz.view.interfaces.MedKitListInterface;
import pl.evtario.doz.view.interfaces.ProductsList;

/**
 * Product list of one category, or of one promotional link when IS_PROMOTIONAL_LINK is set (the
 * link id then comes in CATEGORY_ID). Pages, sorts and filters like the search screen; the title is
 * CATEGORY_NAME or, when the caller gave none, the title the server sends with the products.
 */
public class ProductsActivity extends ProductsListAbstracts implements ProductsList, FavouritesOrReplacementsInterface,
        MedKitListInterface {

    private static final String SCREEN_NAME = "ai_shop_category";

    private LoadMoreListView productsListView;
    private LinearLayout sortFilterLayout;
    private ImageView categoryImage;

    private boolean isPromotionalLink = false;

    /**
     * The list view is sent to analytics once, when the category name is known.
     */
    private boolean isListTracked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryId = extras.getInt(CATEGORY_ID, -1);
            if (extras.getString(CATEGORY_NAME) != null)
                categoryNameS = extras.getString(CATEGORY_NAME);
            isPromotionalLink = extras.getBoolean(IS_PROMOTIONAL_LINK, false);
        }

        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(), categoryNameS);

        productsListView = (LoadMoreListView) findViewById(R.id.products_list);
        sort = (Button) findViewById(R.id.sort);
        filter = (Button) findViewById(R.id.filter);
        sortFilterLayout = (LinearLayout) findViewById(R.id.sort_filter_view);
        categoryImage = (ImageView) findViewById(R.id.category_image);

        productsListAdapter = new ProductsListAdapterNew(this, productList, this, false, SCREEN_NAME);
        productsListView.setAdapter(productsListAdapter);

        productsListView.setOnItemClickListener((parent, view, position, id) -> {
            // The load-more footer is a row too, so positions past the products are ignored.
            if (position >= productList.size())
                return;
            try {
                Intent i = new Intent(ProductsActivity.this, ProductActivity.class);
                i.putExtra("PRODUCT_ID", productList.get(position).getIntId());
                startActivity(i);
                GoogleAnalyticsTracker.sendTrackProductClick(categoryNameS, productList.get(position).getIntId(), this);
            } catch (Exception e) {

            }
        });

        // Each load-more builds a new LoadDataTask; an AsyncTask instance can run only once.
        productsListView.setOnLoadMoreListener(() -> new LoadDataTask().execute());

        productsListView.setMenuCreator(SwipeMenuBuilder.createMenu(ProductsActivity.this));
        productsListView.setOnMenuItemClickListener((position, menu, index) -> {
            SwipeMenuBuilder.setOnMenuItemClickListener(ProductsActivity.this, ProductsActivity.this,
                    getContext(), index, position, productsListAdapter, productList, productsListView, SCREEN_NAME);
            // Returning false lets the swipe menu close after an item is chosen.
            return false;
        });
        initSwipeMenuSlider(productsListView);

        initSortAndFiltrClickListeners();

        // The category (or promotional link) filter survives cleanFilters, so sorting and
        // filtering always stay inside it.
        if (isPromotionalLink) {
            facets.addPromotionalLinkValue(categoryId);
        } else {
            facets.addCategoryValue(categoryId);
        }
        buildFiltersAndSearchProducts(SCREEN_NAME);

        GoogleAnalyticsTracker.sendTrackScreen(SCREEN_NAME, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Pages are appended; a new sort or filter empties the list and resets the offset first.
     */
    @Override
    public void updateProducts(List<Product> products, String title, String image) {
        setIsLoading(false);

        if (products != null)
            productList.addAll(products);
        productsListAdapter.notifyDataSetChanged();

        if (productList.size() > 0)
            sortFilterLayout.setVisibility(View.VISIBLE);
        else
            CroutonMaker.makeNegativeNotyfication(R.string.no_products, this);

        // Without a name from the caller (teasers, shortcut tiles) the server's title names the
        // list.
        if (TextUtils.isEmpty(categoryNameS) && !TextUtils.isEmpty(title)) {
            categoryNameS = title;
            ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(), categoryNameS);
        }
        if (!isListTracked && !TextUtils.isEmpty(categoryNameS)) {
            isListTracked = true;
            GoogleAnalyticsTracker.sendTrackProductsTable(this, categoryNameS);
        }

        if (!TextUtils.isEmpty(image)) {
            categoryImage.setVisibility(View.VISIBLE);
            PicassoLoader.loadImageView(image, this, categoryImage);
        }
        dismissSortDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is shared with the login screen, so only a result carrying facets is
        // taken as the filter screen's answer.
        if (requestCode == FACETS_ACTIVITY && resultCode == RESULT_OK && data != null
                && data.getSerializableExtra(FACETS_EXTRAS) != null) {
            facets = (FacetsRequest) data.getSerializableExtra(FACETS_EXTRAS);
            // The filter screen always sends the two price bounds; they are not counted.
            if (facets.countFilters() - 2 > 0) {
                filter.setText(getString(R.string.filter) + " (" + (facets.countFilters() - 2) + ")");
            } else {
                filter.setText(getString(R.string.filter));
            }
            cleanProducts();
            buildFiltersAndSearchProducts(SCREEN_NAME);
        }
    }

    /**
     * Call before every new search, so paging starts again from the first page.
     */
    private void cleanProducts() {
        facets.getOptions().setOffset(0);
        productList.clear();
        productsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateWaiting() {

    }

    @Override
    public void updateCart() {
        super.updateCart();
    }

    @Override
    public void setIsLoading(boolean isLoading) {
        super.setIsLoading(isLoading);
        productsListView.onLoadMoreComplete();
    }

    @Override
    public void updateMedKitList(MedKitList medKitList) {
        showKitSetDialog(this, medKitList, SCREEN_NAME);
    }

    @Override
    public void addedMedKitSet(String medKitId) {
        // Reloading the kits reopens the choice dialog with the new kit in it.
        MedKitListRestGetterController.getMedKitList(ProductsActivity.this);
    }
}
