/*
 * Runs the shop screens end to end under Robolectric against the API served by the StandInServer
 * rule. A test starts on DashboardActivity, taps a tile, and builds the next screen from the
 * intent the app started, with follow checking its class. It then polls with StandInServer.waitFor
 * until server data has filled the views, because loading runs off the test thread. The static,
 * package-private helpers build list rows through the adapter's getView, count only Product items,
 * and tap swipe-menu items directly; demoAccount reads the server's account state by reflection.
 */
package pl.evtario.doz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pl.evtario.doz.model.api.response.Facets;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.activities.DashboardActivity;
import pl.evtario.doz.view.activities.FacetsActivity;
import pl.evtario.doz.view.activities.LoginActivity;
import pl.evtario.doz.view.activities.ProductActivity;
import pl.evtario.doz.view.activities.ProductDescriptionActivity;
import pl.evtario.doz.view.activities.PromotionActivity;
import pl.evtario.doz.view.activities.ReplacementsActivity;
import pl.evtario.doz.view.activities.SearchActivity;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.activities.ProductsActivity;
import pl.evtario.doz.view.extensions.LoadMoreListView;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    /**
     * demoAccount reads this rule's server field to check what the app saved to an account.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void homeShowsRecommendedProductsAndAddsOneToTheBasket() throws Exception {
        MainActivity home = fromDashboard(R.id.todayRecommends, MainActivity.class);
        AdapterView<?> recommended = home.findViewById(R.id.first_list);
        // The adapter is set only once the lists have loaded, so rows are read after this wait.
        StandInServer.waitFor(() -> recommended.getAdapter() != null);

        assertEquals("Dziś polecamy", text(home, R.id.first_list_text));
        assertEquals("Bestsellery", text(home, R.id.second_list_text));
        // an unavailable product says so, an available one offers its price to the basket
        View unavailable = row(recommended, 1);
        assertEquals("Ibuprom 200 mg, 10 tabletek", text(unavailable, R.id.product_name));
        assertEquals(home.getString(R.string.product_non_available), text(unavailable, R.id.product_price));
        View apap = row(recommended, 0);
        assertEquals("12.49" + home.getString(R.string.currency), text(apap, R.id.product_price));

        // Tapping the price adds the product; the basket badge count_menu_text then reads "1".
        apap.findViewById(R.id.product_price).performClick();
        StandInServer.waitFor(() -> "1".equals(text(home, R.id.count_menu_text)));

        // rebuilt as after a rotation, the home screen loads its lists again
        MainActivity rotated = Robolectric.buildActivity(MainActivity.class, home.getIntent()).setup().recreate().get();
        // recreate() destroys and rebuilds the activity with new views, so the wait looks the list
        // up again on the rebuilt activity.
        StandInServer.waitFor(() -> rotated.findViewById(R.id.first_list) != null
                && ((AdapterView<?>) rotated.findViewById(R.id.first_list)).getAdapter() != null);
    }

    @Test
    public void openACategoryAndPageThroughItsProducts() throws Exception {
        MainActivity categories = fromDashboard(R.id.categories, MainActivity.class);
        ListView list = categories.findViewById(R.id.categories_list);
        // Waits for all four categories; item 1 is a Category named "Leki".
        StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Leki", ((pl.evtario.doz.model.api.response.Category) list.getAdapter().getItem(1)).getName());

        // Clicks position 1 with id 0; the click starts ProductsActivity, which follow builds.
        list.performItemClick(row(list, 1), 1, 0);
        ProductsActivity products = follow(categories, ProductsActivity.class);
        LoadMoreListView productList = products.findViewById(R.id.products_list);
        // The first page holds 20 products.
        StandInServer.waitFor(() -> products(productList) == 20);
        assertEquals("Leki", title(products));

        // scrolling to the end loads the next page
        productList.onScrollStateChanged(productList, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // The touch-scroll state marks a user scroll; then first 15 plus visible 6 equals total
        // 21, reaching the list's end, so the next page loads and the count rises to 22.
        productList.onScroll(productList, 15, 6, 21);
        StandInServer.waitFor(() -> products(productList) == 22);

        // back on the categories, the category is among the recent ones
        categories.getSupportFragmentManager().getFragments().get(0).onResume();
        // Calling onResume on the categories fragment by hand refreshes the recent list, which
        // shows "Leki" in row 1.
        ListView recent = categories.findViewById(R.id.recent_categories_list);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals("Leki", text(row(recent, 1), R.id.category_name));
    }

    @Test
    public void aShortcutTileListsItsProductsUnderTheServersTitle() throws Exception {
        MainActivity categories = fromDashboard(R.id.categories, MainActivity.class);
        // The promotion tile opens a product list titled by the server, holding four products.
        categories.findViewById(R.id.promotion_layout).performClick();
        ProductsActivity products = follow(categories, ProductsActivity.class);
        LoadMoreListView productList = products.findViewById(R.id.products_list);
        StandInServer.waitFor(() -> products(productList) == 4);
        assertEquals("Promocje", title(products));
    }

    @Test
    public void searchWithAutocompleteThenSortByPrice() throws Exception {
        SearchActivity search = fromDashboard(R.id.search, SearchActivity.class);
        AutoCompleteTextView phrase = search.findViewById(R.id.search_text);
        // Typing "syr" makes the field ask for suggestions; the wait ends once the adapter holds
        // any.
        phrase.setText("syr");
        StandInServer.waitFor(() -> phrase.getAdapter().getCount() > 0);
        assertEquals("syrop", phrase.getAdapter().getItem(1));
        // the field's filter yields the suggestions the server sent
        int[] filtered = {-1};
        ((Filterable) phrase.getAdapter()).getFilter().filter("syro", count -> filtered[0] = count);
        // The filter reports its count asynchronously, so -1 means "not reported yet".
        StandInServer.waitFor(() -> filtered[0] >= 0);
        assertTrue(filtered[0] > 0);

        // choosing the suggestion searches for it
        phrase.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // Choosing suggestion 1 runs a search that yields four products, with "Prospan, syrop 100
        // ml" first.
        ListView results = search.findViewById(R.id.search_product_list);
        StandInServer.waitFor(() -> products(results) == 4);
        assertEquals("Prospan, syrop 100 ml", name(results, 0));

        // Opens the sort dialog; checking price ascending and pressing button2 re-sorts the same
        // four results.
        search.findViewById(R.id.sort).performClick();
        Dialog sortDialog = ShadowDialog.getLatestDialog();
        ((RadioButton) sortDialog.findViewById(R.id.sort_price_asc)).setChecked(true);
        sortDialog.findViewById(R.id.button2).performClick();
        // After sorting, a "Flegamina" product comes first and "Prospan, syrop 100 ml" moves to
        // index 3.
        StandInServer.waitFor(() -> products(results) == 4 && name(results, 0).startsWith("Flegamina"));
        assertEquals("Prospan, syrop 100 ml", name(results, 3));
    }

    @Test
    public void speakOrScanABarcodeToSearch() throws Exception {
        SearchActivity search = fromDashboard(R.id.search, SearchActivity.class);
        ListView results = search.findViewById(R.id.search_product_list);

        // The voice button starts speech recognition for a result; feeding back the single word
        // "apap" runs that search.
        search.findViewById(R.id.voice).performClick();
        Intent speech = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> heard = new ArrayList<>(java.util.Collections.singletonList("apap"));
        shadowOf(search).receiveResult(speech, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        StandInServer.waitFor(() -> products(results) == 1);
        assertEquals("Apap 500 mg, 24 tabletki", name(results, 0));

        // Granted first, so tapping the barcode button starts the scan intent straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // a cancelled scan keeps the results and the phrase
        search.findViewById(R.id.barcode).performClick();
        // A cancelled result with no data changes neither the results nor the phrase.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, products(results));
        assertEquals("apap", text(search, R.id.search_text));

        search.findViewById(R.id.barcode).performClick();
        Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scanned code arrives as the SCAN_RESULT extra and is searched, finding one "Witamina
        // D3" product.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5901234500015"));
        StandInServer.waitFor(() -> products(results) == 1 && name(results, 0).startsWith("Witamina D3"));
    }

    @Test
    public void aFilterNarrowsTheList() throws Exception {
        SearchActivity search = searchFor("tabletek");
        ListView results = search.findViewById(R.id.search_product_list);
        // The unfiltered search finds nine products.
        StandInServer.waitFor(() -> products(results) == 9);

        search.findViewById(R.id.filter).performClick();
        // The filter button starts FacetsActivity for a result; it is built from that same intent.
        ShadowActivity.IntentForResult toFilters = shadowOf(search).getNextStartedActivityForResult();
        FacetsActivity filters = Robolectric.buildActivity(FacetsActivity.class, toFilters.intent).setup().get();
        ListView switches = filters.findViewById(R.id.facets_filter_list);
        StandInServer.waitFor(() -> switches.getAdapter().getCount() == 2);
        View inPromotion = row(switches, 1);
        assertEquals("W promocji", text(inPromotion, R.id.facets_item_text));
        // Facet row 1 shows its name and, in parentheses, how many products it matches.
        assertEquals("(3)", text(inPromotion, R.id.facets_item_count));
        inPromotion.findViewById(R.id.is_facet_checked).performClick();
        // Checking the switch updates the facet's model, which the wait reads through the adapter.
        StandInServer.waitFor(() -> ((Facets.Data.Filters.Facet) switches.getAdapter().getItem(1)).isOneChecked());
        filters.findViewById(R.id.show_products).performClick();

        assertTrue(filters.isFinishing());
        // The result code and data of the finished filters screen are handed to the search by
        // hand, which then shows the three matching products.
        shadowOf(search).receiveResult(toFilters.intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        StandInServer.waitFor(() -> products(results) == 3);
        // The filter button's label gains the number of active facets, here one.
        assertEquals(search.getString(R.string.filter) + " (1)", text(search, R.id.filter));
    }

    @Test
    public void openAProductAddItToTheBasketAndReadItsDescription() throws Exception {
        SearchActivity search = searchFor("apap");
        ListView results = search.findViewById(R.id.search_product_list);
        StandInServer.waitFor(() -> products(results) == 1);
        results.performItemClick(row(results, 0), 0, 0);
        ProductActivity product = follow(search, ProductActivity.class);
        StandInServer.waitFor(() -> text(product, R.id.product_name).startsWith("Apap"));

        // The product screen writes prices with a comma, unlike the dot in home lists.
        assertEquals("12,49" + product.getString(R.string.currency), text(product, R.id.product_price));
        assertEquals("US Pharmacia", text(product, R.id.producent));
        assertEquals(2, ((AdapterView<?>) product.findViewById(R.id.replacements_list)).getAdapter().getCount());
        // One plus tap raises the quantity to 2, so adding puts two pieces in the basket and the
        // badge reads "2".
        product.findViewById(R.id.plus).performClick();
        product.findViewById(R.id.add_to_cart).performClick();
        StandInServer.waitFor(() -> "2".equals(text(product, R.id.count_menu_text)));

        product.findViewById(R.id.expand_description_header).performClick();
        // The description opens ProductDescriptionActivity with the text in the CONTENT extra.
        Intent description = shadowOf(product).getNextStartedActivity();
        assertEquals(ProductDescriptionActivity.class.getName(), description.getComponent().getClassName());
        assertEquals("Lek przeciwbólowy i przeciwgorączkowy z paracetamolem.", description.getStringExtra("CONTENT"));

        // the home screen now offers it among the recently viewed products
        MainActivity home = fromDashboard(R.id.todayRecommends, MainActivity.class);
        AdapterView<?> recent = home.findViewById(R.id.recent_products);
        // Viewing the product earlier makes the home screen show the recent section with it first.
        assertEquals(View.VISIBLE, home.findViewById(R.id.recent_layout).getVisibility());
        assertEquals("Apap 500 mg, 24 tabletki", text(row(recent, 0), R.id.product_name));
    }

    @Test
    public void backOnAScreenItsBadgeAndRecentProductsAreCurrent() throws Exception {
        // Dashboard and search are built before the product is viewed, so both must refresh on
        // resume to show the new state.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        dashboard.get().findViewById(R.id.todayRecommends).performClick();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(dashboard.get()).getNextStartedActivity()).setup();
        // No product has been viewed yet, so the recent section is hidden.
        assertEquals(View.GONE, home.get().findViewById(R.id.recent_layout).getVisibility());

        // a product is viewed and put in the basket on its own screen
        dashboard.pause();
        search.pause();
        home.pause();
        // The product screen opens and adds while the other three are paused.
        ProductActivity product = product(502);
        product.findViewById(R.id.add_to_cart).performClick();
        StandInServer.waitFor(() -> "1".equals(text(product, R.id.count_menu_text)));

        dashboard.resume();
        search.resume();
        home.resume();
        // After resuming, every screen shows the badge count "1", and home shows the recent
        // section.
        assertEquals("1", text(dashboard.get(), R.id.count_menu_text));
        assertEquals("1", text(search.get(), R.id.count_menu_text));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.recent_layout).getVisibility());
    }

    @Test
    public void aRefundedDrugGoesToTheBasketAtTheChosenRefundLevel() throws Exception {
        ProductActivity product = product(510);
        product.findViewById(R.id.add_to_cart).performClick();
        // Without a chosen refund level the product is not added, and the badge stays "0".
        assertEquals("0", text(product, R.id.count_menu_text));

        product.findViewById(R.id.nfz).performClick();
        // The nfz button opens a popup list of levels; choosing row 1 sets the price to 3,20.
        ListView levels = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        levels.performItemClick(row(levels, 1), 1, 1);
        assertEquals("3,20" + product.getString(R.string.currency), text(product, R.id.product_price));
        product.findViewById(R.id.add_to_cart).performClick();
        StandInServer.waitFor(() -> "1".equals(text(product, R.id.count_menu_text)));
        // with two pieces the price per piece is the refund price too
        product.findViewById(R.id.plus).performClick();
        // Two pieces at the refund price: 2 × 3,20 = 6,40, with the per-piece price shown as " /
        // 3,20".
        assertEquals("6,40" + product.getString(R.string.currency), text(product, R.id.product_price));
        assertEquals(" / 3,20" + product.getString(R.string.currency_sz), text(product, R.id.product_price_single));
    }

    @Test
    public void openAPromotionAndAddTwoPieces() throws Exception {
        ProductActivity product = product(501);
        // Product 501 carries a promotion; its discount text matches the promotion's name on the
        // next screen.
        assertEquals("Drugi i trzeci taniej", text(product, R.id.discount_text));
        product.findViewById(R.id.discount_layout).performClick();
        PromotionActivity promotion = follow(product, PromotionActivity.class);
        LinearLayout items = promotion.findViewById(R.id.per_quantity_items);
        // The promotion lists its items per quantity; the wait ends once both are laid out.
        StandInServer.waitFor(() -> items.getChildCount() == 2);
        assertEquals("Drugi i trzeci taniej", text(promotion, R.id.promotion_name));
        assertEquals("Witamina D3 2000", text(items.getChildAt(0), R.id.product_name));

        // add_to_cart_2 adds two pieces at once, so the badge reads "2".
        items.getChildAt(0).findViewById(R.id.add_to_cart_2).performClick();
        StandInServer.waitFor(() -> "2".equals(text(promotion, R.id.count_menu_text)));

        // a promotion the server no longer has says it has ended
        Robolectric.buildActivity(PromotionActivity.class, new Intent(promotion, PromotionActivity.class).putExtra("ID", 9999)).setup();
        // Opening id 9999, which the server does not know, shows the ended-promotion dialog.
        StandInServer.waitFor(() -> CareTest.dialogShowing("Ta promocja już się zakończyła."));
    }

    @Test
    public void addAndRemoveAFavourite() throws Exception {
        // Signed in with the demo account so that the favourite is saved on the server.
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        ProductActivity product = product(502);
        product.findViewById(R.id.add_to_favourites_fab).performClick();
        // The favourite is saved in the demo account's state, read by reflection.
        StandInServer.waitFor(() -> demoAccount().has("favourite_products"));

        MainActivity favourites = fromDashboard(R.id.favourites, MainActivity.class);
        ListView list = favourites.findViewById(R.id.productsListView);
        StandInServer.waitFor(() -> products(list) == 1);
        assertEquals("Apap 500 mg, 24 tabletki", name(list, 0));

        // Menu item 0 of the first row removes the favourite; the list then shows its empty view.
        swipeMenuItem(list, 0, 0);
        StandInServer.waitFor(() -> favourites.findViewById(R.id.emptyFavouritesView).getVisibility() == View.VISIBLE);
        assertEquals(0, products(list));
    }

    @Test
    public void anUnavailableProductOffersItsReplacements() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // Product 504 is unavailable: it shows the not-available button and a strip of two
        // replacements.
        ProductActivity product = product(504);
        assertEquals(View.VISIBLE, product.findViewById(R.id.not_available_button).getVisibility());
        AdapterView<?> strip = product.findViewById(R.id.allreplacements);
        assertEquals(2, strip.getAdapter().getCount());
        strip.performItemClick(row(strip, 0), 0, 0);
        // Tapping replacement 0 opens product 505.
        assertEquals(505, shadowOf(product).getNextStartedActivity().getIntExtra("PRODUCT_ID", 0));

        // the user asks to be told when it is back
        product.findViewById(R.id.notify_fab).performClick();
        // The notify button saves an availability notice in the demo account.
        StandInServer.waitFor(() -> demoAccount().has("availability_notices"));

        // the search list's swipe menu lists the replacements on a screen of their own
        SearchActivity search = searchFor("ibuprom");
        ListView results = search.findViewById(R.id.search_product_list);
        StandInServer.waitFor(() -> products(results) == 1);
        // Menu item 2 of the result row opens ReplacementsActivity, which lists the two
        // replacements.
        swipeMenuItem(results, 0, 2);
        ReplacementsActivity replacements = follow(search, ReplacementsActivity.class);
        ListView list = replacements.findViewById(R.id.replacements_product_list);
        StandInServer.waitFor(() -> products(list) == 2);
        assertEquals("Ibuprofen 200 mg, 20 tabletek", name(list, 0));
    }

    @Test
    public void aGuestsFavouriteAsksToLogInAndTheSearchStays() throws Exception {
        SearchActivity search = searchFor("apap");
        ListView results = search.findViewById(R.id.search_product_list);
        StandInServer.waitFor(() -> products(results) == 1);
        // Menu item 1 is the favourite; for a guest it starts the login screen for a result, which
        // the wait detects.
        swipeMenuItem(results, 0, 1);
        StandInServer.waitFor(() -> shadowOf(search).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toLogin = shadowOf(search).getNextStartedActivityForResult();
        // The device id is set before LoginActivity is built, so the login can read it.
        Settings.Secure.putString(search.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        ((EditText) login.findViewById(R.id.emailAddress)).setText("jan@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("Haslo123");
        login.findViewById(R.id.login).performClick();
        // The login screen finishes once the server accepts the credentials.
        StandInServer.waitFor(login::isFinishing);

        // Handing the login result back keeps the single search result in place.
        shadowOf(search).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(1, products(results));
    }

    // ---- helpers ----

    private SearchActivity searchFor(String phrase) {
        // Types the phrase and fires the keyboard's search action, the same way a user submits.
        SearchActivity search = fromDashboard(R.id.search, SearchActivity.class);
        EditText text = search.findViewById(R.id.search_text);
        text.setText(phrase);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    private static ProductActivity product(int id) throws Exception {
        // The product screen takes its id from the PRODUCT_ID extra and is ready once its name is
        // filled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("PRODUCT_ID", id);
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        StandInServer.waitFor(() -> text(product, R.id.product_name).length() > 0);
        return product;
    }

    private JsonObject demoAccount() throws Exception {
        // Reflection reads ApiServer's private state field; the first entry of its accounts array
        // is the demo account that signIn used.
        Field state = ApiServer.class.getDeclaredField("state");
        state.setAccessible(true);
        return ((JsonObject) state.get(server.server)).getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    /** Taps a menu item of the row, as after a swipe has revealed them. */
    static void swipeMenuItem(ListView list, int position, int index) {
        // getView with no convertView builds a fresh row; its child 1 holds the menu items, and
        // index picks one of them.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
    }

    static String name(ListView list, int position) {
        // Assumes the item at that position is a Product; any other item fails the cast.
        return ((Product) list.getAdapter().getItem(position)).getName();
    }

    static String title(AppCompatActivity activity) {
        // The title is a TextView inside the action bar's custom view, not the action bar title.
        return text(activity.getSupportActionBar().getCustomView(), R.id.title);
    }

    /** Starts the launcher, taps a tile and opens the screen it starts. */
    static <T extends Activity> T fromDashboard(int tile, Class<T> screen) {
        // A new dashboard is built on every call, so its basket badge is read fresh.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(tile).performClick();
        return follow(dashboard, screen);
    }

    /** Opens the screen the activity has just started. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the app started a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row the list's adapter makes for the position, as the list shows it. */
    static View row(AdapterView<?> list, int position) {
        Adapter adapter = list.getAdapter();
        // Builds a new row with no convertView, so it shows the adapter's current data, not a
        // recycled view.
        return adapter.getView(position, null, (ViewGroup) list);
    }

    static int products(ListView list) {
        // Counts only Product items, so other items in the list, such as a load-more footer, are
        // left out.
        int count = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof Product)
                count++;
        return count;
    }
}
