/*
 * Runs the basket availability step of checkout. onCreate reads an address id and a serializable
 * request from the intent, binds the views and calls loadCart, which asks
 * BasketAvailabilityRestGetterController to check the cart. updateCart(BasketAvailability.Data)
 * then builds the product list with discount headers, shows or hides the accept button and fills
 * in the totals, promotion details and warning. Accepting opens BasketPersonalDataActivity, and a
 * successful result from it closes this screen with RESULT_OK. A successful return from
 * ReplaceActivity, or from any other request code, reloads the cart. The text views and promotion
 * fields that are used here but not declared here are inherited from BasketAbstract.
 */
package pl.evtario.doz.view.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.util.ArrayList;
import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.BasketAvailabilityRestGetterController;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.model.api.request.BasketAvailabilityRequest;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.BasketAvailability;
import pl.evtario.doz.model.api.response.BasketProduct;
import pl.evtario.doz.model.api.response.BasketProductDiscount;
import pl.evtario.doz.view.activities.abstracts.BasketAbstract;
import pl.evtario.doz.view.adapters.CartAvailableListAdapter;
import pl.evtario.doz.view.interfaces.ProductRemoveOrUpdateCartInterface;

public class BasketAvailabilityActivity extends BasketAbstract implements ProductRemoveOrUpdateCartInterface {

  /**
   * Request codes that onActivityResult uses to tell a product replacement apart from the next
   * checkout step.
   */
  private static final int REPLACE_ACTIVITY_RESULT = 7;
  private static final int CART_STEP_RESULT = 8;

  private String addresId = "";

  private ListView productsListView;

  private TextView back;
  private Button acceptOrder;

