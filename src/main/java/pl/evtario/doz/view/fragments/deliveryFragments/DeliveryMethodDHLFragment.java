/*
 * Lists the user's saved addresses for courier delivery, lets the user pick one, and opens a
 * screen for adding a new address. Each resume asks BasketChangeDeliveryTypeRestGetterController
 * to switch the basket to the delivery type passed in the arguments. The controller answers
 * through updateDeliveryType with the addresses, the basket summary and an optional discount
 * message. That callback refills the list shared with the adapter, preselects the first address
 * and rebuilds the rows. The chosen address is read back through getCurrentDeliver.
 */
package pl.evtario.doz.view.fragments.deliveryFragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.BasketChangeDeliveryTypeRestGetterController;
import pl.evtario.doz.controller.builders.DefaultAlertBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.model.api.response.BasketDeliveryType;
import pl.evtario.doz.model.api.response.DeliveryAddress;
import pl.evtario.doz.view.activities.BasketDeliveryMethod;
import pl.evtario.doz.view.activities.DeliveryAddressActivity;
import pl.evtario.doz.view.adapters.DeliveryListAdapter;
import pl.evtario.doz.view.fragments.AbstractFragment;
import pl.evtario.doz.view.interfaces.DeliveryTypeInterface;

public class DeliveryMethodDHLFragment extends AbstractFragment implements DeliveryTypeInterface {
    /**
     * Wraps the same dhlAddressList instance, so clearing and refilling that list changes what the
     * adapter shows once it is notified.
     */
    private DeliveryListAdapter dhlAddressAdapter;
    private LinearLayout dhlList;
    private TextView addNewDeliverAddress;
    private ArrayList<DeliveryAddress> dhlAddressList;
    private String countryArea;
    /**
     * The chosen address; null until a response brings at least one address or the user taps a
     * row.
     */
    private DeliveryAddress currentDeliver;
    /**
     * Replaced in onCreateView by the DELIVERY_TYPE argument.
     */
    private String deliveryType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_method_dhl, container, false);

        // The list is created before the adapter so both share one instance.
        dhlAddressList = new ArrayList<>();
        dhlAddressAdapter = new DeliveryListAdapter(getContext(), dhlAddressList);
        dhlAddressAdapter.setBorder(true);

        // Needs an arguments bundle; with none, getString is called on null and throws.
        countryArea = getArguments().getString("COUNTRY_AREA");
        deliveryType = getArguments().getString("DELIVERY_TYPE");

        dhlList = view.findViewById(R.id.dhl_list);
        addNewDeliverAddress = view.findViewById(R.id.add_new);
        // OR-ing keeps the current paint flags and adds only the underline.
        addNewDeliverAddress.setPaintFlags(addNewDeliverAddress.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Uses startActivity, not a result request, so onActivityResult is not called on return;
        // onResume's request reloads the addresses instead.
        addNewDeliverAddress.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), DeliveryAddressActivity.class);
            intent.putExtra("COUNTRY_AREA", countryArea);
            startActivity(intent);
        });

        return view;
    }

    @Override
    public void onResume() {
        GoogleAnalyticsTracker.sendTrackScreen(
                "ai_cart_delivery_courier",
                (AppCompatActivity) getActivity()
        );

        // Runs on every resume, which picks up an address added on the other screen.
        BasketChangeDeliveryTypeRestGetterController.changeDeliveryType(this, deliveryType);
        super.onResume();
    }

    /**
     * Rebuilds the plain LinearLayout from the adapter, one view per item, since the layout does
     * not bind to the adapter itself. It is skipped once the fragment is detached.
     */
    private void updateAddresses() {
        if (!isAdded()) {
            return;
        }

        // Clearing first keeps rows from piling up on each rebuild.
        if (dhlList.getChildCount() > 0) {
            dhlList.removeAllViews();
        }

        for (int i = 0; i < dhlAddressAdapter.getCount(); i++) {
            final int position = i;
            // A null convertView makes the adapter build a fresh view each time.
            View view = dhlAddressAdapter.getView(i, null, null);
            // A tap marks that row chosen, stores its address and rebuilds every row so the
            // highlight moves. For example, tapping row 2 of 3 recreates all three views with
            // index 2 chosen.
            view.setOnClickListener(view12 -> {
                dhlAddressAdapter.setChoosen(position);
                currentDeliver = dhlAddressList.get(position);
                dhlAddressAdapter.notifyDataSetChanged();
                updateAddresses();
            });
            dhlList.addView(view);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK reloads; the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            BasketChangeDeliveryTypeRestGetterController.changeDeliveryType(this, deliveryType);
        }
    }

    public DeliveryAddress getCurrentDeliver() {
        return currentDeliver;
    }

    @Override
    public void updateDeliveryType(BasketDeliveryType.Data response) {
        // The response can arrive after the fragment is detached or has lost its activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        dhlAddressList.clear();
        // Replaces the old contents rather than appending to them.
        dhlAddressList.addAll(response.getDeliveryTypeData().getUserDeliveryAddresses());
        // With an empty list nothing is preselected, and currentDeliver keeps its earlier value.
        if (dhlAddressAdapter.getCount() > 0) {
            currentDeliver = dhlAddressList.get(0);
            dhlAddressAdapter.setChoosen(0);
        }
        dhlAddressAdapter.notifyDataSetChanged();
        updateAddresses();
        ((BasketDeliveryMethod) getActivity()).setSummary(response.getSummary());

        // The alert shows only for a non-empty discount name; the description is passed on as
        // HTML.
        if (
                response.getDiscountMessage() != null &&
                        response.getDiscountMessage().getName() != null &&
                        !response.getDiscountMessage().getName().isEmpty()
        ) {
            new DefaultAlertBuilder(getContext())
                    .setTitleText(response.getDiscountMessage().getName())
                    .setContentHtmlText(response.getDiscountMessage().getDescription())
                    .show();
        }
    }
}
