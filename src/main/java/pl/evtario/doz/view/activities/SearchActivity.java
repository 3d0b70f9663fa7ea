/*
 * Lets the user search products by typed phrase, autocomplete pick, voice or barcode scan, and
 * shows paged results in a swipeable list. Every search path does the same steps: clear the
 * results and reset the paging offset with cleanProducts, set the phrase or EAN on the shared
 * facets request, then call buildFiltersAndSearchProducts. Results come back through
 * updateProducts, which appends them, so a new search must clear first. Intent extras can start
 * voice or scanning at once and can switch the list into kit or pill mode. Autocomplete responses
 * rebuild a mixed list of section titles, suggestion strings and products that both autocomplete
 * listeners index into.
 */
package pl.evtario.doz.view.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.AutocompleteRestGetterController;
import pl.evtario.doz.controller.api.manager.MedKitListRestGetterController;
import pl.evtario.doz.controller.builders.SwipeMenuBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.permissions.CameraPermissionGranter;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.model.api.request.FacetsRequest;
import pl.evtario.doz.model.api.response.AutocompleteProducts;
import pl.evtario.doz.model.api.response.MedKitList;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.model.api.response.ProductInAutocompleter;
import pl.evtario.doz.view.activities.abstracts.ProductsListAbstracts;
import pl.evtario.doz.view.adapters.AutocompleteItemListAdapter;
import pl.evtario.doz.view.adapters.ProductsListAdapterNew;
import pl.evtario.doz.view.extensions.LoadMoreListView;
import pl.evtario.doz.view.interfaces.FavouritesOrReplacementsInterface;
import pl.evtario.doz.view.interfaces.MedKitListInterface;
import pl.evtario.doz.view.interfaces.ProductsList;

