/*
 * Shows one shop product. onCreate binds the views and listeners, reads a product id from the
 * launching intent's extras or from its data URI, and requests that product by id. updateProduct
 * then renders the name, availability, prices, short-date offer, discounts, delivery types,
 * encyclopedia text, refund options, related-product lists and image gallery. The fields count,
 * countShortDates, priceRXR and selectedAttributes hold the user's current choices; setPrice, the
 * add-to-cart listeners and updateAttributes all read them. Picking an attribute sends the whole
 * selection to AttributesForProductRestGetterController, and updateAttributes(Product.Attributes)
 * stores the attributes object it is given and rebuilds the attribute views and the price.
 */
package pl.evtario.doz.view.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;

import com.annimon.stream.Stream;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.google.android.flexbox.FlexboxLayout;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;
import org.lucasr.twowayview.TwoWayView;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.AddToBasketRestSetterController;
import pl.evtario.doz.controller.api.manager.AttributesForProductRestGetterController;
import pl.evtario.doz.controller.api.manager.MedKitListRestGetterController;
import pl.evtario.doz.controller.api.manager.ProductByIdRestGetterController;
import pl.evtario.doz.controller.api.manager.ProductFromFavoritesRestRemoverController;
import pl.evtario.doz.controller.api.manager.ProductInformAboutAvailabilityRestSetterController;
import pl.evtario.doz.controller.api.manager.ProductToFavoriteRestSetterController;
import pl.evtario.doz.controller.builders.CounterFabBuilder;
import pl.evtario.doz.controller.builders.ProductKitSetAlertBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper;
import pl.evtario.doz.controller.orm.RecentProductsAAWrapper;
import pl.evtario.doz.controller.tools.FloatToStringParser;
import pl.evtario.doz.controller.tools.TradeDublerTools;
import pl.evtario.doz.controller.tools.TriangleAnimator;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.ImageColorSetter;
import pl.evtario.doz.controller.viewController.ImageViewController;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.enums.LimitsEnum;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.MedKit;
import pl.evtario.doz.model.api.response.MedKitList;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.model.orm.objects.RecentProductsActiveAndroid;
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity;
import pl.evtario.doz.view.adapters.DashboardProductsGridAdapterNew;
import pl.evtario.doz.view.adapters.ProductImagesGridAdapter;
import pl.evtario.doz.view.adapters.ProductsInProductListAdapter;
import pl.evtario.doz.view.interfaces.FavouritesOrReplacementsInterface;
import pl.evtario.doz.view.interfaces.MedKitListInterface;
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface;
import pl.evtario.doz.view.interfaces.ProductInterface;
import pl.evtario.doz.view.interfaces.ProductsList;

public class ProductActivity extends AbstractAppCompatActivity implements ProductInterface, ProductsList, FavouritesOrReplacementsInterface, MedKitListInterface, ProductAddToCartInterface {

    /**
     * Height in dp that the similar-products and replacements sections get when they open.
     * onOpened converts it to pixels using the screen density.
     */
    private static final int PRODUCT_BOX_HEIGHT = 180; // dp

    private ImageViewTouch productImageView;
    private TextView productNameText;
    private TextView productPriceText;
    private TextView productPriceSingleText;
    private TextView productPriceTextShortDate;
    private TextView productPriceSingleTextShortDate;
    private TextView cartCountText;
    private TextView deliveryTypesText;
    private TextView deliveryTypesValuesText;
    private TextView producerText;
    private LinearLayout shortDatesLayout;
    private LinearLayout producerLayout;
    private View producentLine;
    private ImageButton countPlus;
    private ImageButton countMinus;
    private TextView countText;
    private ImageButton countPlusShortDates;
    private ImageButton countMinusShortDates;
    private TextView countTextShortDates;
    private LinearLayout countLayout;
    private Button addToCart;
    private Button addToCartShortDates;
    private Button nonAvailableButton;
    private FloatingActionButton notyfiFAB;
    private TextView replacementsHeader;
    private TextView similaritiesHeader;
    private TextView encyclopediaHeader;
    private TextView dosagesHeader;
    private TextView expirationDate;
    private TextView availableShortDate;
    private ImageView bestsellerIcon;
    private ImageView giftIcon;
    private ImageView promotionIcon;
    private ImageView newsIcon;
    private ImageView reccomendIcon;
    private TextView promotionIconText;
    private TextView reccomendIconText;
    private TextView newsIconText;
    private TextView bestsellerIconText;
    private TextView giftIconText;
    private LinearLayout bestsellerLayout;
    private LinearLayout giftLayout;
    private LinearLayout promotionLayout;
    private LinearLayout newsLayout;
    private LinearLayout reccomendLayout;
    private LinearLayout allReplacementsLayout;
    private LinearLayout refundationLayout;
    private LinearLayout nfzLayout;
    private LinearLayout nfzIconLayout;
    private LinearLayout attributesLayout;
    private LinearLayout discountLayout;
    private LinearLayout imagesLayout;
    private TextView discountTextView;
    private NiceSpinner nfz;
    private TextView nfzWarning;
    private TwoWayView allReplacements;
    private TextView refunded;

    private TwoWayView similaritiesListView;
    /**
     * Backing list shared by the similar-products adapter and its click listener. updateProduct
     * refills it in place with clear and addAll. Assigning a new list object instead would leave
     * the adapter and the listener reading the old one.
     */
    private ArrayList<Product> similaritiesList;
    private ProductsInProductListAdapter similaritiesListAdapter;
    private TwoWayView replacementsListView;
    /**
     * Backing list for the replacements section. Like the other related lists, it must be changed
     * in place so that its adapter and its click listener keep seeing the same object.
     */
    private ArrayList<Product> replacementsList;
    private ProductsInProductListAdapter replacementsListAdapter;
    private TwoWayView dosagesListView;
    /**
     * Backing list for the other-doses section, shared in the same way by dosagesListAdapter and
     * the click listener from addListViewListener.
     */
    private ArrayList<Product> dosagesList;
    private ProductsInProductListAdapter dosagesListAdapter;

    /**
     * Units of the regular offer. The minus button keeps it at 1 or more, and the plus button
     * keeps it below LimitsEnum.MAX_AMOUNT_PRODUCT_IN_CART. setPrice, the refund spinner listener
     * and addToCart all multiply by it or send it.
     */
    private int count = 1;
    /**
     * Units of the short-date offer. The buttons keep it between 1 and the quantity of the first
     * short-date item, and it is sent as the amount when that offer is added to the basket.
     */
    private int countShortDates = 1;
    /**
     * Price of the refund option picked in the nfz spinner. A value of -1 means nothing is picked.
     * setPrice then shows a price range, and the add-to-cart listener refuses the product with a
     * negative notice.
     */
    private float priceRXR = -1.0f;
    private NestedScrollView scroll;

    private FloatingActionButton addToMedKitFAB;
    private FloatingActionButton addToFavouritesFAB;
    private FloatingActionButton addToPillsReminderFAB;
    private FloatingActionsMenu floatingActionsMenu;
    private com.google.android.material.floatingactionbutton.FloatingActionButton chatFAB;

    private RelativeLayout expandEncyclopediaButton;
    private ExpandableLinearLayout expandableEncyclopediaLayout;
    private RelativeLayout expandSimilaritiesButton;
    private ExpandableLinearLayout expandableSimilaritiesLayout;
    private RelativeLayout expandReplacementsButton;
    private ExpandableLinearLayout expandableReplacementsLayout;
    private RelativeLayout expandDosagesButton;
    private ExpandableLinearLayout expandableDosagesLayout;
    private TextView encyclopediaText;

    private RelativeLayout expandDescriptionHeader;
    private RelativeLayout expandEncyclopediaHeader;
    private RelativeLayout expandSimilaritiesHeader;
    private RelativeLayout expandReplacementsHeader;
    private RelativeLayout expandDosagesHeader;

    private TwoWayView imagesTwoWayView;

