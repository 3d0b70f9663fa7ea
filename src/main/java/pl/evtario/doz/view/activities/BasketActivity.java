/*
 * Shows the basket screen: each resume asks BasketRestGetterController to recalculate the basket,
 * and updateCart redraws the list, the totals, the promotion-code panel and the minimum-order
 * notice from the returned Basket.Data. updateCart also stores the total, the minimum order value,
 * the delivery groups and the display texts that the next-button handler and
 * chooseDeliveryIntentStart read, so the delivery step opens only after a response has arrived.
 * Accepting or removing a promotion code stores the code through PromotionCodeAAWrapper and
 * recalculates. When the delivery screen started for CART_STEP_RESULT returns RESULT_OK, this
 * screen passes RESULT_OK on and finishes.
 */
package pl.evtario.doz.view.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.facebook.login.LoginManager;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.BasketRestGetterController;
import pl.evtario.doz.controller.api.manager.InitDataRestGetterController;
import pl.evtario.doz.controller.builders.DefaultAlertBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.orm.PharmaciesAAWrapper;
import pl.evtario.doz.controller.orm.PromotionCodeAAWrapper;
import pl.evtario.doz.controller.tools.TriangleAnimator;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.enums.ProfileSingleton;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.BasketProduct;
import pl.evtario.doz.model.api.response.BasketProductDiscount;
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity;
import pl.evtario.doz.view.adapters.CartListAdapter;
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface;
import pl.evtario.doz.view.interfaces.ProductRemoveOrUpdateCartInterface;

public class BasketActivity extends AbstractAppCompatActivity implements ProductRemoveOrUpdateCartInterface, ProductAddToCartInterface {
    private CartListAdapter cartListAdapter;
    private ListView productsListView;
    private EditText promotionCode;
    private TextView removeCode;
    private TextView promotion;
    private TextView amount;
    private TextView amountNormal;
    private TextView sum;
    private TextView promotionError;
    private TextView codeName;
    private TextView codeDescription;

    private String promotionCodeString;
    private LinearLayout codeLayout;
    private LinearLayout emptyView;
    private LinearLayout search;
    private LinearLayout minimumOrderAmountInfo;
    /**
     * Products from the latest updateCart response; the list click handler uses it to skip clicks
     * while the basket is empty.
     */
    private ArrayList<BasketProduct> productInCartAfterCheckArrayList;

    private ExpandableLinearLayout expandableCodeLayout;
    private RelativeLayout expandCodeButton;
    private RelativeLayout expandCodeHeader;

    /**
     * Request code for the delivery step; onActivityResult reacts only to results that carry it.
     */
    private static final int CART_STEP_RESULT = 9;

    /**
     * Minimum basket value checked before leaving the basket; 20 applies until updateCart replaces
     * it with the server's minimum order value.
     */
    private float cartMinValue = 20;
    /**
     * Basket total from the latest response, compared with cartMinValue.
     */
    private float amountInt = 0;

    /**
     * Delivery options from the latest response; null until the first response, which
     * chooseDeliveryIntentStart checks.
     */
    private List<Basket.DeliveryGroup> deliveryGroups;