public class SearchActivity extends ProductsListAbstracts implements ProductsList, FavouritesOrReplacementsInterface,
        MedKitListInterface {

    /**
     * Request code for the speech recognizer; onActivityResult matches it to tell a voice result
     * from facet or scan results.
     */
    private static final int SPEECH_REQUEST = 1;

    private LoadMoreListView searchListView;

    private AutocompleteItemListAdapter autocompleteItemListAdapter;

    private AutoCompleteTextView searchEditText;

    /**
     * Mixed list shared with the autocomplete adapter: Title headers, suggestion Strings and
     * ProductInAutocompleter entries, in the order updateAutocompleter adds them.
     */
    private ArrayList<Object> autocompleteProductsArrayList;

    private ImageView barCode;
    private ImageView voice;

    /**
     * From the IS_KIT_SEARCH extra; when true, typing never requests autocomplete.
     */
    private Boolean isKitSearch = false;

    /**
     * Set when the IS_PILL_SEARCH extra holds any non-null string, whatever its value.
     */
    private Boolean isPillSearch = false;

    private String kitName = "";

    private LinearLayout sortFilterLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(), getString(R.string.title_activity_search));

        searchListView = (LoadMoreListView) findViewById(R.id.search_product_list);
        searchEditText = (AutoCompleteTextView) findViewById(R.id.search_text);


        barCode = (ImageView) findViewById(R.id.barcode);
        voice = (ImageView) findViewById(R.id.voice);
        sort = (Button) findViewById(R.id.sort);
        filter = (Button) findViewById(R.id.filter);
        sortFilterLayout = (LinearLayout) findViewById(R.id.sort_filter_view);


        // All extras are optional; without a bundle the screen opens as a plain search with both
        // flags false.
        if (getIntent().getExtras() != null) {
            isKitSearch = getIntent().getExtras().getBoolean("IS_KIT_SEARCH");
            if (getIntent().getExtras().getString("IS_PILL_SEARCH") != null)
                isPillSearch = true;

            if (getIntent().getExtras().getString("KIT_NAME") != null)
                kitName = getIntent().getExtras().getString("KIT_NAME");



            // SPEECH opens the recognizer at once, so its result arrives through onActivityResult
            // after creation.
            if (getIntent().getExtras().getBoolean("SPEECH"))
                performSpeechClick();

            if (getIntent().getExtras().getBoolean("BARCODE")) {
                CameraPermissionGranter.grandPermission(SearchActivity.this);
            }
        }

        // The kit and pill flags and the kit name are read above, so the adapter must be built
        // after the extras.
        productsListAdapter = new ProductsListAdapterNew(this, productList, this, isKitSearch, kitName,
                isPillSearch, "ai_shop_search");
        searchListView.setAdapter(productsListAdapter);

        autocompleteProductsArrayList = new ArrayList<>();
        autocompleteItemListAdapter = new AutocompleteItemListAdapter(this, autocompleteProductsArrayList);
        searchEditText.setAdapter(autocompleteItemListAdapter);
        // Handles keyboard-style selection; unlike the click handler it clears the field first. A
        // suggestion String becomes the new phrase with filters cleared, a product opens its page,
        // and a Title does nothing.
        searchEditText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{
                    searchEditText.setText("");
                    if (autocompleteProductsArrayList.get(position) instanceof ProductInAutocompleter) {
                        Intent i = new Intent(SearchActivity.this, ProductActivity.class);
                        i.putExtra("PRODUCT_ID", ((ProductInAutocompleter) autocompleteProductsArrayList.get(position)).getId());
                        startActivity(i);

                    }else if (!(autocompleteProductsArrayList.get(position) instanceof AutocompleteItemListAdapter.Title)){
                        cleanProducts();
                        // Any entry that is neither a product nor a Title is cast to String; a
                        // failed cast is caught and nothing happens.
                        searchEditText.setText((String) autocompleteProductsArrayList.get(position));
                        facets.cleanFilters();
                        facets.setPhrase(searchEditText.getText().toString());
                        buildFiltersAndSearchProducts("ai_shop_search");
                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same routing as onItemSelected, for taps. With two suggestions and three products the
        // list is Title, 2 Strings, Title, 3 products, so position 4 opens the first product and
        // position 1 searches the first suggestion.
        searchEditText.setOnItemClickListener((adapterView, view, position, l) -> {
            try{
                if (autocompleteProductsArrayList.get(position) instanceof ProductInAutocompleter) {
                    Intent i = new Intent(SearchActivity.this, ProductActivity.class);
                    i.putExtra("PRODUCT_ID", ((ProductInAutocompleter) autocompleteProductsArrayList.get(position)).getId());
                    startActivity(i);

                }else if (!(autocompleteProductsArrayList.get(position) instanceof AutocompleteItemListAdapter.Title)){
                    cleanProducts();
                    searchEditText.setText((String) autocompleteProductsArrayList.get(position));
                    facets.cleanFilters();
                    facets.setPhrase(searchEditText.getText().toString());
                    buildFiltersAndSearchProducts("ai_shop_search");
                }
            }catch (Exception e){

            }

        });

        // An empty SEARCH extra starts no search; a non-empty one runs it with the filters left as
        // they are.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("SEARCH") != null) {
            if (!getIntent().getExtras().getString("SEARCH").equalsIgnoreCase("")) {
                cleanProducts();
                facets.setPhrase(getIntent().getExtras().getString("SEARCH"));
                searchEditText.setText(facets.getPhrase());
                buildFiltersAndSearchProducts("ai_shop_search");
            }
        }


        // Registered after the SEARCH extra is applied, so that setText does not fire it; later
        // setText calls (onStart, autocomplete picks, voice) do.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s.length() <= 0) {
                        if (sortFilterLayout.getVisibility() == View.VISIBLE)
                            setSortAndFilterVisibility(false);
                    }
                    // Autocomplete starts at three characters: typing "asp" sends a request, "as"
                    // does not.
                    if (s.length() > 2) {
                        if (!isKitSearch)
                            AutocompleteRestGetterController.getProduct(s.toString(), SearchActivity.this);
                    }

                } catch (Exception e) {

                }
            }
        });
        // Only the IME search action is consumed (true); other actions, or an exception during the
        // search, return false.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                try {
                    cleanProducts();
                    facets.cleanFilters();
                    facets.setPhrase(searchEditText.getText().toString());
                    buildFiltersAndSearchProducts("ai_shop_search");
                    GoogleAnalyticsTracker.sendSearchTerm(SearchActivity.this, searchEditText.getText().toString());

                    return true;
                } catch (Exception e) {

                }

            }
            return false;
        });
        searchListView.setOnItemClickListener((parent, view, position, id) -> {
            // An empty list has no product at any position, so the tap is ignored.
            if (productList.size() == 0)
                return;
            try{
                Intent i = new Intent(SearchActivity.this, ProductActivity.class);
                i.putExtra("PRODUCT_ID", productList.get(position).getIntId());
                startActivity(i);
                // categoryNameS keeps the last non-empty category reported by updateProducts.
                GoogleAnalyticsTracker.sendTrackProductClick(categoryNameS, productList.get(position).getIntId(), this);
            }catch (Exception e){

            }

        });

        searchListView.setOnLoadMoreListener(() -> new LoadDataTask().execute());

        voice.setOnClickListener(v -> performSpeechClick());
        barCode.setOnClickListener(v -> CameraPermissionGranter.grandPermission(SearchActivity.this));

        searchListView.setMenuCreator(SwipeMenuBuilder.createMenu(SearchActivity.this));
        // The handler gets the shared list and adapter so the builder can act on the swiped row;
        // returning false leaves the menu to its default handling.
        searchListView.setOnMenuItemClickListener((position, menu, index) -> {
            SwipeMenuBuilder.setOnMenuItemClickListener(SearchActivity.this, SearchActivity.this,
                    getContext(), index, position, productsListAdapter, productList, searchListView, "ai_shop_search");


            return false;
        });
        initSwipeMenuSlider(searchListView);
        initSortAndFiltrClickListeners();
        GoogleAnalyticsTracker.sendTrackScreen("ai_shop_search", this);
        // Opens the soft keyboard on entry so the user can type at once.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Runs after onCreate and on every return to the screen, so the field and suggestions are
     * empty each time it is shown again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        searchEditText.setText("");
        autocompleteProductsArrayList.clear();
        autocompleteItemListAdapter.notifyDataSetChanged();
    }

    /**
     * When no app can handle the recognize-speech intent, startActivityForResult throws; the catch
     * shows a notification instead.
     */
    private void performSpeechClick() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            startActivityForResult(intent, SPEECH_REQUEST);
        } catch (Exception e) {
            CroutonMaker.makePositiveNotyfication(R.string.not_speech, getContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled; the scanner starts only if the first permission was
        // granted.
        if (requestCode == 0) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                IntentIntegrator.initiateScan(this);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Appends one page of results. Sort and filter appear once any page has more than one product;
     * a search that leaves the list empty shows a notice and clears the filter.
     */
    @Override
    public void updateProducts(List<Product> products, String categoryNameS, String mainCategory) {
        setIsLoading(false);
        if (products.size() > 1)
            setSortAndFilterVisibility(true);
        productList.addAll(products);
        productsListAdapter.notifyDataSetChanged();
        if (productList.size() <= 0) {
            CroutonMaker.makeNegativeNotyfication(R.string.no_products, this);
            cleanFilter();
        }

        // An empty or null category keeps the previous name used in click tracking.
        if (categoryNameS != null && !categoryNameS.equalsIgnoreCase(""))
            this.categoryNameS = categoryNameS;
        // The keyboard is hidden and any sort dialog dismissed once results arrive.
        KeyboardHider.hideKeyboard(SearchActivity.this);
        dismissSortDialog();
    }

    /**
     * Rebuilds the dropdown list: each non-empty group gets a Title row followed by its items,
     * suggestions before products. Empty groups add nothing, so a response with neither leaves the
     * list empty.
     */
    public void updateAutocompleter(AutocompleteProducts autocompleteProducts) {
        try{
            autocompleteProductsArrayList.clear();
            if (autocompleteProducts.getData().getSuggestions().size() > 0) {
                autocompleteProductsArrayList.add(new AutocompleteItemListAdapter.Title(R.drawable.autocompleter_suggestions, "CZY CHODZI\u0141O CI O"));
                autocompleteProductsArrayList.addAll(autocompleteProducts.getData().getSuggestions());
            }
            if (autocompleteProducts.getData().getProducts().size() > 0) {
                autocompleteProductsArrayList.add(new AutocompleteItemListAdapter.Title(R.drawable.autocompleter_products, "PRODUKTY W OFERCIE"));
                autocompleteProductsArrayList.addAll(autocompleteProducts.getData().getProducts());

            }
            autocompleteItemListAdapter.notifyDataSetChanged();
        }catch (Exception e){

        }

    }




    @Override
    public void updateWaiting() {

    }

    @Override
    public void updateCart() {
        super.updateCart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the first candidate in EXTRA_RESULTS as both field text and phrase; filters are
        // kept.
        if (requestCode == SPEECH_REQUEST && resultCode == RESULT_OK) {
            searchEditText.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
            cleanProducts();
            facets.setPhrase(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
            buildFiltersAndSearchProducts("ai_shop_search");
        } else if (requestCode == FACETS_ACTIVITY && resultCode == RESULT_OK && data != null) {
            // Code 0 is also the log-in's (LOGIN_RESULT), whose result carries no facets.
            if (data.getSerializableExtra("FACETS_EXTRAS") != null) {
                // The returned request replaces the shared facets object, so later searches use
                // its filters and phrase.
                facets = (FacetsRequest) data.getSerializableExtra("FACETS_EXTRAS");
                // the first two filters are left out of the count shown on the button
                if (facets.countFilters() - 2 > 0) {
                    // With countFilters() returning 5 the button reads "(3)"; with 2 or fewer it
                    // shows the plain label.
                    filter.setText(getString(R.string.filter) + " (" + (facets.countFilters() - 2) + ")");
                } else {
                    filter.setText(getString(R.string.filter));
                }
                cleanProducts();
                // The offset reset in cleanProducts applies to the new facets object.
                buildFiltersAndSearchProducts("ai_shop_search");
            }
        } else {
            // Any other result goes to the ZXing parser, which returns null for results that are
            // not scans.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode,
                    data);
            if (scanResult != null && scanResult.getContents() != null) {
                // The phrase is cleared so the search runs by the scanned EAN alone.
                facets.setPhrase("");
                searchEditText.setText("");
                cleanProducts();
                try {
                    facets.addEanValue(scanResult.getContents());
                } catch (Exception e) {
                }
                // The search runs even if adding the EAN threw.
                buildFiltersAndSearchProducts("ai_shop_search");
            }
        }
    }

    /**
     * Resets paging to offset 0 and empties the list, since updateProducts appends; every new
     * search calls this before searching.
     */
    private void cleanProducts() {
        facets.getOptions().setOffset(0);
        productList.clear();
        productsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateMedKitList(MedKitList medKitList) {
        // Shows the kit picker for the fetched kit list.
        showKitSetDialog(this, medKitList, "ai_shop_search");
    }

    @Override
    public void addedMedKitSet(String productId) {
        // After a product is added to a kit, the kit list is fetched again.
        MedKitListRestGetterController.getMedKitList(SearchActivity.this);
    }

    /**
     * Returns the chosen product's id, name and image URL to the activity that started this one,
     * then closes.
     */
    public void addedProductToMedKit(String productId, String productName, String imageUrl) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("PRODUCT_ID", productId);
        returnIntent.putExtra("PRODUCT_NAME", productName);
        returnIntent.putExtra("PRODUCT_IMAGE", imageUrl);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Only a true argument changes anything.
     */
    private void setSortAndFilterVisibility(Boolean isAvailable) {
        if (isAvailable)
            sortFilterLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setIsLoading(boolean isLoading) {
        super.setIsLoading(isLoading);
        searchListView.onLoadMoreComplete();
    }
}
