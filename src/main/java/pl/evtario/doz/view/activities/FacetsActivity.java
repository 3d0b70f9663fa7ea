package pl.evtario.doz.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.FacetsRestGetterController;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.model.api.request.FacetsRequest;
import pl.evtario.doz.model.api.response.Facets;
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity;
import pl.evtario.doz.view.adapters.FacetsExpandableListAdapter;
import pl.evtario.doz.view.adapters.FacetsFilterListAdapter;

/**
 * Filter screen of the product lists. It gets the list's FacetsRequest in FACETS_EXTRAS, shows the
 * facets the server offers for it (single switches, lists of values, a price range), reloads them
 * after every change so the counts follow the choice, and returns the changed request in
 * FACETS_EXTRAS with RESULT_OK.
 */
public class FacetsActivity extends AbstractAppCompatActivity {

    private static final String FACETS_EXTRAS = "FACETS_EXTRAS";
    private static final String CATEGORY_NAME = "CATEGORY_NAME";

    private FacetsRequest facets;

    private ArrayList<Facets.Data.Filters.Facet> oneCheckboxFacets;
    private FacetsFilterListAdapter facetsFilterListAdapter;

    private List<Facets.Data.Filters.Facet> listBoxFacets;
    private HashMap<Facets.Data.Filters.Facet, List<Facets.Data.Filters.Facet.Property>> listBoxProperties;
    private FacetsExpandableListAdapter facetsExpandableListAdapter;

    private EditText priceFrom;
    private EditText priceTo;
    private View priceLayout;
    private TextView emptyView;

