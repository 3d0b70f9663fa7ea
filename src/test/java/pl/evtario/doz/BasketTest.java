/*
 * Robolectric tests cover the path from basket to payment: editing counts and removing items,
 * promotion codes, the minimum amount, each delivery method, replacing a product a pharmacy lacks,
 * placing, confirming, paying, deleting and reordering orders, and invoice checks. Each test fills
 * the basket by opening ProductActivity for the given product ids and pressing add-to-cart. It
 * then follows the started intents screen by screen, building each next activity from the intent
 * its predecessor started, since Robolectric only records them. Waits poll StandInServer.waitFor
 * until replies show in the views. Helpers from ShoppingTest and CommunityTest come in through
 * static imports and direct calls.
 */
package pl.evtario.doz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.evtario.doz.ShoppingTest.follow;
import static pl.evtario.doz.ShoppingTest.fromDashboard;
import static pl.evtario.doz.ShoppingTest.row;
import static pl.evtario.doz.ShoppingTest.text;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.angmarch.views.NiceSpinner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pl.evtario.doz.controller.orm.PharmaciesAAWrapper;
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper;
import pl.evtario.doz.controller.widgetProvider.DozWidgetProvider;
import pl.evtario.doz.model.api.request.BasketAvailabilityRequest;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.BasketProduct;
import pl.evtario.doz.model.api.response.BasketProductDiscount;
import pl.evtario.doz.view.activities.BasketActivity;
import pl.evtario.doz.view.activities.BasketAvailabilityActivity;
import pl.evtario.doz.view.activities.BasketDeliveryMethod;
import pl.evtario.doz.view.activities.BasketPersonalDataActivity;
import pl.evtario.doz.view.activities.LoginActivity;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.activities.PayUActivity;
import pl.evtario.doz.view.activities.ProductActivity;
import pl.evtario.doz.view.activities.ReplaceActivity;