    /**
     * Assigned only in updateProduct, so it stays null until the first product has been rendered.
     * The favourites listener checks for that before reading it.
     */
    private Product product;
    /**
     * Ids of the attribute values picked across every attribute group. Each updateProduct call
     * recreates it empty, and every attribute request sends it whole. A group counts as chosen
     * when any of its value ids is in the list.
     */
    ArrayList<Integer> selectedAttributes;
    /**
     * Id sent with the product, favourites, basket, med-kit dialog and attribute requests. It is 0
     * until the intent supplies an id, and updateProduct overwrites it with the loaded product's
     * id.
     */
    int productId = 0;

    private LinearLayout lidLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_product);

        ActionBarController.INSTANCE.initActionBar(this, getSupportActionBar());

        productImageView = findViewById(R.id.product_image);
        productNameText = findViewById(R.id.product_name);
        productPriceText = findViewById(R.id.product_price);
        productPriceSingleText = findViewById(R.id.product_price_single);
        productPriceTextShortDate = findViewById(R.id.product_price_short_date);
        productPriceSingleTextShortDate = findViewById(R.id.product_price_single_short_date);
        addToCart = findViewById(R.id.add_to_cart);
        addToCartShortDates = findViewById(R.id.add_to_cart_short_date);
        nonAvailableButton = findViewById(R.id.not_available_button);
        countLayout = findViewById(R.id.count_layout);
        addToMedKitFAB = findViewById(R.id.add_to_medkit_fab);
        notyfiFAB = findViewById(R.id.notify_fab);
        chatFAB = findViewById(R.id.chat_fab);
        addToFavouritesFAB = findViewById(R.id.add_to_favourites_fab);
        addToPillsReminderFAB = findViewById(R.id.add_to_pills_reminder_fab);
        countPlus = findViewById(R.id.plus);
        countMinus = findViewById(R.id.minus);
        countPlusShortDates = findViewById(R.id.plus_short_date);
        countMinusShortDates = findViewById(R.id.minus_short_date);
        countText = findViewById(R.id.count);
        countTextShortDates = findViewById(R.id.count_short_date);
        deliveryTypesText = findViewById(R.id.delivery_types);
        deliveryTypesValuesText = findViewById(R.id.delivery_types_values);
        scroll = findViewById(R.id.scroll);
        nfzLayout = findViewById(R.id.nfz_layout);
        refundationLayout = findViewById(R.id.refundation_layout);
        discountLayout = findViewById(R.id.discount_layout);
        discountTextView = findViewById(R.id.discount_text);
        nfz = findViewById(R.id.nfz);
        refunded = findViewById(R.id.refunded);
        nfzWarning = findViewById(R.id.nfz_warning);
        allReplacements = findViewById(R.id.allreplacements);
        expandEncyclopediaHeader = findViewById(R.id.expand_encyclopedia_header);
        expandDescriptionHeader = findViewById(R.id.expand_description_header);
        expandEncyclopediaButton = findViewById(R.id.expand_encyclopedia_button);
        expandableEncyclopediaLayout = findViewById(R.id.expandable_encyclopedia_layout);
        encyclopediaText = findViewById(R.id.encyclopedia);
        expandSimilaritiesHeader = findViewById(R.id.expand_similarity_header);
        expandSimilaritiesButton = findViewById(R.id.expand_similarity_button);
        expandableSimilaritiesLayout = findViewById(R.id.expandable_similarity_layout);
        expandReplacementsHeader = findViewById(R.id.expand_replacements_header);
        expandReplacementsButton = findViewById(R.id.expand_replacements_button);
        expandableReplacementsLayout = findViewById(R.id.expandable_replacements_layout);
        expandDosagesHeader = findViewById(R.id.expand_dosages_header);
        expandDosagesButton = findViewById(R.id.expand_dosages_button);
        expandableDosagesLayout = findViewById(R.id.expandable_dosages_layout);
        encyclopediaHeader = findViewById(R.id.expand_encyclopedia_title);
        similaritiesHeader = findViewById(R.id.expand_similarity_title);
        replacementsHeader = findViewById(R.id.expand_replacements_title);
        dosagesHeader = findViewById(R.id.expand_dosages_title);
        producerText = findViewById(R.id.producent);
        shortDatesLayout = findViewById(R.id.short_dates_layout);
        expirationDate = findViewById(R.id.expiration_date);
        availableShortDate = findViewById(R.id.available_short_date);
        similaritiesListView = findViewById(R.id.similarities_list);
        similaritiesList = new ArrayList();
        // Each related section uses one ArrayList for both its adapter and its click listener, so
        // refilling the list changes both what is drawn and what a tap opens.
        similaritiesListAdapter = new ProductsInProductListAdapter(this,  similaritiesList, this);
        similaritiesListView.setAdapter(similaritiesListAdapter);
        similaritiesListView.setDrawSelectorOnTop(true);
        addListViewListener(similaritiesListView, similaritiesList);
        replacementsListView = findViewById(R.id.replacements_list);
        replacementsList = new ArrayList();
        replacementsListAdapter = new ProductsInProductListAdapter(this,  replacementsList, this);
        replacementsListView.setAdapter(replacementsListAdapter);
        addListViewListener(replacementsListView, replacementsList);
        dosagesListView = findViewById(R.id.dosages_list);
        dosagesList = new ArrayList();
        dosagesListAdapter = new ProductsInProductListAdapter(this,  dosagesList, this);
        dosagesListView.setAdapter(dosagesListAdapter);
        addListViewListener(dosagesListView, dosagesList);
        bestsellerIcon = findViewById(R.id.bestseller_icon);
        giftIcon = findViewById(R.id.gift_icon);
        promotionIcon = findViewById(R.id.promotion_icon);
        newsIcon = findViewById(R.id.news_icon);
        reccomendIcon = findViewById(R.id.reccomend_icon);
        promotionIconText = findViewById(R.id.promotion_icon_text);
        reccomendIconText = findViewById(R.id.reccommend_icon_text);
        newsIconText = findViewById(R.id.news_icon_text);
        bestsellerIconText = findViewById(R.id.bestseller_icon_text);
        giftIconText = findViewById(R.id.gift_icon_text);
        bestsellerLayout = findViewById(R.id.bestseller_icon_layout);
        giftLayout = findViewById(R.id.gift_icon_layout);
        allReplacementsLayout = findViewById(R.id.allreplacements_layout);
        producerLayout = findViewById(R.id.producent_layout);
        producentLine = findViewById(R.id.producent_line);
        promotionLayout = findViewById(R.id.promotion_icon_layout);
        newsLayout = findViewById(R.id.news_icon_layout);
        reccomendLayout = findViewById(R.id.reccomend_icon_layout);
        nfzIconLayout = findViewById(R.id.rx_icon_layout);
        attributesLayout = findViewById(R.id.attributes_layout);
        imagesTwoWayView = findViewById(R.id.images);
        imagesLayout = findViewById(R.id.images_layout);

        // Tapping a badge icon shows its label in the matching text view for about one second.
        addToolTipListener(giftIcon, getResources().getString(R.string.gift), giftIconText);
        addToolTipListener(bestsellerIcon, getResources().getString(R.string.bestseller), bestsellerIconText);
        addToolTipListener(promotionIcon, getResources().getString(R.string.promotion), promotionIconText);
        addToolTipListener(newsIcon, getResources().getString(R.string.news), newsIconText);
        addToolTipListener(reccomendIcon, getResources().getString(R.string.reccomended), reccomendIconText);

        // Hides the floating menu and the chat button while the page scrolls down and shows them
        // on any other scroll change. The lambda reads floatingActionsMenu, which is only assigned
        // further down in onCreate. This works because the listener fires on later scroll events,
        // not during onCreate.
        scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY > oldScrollY) {
                floatingActionsMenu.setVisibility(View.GONE);
                chatFAB.setVisibility(View.GONE);
            } else {
                floatingActionsMenu.setVisibility(View.VISIBLE);
                chatFAB.setVisibility(View.VISIBLE);
            }
        });

        // Minus never takes the count below one unit. Each step rewrites the count text and lets
        // setPrice recompute every price shown for the new count.
        countMinus.setOnClickListener(view -> {
            if (count > 1) {
                count--;
                countText.setText(String.valueOf(count));
                setPrice();
            }
        });
        // Plus stops one short of LimitsEnum.MAX_AMOUNT_PRODUCT_IN_CART. Any exception thrown
        // inside the handler is swallowed, and the count keeps its previous value.
        countPlus.setOnClickListener(view -> {
            try {
                if (count < LimitsEnum.MAX_AMOUNT_PRODUCT_IN_CART.getValue()) {
                    count++;
                    countText.setText(String.valueOf(count));
                    setPrice();
                }
            } catch (Exception e) {
            }
        });

        lidLayout = findViewById(R.id.lid);
        floatingActionsMenu = findViewById(R.id.multiple_actions_down);
        // The lid layout is visible only while the floating actions menu is expanded, and it is
        // hidden again when the menu collapses.
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                lidLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                lidLayout.setVisibility(View.GONE);
            }
        });

        // Fetches the med-kit list. updateMedKitList, the MedKitListInterface callback, turns a
        // received list into the dialog for adding this product to a set.
        addToMedKitFAB.setOnClickListener(view -> MedKitListRestGetterController.getMedKitList(ProductActivity.this));

        // Taps do nothing while product is still null. Otherwise the current favourite flag
        // decides between add and remove. afterAddOrRemoveToFavorites then sets the flag and the
        // button icon from its whatDidIt argument.
        addToFavouritesFAB.setOnClickListener(view -> {
            if (product == null) return;
            if (!product.getFavorite()) {
                ProductToFavoriteRestSetterController.addProductToFavorites(productId, ProductActivity.this, "ai_shop_product");
            } else {
                ProductFromFavoritesRestRemoverController.removeProductFromFavorites(productId, ProductActivity.this);
            }
        });

        // Opens the description screen with the first description entry as CONTENT. A null product
        // or an empty description list throws inside the try, and the tap is ignored.
        // updateProduct also hides this header when the list is empty.
        expandDescriptionHeader.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(ProductActivity.this, ProductDescriptionActivity.class);
                intent.putExtra("CONTENT", product.getDescription().get(0));
                startActivity(intent);
            } catch (Exception e) {
            }
        });

        // The arrow button and the title of each section both toggle the same expandable layout,
        // so either one opens or closes it.
        expandEncyclopediaButton.setOnClickListener(view -> expandableEncyclopediaLayout.toggle());

        expandSimilaritiesButton.setOnClickListener(view -> expandableSimilaritiesLayout.toggle());

        expandReplacementsButton.setOnClickListener(view -> expandableReplacementsLayout.toggle());

        expandDosagesButton.setOnClickListener(view -> expandableDosagesLayout.toggle());

        encyclopediaHeader.setOnClickListener(view -> expandableEncyclopediaLayout.toggle());

        similaritiesHeader.setOnClickListener(view -> expandableSimilaritiesLayout.toggle());

        replacementsHeader.setOnClickListener(view -> expandableReplacementsLayout.toggle());

        dosagesHeader.setOnClickListener(view -> expandableDosagesLayout.toggle());

        // Wires rotation and height handling for each section. The similar-products and
        // replacements sections pass isBig true and get the fixed PRODUCT_BOX_HEIGHT when open.
        // Dosages and encyclopedia wrap their content.
        addListener(expandableDosagesLayout, expandDosagesButton, expandDosagesHeader, false, dosagesListAdapter, false);
        addListener(expandableEncyclopediaLayout, expandEncyclopediaButton, expandEncyclopediaHeader, false, null, false);
        addListener(expandableSimilaritiesLayout, expandSimilaritiesButton, expandSimilaritiesHeader, true, similaritiesListAdapter, false);
        addListener(expandableReplacementsLayout, expandReplacementsButton, expandReplacementsHeader, true, replacementsListAdapter, false);

        // A PRODUCT_ID extra sets the id first. Bundle.getInt returns 0 when the key is absent.
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            productId = bundle1.getInt("PRODUCT_ID");
        }

        // A data URI, when present, overrides the extra. The id is the text between the end of the
        // marker "apteka/p" (8 characters, hence + 8) and the first hyphen in the string. For a
        // path ending in apteka/p123-name this yields 123. A missing URI (getData() returns null),
        // a hyphen before the marker or a non-numeric id throws, and the catch keeps the id read
        // from the extra.
        try {
            String uri  = getIntent().getData().toString();
            productId = Integer.valueOf(uri.substring(uri.indexOf("apteka/p") + 8, uri.indexOf("-")));

            TradeDublerTools.addTUID(uri, this);
        } catch (Exception e) {
        }

        // Requests the product for the id chosen above. updateProduct fills in the screen from the
        // returned Product.
        ProductByIdRestGetterController.getProduct(productId, this);
    }

    /**
     * Opens another ProductActivity for the tapped item. list is the same object its adapter
     * shows, so position i indexes what is on screen. An empty list returns early, and a failure
     * while reading or parsing the id is swallowed.
     */
    private void addListViewListener(TwoWayView listView, ArrayList<Product> list) {
        listView.setOnItemClickListener((adapterView, view, i, j) -> {
            if (list.size() == 0) {
                return;
            }
            try {
                Intent intent = new Intent(ProductActivity.this, ProductActivity.class);
                intent.putExtra("PRODUCT_ID", Integer.valueOf(list.get(i).getId()));
                startActivity(intent);
            } catch (Exception e) {
            }
        });
    }

    /**
     * Sets the label, brings the text view above overlapping siblings, and posts a reset to an
     * empty string 1000 ms later. A new Handler is created on each tap, bound to the looper of the
     * thread that runs the click.
     */
    private void addToolTipListener(ImageView icon, String text, TextView textView) {
        icon.setOnClickListener(view -> {
            textView.setText(text);
            textView.bringToFront();
            Handler handler = new android.os.Handler();
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> textView.setText(""), 1000);
        });
    }

    /**
     * Attaches open and close behaviour to one expandable section. The arrow rotates from 0° to
     * 180° just before opening and back just before closing. After opening, sections with isBig
     * get a fixed pixel height and the others get WRAP_CONTENT.
     */
    private void addListener(ExpandableLinearLayout expandableLinearLayout, RelativeLayout expandableButton, RelativeLayout header, boolean isBig, ProductsInProductListAdapter productsInProductListAdapter, Boolean isDescription) {
        expandableLinearLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                TriangleAnimator.createRotateAnimator(expandableButton, 0f, 180f)
                        .start();
            }

            @Override
            public void onPreClose() {
                TriangleAnimator.createRotateAnimator(expandableButton, 180f, 0f)
                        .start();
            }

            @Override
            public void onOpened() {
                super.onOpened();
                ViewGroup.LayoutParams params = expandableLinearLayout.getLayoutParams();
                try {
                    if (isBig) {
                        // Converts dp to pixels as densityDpi / 160 * PRODUCT_BOX_HEIGHT. A 480
                        // dpi screen gives 3 * 180 = 540 px. The int cast drops fractions, so 420
                        // dpi gives 2.625 * 180 = 472.5, stored as 472.
                        params.height = (int) (getResources().getDisplayMetrics().densityDpi / 160f * ((float) PRODUCT_BOX_HEIGHT));
                    } else {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    expandableLinearLayout.setLayoutParams(params);
                } catch (Exception e) {
                }
            }

            @Override
            public void onClosed() {
                super.onClosed();
                if (!isDescription) {
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshes the cart badge each time the screen comes back to the foreground. It also
        // sends a screen view under the same "ai_shop_product" label that this activity passes
        // with its requests.
        super.onResume();
        updateCart();
        GoogleAnalyticsTracker.sendTrackScreen("ai_shop_product", this);
    }

    @Override
    protected void onDestroy() {
        // Cancels queued Croutons before teardown, so none stay pending for this destroyed
        // activity.
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    /**
     * The action-bar home arrow finishes this activity, which returns to the screen below it on
     * the back stack.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateProduct(Product product) {
        GoogleAnalyticsTracker.sendTrackProduct(this, product.getId(), product.getName(), product.getType(), product.getProducer(),
                product.getPrice());

        this.product = product;
        productId = product.getIntId();
        // Collects replacements and similar products, but not other doses, for the grid of
        // alternatives shown with unavailable products.
        ArrayList<Product> allList = new ArrayList<>();
        selectedAttributes = new ArrayList<>();
        if (this.product == null) return;

        // An unavailable product gets a grayscale image and gray prices. The cart button and
        // counter are hidden, and the not-available button and notify button are shown. The
        // alternatives grid appears when the product reports replacements. An available product
        // reverses each of these, using orange prices.
        if (!this.product.getAvailable()) {
            ImageColorSetter.setColorGraystyleImageViewTouch(true, productImageView);
            addToCart.setVisibility(View.GONE);
            countLayout.setVisibility(View.GONE);
            if(this.product.getReplacementsCount() > 0) {
                allReplacementsLayout.setVisibility(View.VISIBLE);
            }
            productPriceText.setTextColor(getResources().getColor(R.color.gray));
            productPriceSingleText.setTextColor(getResources().getColor(R.color.gray));
            nonAvailableButton.setVisibility(View.VISIBLE);
            notyfiFAB.setVisibility(View.VISIBLE);
            // Registers interest in this product becoming available. afterNotyfiIfAvailable then
            // shows a fixed confirmation string.
            notyfiFAB.setOnClickListener(view -> ProductInformAboutAvailabilityRestSetterController.informAboutProductAvailability(this.product.getIntId(), ProductActivity.this, "ai_shop_product"));
        } else {
            ImageColorSetter.setColorGraystyleImageViewTouch(false, productImageView);
            addToCart.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.VISIBLE);
            notyfiFAB.setVisibility(View.GONE);
            nonAvailableButton.setVisibility(View.GONE);
            allReplacementsLayout.setVisibility(View.GONE);
            productPriceText.setTextColor(getResources().getColor(R.color.orange));
            productPriceSingleText.setTextColor(getResources().getColor(R.color.orange));
        }

        // Only the first short-date item is offered. Its price string is parsed and multiplied by
        // countShortDates, so a price of "4.50" with 3 units shows the formatted 13.5 followed by
        // the currency string.
        if (product.getShortDateItems().size() > 0) {
            shortDatesLayout.setVisibility(View.VISIBLE);
            expirationDate.setText(product.getShortDateItems().get(0).getExpireDate());
            availableShortDate.setText(product.getShortDateItems().get(0).getQuantity());
            productPriceTextShortDate.setText(FloatToStringParser.parseFloatToString(Float.parseFloat(product.getShortDateItems().get(0).getPrice()) * countShortDates) + getString(R.string.currency));
            // Minus stops at one unit. The per-unit text is shown only for more than one unit, and
            // it is cleared when the count drops back to 1.
            countMinusShortDates.setOnClickListener(view -> {
                if (countShortDates > 1) {
                    countShortDates--;
                    countTextShortDates.setText(String.valueOf(countShortDates));
                    productPriceTextShortDate.setText(FloatToStringParser.parseFloatToString(Float.parseFloat(product.getShortDateItems().get(0).getPrice()) * countShortDates) + getString(R.string.currency));
                    if (countShortDates > 1) {
                        productPriceSingleTextShortDate.setText( " / " + product.getShortDateItems().get(0).getPrice() + getString(R.string.currency_sz));
                    } else {
                        productPriceSingleTextShortDate.setText("");
                    }
                }
            });
            // Plus is capped by the first item's quantity, which arrives as a string. If that
            // string or the price cannot be parsed, the exception is swallowed and the count stays
            // as it was.
            countPlusShortDates.setOnClickListener(view -> {
                try {
                    if (countShortDates < Integer.parseInt(product.getShortDateItems().get(0).getQuantity())) {
                        countShortDates++;
                        countTextShortDates.setText(String.valueOf(countShortDates));
                        productPriceTextShortDate.setText(FloatToStringParser.parseFloatToString(Float.parseFloat(product.getShortDateItems().get(0).getPrice()) * countShortDates) + getString(R.string.currency));
                        productPriceSingleTextShortDate.setText( " / " + product.getShortDateItems().get(0).getPrice() + getString(R.string.currency_sz));
                    }
                } catch (Exception e) {

                }
            });
            countTextShortDates.setText(String.valueOf(countShortDates));
            // Adds the short-date offer to the basket using the short-date item's own id, the
            // current countShortDates and the product's regular price.
            addToCartShortDates.setOnClickListener(view -> AddToBasketRestSetterController.addToBasketShortDate(this,
                    productId,
                    product.getName(),
                    countShortDates,
                    product.getPrice(),
                    product.getShortDateItems().get(0).getId(),
                    "ai_shop_product"));
        } else {
            shortDatesLayout.setVisibility(View.GONE);
        }

        // A cross-sale discount takes priority over a per-quantity one. Either one sets the banner
        // text and opens PromotionActivity with the discount id and the discount type. A discount
        // with neither part leaves the banner visible with no new text or click action.
        if (this.product.getDiscount() != null) {
            discountLayout.setVisibility(View.VISIBLE);
            if (this.product.getDiscount().getDiscountCrossSale() != null) {
                discountTextView.setText(this.product.getDiscount().getDiscountCrossSale().getName());
                discountLayout.setOnClickListener(view -> {
                    Intent intent = new Intent(ProductActivity.this, PromotionActivity.class);
                    intent.putExtra("ID", this.product.getDiscount().getDiscountCrossSale().getId());
                    intent.putExtra("TYPE", this.product.getDiscount().getType());
                    startActivity(intent);
                });
            } else if (this.product.getDiscount().getDiscountPerQuantity() != null) {
                discountTextView.setText(this.product.getDiscount().getDiscountPerQuantity().getName());
                discountLayout.setOnClickListener(view -> {
                    Intent intent = new Intent(ProductActivity.this, PromotionActivity.class);
                    intent.putExtra("ID", this.product.getDiscount().getDiscountPerQuantity().getId());
                    intent.putExtra("TYPE", this.product.getDiscount().getType());
                    startActivity(intent);
                });
            }
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        productNameText.setText(this.product.getName());
        // Shows the current count, which keeps its value across repeated updateProduct calls
        // within this activity.
        countText.setText(String.valueOf(count));
        // When there is no producer, both the producer row and its divider line are hidden.
        if (this.product.getProducer() == null) {
            producerLayout.setVisibility(View.GONE);
            producentLine.setVisibility(View.GONE);
        } else {
            producerText.setText(this.product.getProducer());
        }
        // Removes the stored recent-product row for this id, then saves a new one with the current
        // name, price and icon.
        RecentProductsAAWrapper.deleteRecentProductById(productId);
        RecentProductsAAWrapper.saveNewRecentProduct(new RecentProductsActiveAndroid(productId, this.product.getName(),
                String.valueOf(this.product.getPrice()), this.product.getIcon()));

        // Joins the names of delivery types that are both active and visible. Because the reduce
        // starts from an empty string, a line separator goes before each name, and one more is
        // added at the end. So names A and B give separator, A, separator, B, separator.
        deliveryTypesText.setText(
                Stream.of(this.product.getDeliveryTypes()).filter(type -> type.isActive() && type.isVisible()).map(Product.DeliveryType::getName).reduce("",
                        (s, next) -> s + System.getProperty("line.separator") + next)
                        + System.getProperty("line.separator"));


        // Builds the fee column from the same filtered types in the same order, with each fee
        // followed by " zł". Line n of the fees therefore lines up with line n of the names.
        deliveryTypesValuesText.setText(
                Stream.of(this.product.getDeliveryTypes())
                        .filter(type -> type.isActive() && type.isVisible())
                        .map(Product.DeliveryType::getDeliveryFee)
                        .reduce("", (s, next) -> s + System.getProperty("line.separator") + next + " z\u0142") + System.getProperty("line.separator"));

        // With no encyclopedia entries, the section header is hidden and its text cleared.
        // Otherwise each entry is formatted by addNewDescription, which drops entries with empty
        // content. The entries are joined as HTML and rendered with Html.fromHtml. The expandable
        // layout then takes the text view's current height.
        if (this.product.getEncyclopedia().getEncyclopediaDescriptionList().isEmpty()) {
            expandEncyclopediaHeader.setVisibility(View.GONE);
            encyclopediaText.setText("");
        } else {
            expandEncyclopediaHeader.setVisibility(View.VISIBLE);
            String text = "";
            for (Product.Encyclopedia.EncyclopediaDescription item : this.product.getEncyclopedia().getEncyclopediaDescriptionList()) {
                text += addNewDescription(item.getName(), item.getContent());
            }
            encyclopediaText.setText(Html.fromHtml(text));
            ViewGroup.LayoutParams params = expandableEncyclopediaLayout.getLayoutParams();
            params.height = encyclopediaText.getHeight();
            expandableEncyclopediaLayout.setLayoutParams(params);
        }
        // The description header appears only when there is at least one description entry to
        // open.
        if (product.getDescription().isEmpty()) {
            expandDescriptionHeader.setVisibility(View.GONE);
        } else {
            expandDescriptionHeader.setVisibility(View.VISIBLE);
        }

        // A refunded product shows the refund block and fills the nfz spinner. Until a refund is
        // picked (priceRXR below 0), the price reads as R.string.price_null. setPrice, called at
        // the end of this method, then writes the price text again.
        if (product.isRefunded()) {
            refundationLayout.setVisibility(View.VISIBLE);
            if (priceRXR < 0) {
                productPriceText.setText(getString(R.string.price_null));
                productPriceSingleText.setText("");
            } else {
                productPriceText.setText(FloatToStringParser.parseFloatToString(priceRXR * count) + getString(R.string.currency));
                if (count > 1) {
                    productPriceSingleText.setText( " / " + FloatToStringParser.parseFloatToString(product.getPrice()) + getString(R.string.currency_sz));
                } else {
                    productPriceSingleText.setText("");
                }
            }
            // Spinner position 0 holds the placeholder R.string.choose_refundation, so position i
            // maps to getRefundsList().get(i - 1). Picking position 2 selects the second refund in
            // the list.
            ArrayList<String> refundations = new ArrayList<>();
            refundations.add(getString(R.string.choose_refundation));
            Stream.of(this.product.getRefundsList()).forEach(refundation -> refundations.add(refundation.getName()));
            nfz.attachDataSource(refundations);
            // Picking a refund stores its price in priceRXR and shows priceRXR * count, plus a
            // per-unit price above one unit. Picking the placeholder resets priceRXR to -1 and
            // shows a range from the first to the last refund price, taken in list order.
            nfz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == 0) { // choose
                        priceRXR = -1.0f;
                    } else {
                        priceRXR = ProductActivity.this.product.getRefundsList().get(i - 1).getPrice();
                    }
                    if (priceRXR < 0) {
                        productPriceText.setText(
                                "od " +
                                        FloatToStringParser.parseFloatToString(ProductActivity.this.product.getRefundsList().get(0).getPrice()) + getString(R.string.currency) + System.getProperty("line.separator") +
                                        "do " +
                                        FloatToStringParser.parseFloatToString(ProductActivity.this.product.getRefundsList().get(ProductActivity.this.product.getRefundsList().size() - 1).getPrice()) + getString(R.string.currency));
                    } else {
                        productPriceText.setText(FloatToStringParser.parseFloatToString(priceRXR * count) + getString(R.string.currency));
                        if (count > 1) {
                            productPriceSingleText.setText( " / " + FloatToStringParser.parseFloatToString(priceRXR) + getString(R.string.currency_sz));
                        } else {
                            productPriceSingleText.setText("");
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    priceRXR = -1.0f;
                }
            });
            // For refunded products, the two delivery columns are replaced by a single notice.
            deliveryTypesRX();
        }
        // The product icon goes into the zoomable image, fitted to the screen. Prescription
        // products then use the RX scaling helper and show the RX icon and the nfz layout. Other
        // products hide the refund block and the RX icon.
        PicassoLoader.loadImageViewTouchWithScale(this.product.getIcon(), this, productImageView);
        productImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        if (product.isPrescription()) {
            nfzIconLayout.setVisibility(View.VISIBLE);
            nfzLayout.setVisibility(View.VISIBLE);
            ImageViewController.scaleImageViewTouchRX(productImageView, this);
        } else {
            refundationLayout.setVisibility(View.GONE);
            nfzIconLayout.setVisibility(View.GONE);
            ImageViewController.scaleImageViewTouch(productImageView, this);
        }

        // Each non-empty related list is copied into its section's backing list in place, the
        // adapter is notified, and the section is toggled open. An empty list hides the section
        // header instead. Replacements and similar items are also added to allList.
        if (product.getRelatedItems().getReplacements().size() > 0) {
            replacementsList.clear();
            replacementsList.addAll(product.getRelatedItems().getReplacements());
            replacementsListAdapter.notifyDataSetChanged();
            allList.addAll(product.getRelatedItems().getReplacements());
            expandableReplacementsLayout.toggle();
        } else {
            expandReplacementsHeader.setVisibility(View.GONE);
        }
        if (product.getRelatedItems().getSimilar().size() > 0) {
            similaritiesList.clear();
            similaritiesList.addAll(product.getRelatedItems().getSimilar());
            similaritiesListAdapter.notifyDataSetChanged();
            allList.addAll(product.getRelatedItems().getSimilar());
            expandableSimilaritiesLayout.toggle();
        } else {
            expandSimilaritiesHeader.setVisibility(View.GONE);
        }
        if (product.getRelatedItems().getOtherDoses().size() > 0) {
            dosagesList.clear();
            dosagesList.addAll(product.getRelatedItems().getOtherDoses());
            dosagesListAdapter.notifyDataSetChanged();
            expandableDosagesLayout.toggle();
        } else {
            expandDosagesHeader.setVisibility(View.GONE);
        }

        // Grid of alternatives built over allList. Its click listener reads allList directly, so a
        // tapped position matches the item the adapter drew there.
        DashboardProductsGridAdapterNew dpgan = new DashboardProductsGridAdapterNew(this, allList);
        allReplacements.setAdapter(dpgan);
        allReplacements.setOnItemClickListener((adapterView, view, position, id) -> {
            Intent intent = new Intent(ProductActivity.this, ProductActivity.class);
            intent.putExtra("PRODUCT_ID", allList.get(position).getIntId());
            startActivity(intent);
        });

        // These branches only switch badges on. Nothing in this method hides a badge.
        if (this.product.getPromotion()) {
            promotionLayout.setVisibility(View.VISIBLE);
        }
        if (this.product.getBestseller()) {
            bestsellerLayout.setVisibility(View.VISIBLE);
        }
        if (this.product.getGift()) {
            giftLayout.setVisibility(View.VISIBLE);
        }
        if (this.product.getNews()) {
            newsLayout.setVisibility(View.VISIBLE);
        }
        if (this.product.getRecommend()) {
            reccomendLayout.setVisibility(View.VISIBLE);
        }
        // The icon and title follow the favourite flag, so the button's next tap performs the
        // opposite action.
        if (!this.product.getFavorite()) {
            addToFavouritesFAB.setIcon(R.drawable.favourite);
            addToFavouritesFAB.setTitle(getString(R.string.add_to_favorites_));
        } else {
            addToFavouritesFAB.setIcon(R.drawable.favourite_active);
            addToFavouritesFAB.setTitle(getString(R.string.delete_from_favorites_));
        }
        // Yes or no text for the refund row, set apart from the refund layout handled above.
        if (this.product.isRefunded()) {
            refunded.setText(getString(R.string.yes));
        } else {
            refunded.setText(getString(R.string.no));
        }

        // Scrolls back to the top of the page after the content has been rewritten.
        scroll.smoothScrollTo(0, 0);

        // Opens the pill reminder form, prefilled with this product's id, name and icon.
        addToPillsReminderFAB.setOnClickListener(view -> {
            Intent intent = new Intent(this, NewPillReminderActivity.class);
            intent.putExtra("PRODUCT_ID", productId);
            intent.putExtra("PRODUCT_NAME", this.product.getName());
            intent.putExtra("PRODUCT_IMAGE", this.product.getIcon());
            startActivity(intent);
        });

        // The thumbnail strip appears only with two or more images. With a single image, the main
        // view already shows it.
        if (product.getImages() != null && product.getImages().size() > 1) {
            populateImages();
            imagesLayout.setVisibility(View.VISIBLE);
        } else {
            imagesLayout.setVisibility(View.GONE);
        }

        // Builds the attribute views first. setPrice then computes the price and installs the
        // add-to-cart listener that fits the current count, refund choice and attribute state.
        updateAttributes();
        setPrice();
        new CounterFabBuilder().buildForProductActivity(this, productId, this.product.getName(), this.product.getIcon());

    }

    /**
     * Takes an attributes object for the current selection and stores it on the product. When its
     * productPrice string parses, it becomes the product price; otherwise the old price stays. The
     * views and price are then rebuilt so they match the new combination.
     */
    public void updateAttributes(Product.Attributes attributes) {
        Product.Attributes attributes1 = attributes;
        product.setAttributes(attributes); // combo update
        try {
            product.setPrice(Float.parseFloat(attributes1.getProductPrice()));
        } catch (Exception e) {

        }
        updateAttributes();
        setPrice();
    }

    /**
     * Rebuilds the attribute area from product.getAttributes(). Clearing it first makes each call
     * replace the old views rather than add to them. A non-empty image URL replaces the main
     * picture. Each attribute with values is drawn by its template: select, color, radio or
     * button. Every tap edits selectedAttributes and sends the whole list with productId.
     */
    private void updateAttributes() {
        attributesLayout.removeAllViews();
        if (product.getAttributes() != null && product.getAttributes().getImageUrl() != null && !product.getAttributes().getImageUrl().isEmpty()) {
            PicassoLoader.loadImageViewTouchWithScale(product.getAttributes().getImageUrl(), this, productImageView);
        }
        if (product.getAttributes() != null && product.getAttributes().getAttributes() != null) {
            Stream.of(product.getAttributes().getAttributes()).forEach(attribute -> {
                // For select, the first spinner entry is the name of a selected value of this
                // group. When none of the group's ids is selected, it is the placeholder text
                // instead. The remaining entries are available values not already listed. Values
                // Small (selected), Medium and Large (unavailable) give Small, Medium.
                if (attribute.getTemplate().equalsIgnoreCase("select") && attribute.getValues() != null && attribute.getValues().size() > 0) {
                    View attributeSelect = LayoutInflater.from(this).inflate(R.layout.attributes_select_layout, null);
                    TextView attributeSelectText = attributeSelect.findViewById(R.id.attributes_select_text);
                    attributesLayout.addView(attributeSelect);
                    NiceSpinner attributeSelectSpinner = attributeSelect.findViewById(R.id.attributes_select);

                    attributeSelectText.setText(attribute.getName());
                    attributeSelect.setVisibility(View.VISIBLE);
                    ArrayList<String> values = new ArrayList<>();
                    boolean[] isAlreadySelected = {false};
                    Stream.of(attribute.getValues()).forEach(value -> {
                        if (selectedAttributes.contains(Integer.valueOf(value.getId()))) {
                            values.add(value.getName());
                            isAlreadySelected[0] = true;
                        }
                    });
                    if (!isAlreadySelected[0]) {
                        values.add("Wybierz");
                    }
                    if (attribute.getValues() != null) {
                        Stream.of(attribute.getValues()).forEach(value -> {
                            if (value.getAvailable() && !values.contains(value.getName())) {
                                values.add(value.getName());
                            }
                        });
                    }
                    attributeSelectSpinner.setSelectedIndex(0);
                    attributeSelectSpinner.attachDataSource(values);
                    attributeSelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // remove all previous selections
                            Stream.of(attribute.getValues()).forEach(value -> selectedAttributes.remove(Integer.valueOf(value.getId())));
                            // The label is read at position i - 1. Every value of this group whose
                            // name matches it, ignoring case, is added to selectedAttributes
                            // before the request is sent.
                            String selected = adapterView.getItemAtPosition(i - 1).toString();
                            // add new selection
                            Stream.of(attribute.getValues()).forEach(value -> {
                                if (value.getName().equalsIgnoreCase(selected)) {
                                    selectedAttributes.add(Integer.valueOf(value.getId()));
                                }
                            });

                            AttributesForProductRestGetterController.getAttributesForProduct(ProductActivity.this, productId, selectedAttributes);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
                // For color, each available value becomes a 100×100 px frame holding a 60×60 px
                // button with 20 px margins. The button's background comes from Color.parseColor
                // on the value string, and the frame's background marks whether the value is
                // selected. Unavailable values are not drawn at all.
                if (attribute.getTemplate().equalsIgnoreCase("color") && attribute.getValues() != null && attribute.getValues().size() > 0) {
                    View attributesColor = LayoutInflater.from(this).inflate(R.layout.attributes_color_layout, null);
                    TextView attributeColorText = attributesColor.findViewById(R.id.attributes_color_text);
                    attributesLayout.addView(attributesColor);
                    FlexboxLayout attributeColorValuesLayout = attributesColor.findViewById(R.id.attributes_color_values_layout);

                    attributeColorText.setText(attribute.getName());
                    attributesColor.setVisibility(View.VISIBLE);
                    if (attribute.getValues() != null) {
                        Stream.of(attribute.getValues()).forEach(value -> {
                            if (value.getAvailable()) {
                                LinearLayout linearLayout = new LinearLayout(ProductActivity.this);
                                LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(100, 100);
                                linearLayout.setLayoutParams(parentParams);
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                if(selectedAttributes.contains(Integer.valueOf(value.getId()))) {
                                    // selected
                                    linearLayout.setBackground(getResources().getDrawable(R.drawable.button_dark_blue_shadow));
                                } else {
                                    linearLayout.setBackground(getResources().getDrawable(R.drawable.border_product_counter));
                                }
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60, 60);
                                params.setMargins(20, 20, 20, 20);
                                Button button2 = new Button(ProductActivity.this);
                                if(value.getAvailable()) {
                                    button2.setBackgroundColor(Color.parseColor(value.getValue()));
                                }
                                button2.setLayoutParams(params);
                                // Tapping an unselected value removes every id of its group and
                                // adds its own, so only it stays selected in that group. Tapping
                                // the selected value removes it and leaves the group empty. Either
                                // way the full selection is sent.
                                button2.setOnClickListener(View2 -> {
                                    if (!selectedAttributes.contains(Integer.valueOf(value.getId()))) {
                                        // remove selected attributes from the same group
                                        Stream.of(attribute.getValues()).forEach(value2 -> {
                                            selectedAttributes.remove(Integer.valueOf(value2.getId()));
                                        });
                                        selectedAttributes.add(Integer.valueOf(value.getId()));
                                    } else {
                                        selectedAttributes.remove(Integer.valueOf(value.getId()));
                                    }
                                    AttributesForProductRestGetterController.getAttributesForProduct(ProductActivity.this, productId, selectedAttributes);
                                });
                                linearLayout.addView(button2);
                                attributeColorValuesLayout.addView(linearLayout);
                            }
                        });
                    }
                }
                // For radio, every value is drawn as a padded text chip. Available values get the
                // selected or normal style and the same toggle behaviour as the color buttons.
                // Unavailable values are grayed and get no click listener.
                if (attribute.getTemplate().equalsIgnoreCase("radio") && attribute.getValues() != null && attribute.getValues().size() > 0) {
                    View attributeRadio = LayoutInflater.from(this).inflate(R.layout.attributes_radio_layout, null);
                    TextView attributeRadioText = attributeRadio.findViewById(R.id.attributes_radio_text);
                    attributesLayout.addView(attributeRadio);
                    FlexboxLayout attributeRadioValuesLayout = attributeRadio.findViewById(R.id.attributes_radio_values_layout);

                    attributeRadioText.setText(attribute.getName());
                    attributeRadio.setVisibility(View.VISIBLE);
                    if (attribute.getValues() != null) {
                        Stream.of(attribute.getValues()).forEach(value -> {
                            LinearLayout.LayoutParams parentParams =
                                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            parentParams.setMargins(7, 5, 7, 3);
                            TextView valueText = new TextView(ProductActivity.this);
                            valueText.setText(value.getName());
                            valueText.setLayoutParams(parentParams);
                            if (value.getAvailable()) {
                                if(selectedAttributes.contains(Integer.valueOf(value.getId()))) {
                                    // selected
                                    valueText.setTextColor(getResources().getColor(R.color.white));
                                    valueText.setBackground(getResources().getDrawable(R.drawable.button_dark_blue_shadow));
                                } else {
                                    // enabled
                                    valueText.setTextColor(getResources().getColor(R.color.dark_blue));
                                    valueText.setBackground(getResources().getDrawable(R.drawable.border_product_counter));
                                }
                                valueText.getBackground().setAlpha(255);
                                valueText.setOnClickListener(view -> {
                                    if (!selectedAttributes.contains(Integer.valueOf(value.getId()))) {
                                        // remove selected attributes from the same group
                                        Stream.of(attribute.getValues()).forEach(value2 -> {
                                            selectedAttributes.remove(Integer.valueOf(value2.getId()));
                                        });
                                        selectedAttributes.add(Integer.valueOf(value.getId()));
                                    } else {
                                        selectedAttributes.remove(Integer.valueOf(value.getId()));
                                    }
                                    AttributesForProductRestGetterController.getAttributesForProduct(ProductActivity.this, productId, selectedAttributes);
                                });
                            } else {
                                // not enabled
                                valueText.setBackground(getResources().getDrawable(R.drawable.border_product_counter_gray));
                                valueText.setTextColor(getResources().getColor(R.color.gray_light));
                            }
                            valueText.setPadding(30, 10, 30, 10);
                            attributeRadioValuesLayout.addView(valueText);
                        });
                    }
                }
                // The button template reads values 0 and 1 as a left and right pair. Tapping one
                // adds its id and removes the other's. Tapping the already selected one removes
                // its id. Each tap sends the selection.
                if (attribute.getTemplate().equalsIgnoreCase("button") && attribute.getValues() != null && attribute.getValues().size() > 0) {
                    View attributesButton = LayoutInflater.from(this).inflate(R.layout.attributes_button_layout, null);
                    TextView attributesButtonText = attributesButton.findViewById(R.id.attributes_button_text);
                    attributesLayout.addView(attributesButton);
                    Button attributeButtonLeft = attributesButton.findViewById(R.id.attributes_left_button);
                    Button attributeButtonRight = attributesButton.findViewById(R.id.attributes_right_button);

                    attributesButtonText.setText(attribute.getName());
                    attributesButton.setVisibility(View.VISIBLE);
                    if (attribute.getValues() != null) {
                        attributeButtonLeft.setText(attribute.getValues().get(0).getName());
                        attributeButtonLeft.setOnClickListener(view -> {
                            if (!selectedAttributes.contains(Integer.valueOf(attribute.getValues().get(0).getId()))) {
                                selectedAttributes.add(Integer.valueOf(attribute.getValues().get(0).getId()));
                                selectedAttributes.remove(Integer.valueOf(attribute.getValues().get(1).getId()));
                            } else {
                                selectedAttributes.remove(Integer.valueOf(attribute.getValues().get(0).getId()));
                            }
                            AttributesForProductRestGetterController.getAttributesForProduct(ProductActivity.this, productId, selectedAttributes);
                        });
                        if(selectedAttributes.contains(Integer.valueOf(attribute.getValues().get(0).getId()))) {
                            // selected
                            attributeButtonLeft.setBackground(getResources().getDrawable(R.drawable.button_dark_blue_shadow));
                            attributeButtonLeft.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            // enabled
                            attributeButtonLeft.setBackground(getResources().getDrawable(R.drawable.border_product_counter));
                            attributeButtonLeft.setTextColor(getResources().getColor(R.color.dark_blue));
                        }
                        // Styling runs in two steps. Selection sets the background and text colour
                        // first. Availability then overrides the text colour to black when the
                        // value is available. For an unavailable value it sets a light gray, dims
                        // the background to alpha 122 of 255 and removes the click listener.
                        if (attribute.getValues().get(0).getAvailable()) {
                            attributeButtonLeft.getBackground().setAlpha(255);
                            attributeButtonLeft.setTextColor(Color.BLACK);
                        } else {
                            // not enabled
                            attributeButtonLeft.setTextColor(getResources().getColor(R.color.gray_light));
                            attributeButtonLeft.getBackground().setAlpha(122);
                            attributeButtonLeft.setOnClickListener(null);
                        }
                        attributeButtonRight.setText(attribute.getValues().get(1).getName());
                        attributeButtonRight.setOnClickListener(view -> {
                            if (!selectedAttributes.contains(Integer.valueOf(attribute.getValues().get(1).getId()))) {
                                selectedAttributes.add(Integer.valueOf(attribute.getValues().get(1).getId()));
                                selectedAttributes.remove(Integer.valueOf(attribute.getValues().get(0).getId()));
                            } else {
                                selectedAttributes.remove(Integer.valueOf(attribute.getValues().get(1).getId()));
                            }
                            AttributesForProductRestGetterController.getAttributesForProduct(ProductActivity.this, productId, selectedAttributes);
                        });
                        if(selectedAttributes.contains(Integer.valueOf(attribute.getValues().get(1).getId()))) {
                            // selected
                            attributeButtonRight.setTextColor(getResources().getColor(R.color.white));
                            attributeButtonRight.setBackground(getResources().getDrawable(R.drawable.button_dark_blue_shadow));
                        } else {
                            // enabled
                            attributeButtonRight.setTextColor(getResources().getColor(R.color.dark_blue));
                            attributeButtonRight.setBackground(getResources().getDrawable(R.drawable.border_product_counter));
                        }
                        if (attribute.getValues().get(1).getAvailable()) {
                            attributeButtonRight.setTextColor(Color.BLACK);
                            attributeButtonRight.getBackground().setAlpha(255);
                        } else {
                            // not enabled
                            attributeButtonRight.setTextColor(getResources().getColor(R.color.gray_light));
                            attributeButtonRight.setOnClickListener(null);
                            attributeButtonRight.getBackground().setAlpha(122);
                        }
                    }
                }
            });
        }
    }

    /**
     * Formats one encyclopedia entry as HTML: a bold heading, a line break, then the text. ("Use",
     * "Daily") gives <b>Use</b> <br>Daily <br>. An entry whose text is null or empty yields an
     * empty string and is left out.
     */
    private String addNewDescription(String heading, String description) {
        if (description == null || description.isEmpty()) {
            return "";
        }
        return "<b>" + heading + "</b> <br>" + description + " <br>";
    }

    @Override
    public void afterAddOrRemoveToFavorites(String msg, boolean whatDidIt) {
        if (!whatDidIt) {
            product.setFavorite(false);
            addToFavouritesFAB.setIcon(R.drawable.favourite);
            addToFavouritesFAB.setTitle(getString(R.string.add_to_favorites_));
        } else {
            product.setFavorite(true);
            addToFavouritesFAB.setIcon(R.drawable.favourite_active);
            addToFavouritesFAB.setTitle(getString(R.string.delete_from_favorites_));
        }
        CroutonMaker.makePositiveNotyfication(msg, this);
    }

    @Override
    public void afterNotyfiIfAvailable(String msg) {
        CroutonMaker.makePositiveNotyfication(R.string.notyfi_if_availability, getContext());
    }

    /**
     * Builds the action bar. The cart action's custom view holds the count badge, stored in
     * cartCountText for updateCart and updateBasket. Both its image and its layout open
     * BasketActivity. The search item opens SearchActivity.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product, menu);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_cart));
        cartCountText = (TextView) notifCount.findViewById(R.id.count_menu_text);
        cartCountText.setText(ProductsCountAAWrapper.getCount());
        ((ImageView) notifCount.findViewById(R.id.cart_menu_image)).setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), BasketActivity.class)));
        ((RelativeLayout) notifCount.findViewById(R.id.cart_menu_layout)).setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), BasketActivity.class)));
        menu.findItem(R.id.action_search).setOnMenuItemClickListener(menuItem -> {
            startActivity(new Intent(ProductActivity.this, SearchActivity.class));
            return false;
        });
        return true;
    }

    /**
     * Sends the regular offer to the basket with count and the product price. Refunded products
     * also send the type of the chosen refund, at spinner position minus one. The add-to-cart
     * listener in setPrice reaches this only when priceRXR is not negative.
     */
    private void addToCart(int whatId) {
        if (product.isRefunded()) {
            AddToBasketRestSetterController.addToBasket(this,
                    whatId,
                    product.getName(),
                    count,
                    product.getPrice(),
                    product.getRefundsList().get(nfz.getSelectedIndex() - 1).getType(),
                    "ai_shop_product");
        } else {
            AddToBasketRestSetterController.addToBasket(this,
                    whatId,
                    product.getName(),
                    count,
                    product.getPrice(),
                    "ai_shop_product");
        }
    }

    /**
     * For refunded products, the delivery column becomes one centred R.string.rxr notice on a
     * framed background with padding, and the fee column is hidden.
     */
    private void deliveryTypesRX() {
        deliveryTypesText.setText(getContext().getString(R.string.rxr) + System.getProperty("line.separator"));
        deliveryTypesText.setGravity(Gravity.CENTER);
        deliveryTypesText.setGravity(Gravity.CENTER);
        deliveryTypesText.setBackgroundDrawable(getDrawable(R.drawable.border_dashboard_tile_brown_full));
        deliveryTypesText.setPadding(10, 5, 10, 5);
        deliveryTypesValuesText.setVisibility(View.GONE);
    }

    /**
     * Writes the regular total and the per-unit price for count. The refund case and then the
     * attribute case may overwrite that text, so the last case that applies decides what is shown.
     * It also installs the matching add-to-cart listener.
     */
    private void setPrice() {
        productPriceText.setText(FloatToStringParser.parseFloatToString(product.getPrice() * count) + getString(R.string.currency));
        if (count > 1) {
            // A named per-quantity discount changes the unit price. Three or more units use
            // getPriceForThree, and exactly two use getPriceForTwo. With a price-for-two of 9 and
            // count 2, the total reads 18 with 9 per unit. At count 4 with a price-for-three of 8,
            // the total reads 32.
            if (product.getDiscount() != null && product.getDiscount().getDiscountPerQuantity() != null && product.getDiscount().getDiscountPerQuantity().getName() != null && count > 2) {
                productPriceSingleText.setText( " / " + product.getDiscount().getDiscountPerQuantity().getPriceForThree() + getString(R.string.currency_sz));
                productPriceText.setText(FloatToStringParser.parseFloatToString(product.getDiscount().getDiscountPerQuantity().getPriceForThree() * count) + getString(R.string.currency));
            } else if (product.getDiscount() != null && product.getDiscount().getDiscountPerQuantity() != null && product.getDiscount().getDiscountPerQuantity().getName() != null && count > 1) {
                productPriceSingleText.setText( " / " + product.getDiscount().getDiscountPerQuantity().getPriceForTwo() + getString(R.string.currency_sz));
                productPriceText.setText(FloatToStringParser.parseFloatToString(product.getDiscount().getDiscountPerQuantity().getPriceForTwo() * count) + getString(R.string.currency));
            } else {
                productPriceSingleText.setText(" / " + FloatToStringParser.parseFloatToString(product.getPrice()) + getString(R.string.currency_sz));
            }
        } else {
            productPriceSingleText.setText("");
        }

        // For refunded products, the nfz warning shows only when the product is available. With no
        // refund chosen, the total becomes a range from the first to the last refund price in list
        // order. With one chosen it is priceRXR * count, so 4.5 * 2 = 9, plus per-unit text above
        // one unit.
        if (product.isRefunded()) {
            refundationLayout.setVisibility(View.VISIBLE);
            if (!product.getAvailable()) {
                nfzWarning.setVisibility(View.GONE);
            } else {
                nfzWarning.setVisibility(View.VISIBLE);
            }
            if (priceRXR < 0) {
                productPriceText.setText(
                        "od " +
                                FloatToStringParser.parseFloatToString(product.getRefundsList().get(0).getPrice()) + getString(R.string.currency) + System.getProperty("line.separator") +
                                "do " +
                                FloatToStringParser.parseFloatToString(product.getRefundsList().get(product.getRefundsList().size() - 1).getPrice()) + getString(R.string.currency));
                productPriceSingleText.setText("");
            } else {
                productPriceText.setText(FloatToStringParser.parseFloatToString(priceRXR * count) + getString(R.string.currency));
                if (count > 1) {
                    productPriceSingleText.setText( " / " + FloatToStringParser.parseFloatToString(priceRXR) + getString(R.string.currency_sz));
                } else {
                    productPriceSingleText.setText("");
                }
            }
        }
        // A product with attributes but no resolved combination id shows its min–max price, or a
        // single price when both match. It disables the counter. Add-to-cart then only checks each
        // group, raising a negative Crouton for every group with no selected id.
        if (product.isProductWithAttributes() && product.getAttributes().getProductId() == null) {
            if (product.getAttributes().getMinPrice() != product.getAttributes().getMaxPrice()) {
                productPriceText.setText("od " + FloatToStringParser.parseFloatToString(product.getAttributes().getMinPrice()) + " zł do " +
                        FloatToStringParser.parseFloatToString(product.getAttributes().getMaxPrice()) + " zł");
            } else {
                productPriceText.setText(FloatToStringParser.parseFloatToString(product.getAttributes().getMinPrice()) + " zł");
            }

            productPriceSingleText.setText("");
            addToCart.setOnClickListener(view -> {
                try {
                    Stream.of(product.getAttributes().getAttributes()).forEach(attribute -> {
                        if (attribute.getValues() != null) {
                            boolean[] isHere = {false};
                            Stream.of(attribute.getValues()).forEach(value -> {
                                if (selectedAttributes.contains(Integer.valueOf(value.getId()))) {
                                    isHere[0] = true;
                                }
                            });
                            if (!isHere[0]) {
                                CroutonMaker.makeNegativeNotyfication("Wybierz " + attribute.getName(), this);
                            }
                        }
                    });
                } catch (Exception e) {

                }

            });
            countPlus.setEnabled(false);
            countMinus.setEnabled(false);
        } else {
            // Otherwise the counter works, and add-to-cart refuses a refunded product that has no
            // chosen refund. It sends the resolved combination id when there is one and this
            // page's productId otherwise. Exceptions on the tap are swallowed.
            countPlus.setEnabled(true);
            countMinus.setEnabled(true);
            addToCart.setOnClickListener(view -> {
                try {
                    if (product.isRefunded() && priceRXR < 0) {
                        CroutonMaker.makeNegativeNotyfication(R.string.no_price, this);
                    } else if (product.isProductWithAttributes() && product.getAttributes().getProductId() != null) {
                        addToCart(Integer.valueOf(product.getAttributes().getProductId()));
                    } else {
                        addToCart(productId);
                    }
                } catch (Exception e) {

                }
            });
        }
    }

    @Override
    public void updateCart() {
        try {
            cartCountText.setText(ProductsCountAAWrapper.getCount());
        } catch (Exception e) {
        }
    }

    @Override
    public void updateMedKitList(MedKitList medKitList) {
        ArrayList<MedKit> kits = new ArrayList<>();
        if (medKitList.getData().getMedKitList() != null && medKitList.getData().getMedKitList().size() > 0) {
            kits.addAll(medKitList.getData().getMedKitList());
        }
        try {
            ProductKitSetAlertBuilder.buildKitSetAlertDialog(ProductActivity.this,
                    product.getName(),
                    product.getIntId(),
                    medKitList, kits,
                    this, "ai_shop_product");
        } catch (Exception e) {

        }
    }

    @Override
    public void successAddedProductToSet() {
        CroutonMaker.makePositiveNotyfication(getContext().getString(R.string.added_to_set), getContext());
    }

    @Override
    public void addedMedKitSet(String msg) {
        MedKitListRestGetterController.getMedKitList(this);
    }

    @Override
    public void updateBasket(Basket.Data data) {
        CroutonMaker.makePositiveNotyficationWithBasket(R.string.added_to_cart, this);
        cartCountText.setText(ProductsCountAAWrapper.getCount());
        if (data.getBasketItemDiscount() == null) {
        }
    }

    /**
     * Fills the thumbnail strip from the product's images, and tapping a thumbnail loads that
     * image's URL into the main zoomable view. Exceptions while building the adapter are
     * swallowed.
     */
    private void populateImages() {
        try {
            imagesTwoWayView.setAdapter(new ProductImagesGridAdapter(this, (ArrayList) product.getImages()));
            imagesTwoWayView.setOnItemClickListener((adapterView, view, position, id) -> {
                PicassoLoader.loadImageViewTouchWithScale(product.getImages().get(position).getUrl(), ProductActivity.this, productImageView);
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void updateWaiting() {

    }
}