    /**
     * Display texts built in updateCart and passed on to the delivery screen.
     */
    private String productCountText;
    private String amountText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(),
                getString(R.string.title_activity_cart)
        );
        codeLayout = (LinearLayout) findViewById(R.id.code_layout);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        search = (LinearLayout) findViewById(R.id.search);
        minimumOrderAmountInfo = (LinearLayout) findViewById(R.id.minimum_order_amount_info);
        expandCodeButton = (RelativeLayout) findViewById(R.id.expand_code_button);
        expandCodeHeader = (RelativeLayout) findViewById(R.id.expand_code_header);
        expandableCodeLayout = (ExpandableLinearLayout) findViewById(R.id.expandable_code_layout);
        // The button only toggles the panel; the arrow rotation is driven by the listener attached
        // next.
        expandCodeButton.setOnClickListener(v -> expandableCodeLayout.toggle());
        addListener(expandableCodeLayout, expandCodeButton);
        productsListView = (ListView) findViewById(R.id.cart_list);
        // Rows are either BasketProduct items or BasketProductDiscount headers built in
        // updateCart; a product opens its product page, and a header opens its promotion page by
        // discount id and type.
        productsListView.setOnItemClickListener((adapterView, view, position, id) -> {
            if (productInCartAfterCheckArrayList.size() == 0) {
                return;
            }
            // Any exception raised while reading the row or starting the screen is swallowed, so a
            // failed tap does nothing.
            try {
                if (productsListView.getItemAtPosition(position) instanceof BasketProduct) {
                    Intent intent = new Intent(this, ProductActivity.class);
                    intent.putExtra("PRODUCT_ID", ((BasketProduct) productsListView.getItemAtPosition(position)).getId());
                    startActivity(intent);
                }


                if (productsListView.getItemAtPosition(position) instanceof BasketProductDiscount) {
                    Intent intent = new Intent(this, PromotionActivity.class);
                    intent.putExtra("ID", ((BasketProductDiscount) productsListView.getItemAtPosition(position)).getDiscountId());
                    intent.putExtra("TYPE", ((BasketProductDiscount) productsListView.getItemAtPosition(position)).getDiscountType());
                    startActivity(intent);

                }
            } catch (Exception e) {
            }
        });

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(view -> BasketActivity.this.onBackPressed());


        Button next = (Button) findViewById(R.id.in_cart_button);
        // Three outcomes in order: a total below the minimum shows an alert (for example, total
        // 15.5 with minimum 20 names 20.0 zł); a client who is not logged in is logged out of
        // Facebook and sent to login; a logged-in client goes on to delivery.
        next.setOnClickListener(view -> {
            if (amountInt < cartMinValue) {
                new DefaultAlertBuilder(this).setTitleText(getString(R.string.amount_too_small))
                        .setContentText(getString(R.string.amount_too_small_text) + String.valueOf(cartMinValue) + " zł")
                        .show();
                return;
            }

            if (!ProfileSingleton.getInstance().isClientLogged()) {
                LoginManager.getInstance().logOut();
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
            } else {
                chooseDeliveryIntentStart();
            }


        });

        promotionCode = (EditText) findViewById(R.id.promotion_code);
        Button promotionCodeAccept = (Button) findViewById(R.id.promotion_code_accept);
        // An empty field only shows a negative notice; otherwise the code is stored through
        // PromotionCodeAAWrapper and the basket is recalculated, with this activity passed as the
        // receiver of the result.
        promotionCodeAccept.setOnClickListener(view -> {
            if (promotionCode.getText().toString().isEmpty()) {
                CroutonMaker.makeNegativeNotyfication(R.string.no_code, BasketActivity.this);
            } else {

                PromotionCodeAAWrapper.setCode(promotionCode.getText().toString());

                BasketRestGetterController.calculateBasket(BasketActivity.this);
            }
        });
        codeDescription = (TextView) findViewById(R.id.code_description);

        removeCode = (TextView) findViewById(R.id.remove_code);
        removeCode.setPaintFlags(removeCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Stores an empty code and recalculates the basket, the same way as accepting a code.
        removeCode.setOnClickListener(view -> {
            PromotionCodeAAWrapper.setCode("");
            BasketRestGetterController.calculateBasket(BasketActivity.this);
        });
        codeName = (TextView) findViewById(R.id.code_name);
        amount = (TextView) findViewById(R.id.amount);
        amountNormal = (TextView) findViewById(R.id.amount_normal);
        promotionError = (TextView) findViewById(R.id.code_error);
        promotion = (TextView) findViewById(R.id.promotion);
        sum = (TextView) findViewById(R.id.sum);
        // Fewer than five pharmacies from PharmaciesAAWrapper triggers a fetch of init data.
        if (PharmaciesAAWrapper.getPharmacies().size() < 5) {
            InitDataRestGetterController.getInitData(this);
        }
        GoogleAnalyticsTracker.sendTrackOpenBasket(this);
    }

    /**
     * Rotates the arrow button from 0 to 180 degrees as the panel starts opening, and back as it
     * starts closing.
     */
    private void addListener(ExpandableLinearLayout expandableLayout, RelativeLayout expandableButton) {
        expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {

            @Override
            public void onPreOpen() {
                TriangleAnimator.createRotateAnimator(expandableButton, 0f, 180f).start();
            }


            @Override
            public void onPreClose() {
                TriangleAnimator.createRotateAnimator(expandableButton, 180f, 0f).start();
            }

            // After the open animation the height is set to WRAP_CONTENT, so the panel follows its
            // content's size instead of the height it opened to.
            @Override
            public void onOpened() {
                super.onOpened();
                ViewGroup.LayoutParams params = expandableLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                expandableLayout.setLayoutParams(params);

            }
        });
    }

    @Override
    protected void onResume() {
        // Recalculating on every resume refreshes the basket after the user returns from the
        // product, login or delivery screens.
        BasketRestGetterController.calculateBasket(this);
        super.onResume();
        GoogleAnalyticsTracker.sendTrackScreen("ai_cart_products", this);

    }

    @Override
    protected void onDestroy() {
        // Cancels pending Crouton notices so none are shown for a destroyed activity.
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    /**
     * Redraws the whole screen from one basket response; later branches override earlier
     * visibility settings, so an empty basket hides the code panel even after the no-code branch
     * has shown it.
     */
    @Override
    public void updateCart(Basket.Data responseBody) {
        if (responseBody.getMessages().size() > 0) {
            // Each server message is shown through inform.
            Stream.of(responseBody.getMessages()).forEach(message -> inform(message.getMessage()));
        }
        // The cast requires the response list to be an ArrayList.
        productInCartAfterCheckArrayList = (ArrayList<BasketProduct>) responseBody.getProducts();
        ArrayList<Object> tmparray = new ArrayList<Object>();
        // Inserts a discount header before a product whose discount key differs from the previous
        // product's, ignoring case, and whose discount name is not empty. Keys A, A, B with names
        // give header A, p1, p2, header B, p3; only adjacent products share a header, and a key
        // that reappears later gets a new one.
        for (int i = 0; i < productInCartAfterCheckArrayList.size(); i++) {
            if ((i == 0 || !productInCartAfterCheckArrayList.get(i).getNotNullDiscountKey().equalsIgnoreCase(productInCartAfterCheckArrayList.get(i - 1).getNotNullDiscountKey())) && productInCartAfterCheckArrayList.get(i).getDiscountName() != null && !productInCartAfterCheckArrayList.get(i).getDiscountName().isEmpty()) {
                // A product with a discount name needs a discount id, as intValue is called on it.
                tmparray.add(new BasketProductDiscount(productInCartAfterCheckArrayList.get(i).getDiscountPrefix(), productInCartAfterCheckArrayList.get(i).getNotNullDiscountKey(), productInCartAfterCheckArrayList.get(i).getDiscountName(), productInCartAfterCheckArrayList.get(i).getDiscountId().intValue(), productInCartAfterCheckArrayList.get(i).getDiscountType()));
            }
            tmparray.add(productInCartAfterCheckArrayList.get(i));
        }
        cartListAdapter = new CartListAdapter(tmparray, this);
        productsListView.setAdapter(cartListAdapter);

        // The same text goes to both amount views; the active-code branch overwrites amountNormal
        // with the pre-discount total.
        amountText = String.valueOf(responseBody.getSummary().getSummary()) + getString(R.string.currency);
        amount.setText(amountText);
        amountNormal.setText(amountText);
        amountInt = responseBody.getSummary().getSummary();
        deliveryGroups = responseBody.getDeliveryGroups();

        // Only an active code counts; a null code or a null active flag falls to the else branch.
        if (responseBody.getCode() != null && responseBody.getCode().getActive() != null && responseBody.getCode().getActive()) {
            promotionError.setVisibility(View.GONE);
            promotionCodeString = responseBody.getCode().getCode();
            promotion.setVisibility(View.VISIBLE);
            amountNormal.setVisibility(View.VISIBLE);
            codeDescription.setText(responseBody.getCode().getDescription());
            codeName.setText(responseBody.getCode().getName());
            promotion.setText(getString(R.string.rabat) + String.valueOf(responseBody.getSummary().getSummaryDisscount()) + getString(R.string.currency));
            // The pre-discount total is grey and struck through, while amount shows the discounted
            // total.
            amountNormal.setText(String.valueOf(responseBody.getSummary().getSummaryBeforeDisscount()) + getString(R.string.currency));
            amountNormal.setTextColor(getResources().getColor(R.color.gray));
            amountNormal.setPaintFlags(amountNormal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            amount.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            expandCodeHeader.setVisibility(View.VISIBLE);
            GoogleAnalyticsTracker.sendTrackStartBasketProcess(responseBody.getCode().getCode(), responseBody.getSummary().getSummary(), this, productInCartAfterCheckArrayList);

        } else {
            // A missing or inactive code is cleared from storage and from the field, so a rejected
            // code is not kept for later recalculations.
            PromotionCodeAAWrapper.setCode("");
            promotionCodeString = "";
            promotionCode.setText("");
            codeDescription.setText("");
            promotion.setText("");
            amountNormal.setTextColor(getResources().getColor(R.color.orange));
            // Clears only the strike-through flag and keeps the other paint flags.
            amountNormal.setPaintFlags(amountNormal.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            promotion.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            expandCodeHeader.setVisibility(View.GONE);
            // The server's code message, when present, is shown as the code error.
            if (responseBody.getCode() != null && responseBody.getCode().getMessage() != null && !responseBody.getCode().getMessage().isEmpty()) {
                promotionError.setVisibility(View.VISIBLE);
                promotionError.setText(responseBody.getCode().getMessage());
            } else {
                promotionError.setVisibility(View.GONE);
            }
            GoogleAnalyticsTracker.sendTrackStartBasketProcess(responseBody.getSummary().getSummary(), this, productInCartAfterCheckArrayList);
        }

        // The minimum comes from the server on each response; a total of 18 with a minimum of 20
        // shows the minimum-order notice.
        cartMinValue = responseBody.getSummary().getMinimumOrderValue();
        if (amountInt < cartMinValue) {
            minimumOrderAmountInfo.setVisibility(View.VISIBLE);
        } else {
            minimumOrderAmountInfo.setVisibility(View.GONE);
        }
        if (responseBody.getProducts().size() > 0) {
            emptyView.setVisibility(View.GONE);
            productsListView.setVisibility(View.VISIBLE);
            // For example, three products give PRODUKTY: 3, the text later passed on as COUNT.
            productCountText = "PRODUKTY: " + responseBody.getProducts().size();
            sum.setText(productCountText);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            productsListView.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);
            amountNormal.setVisibility(View.GONE);
            productCountText = getString(R.string.your_basket_in_empty);
            sum.setText(productCountText);
            // The search listener is attached only when the basket is empty.
            search.setOnClickListener(view -> {
                Intent i = new Intent(this, SearchActivity.class);
                startActivity(i);
            });
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished delivery flow closes the basket too, passing RESULT_OK back to the screen
        // that started it.
        if (requestCode == CART_STEP_RESULT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Null delivery groups start a recalculation instead of the next screen, so the user must tap
     * again once it completes; otherwise the delivery groups and the displayed totals and code
     * texts go to BasketDeliveryMethod.
     */
    private void chooseDeliveryIntentStart() {
        if (deliveryGroups == null) {
            BasketRestGetterController.calculateBasket(this);
        } else {
            Intent i = new Intent(this, BasketDeliveryMethod.class);
            i.putExtra("COUNT", productCountText);
            i.putExtra("AMOUNT", amountText);
            i.putExtra("DELIVERY", new Basket.DeliveryGroupSerialized(deliveryGroups));
            i.putExtra("CODE", promotionCodeString);
            i.putExtra("CODE_TEXT", promotion.getText().toString());
            i.putExtra("CODE_NAME", codeName.getText());
            i.putExtra("CODE_DESCRIPTION", codeDescription.getText());
            // BEFORE_DISSCOUNT carries the amountNormal text, which holds the pre-discount total
            // only when a code is active.
            i.putExtra("BEFORE_DISSCOUNT", amountNormal.getText().toString());


            startActivityForResult(i, CART_STEP_RESULT);
        }

    }

    @Override
    public void updateBasket(Basket.Data responseBody) {

    }
}