@RunWith(RobolectricTestRunner.class)
public class BasketTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void changeACountAndRemoveAnItemUnderThePromotionHeader() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        BasketActivity basket = basketWith(501, 502);
        ListView list = basket.findViewById(R.id.cart_list);
        // Three adapter rows for two products: a BasketProductDiscount header at position 1 sits
        // between them, so the product under the promotion header is at position 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Drugi i trzeci taniej", ((BasketProductDiscount) list.getAdapter().getItem(1)).getDiscountName());
        assertEquals("32.48" + basket.getString(R.string.currency), text(basket, R.id.amount_normal));

        // two pieces of the vitamin cost 10% less each
        row(list, 2).findViewById(R.id.count_text).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker)).setValue(2);
        picker.findViewById(R.id.ok).performClick();
        StandInServer.waitFor(() -> text(basket, R.id.amount_normal).startsWith("48.47"));

        row(list, 0).findViewById(R.id.delete_from_card).performClick();
        // Deleting asks for confirmation in a dialog; accept removes the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("35.98" + basket.getString(R.string.currency), text(basket, R.id.amount_normal));
        // Two rows remain, the header and its product, and sum counts products only, hence one.
        assertEquals("PRODUKTY: 1", text(basket, R.id.sum));
    }

    @Test
    public void applyAPromotionCode() throws Exception {
        // No signIn here, so the basket belongs to a guest.
        BasketActivity basket = basketWith(508);
        ((EditText) basket.findViewById(R.id.promotion_code)).setText("ZIMA11");
        basket.findViewById(R.id.promotion_code_accept).performClick();
        // An unknown code shows the server's message in code_error; the second code, typed in
        // lower case, is accepted, names its discount and hides code_error again.
        StandInServer.waitFor(() -> basket.findViewById(R.id.code_error).getVisibility() == View.VISIBLE);
        assertEquals("Kod ZIMA11 jest nieprawidłowy lub wygasł.", text(basket, R.id.code_error));

        ((EditText) basket.findViewById(R.id.promotion_code)).setText("zima10");
        basket.findViewById(R.id.promotion_code_accept).performClick();
        StandInServer.waitFor(() -> "Zimowy rabat".equals(text(basket, R.id.code_name)));
        assertEquals("26.99" + basket.getString(R.string.currency), text(basket, R.id.amount));
        assertEquals(View.GONE, basket.findViewById(R.id.code_error).getVisibility());
    }

    @Test
    public void aSmallBasketIsRefusedAndAGuestIsSentToLogIn() throws Exception {
        BasketActivity small = basketWith(503);
        small.findViewById(R.id.in_cart_button).performClick();
        // Below the minimum amount, the next button shows a dialog titled amount_too_small and
        // starts nothing; an adequate basket from a guest leads to LoginActivity instead.
        assertEquals(small.getString(R.string.amount_too_small),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.title), R.id.title));
        assertEquals(null, shadowOf(small).getNextStartedActivity());

        BasketActivity enough = basketWith(508);
        enough.findViewById(R.id.in_cart_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(enough).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyBasketOffersTheSearch() throws Exception {
        // Built with no products added, the basket shows empty_view and puts the empty text in the
        // sum field.
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class).setup().get();
        StandInServer.waitFor(() -> basket.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(basket.getString(R.string.your_basket_in_empty), text(basket, R.id.sum));
    }

    @Test
    public void chooseEachDeliveryMethodAndGoOn() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // Product 508 is in the basket, and an extra courier type has been added; see
        // deliveryMethod.
        ActivityController<BasketDeliveryMethod> controller = deliveryMethod(508);
        BasketDeliveryMethod delivery = controller.get();

        choose(delivery, R.id.pharmacy_radio, R.id.search_editext);
        // Waits until PharmaciesAAWrapper holds the three pharmacies that the search filters.
        StandInServer.waitFor(() -> PharmaciesAAWrapper.getPharmacies().size() == 3);
        EditText city = delivery.findViewById(R.id.search_editext);
        city.setText("Kraków");
        // Sends the search action as the keyboard would; goOn then reports the pharmacy the search
        // chose.
        city.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInServer.waitFor(() -> true);
        assertEquals(102, goOn(delivery).getPharmacyId());
        // or on the map, by its marker
        CommunityTest.map(delivery).clickMarkerAt(new LatLng(54.3520, 18.6466));
        assertEquals(103, goOn(delivery).getPharmacyId());
        // the marker of a pharmacy already in the list is chosen too
        CommunityTest.map(delivery).clickMarkerAt(new LatLng(50.0647, 19.9450));
        assertEquals(102, goOn(delivery).getPharmacyId());

        // change_delivery_method resets the choice so another radio can be picked.
        delivery.findViewById(R.id.change_delivery_method).performClick();
        choose(delivery, R.id.parcel_shop_radio, R.id.recent_inpost);
        // Two recent parcel shops are listed; picking the second sends its id.
        StandInServer.waitFor(() -> ((LinearLayout) delivery.findViewById(R.id.recent_inpost)).getChildCount() == 2);
        ((LinearLayout) delivery.findViewById(R.id.recent_inpost)).getChildAt(1).performClick();
        assertEquals("KRA05A", goOn(delivery).getParcelShopId());

        delivery.findViewById(R.id.change_delivery_method).performClick();
        choose(delivery, R.id.courier_radio, R.id.add_new);
        delivery.findViewById(R.id.add_new).performClick();
        // Fields are found by resource name through getIdentifier, so the table holds id names
        // rather than R constants.
        Activity address = follow(delivery, pl.evtario.doz.view.activities.DeliveryAddressActivity.class);
        String[][] fields = {{"appellative", "Dom"}, {"name", "Jan"}, {"surname", "Kowalski"}, {"street", "Długa"},
                {"buildingNr", "5"}, {"postcode", "00-950"}, {"city", "Warszawa"}, {"phone", "600100200"}};
        for (String[] field : fields)
            ((EditText) address.findViewById(address.getResources().getIdentifier(field[0], "id", address.getPackageName()))).setText(field[1]);
        StandInServer.waitFor(() -> true);
        address.findViewById(R.id.accept).performClick();
        StandInServer.waitFor(address::isFinishing);
        // Resuming the delivery step reloads the saved courier addresses into dhl_list.
        controller.pause().resume();
        StandInServer.waitFor(() -> ((LinearLayout) delivery.findViewById(R.id.dhl_list)).getChildCount() == 1);
        BasketAvailabilityRequest.Data courier = goOn(delivery);
        assertEquals("Długa", courier.getDelivery().getStreet());
        // With the spinner untouched the type sent is 2; setSelectedIndex(1) below switches to a
        // type sent as 4, the id deliveryMethod gives its added copy.
        assertEquals(2, courier.getDeliveryTypeId());

        // the courier type picked in the spinner is the one sent
        delivery.findViewById(R.id.change_delivery_method).performClick();
        ((NiceSpinner) delivery.findViewById(R.id.courier_group)).setSelectedIndex(1);
        choose(delivery, R.id.courier_radio, R.id.dhl_list);
        StandInServer.waitFor(() -> ((LinearLayout) delivery.findViewById(R.id.dhl_list)).getChildCount() == 1);
        assertEquals(4, goOn(delivery).getDeliveryTypeId());
    }

    @Test
    public void replaceAnItemThePharmacyLacks() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // Three pieces of product 503; the pharmacy chosen later lacks it, so the warning box
        // shows and accept_order stays invisible until the product is replaced.
        addToBasket(503, 3);
        BasketAvailabilityActivity availability = availabilityAtPharmacy(503);
        ListView list = availability.findViewById(R.id.cart_list);
        assertEquals(View.VISIBLE, availability.findViewById(R.id.warning_box).getVisibility());
        assertEquals(View.INVISIBLE, availability.findViewById(R.id.accept_order).getVisibility());

        row(list, 0).findViewById(R.id.replace).performClick();
        // The replace screen is started for a result; it is built from the recorded intent, and
        // its result code is fed back with receiveResult.
        ShadowActivity.IntentForResult toReplace = shadowOf(availability).getNextStartedActivityForResult();
        ReplaceActivity replace = Robolectric.buildActivity(ReplaceActivity.class, toReplace.intent).setup().get();
        LinearLayout replacements = replace.findViewById(R.id.replacements_layout);
        StandInServer.waitFor(() -> replacements.getChildCount() == 1);
        assertEquals("Apap 500 mg, 24 tabletki", text(replacements.getChildAt(0), R.id.product_name));
        replacements.getChildAt(0).findViewById(R.id.replace).performClick();
        StandInServer.waitFor(replace::isFinishing);

        // Only the code is passed back; the availability screen reloads and now lists the
        // replacement with the same count of 3.
        shadowOf(availability).receiveResult(toReplace.intent, shadowOf(replace).getResultCode(), null);
        StandInServer.waitFor(() -> availability.findViewById(R.id.accept_order).getVisibility() == View.VISIBLE);
        assertEquals("Apap 500 mg, 24 tabletki", ((BasketProduct) list.getAdapter().getItem(0)).getName());
        assertEquals(3, ((BasketProduct) list.getAdapter().getItem(0)).getCount());
        assertEquals(View.GONE, availability.findViewById(R.id.warning_box).getVisibility());
    }

    @Test
    public void placeAnOrderThenConfirmItFromTheHistory() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // addToBasket returns its ProductActivity, but personalData ignores that argument when
        // pharmacy is true.
        BasketPersonalDataActivity personal = personalData(addToBasket(508, 1), true);
        // Personal data is prefilled from the logged-in profile.
        assertEquals("Jan", ((EditText) personal.findViewById(R.id.first_name)).getText().toString());
        personal.findViewById(R.id.place_order).performClick();
        StandInServer.waitFor(personal::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(personal).getResultCode());

        // The ORDERS extra opens MainActivity on the order history.
        ActivityController<MainActivity> history = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ORDERS", true)).setup();
        MainActivity orders = history.get();
        ListView current = orders.findViewById(R.id.new_orders_history_list);
        // Two adapter items: a header, then the new order at row 1.
        StandInServer.waitFor(() -> current.getAdapter() != null && current.getAdapter().getCount() == 2);
        assertEquals("Oczekuje na potwierdzenie", text(row(current, 1), R.id.order_status_value));
        // the list refreshed on resume keeps its single header
        ListAdapter shown = current.getAdapter();
        history.pause().resume();
        // Comparing adapter identity proves the refresh ran before the items are counted.
        StandInServer.waitFor(() -> current.getAdapter() != shown);
        assertEquals(2, current.getAdapter().getCount());

        // Clicking position 1 opens the order details fragment; executePendingTransactions commits
        // it before polling starts.
        current.performItemClick(row(current, 1), 1, 0);
        orders.getSupportFragmentManager().executePendingTransactions();
        StandInServer.waitFor(() -> "DOZ/5001".equals(text(orders, R.id.order_id)));
        // A new order awaiting confirmation shows the accept-or-delete box, and accepting hides
        // it.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.order_accept_or_delete).getVisibility());
        orders.findViewById(R.id.accept_order).performClick();
        StandInServer.waitFor(() -> orders.findViewById(R.id.order_accept_or_delete).getVisibility() == View.GONE);

        // the home-screen widget tracks the order while it is in progress
        PreferenceManager.getDefaultSharedPreferences(orders).edit().putString("Order", "5001").commit();
        // The widget reads the order from the Order preference set just above; commit writes it
        // synchronously, before the widget is created.
        AppWidgetManager widgets = AppWidgetManager.getInstance(orders);
        // createWidget runs the provider's update for the new widget; the wait that follows lets
        // its work finish before the button text is read.
        int widget = shadowOf(widgets).createWidget(DozWidgetProvider.class, R.layout.widget_last_order);
        StandInServer.waitFor(() -> true);
        assertEquals(orders.getString(R.string.widget_order_number, 5001),
                text(shadowOf(widgets).getViewFor(widget), R.id.order_id_button));
    }

    @Test
    public void payForAnOrderFromItsDetails() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        addToBasket(508, 1);
        // -1 opens the basket as it stands, which holds the product just added.
        ActivityController<BasketDeliveryMethod> controller = deliveryMethod(-1);
        BasketDeliveryMethod delivery = controller.get();
        choose(delivery, R.id.parcel_shop_radio, R.id.recent_inpost);
        StandInServer.waitFor(() -> ((LinearLayout) delivery.findViewById(R.id.recent_inpost)).getChildCount() == 2);
        // The parcel-shop route: the availability step is built from goOnIntent's intent instead
        // of a pharmacy search.
        BasketPersonalDataActivity personal = personalData(goOnIntent(delivery), false);
        personal.findViewById(R.id.place_order).performClick();
        // Placing this order starts PayUActivity; started walks the recorded intents looking for
        // it.
        StandInServer.waitFor(() -> started(personal, PayUActivity.class));

        // the order screen rebuilt, as on a rotation, still shows the order
        MainActivity order = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("NOTYFICATION_ORDER_ID", 5001)).setup().recreate().get();
        StandInServer.waitFor(() -> order.findViewById(R.id.pay).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.pay).performClick();
        // The pay button starts PayUActivity for a result, with the payment link in PAYMENT_LINK.
        Intent toPay = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals("https://www.pharmacy-shop.example/platnosc/5001", toPay.getStringExtra("PAYMENT_LINK"));
        PayUActivity pay = Robolectric.buildActivity(PayUActivity.class, toPay).setup().get();
        WebView page = pay.findViewById(R.id.webView);
        // The page loaded first differs from PAYMENT_LINK; only its start is checked.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://www.pharmacy-shop.example/logowanie/5001"));
        // the payment provider sends the browser to the thank-you page
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.pharmacy-shop.example/dziekujemy/5001?ok");
        // Catching that URL in shouldOverrideUrlLoading finishes PayUActivity with RESULT_OK.
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void aWrongPeselOrPostCodeKeepsTheOrderBack() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        BasketPersonalDataActivity personal = personalData(addToBasket(508, 1), true);
        StandInServer.waitFor(() -> true);
        ((android.widget.CheckBox) personal.findViewById(R.id.want_invoice)).setChecked(true);
        String[][] fields = {{"invoice_first_name", "Jan"}, {"invoice_last_name", "Kowalski"}, {"invoice_pesel", "44051401358"},
                {"invoice_street", "Długa"}, {"invoice_building_number", "5"}, {"invoice_zip_code", "0095"}, {"invoice_city", "Warszawa"}};
        for (String[] field : fields)
            ((EditText) personal.findViewById(personal.getResources().getIdentifier(field[0], "id", personal.getPackageName()))).setText(field[1]);
        // Both the PESEL and the four-digit zip code are refused locally, each with its own error
        // string, so nothing is sent and the screen stays open.
        personal.findViewById(R.id.place_order).performClick();

        assertEquals(personal.getString(R.string.invoice_wrong_pesel), ((EditText) personal.findViewById(R.id.invoice_pesel)).getError());
        assertEquals(personal.getString(R.string.invoice_wrong_zip_code), ((EditText) personal.findViewById(R.id.invoice_zip_code)).getError());
        assertTrue(!personal.isFinishing());

        // a zip code only the server refuses: the order can be corrected and sent again
        ((EditText) personal.findViewById(R.id.invoice_pesel)).setText("");
        ((EditText) personal.findViewById(R.id.invoice_zip_code)).setText("00 950");
        personal.findViewById(R.id.place_order).performClick();
        // place_order is disabled as soon as the request goes out and enabled again once the
        // server's refusal shows in a dialog, so the order can be sent again.
        assertTrue(!personal.findViewById(R.id.place_order).isEnabled());
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
        assertEquals("Niepoprawny kod pocztowy.", text(ShadowDialog.getLatestDialog().findViewById(R.id.text), R.id.text));
        assertTrue(personal.findViewById(R.id.place_order).isEnabled());
    }

    @Test
    public void deleteAnOrderThenOrderItAgain() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        BasketPersonalDataActivity personal = personalData(addToBasket(508, 1), true);
        personal.findViewById(R.id.place_order).performClick();
        StandInServer.waitFor(personal::isFinishing);

        // fromDashboard opens MainActivity from the Dashboard's orders tile.
        MainActivity orders = fromDashboard(R.id.orders, MainActivity.class);
        ListView current = orders.findViewById(R.id.new_orders_history_list);
        StandInServer.waitFor(() -> current.getAdapter() != null && current.getAdapter().getCount() == 2);
        current.performItemClick(row(current, 1), 1, 0);
        orders.getSupportFragmentManager().executePendingTransactions();
        StandInServer.waitFor(() -> "DOZ/5001".equals(text(orders, R.id.order_id)));
        orders.findViewById(R.id.delete_order).performClick();

        // back in the history, the order is among the finished ones, cancelled
        StandInServer.waitFor(() -> orders.findViewById(R.id.delete_order) == null);
        ListView finished = orders.findViewById(R.id.orders_history_list);
        StandInServer.waitFor(() -> finished.getAdapter() != null && finished.getAdapter().getCount() > 1);
        // The deleted order is listed after the header among the finished orders, with the
        // cancelled status.
        assertEquals("Anulowane", text(row(finished, 1), R.id.order_status_value));

        finished.performItemClick(row(finished, 1), 1, 0);
        orders.getSupportFragmentManager().executePendingTransactions();
        StandInServer.waitFor(() -> orders.findViewById(R.id.again) != null && orders.findViewById(R.id.again).getVisibility() == View.VISIBLE);
        // Ordering again starts BasketActivity; the count in ProductsCountAAWrapper reaching 1
        // shows the product is back before the basket is built.
        orders.findViewById(R.id.again).performClick();
        Intent toBasket = shadowOf(orders).getNextStartedActivity();
        assertEquals(BasketActivity.class.getName(), toBasket.getComponent().getClassName());
        StandInServer.waitFor(() -> "1".equals(ProductsCountAAWrapper.getCount()));
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class, toBasket).setup().get();
        ListView list = basket.findViewById(R.id.cart_list);
        StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // the product comes under its promotion's header
        BasketProduct again = (BasketProduct) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("Magne B6, 50 tabletek", again.getName());
        assertEquals(1, again.getCount());
    }

    // ---- helpers ----

    /** Adds the products on their screens, then opens the basket from the cart badge. */
    private static BasketActivity basketWith(int... products) throws Exception {
        // At least one product id is required, since the cart badge of the last ProductActivity
        // opens the basket.
        ProductActivity product = null;
        for (int id : products)
            product = addToBasket(id, 1);
        product.findViewById(R.id.cart_menu_layout).performClick();
        BasketActivity basket = follow(product, BasketActivity.class);
        StandInServer.waitFor(() -> ((ListView) basket.findViewById(R.id.cart_list)).getAdapter() != null);
        return basket;
    }

    private static ProductActivity addToBasket(int id, int count) throws Exception {
        // The PRODUCT_ID extra selects the product; the wait ends once its name has loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("PRODUCT_ID", id);
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        StandInServer.waitFor(() -> text(product, R.id.product_name).length() > 0);
        // The badge text before adding is remembered, and a change in it shows the server took the
        // item.
        String before = text(product, R.id.count_menu_text);
        // Presses plus count - 1 times on top of the starting count; for example, a count of 3
        // gives two presses.
        for (int i = 1; i < count; i++)
            product.findViewById(R.id.plus).performClick();
        product.findViewById(R.id.add_to_cart).performClick();
        StandInServer.waitFor(() -> !before.equals(text(product, R.id.count_menu_text)));
        return product;
    }

    /** The basket's "next" opens the delivery method; -1 adds nothing first. */
    private static ActivityController<BasketDeliveryMethod> deliveryMethod(int productId) throws Exception {
        // Location permissions are granted up front so the delivery screen's location requests are
        // not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BasketActivity basket = productId < 0 ? openBasket() : basketWith(productId);
        basket.findViewById(R.id.in_cart_button).performClick();
        // The basket started the delivery step for a result; its DELIVERY extra is edited before
        // the activity is built from it.
        Intent intent = shadowOf(basket).getNextStartedActivityForResult().intent;
        // a second courier type, so the courier spinner offers a choice
        Basket.DeliveryGroupSerialized groups = (Basket.DeliveryGroupSerialized) intent.getSerializableExtra("DELIVERY");
        for (Basket.DeliveryGroup group : groups.getDeliveryGroups())
            if (group.getGroup().equals("COURIER")) {
                // The copy is made by a Gson round trip, so setting its id and short name leaves
                // the original type unchanged.
                Basket.DeliveryType express = new Gson().fromJson(new Gson().toJson(group.getDeliveryTypes().get(0)), Basket.DeliveryType.class);
                express.setId(4);
                express.setShortName("Kurier ekspres");
                group.getDeliveryTypes().add(express);
            }
        // The edited groups are put back under DELIVERY before the activity reads them.
        intent.putExtra("DELIVERY", groups);
        ActivityController<BasketDeliveryMethod> controller = Robolectric.buildActivity(BasketDeliveryMethod.class, intent).setup();
        StandInServer.waitFor(() -> true);
        return controller;
    }

    private static BasketActivity openBasket() throws Exception {
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class).setup().get();
        StandInServer.waitFor(() -> ((ListView) basket.findViewById(R.id.cart_list)).getAdapter() != null);
        return basket;
    }

    /** Picks a delivery method; its fragment is on screen once the view is. */
    private static void choose(BasketDeliveryMethod delivery, int method, int view) throws Exception {
        delivery.findViewById(method).performClick();
        StandInServer.waitFor(() -> delivery.findViewById(view) != null);
    }

    private static boolean started(Activity from, Class<?> screen) {
        // Consumes recorded intents up to and including the match; any started after it stay
        // queued.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity())
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()))
                return true;
        return false;
    }

    /** Goes on to the availability step. */
    private static Intent goOnIntent(BasketDeliveryMethod delivery) {
        delivery.findViewById(R.id.finishButton).performClick();
        Intent intent = null;
        // Keeps looping after the first BasketAvailabilityActivity intent so the queue is emptied;
        // later calls then see only intents started by their own click.
        for (Intent next = shadowOf(delivery).getNextStartedActivity(); next != null; next = shadowOf(delivery).getNextStartedActivity())
            if (intent == null && next.getComponent().getClassName().equals(BasketAvailabilityActivity.class.getName()))
                intent = next;
        assertTrue(intent != null);
        return intent;
    }

    private static BasketAvailabilityRequest.Data goOn(BasketDeliveryMethod delivery) {
        // DATA holds the request for the availability step: the chosen pharmacy, parcel shop, or
        // courier address and type.
        return (BasketAvailabilityRequest.Data) goOnIntent(delivery).getSerializableExtra("DATA");
    }

    private static BasketAvailabilityActivity availabilityAtPharmacy(int productId) throws Exception {
        BasketDeliveryMethod delivery = deliveryMethod(-1).get();
        choose(delivery, R.id.pharmacy_radio, R.id.search_editext);
        // the city search reads the pharmacies the basket's init data stores
        StandInServer.waitFor(() -> PharmaciesAAWrapper.getPharmacies().size() == 3);
        EditText city = delivery.findViewById(R.id.search_editext);
        // Searching this city picks the pharmacy used for the availability and order steps.
        city.setText("Warszawa");
        city.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInServer.waitFor(() -> true);
        BasketAvailabilityActivity availability = Robolectric.buildActivity(BasketAvailabilityActivity.class, goOnIntent(delivery)).setup().get();
        StandInServer.waitFor(() -> ((ListView) availability.findViewById(R.id.cart_list)).getAdapter() != null);
        return availability;
    }

    /** Through the basket to the personal data step, at a pharmacy or at the given step's intent. */
    private static BasketPersonalDataActivity personalData(Object from, boolean pharmacy) throws Exception {
        // When pharmacy is true, from is ignored and a fresh delivery step is built; otherwise
        // from must be the availability intent.
        BasketAvailabilityActivity availability = pharmacy ? availabilityAtPharmacy(0)
                : Robolectric.buildActivity(BasketAvailabilityActivity.class, (Intent) from).setup().get();
        // accept_order must be visible, which replaceAnItemThePharmacyLacks shows is not the case
        // while an item is missing.
        StandInServer.waitFor(() -> availability.findViewById(R.id.accept_order).getVisibility() == View.VISIBLE
                && ((ListView) availability.findViewById(R.id.cart_list)).getAdapter() != null);
        availability.findViewById(R.id.accept_order).performClick();
        return Robolectric.buildActivity(BasketPersonalDataActivity.class,
                shadowOf(availability).getNextStartedActivityForResult().intent).setup().get();
    }
}
