/*
 * Shows one order, picked by the ORDER_ID argument, and lets the user act on it. onCreateView
 * binds the views and requests the order, and updateOrder then fills in the details. updateOrder
 * rebuilds the product rows and the status workflow, and uses the status id to choose between the
 * pay, repeat-order and confirm-or-delete controls. Delete, confirm and repeat go through the REST
 * controllers, and pay opens the payment activity. confirmSucces and a successful activity result
 * reload the order, so updateOrder can run many times and must rebuild its views from scratch each
 * time.
 */
package pl.evtario.doz.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.AddToBasketRestSetterController;
import pl.evtario.doz.controller.api.manager.ConfirmOrderRestSetterController;
import pl.evtario.doz.controller.api.manager.DeleteOrderRestSetterController;
import pl.evtario.doz.controller.api.manager.OrderByIdRestGetterController;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.enums.OrderStatusEnum;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.Order;
import pl.evtario.doz.view.activities.BasketActivity;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.activities.PayUActivity;
import pl.evtario.doz.view.activities.ProductActivity;
import pl.evtario.doz.view.adapters.ProductsInOrdersListAdapter;
import pl.evtario.doz.view.interfaces.OrderInterface;
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface;

public class OrderFragment extends AbstractFragment implements OrderInterface, ProductAddToCartInterface {

