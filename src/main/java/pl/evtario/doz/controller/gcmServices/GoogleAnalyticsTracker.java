/*
 * Static helpers that turn app actions such as screen views, login, search, product views, list
 * clicks, cart changes, checkout steps and purchases into Firebase Analytics events, using the
 * library's standard event and parameter names. Each method gets the FirebaseAnalytics instance
 * from the activity or context it is given, fills a Bundle and logs exactly one event, except
 * sendTrackUser, which only sets the user id. Item-level data goes into nested Bundles placed
 * under ITEMS. Wherever a currency is set it is the fixed string PLN. All methods are static
 * synchronized, so calls run one at a time on the class lock.
 */
package pl.evtario.doz.controller.gcmServices;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import pl.evtario.doz.model.api.response.BasketProduct;
import pl.evtario.doz.model.api.response.Order;

public class GoogleAnalyticsTracker {

    /**
     * The same string is sent as both screen name and screen class. Any exception is swallowed, so
     * a failed log never reaches the caller.
     */
    public static synchronized void sendTrackScreen(String screenName, AppCompatActivity activity) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        } catch (Exception e) {
        }
    }

    /**
     * Only sets the user id on the analytics instance; later events carry it, and no event is
     * logged here.
     */
    public static synchronized void sendTrackUser(String userId, AppCompatActivity activity) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
                    .getInstance(activity);
            mFirebaseAnalytics.setUserId(userId);
        } catch (Exception e) {
        }
    }

    /**
     * The float price is widened to double and sent twice: as the event VALUE and as the PRICE of
     * the single item.
     */
    public static synchronized void sendTrackProduct(AppCompatActivity activity, String id, String name, String category, String manufact, float price) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);


            Bundle items = new Bundle();
            // Currency sits on the event bundle next to VALUE, which it qualifies.
            items.putString(FirebaseAnalytics.Param.CURRENCY, "PLN");
            items.putDouble(FirebaseAnalytics.Param.VALUE, price);

            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            item.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
            item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
            item.putString(FirebaseAnalytics.Param.ITEM_BRAND, manufact);
            item.putDouble(FirebaseAnalytics.Param.PRICE, price);

            // ITEMS is a one-element Parcelable array that wraps the single item bundle.
            items.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{item});

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, items);
        } catch (Exception e) {
        }
    }

    /**
     * The METHOD parameter is filled with the LOGIN event name itself, not with a real sign-in
     * method.
     */
    public static synchronized void sendLogIn(AppCompatActivity activity) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
                    .getInstance(activity);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.METHOD, FirebaseAnalytics.Event.LOGIN);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        } catch (Exception e) {
        }
    }

    /**
     * The search text is reported under the VIEW_SEARCH_RESULTS event, with no item list attached.
     */
    public static synchronized void sendSearchTerm(AppCompatActivity activity, String searchText) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
                    .getInstance(activity);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchText);

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bundle);
        } catch (Exception e) {
        }
    }

    /**
     * The category string is used as the list name; no items are attached.
     */
    public synchronized static void sendTrackProductsTable(AppCompatActivity activity, String category) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, category);

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
        } catch (Exception e) {
        }
    }

    /**
     * SELECT_ITEM: the list name goes on the event bundle, and the nested item carries only the
     * product id, converted to text.
     */
    public synchronized static void sendTrackProductClick(String categoryName, int productId, AppCompatActivity activity) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(productId));

            Bundle items = new Bundle();
            items.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, categoryName);
            items.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{item});

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, items);
        } catch (Exception e) {
        }
    }

    /**
     * There is no try/catch here, unlike most methods, so any exception from Firebase or Bundle
     * calls reaches the caller. Currency and value are put on the item bundle rather than the
     * event bundle.
     */
    public synchronized static void sendTrackProductAddToBasket(int productId, String productName, int quantity, double priceSell, Context context) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle item = new Bundle();
        item.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(productId));
        item.putString(FirebaseAnalytics.Param.ITEM_NAME, productName);
        // Quantity is stored as a long, not as a string as in the checkout methods.
        item.putLong(FirebaseAnalytics.Param.QUANTITY, quantity);

        item.putString(FirebaseAnalytics.Param.CURRENCY, "PLN");
        // VALUE is the line total. For example, quantity 3 at priceSell 12.5 gives 37.5.
        item.putDouble(FirebaseAnalytics.Param.VALUE, quantity * priceSell);

        Bundle items = new Bundle();
        items.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{item});

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, items);

    }

    /**
     * VIEW_CART is logged with an empty bundle, so no items or value are sent.
     */
    public synchronized static void sendTrackOpenBasket(AppCompatActivity activity) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

            Bundle items = new Bundle();
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_CART, items);
        } catch (Exception e) {
        }
    }

    /**
     * REMOVE_FROM_CART carries a currency but no VALUE, and the item carries only its id.
     */
    public synchronized static void sendTrackRemoveFromBasket(int productId, Context context) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(productId));

            Bundle items = new Bundle();
            items.putString(FirebaseAnalytics.Param.CURRENCY, "PLN");

            items.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{item});

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, items);
        } catch (Exception e) {
        }
    }

    /**
     * BEGIN_CHECKOUT variant that also sends the voucher as COUPON. Each basket product becomes
     * one item bundle. An exception anywhere, including converting a price, drops the whole event
     * silently.
     */
    public synchronized static void sendTrackStartBasketProcess(String voucher, float summary, AppCompatActivity activity, ArrayList<BasketProduct> bProductsList) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "PLN");
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, summary);
            bundle.putString(FirebaseAnalytics.Param.COUPON, voucher);

            ArrayList<Bundle> products = new ArrayList<>();
            for (BasketProduct bProduct : bProductsList) {
                Bundle item = new Bundle();

                item.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(bProduct.getId()));
                item.putString(FirebaseAnalytics.Param.ITEM_NAME, bProduct.getName());
                // Quantity is sent as a string here, while the add-to-cart and purchase events
                // send it as a long.
                item.putString(FirebaseAnalytics.Param.QUANTITY, String.valueOf(bProduct.getCount()));

                // PRICE holds the line total, the converted price times the count. For example,
                // price 4.5 with count 2 gives 9.0.
                double prize = Double.valueOf(bProduct.getPrice()) * bProduct.getCount();

                item.putDouble(FirebaseAnalytics.Param.PRICE, prize);

                // Category, variant and brand are always sent as empty strings.
                item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "");
                item.putString(FirebaseAnalytics.Param.ITEM_VARIANT, "");
                item.putString(FirebaseAnalytics.Param.ITEM_BRAND, "");

                products.add(item);

            }
            // An empty basket list still logs the event, with an empty ITEMS list.
            bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, products);

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);

        } catch (Exception e) {
        }
    }

    /**
     * Same as the coupon overload above, except that no COUPON parameter is set.
     */
    public synchronized static void sendTrackStartBasketProcess(float summary, AppCompatActivity activity, ArrayList<BasketProduct> bProductsList) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "PLN");
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, summary);

            ArrayList<Bundle> products = new ArrayList<>();
            for (BasketProduct bProduct : bProductsList) {
                Bundle item = new Bundle();

                item.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(bProduct.getId()));
                item.putString(FirebaseAnalytics.Param.ITEM_NAME, bProduct.getName());
                item.putString(FirebaseAnalytics.Param.QUANTITY, String.valueOf(bProduct.getCount()));

                double prize = Double.valueOf(bProduct.getPrice()) * bProduct.getCount();

                item.putDouble(FirebaseAnalytics.Param.PRICE, prize);

                item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "");
                item.putString(FirebaseAnalytics.Param.ITEM_VARIANT, "");
                item.putString(FirebaseAnalytics.Param.ITEM_BRAND, "");

                products.add(item);

            }
            bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, products);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
        } catch (Exception e) {
        }
    }

    /**
     * ADD_SHIPPING_INFO sends the delivery method name as the shipping tier, plus a currency but
     * no VALUE.
     */
    public synchronized static void sendTrackDeliveryMethod(String name, AppCompatActivity activity) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "PLN");
            bundle.putString(FirebaseAnalytics.Param.SHIPPING_TIER, name);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_SHIPPING_INFO, bundle);

        } catch (Exception e) {
        }
    }

    /**
     * Unlike the checkout methods, the basket list is put into ITEMS as is, without turning each
     * product into an item bundle. That requires BasketProduct to be Parcelable for this call to
     * compile.
     */
    public synchronized static void sendTrackPaymentMethod(String coupon, String paymentType, float summary, AppCompatActivity activity, ArrayList<BasketProduct> items) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "PLN");
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, summary);
            bundle.putString(FirebaseAnalytics.Param.COUPON, coupon);
            bundle.putString(FirebaseAnalytics.Param.PAYMENT_TYPE, paymentType);

            bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items);

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, bundle);

        } catch (Exception e) {
        }
    }

    /**
     * PURCHASE event built from a finished order. There is no try/catch, so a parse failure on
     * value, a product quantity or a product price reaches the caller, and then no event is
     * logged.
     */
    public synchronized static void sendTrackEndBasketProcess(String orderId, String store, String value, List<Order.Product> products, AppCompatActivity activity) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        bundle.putString(FirebaseAnalytics.Param.AFFILIATION, store);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "PLN");
        // value must be numeric text. For example, "59.99" becomes 59.99, while null or
        // non-numeric text throws before logEvent runs.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(value));

        ArrayList<Bundle> streamProducts = new ArrayList<>();

        for (Order.Product product : products) {
            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
            item.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
            item.putLong(FirebaseAnalytics.Param.QUANTITY, Long.valueOf(product.getQuantity()));
            // Each item's price is taken as given and is not multiplied by the quantity, unlike
            // the checkout methods.
            item.putDouble(FirebaseAnalytics.Param.PRICE, Double.valueOf(product.getPrice()));
            item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "");
            item.putString(FirebaseAnalytics.Param.ITEM_VARIANT, "");
            item.putString(FirebaseAnalytics.Param.ITEM_BRAND, "");


            streamProducts.add(item);
        }

        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, streamProducts);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }

    /**
     * The event name is built from a fixed prefix and typeTrack. For example, typeTrack "banner"
     * logs "dashboard_event_banner" with an empty bundle.
     */
    public static synchronized void sendTrackDashboardEvent(String typeTrack, AppCompatActivity activity) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("dashboard_event_" + typeTrack, bundle);

        } catch (Exception e) {
        }
    }

}