  /**
   * The request payload from the "DATA" extra. Every loadCart sends it again, and accepting the
   * order passes it on unchanged.
   */
  private BasketAvailabilityRequest.Data data;
  /**
   * The latest availability response. replace reads the pharmacy and realization mode from it, so
   * replace needs updateCart to have run first.
   */
  private BasketAvailability.Data basketAvailability;
  private CartAvailableListAdapter cartListAdapter;
  private TextView warningBox;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_available_cart);

    Bundle extras = getIntent().getExtras();

    ActionBarController.INSTANCE.initActionBarWithTitles(this,
            getSupportActionBar(), getString(R.string.title_activity_cart_availability));

    getBundle(getIntent().getExtras());

    // This reads from the extras directly, so the launching intent must carry extras.
    addresId = extras.getString("ADDRESS_ID");

    data = (BasketAvailabilityRequest.Data) getIntent().getSerializableExtra("DATA");

    productsListView = (ListView) findViewById(R.id.cart_list);
    amountText = (TextView) findViewById(R.id.amount);
    countText = (TextView) findViewById(R.id.count);
    acceptOrder = (Button) findViewById(R.id.accept_order);
    warningBox = (TextView) findViewById(R.id.warning_box);
    acceptOrder.setOnClickListener(view -> {
      Intent intent = new Intent(BasketAvailabilityActivity.this, BasketPersonalDataActivity.class);
      // The base class's buildIntent fills the intent first, and then DATA and ADDRESS_ID are
      // added.
      buildIntent(intent);
      intent.putExtra("DATA", data);
      intent.putExtra("ADDRESS_ID", addresId);
      startActivityForResult(intent, CART_STEP_RESULT);
    });
    back = (TextView) findViewById(R.id.back);
    back.setOnClickListener(view -> onBackPressed());

    amountDisscount = (TextView) findViewById(R.id.amount_disscount);
    promotion = (TextView) findViewById(R.id.promotion);

    expandCodeButton = (RelativeLayout) findViewById(R.id.expand_code_button);
    expandCodeHeader = (RelativeLayout) findViewById(R.id.expand_code_header);
    expandableCodeLayout = (ExpandableLinearLayout) findViewById(R.id.expandable_code_layout);

    expandCodeButton.setOnClickListener(view -> expandableCodeLayout.toggle());

    addListener(expandableCodeLayout, expandCodeButton);

    codeDescription = (TextView) findViewById(R.id.code_description);
    codeName = (TextView) findViewById(R.id.code_name);

    // This comes last so that every view is bound before the response reaches updateCart.
    loadCart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    GoogleAnalyticsTracker.sendTrackScreen("ai_cart_availability", this);
  }

  /**
   * Each reload in this class goes through here: the first load, a replacement, other results and
   * interface updates.
   */
  public void loadCart() {
    BasketAvailabilityRestGetterController.checkCartAvailability(this, data);
  }

  public void updateCart(BasketAvailability.Data response) {

    basketAvailability = response;

    List<BasketProduct> basket = response.getBasket();

    ArrayList<Object> fullList = new ArrayList<>();

    // Insert a discount header before each run of products sharing the same discount key
    for (int i = 0; i < basket.size(); i++) {

      // Keys are compared case-insensitively with the previous product only. For keys A, A, B that
      // all have names, headers go before index 0 and index 2. A product with a null or empty
      // discount name gets no header, and a following product with the same key gets none either.
      // Whenever a name is present, getDiscountId must be non-null for intValue.
      if ((i == 0 || !basket.get(i).getNotNullDiscountKey().equalsIgnoreCase(basket.get(i - 1).getNotNullDiscountKey())) &&
              basket.get(i).getDiscountName() != null && !basket.get(i).getDiscountName().isEmpty()) {
        BasketProductDiscount basketProductDiscount = new BasketProductDiscount(basket.get(i).getDiscountPrefix(),
                basket.get(i).getNotNullDiscountKey(),
                basket.get(i).getDiscountName(),
                basket.get(i).getDiscountId().intValue(),
                basket.get(i).getDiscountType());
        fullList.add(basketProductDiscount);
      }
      fullList.add(basket.get(i));
    }

    // The adapter also receives canBuy, so rows can reflect whether the basket can be bought.
    cartListAdapter = new CartAvailableListAdapter(fullList, this, response.getCanBuy());
    productsListView.setAdapter(cartListAdapter);
    cartListAdapter.notifyDataSetChanged();

    // INVISIBLE hides the button but keeps its space in the layout.
    if (!response.getCanBuy()) {
      acceptOrder.setVisibility(View.INVISIBLE);
    } else {
      acceptOrder.setVisibility(View.VISIBLE);
    }

    amount = response.getSummary().getSummary() + getString(R.string.currency);
    amountText.setText(response.getSummary().getSummary() + getString(R.string.currency));
    // This counts the basket entries, not the inserted discount headers or the quantities.
    countText.setText("PRODUKTY: " + response.getBasket().size());

    // With a promotion code, amountDisscount shows the payable summary and amountText is replaced
    // by the pre-discount total in gray strikethrough. For example, 100 before and 90 after shows
    // 100 struck through and 90 below it, with the difference shown as the discount.
    if (!TextUtils.isEmpty(promotionCode)) {

      amountDisscount.setVisibility(View.VISIBLE);
      amountDisscount.setText(response.getSummary().getSummary() + getString(R.string.currency));
      expandCodeHeader.setVisibility(View.VISIBLE);

      promotion.setText(getString(R.string.rabat) + String.valueOf(response.getSummary().getSummaryDisscount()) + getString(R.string.currency));

      codeDescription.setText(promotionCodeDescription);
      codeName.setText(promotionCodeName);

      amountText.setText(response.getSummary().getSummaryBeforeDisscount() + getString(R.string.currency));
      amountText.setTextColor(getResources().getColor(R.color.gray));
      amountText.setPaintFlags(amountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    // Only the last message is checked, and only a "warning" type shows the box; a reload without
    // one hides it again.
    if (response.getMessages() != null && response.getMessages().size() > 0
            && response.getMessages().get(response.getMessages().size() - 1).getType().equalsIgnoreCase("warning")) {
      warningBox.setVisibility(View.VISIBLE);
      warningBox.setText(response.getMessages().get(response.getMessages().size() - 1).getMessage());
    } else {
      warningBox.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home button finishes the activity directly, without going through onBackPressed.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK triggers an action. A cancelled replacement or checkout step leaves the cart
    // unchanged.
    if (requestCode == REPLACE_ACTIVITY_RESULT) {
      if (resultCode == RESULT_OK) {
        loadCart();
      }
    } else if (requestCode == CART_STEP_RESULT) {
      if (resultCode == RESULT_OK) {
        // Passes success up to this screen's caller, so the whole checkout chain can close.
        setResult(RESULT_OK, new Intent());
        finish();
      }
    } else {
      // Any other request code that returns OK also refreshes availability.
      if (resultCode == RESULT_OK) {
        loadCart();
      }
    }
  }

  /**
   * The name parameter is sent as PRODUCT_HASH. The pharmacy and warehouse values come from the
   * last response, not from the caller.
   */
  public void replace(int id, String name, int count, String productFullName, String refundType) {
    Intent i = new Intent(this, ReplaceActivity.class);
    i.putExtra("PRODUCT_ID", id);
    i.putExtra("PRODUCT_HASH", name);
    i.putExtra("PHARMACY_ID", basketAvailability.getReceiptPointId());
    i.putExtra("HURT_ID", basketAvailability.getBasketWarehouseRealizationMode());
    i.putExtra("PRODUCT_COUNT", count);
    i.putExtra("PRODUCT_NAME", productFullName);
    i.putExtra("REFUND_TYPE", refundType);
    startActivityForResult(i, REPLACE_ACTIVITY_RESULT);
  }

  @Override
  public void updateCart(Basket.Data response) {
    loadCart();
  }
}