    /**
     * The price fields are filled from the server only once, so a reload does not overwrite what
     * the user is typing.
     */
    private boolean isPriceRangeFilled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facets);

        facets = (FacetsRequest) getIntent().getSerializableExtra(FACETS_EXTRAS);
        if (facets == null)
            facets = new FacetsRequest();

        String categoryName = getIntent().getStringExtra(CATEGORY_NAME);
        String title = getString(R.string.title_activity_facets);
        if (!TextUtils.isEmpty(categoryName))
            title = title + ": " + categoryName;
        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(), title);

        priceLayout = findViewById(R.id.price_layout);
        priceFrom = (EditText) findViewById(R.id.price_from);
        priceTo = (EditText) findViewById(R.id.price_to);
        emptyView = (TextView) findViewById(R.id.facets_empty);

        oneCheckboxFacets = new ArrayList<>();
        facetsFilterListAdapter = new FacetsFilterListAdapter(this, oneCheckboxFacets);
        ((ListView) findViewById(R.id.facets_filter_list)).setAdapter(facetsFilterListAdapter);

        listBoxFacets = new ArrayList<>();
        listBoxProperties = new HashMap<>();
        facetsExpandableListAdapter = new FacetsExpandableListAdapter(this, listBoxFacets, listBoxProperties);
        ((ExpandableListView) findViewById(R.id.facets_list)).setAdapter(facetsExpandableListAdapter);

        ((Button) findViewById(R.id.show_products)).setOnClickListener(v -> showProducts());
        ((Button) findViewById(R.id.clear_filters)).setOnClickListener(v -> clearFilters());

        loadFacets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.sendTrackScreen("ai_shop_search", this);
    }

    private void loadFacets() {
        FacetsRestGetterController.getFacets(this, facets.getPhrase(), facets.getFilters());
    }

    public void updateFacets(Facets response) {
        Facets.Data.Filters filters = response.getData() == null ? null : response.getData().getFilters();

        // Facets without properties cannot be shown by the adapters, so they are left out.
        oneCheckboxFacets.clear();
        if (filters != null && filters.getOneCheckbox() != null) {
            for (Facets.Data.Filters.Facet facet : filters.getOneCheckbox()) {
                if (facet.getInfo() != null && facet.getProperties() != null)
                    oneCheckboxFacets.add(facet);
            }
        }
        facetsFilterListAdapter.notifyDataSetChanged();

        listBoxFacets.clear();
        listBoxProperties.clear();
        if (filters != null && filters.getListBox() != null) {
            for (Facets.Data.Filters.Facet facet : filters.getListBox()) {
                if (facet.getInfo() != null && facet.getProperties() != null) {
                    listBoxFacets.add(facet);
                    listBoxProperties.put(facet, facet.getProperties());
                }
            }
        }
        facetsExpandableListAdapter.notifyDataSetChanged();

        if (filters != null && filters.getPriceRange() != null) {
            priceLayout.setVisibility(View.VISIBLE);
            if (!isPriceRangeFilled && filters.getPriceRange().getInfo() != null
                    && filters.getPriceRange().getInfo().getRequestedRange() != null) {
                isPriceRangeFilled = true;
                Facets.Data.Filters.PriceRange.Info.Range range = filters.getPriceRange().getInfo().getRequestedRange();
                priceFrom.setText(range.getFrom() == null ? "" : range.getFrom());
                priceTo.setText(range.getTo() == null ? "" : range.getTo());
            }
        } else {
            priceLayout.setVisibility(View.GONE);
        }

        emptyView.setVisibility(oneCheckboxFacets.isEmpty() && listBoxFacets.isEmpty()
                && priceLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * A value of a list facet was switched on: it joins the values of that facet's filter.
     */
    public void addToFilterProperty(String filterKey, String value) {
        if (filterKey == null || value == null)
            return;
        FacetsRequest.Filter filter = findFilter(filterKey);
        if (filter == null) {
            facets.getFilters().add(new FacetsRequest.Filter(filterKey, value));
        } else if (filter.getFilterValue() != null && !filter.getFilterValue().contains(value)) {
            filter.addToFilters(value);
        }
        loadFacets();
    }

    /**
     * A value of a list facet was switched off; the filter goes when its last value goes.
     */
    public void removeFromFilterProperty(String filterKey, String value) {
        if (filterKey == null)
            return;
        FacetsRequest.Filter filter = findFilter(filterKey);
        if (filter != null && filter.getFilterValue() != null) {
            filter.getFilterValue().remove(value);
            if (filter.getFilterValue().isEmpty())
                facets.removeFromFacets(filterKey);
        }
        loadFacets();
    }

    /**
     * A single-switch facet was switched on; its filter replaces any earlier one with that key.
     */
    public void addToFilters(FacetsRequest.Filter filter) {
        if (filter.getFilterKey() == null)
            return;
        facets.removeFromFacets(filter.getFilterKey());
        facets.getFilters().add(filter);
        loadFacets();
    }

    public void removeFromFilters(String filterKey) {
        if (filterKey == null)
            return;
        facets.removeFromFacets(filterKey);
        loadFacets();
    }

    private FacetsRequest.Filter findFilter(String filterKey) {
        for (FacetsRequest.Filter filter : facets.getFilters()) {
            if (filterKey.equalsIgnoreCase(filter.getFilterKey()))
                return filter;
        }
        return null;
    }

    /**
     * Drops every chosen facet and price bound; category, EAN, sort and promotional link stay.
     */
    private void clearFilters() {
        facets.cleanFilters();
        priceFrom.setText("");
        priceTo.setText("");
        isPriceRangeFilled = false;
        loadFacets();
    }

    /**
     * Both price bounds are always sent (empty for none), which is why the lists leave two
     * filters out of the count on their filter button.
     */
    private void showProducts() {
        String from = priceFrom.getText().toString().trim().replace(',', '.');
        String to = priceTo.getText().toString().trim().replace(',', '.');
        try {
            if (!from.isEmpty() && !to.isEmpty() && Float.parseFloat(from) > Float.parseFloat(to)) {
                priceTo.setError(getString(R.string.facets_price_range_wrong));
                return;
            }
        } catch (NumberFormatException e) {
            priceTo.setError(getString(R.string.facets_price_range_wrong));
            return;
        }
        facets.addPriceFrom(from);
        facets.addPriceTo(to);

        KeyboardHider.hideKeyboard(this);
        Intent result = new Intent();
        result.putExtra(FACETS_EXTRAS, facets);
        setResult(RESULT_OK, result);
        finish();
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