  /**
   * Request code for the payment activity; onActivityResult compares against it to tell payment
   * results apart from others.
   */
  private static final int PAYU_ACTIVITY = 3;
  /**
   * Shared by every status icon's click handler, so a new click cancels the tooltip hide still
   * pending from an earlier click.
   */
  final Handler handler = new Handler();
  private View rootView;
  private TextView personName;
  private TextView personPhone;
  private TextView deliveryName;
  private TextView orderAmount;
  private TextView orderIdText;
  private Button pay;
  private LinearLayout panel;
  private Button again;
  private LinearLayout statusLayout;
  private TextView toolTip;
  private ProductsInOrdersListAdapter productsInOrdersListAdapter;
  private LinearLayout productsListView;
  private int orderId;
  private Button confirmOrder;
  private TextView delete;
  private LinearLayout confirmOrDeleteLayout;
  private TextView infoBox;
  private ScrollView scroll;
  /**
   * Parent passed to onCreateView, kept so the delete and confirm notifications have a place to
   * appear.
   */
  private ViewGroup container;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Read on every call, so the arguments must always hold ORDER_ID; the delete, confirm and
    // reload requests all use this value.
    orderId = getArguments().getInt("ORDER_ID");
    // Views are looked up on a fresh creation or when this instance holds no view yet; otherwise,
    // when restoring with saved state, rootView and the view fields keep what this instance held.
    if (savedInstanceState == null || rootView == null) {
      try {
        rootView = inflater.inflate(R.layout.fragment_order, container, false);
      } catch (InflateException e) {
        // If inflation fails, the view held from an earlier call is returned without binding or
        // loading; on the first creation that is null.
        return rootView;
      }
      this.container = container;
      personName = (TextView) rootView.findViewById(R.id.order_person_name);
      personPhone = (TextView) rootView.findViewById(R.id.order_person_phone);
      deliveryName = (TextView) rootView.findViewById(R.id.order_address);
      orderAmount = (TextView) rootView.findViewById(R.id.order_amount);
      orderIdText = (TextView) rootView.findViewById(R.id.order_id);
      pay = (Button) rootView.findViewById(R.id.pay);
      panel = (LinearLayout) rootView.findViewById(R.id.panel);
      again = (Button) rootView.findViewById(R.id.again);
      statusLayout = (LinearLayout) rootView.findViewById(R.id.status_layout);
      toolTip = (TextView) rootView.findViewById(R.id.tool_tip);
      productsListView = (LinearLayout) rootView.findViewById(R.id.products);
      confirmOrder = (Button) rootView.findViewById(R.id.accept_order);
      delete = (TextView) rootView.findViewById(R.id.delete_order);
      confirmOrDeleteLayout = (LinearLayout) rootView.findViewById(R.id.order_accept_or_delete);
      infoBox = (TextView) rootView.findViewById(R.id.info_box);
      scroll = (ScrollView) rootView.findViewById(R.id.scroll);
      delete.setOnClickListener(v -> DeleteOrderRestSetterController.deleteOrder(this, orderId));
      confirmOrder.setOnClickListener(v -> ConfirmOrderRestSetterController.confirmOrder(this, orderId));
      try {
        // The title is set only when the host is MainActivity; any exception here, including a
        // failed cast, is swallowed so the order still loads.
        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(), ((MainActivity) getActivity()).getSupportActionBar(), getString
            (R.string.titile_fragment_order));
      } catch (Exception e) {

      }
    }
    // Runs even when an earlier view is reused, so the order is fetched on every view creation;
    // updateOrder renders the response.
    OrderByIdRestGetterController.getOrder(this, orderId);
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    GoogleAnalyticsTracker.sendTrackScreen("ai_order_details", (AppCompatActivity) getActivity());
  }

  @Override
  public void updateOrder(Order.Data data) {
    // Responses can arrive after the fragment is detached; getString and getActivity below need it
    // attached, so such responses are dropped.
    if (!isAdded()) return;
    // With no data or no order number nothing changes and the views keep their previous content.
    if (data != null && data.getNumber() != null) {
      orderIdText.setText(String.valueOf(data.getNumber()));
      // A null price leaves the amount text as it was; otherwise the price is followed by the
      // currency string.
      if (data.getPrice() != null)
        orderAmount.setText(data.getPrice() + getString(R.string.currency));
      personName.setText(data.getFirstName() + " " + data.getLastName());
      personPhone.setText(String.valueOf(data.getPhone()));
      deliveryName.setText(data.getDeliveryAddress());
      final ArrayList<Order.Product> ord = new ArrayList<>();
      // A one-element array so the lambda can update the last seen set id.
      final String[] lastName = {""};
      // products of one virtual set are preceded by a single header entry for that set
      Stream.of(data.getProducts()).forEach(p -> {
        // Example: A and B in set V1 and then C with no set give ord = [V1 header, A, B, C]. The
        // last id survives products with no set, so A(V1), C, B(V1) gives one V1 header, while
        // A(V1), B(V2), D(V1) gives three headers.
        if (p.getVirtualId() != null && !p.getVirtualId().isEmpty()) {
          if (!lastName[0].equals(p.getVirtualId())) {
            ord.add(new Order.Product(p.getVirtualId(), p.getVirtualName(), p.getVirtualQuantity(), p.getVirtualPriceGross(), p.getVirtualTotalGrossValue(),
                p.getVirtualImage()));
          }
          lastName[0] = p.getVirtualId();
          // Only set members are flagged; the header entry added above is not.
          p.setInVirtual(true);
        }
        ord.add(p);

      });
      productsInOrdersListAdapter = new ProductsInOrdersListAdapter(getActivity(), ord);
      int count = productsInOrdersListAdapter.getCount();
      // Cleared first because updateOrder runs again after confirming or paying; without this the
      // rows would be duplicated.
      productsListView.removeAllViews();
      for (int i = 0; i < count; i++) {
        final int index = i;
        // Each row is built once with no convertView and added to a plain LinearLayout, so all
        // rows exist at once inside the scroll view.
        View v = productsInOrdersListAdapter.getView(i, null, null);
        v.setOnClickListener(view -> {
          Intent intent = new Intent(getActivity(), ProductActivity.class);
          // index counts positions in ord, set header entries included, so tapping a header row
          // passes the id held by that header entry.
          intent.putExtra("PRODUCT_ID", Integer.valueOf(ord.get(index).getId()));
          startActivity(intent);
        });
        productsListView.addView(v);
      }

      // The two payment statuses show pay and hide repeat; every other status shows repeat
      // instead.
      if (data.getStatusId() == OrderStatusEnum.WAITING_FOR_PAYMENTS.getValue() || data.getStatusId()
          == OrderStatusEnum.WAITING_FOR_PAYMENTS_CONFIRMATION.getValue()) {
        pay.setVisibility(View.VISIBLE);
        again.setVisibility(View.GONE);
      } else {
        pay.setVisibility(View.GONE);
        again.setVisibility(View.VISIBLE);
      }
      // Confirm-or-delete replaces the panel for orders waiting for acceptance or with no
      // assortment. The numbered no-assortment statuses qualify only when the deficiency flag is
      // set; otherwise they take the else branch and show the normal panel.
      if (data.getStatusId() == OrderStatusEnum.ORDER_WAITING_TO_ACCEPT.getValue() || data.getStatusId() == OrderStatusEnum.ORDER_NO_ASSORTMENTS.getValue
          () || ((data.getStatusId() == OrderStatusEnum.ORDER_NO_ASSORTIMENTS_77.getValue() || data.getStatusId() == OrderStatusEnum
          .ORDER_NO_ASSORTIMENTS_80.getValue() || data.getStatusId() == OrderStatusEnum.ORDER_NO_ASSORTIMENTS_85.getValue()
          || data.getStatusId() == OrderStatusEnum.ORDER_NO_ASSORTIMENTS_86.getValue() || data
          .getStatusId() == OrderStatusEnum.ORDER_NO_ASSORTIMENTS_89.getValue()) && data.getDeficiencyFlag())) {
        confirmOrDeleteLayout.setVisibility(View.VISIBLE);
        panel.setVisibility(View.GONE);
        infoBox.setVisibility(View.VISIBLE);
        infoBox.setText(getString(R.string.no_assortment));
      } else {
        confirmOrDeleteLayout.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
        infoBox.setVisibility(View.GONE);
      }
      again.setOnClickListener(view -> {
        // Iterates the order's own products, not ord, so set header entries are never sent. One
        // request goes out per product with its quantity and price, and the basket screen opens
        // right away without waiting for those requests.
        Stream.of(data.getProducts()).forEach(ordersProduct -> AddToBasketRestSetterController.addToBasket(this, Integer.valueOf(ordersProduct.getId()), "", Integer
            .valueOf(ordersProduct.getQuantity()), Float.valueOf(ordersProduct.getPrice()), "ai_order_details"));
        Intent intent = new Intent(getContext(), BasketActivity.class);
        startActivity(intent);
      });
      // Scrolls back to the top after the content is rebuilt.
      scroll.fullScroll(ScrollView.FOCUS_UP);
      pay.setOnClickListener(view -> {
        Intent intent = new Intent(getActivity(), PayUActivity.class);
        intent.putExtra("ID", Integer.valueOf(data.getId()));
        intent.putExtra("NUMBER", data.getOrderNumber());
        intent.putExtra("LOGIN_LINK", data.getLoginLink());
        intent.putExtra("PAYMENT_LINK", data.getPaymentLink());
        intent.putExtra("THANK_YOU_PAGE_LINK", data.getThankYouPageLink());
        // The result comes back to onActivityResult under PAYU_ACTIVITY.
        startActivityForResult(intent, PAYU_ACTIVITY);
      });
      // A cancelled order shows neither the workflow nor the tooltip.
      if (data.getStatusId() != OrderStatusEnum.ORDER_CANCELED.getValue()) {
        int i = 0;
        // Cleared before rebuilding for the same reason as the product rows.
        statusLayout.removeAllViews();
        for (Order.Status status : data.getOrderStatusWorkflow()) {
          // Each status becomes an equal-width column: a hidden arrow on top, then the status
          // circle followed by a connector line.
          LinearLayout statusWithArrow = new LinearLayout(getContext());
          LinearLayout.LayoutParams linearWithArrowParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
          linearWithArrowParams.setMargins(0, 0, 0, 0);
          linearWithArrowParams.weight = 1.0f;
          statusWithArrow.setLayoutParams(linearWithArrowParams);
          statusWithArrow.setOrientation(LinearLayout.VERTICAL);

          ImageView arrowDown = new ImageView(getContext());
          LinearLayout.LayoutParams arrowDownParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
              .WRAP_CONTENT);
          arrowDownParams.setMargins(2, -3, 0, 0);
          arrowDown.setLayoutParams(arrowDownParams);
          arrowDown.setVisibility(View.INVISIBLE);
          arrowDown.setImageResource(R.drawable.arrow_down_dark_blue);
          statusWithArrow.addView(arrowDown);

          LinearLayout statusWithLine = new LinearLayout(getContext());
          ImageView state = new ImageView(getContext());
          // Example: 40dp at density 2.0 is 80 px, so the padding is 80 / 5 = 16 px on each side
          // of the icon.
          int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
          if (status.getStatusB())
            state.setBackgroundResource(R.drawable.border_order_status_blue);
          else
            state.setBackgroundResource(R.drawable.border_order_status_white);
          int padding = size / 5;
          state.setPadding(padding, padding, padding, padding);
          LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
          state.setLayoutParams(p);
          state.setOnClickListener(view -> {
            toolTip.setText(status.getName());
            toolTip.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.VISIBLE);
            // A new handler on each click, so each column's arrow hides 1500 ms after its own
            // click. The shared handler below cancels earlier hides, so the tooltip stays up for
            // 1500 ms after the latest click.
            final Handler handler2 = new Handler();
            handler2.removeCallbacksAndMessages(null);
            handler2.postDelayed(() -> arrowDown.setVisibility(View.INVISIBLE), 1500);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> toolTip.setVisibility(View.INVISIBLE), 1500);
          });
          View line = new View(getContext());
          LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
              getResources().getDisplayMetrics()));
          // The connector is 5dp tall with a 16dp top margin; width 0 and weight 1 make it fill
          // the rest of the row beside the 40dp circle.
          lineParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 0, 5);
          lineParams.weight = 1.0f;
          line.setLayoutParams(lineParams);
          // the connecting line takes the colour of the following status
          if (i < data.getOrderStatusWorkflow().size() - 1) {
            if (data.getOrderStatusWorkflow().get(i + 1).getStatusB())
              line.setBackground(getResources().getDrawable(R.color.light_blue));
            else
              line.setBackground(getResources().getDrawable(R.color.lighter_gray));
          }
          statusWithLine.addView(state);
          statusWithLine.addView(line);
          statusWithArrow.addView(statusWithLine);
          statusLayout.addView(statusWithArrow);
          // The icon is loaded into the circle after the column is added to the layout.
          PicassoLoader.loadImageView(status.getIcon(), getContext(), state);
          i++;
        }
      } else {
        statusLayout.setVisibility(View.GONE);
        toolTip.setVisibility(View.GONE);
      }
    }
  }

  public void deleteSucces() {
    // After the notice the fragment is popped, returning to the previous screen.
    CroutonMaker.makePositiveNotyficationInFragment(R.string.correct, getContext(), container);
    getFragmentManager().popBackStack();

  }

  public void confirmSucces() {
    // Reloads the order so updateOrder redraws it with the new status and controls.
    OrderByIdRestGetterController.getOrder(this, orderId);
    CroutonMaker.makePositiveNotyficationInFragment(R.string.correct, getContext(), container);

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Both branches reload only on RESULT_OK; any other result leaves the view as it was.
    if (requestCode == PAYU_ACTIVITY) {
      if (resultCode == getActivity().RESULT_OK) {
        OrderByIdRestGetterController.getOrder(this, orderId);
      }
    } else {
      if (resultCode == getActivity().RESULT_OK) {
        OrderByIdRestGetterController.getOrder(this, orderId);
      }

    }

  }

  @Override
  public void updateBasket(Basket.Data data) {
    // Only shows the added-to-cart notice; the basket data itself is not read.
    CroutonMaker.makePositiveNotyficationWithBasket(R.string.added_to_cart, getContext());
  }
}
