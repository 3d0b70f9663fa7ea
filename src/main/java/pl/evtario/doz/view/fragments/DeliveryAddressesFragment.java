/*
 * Builds the address list by asking DeliveryListAdapter for each row and adding the rows to a
 * plain LinearLayout, with no list view holding the adapter. Addresses of all country areas are
 * requested in onResume. Each reply refills the list, redraws every row and toggles the
 * no-addresses notice. Both the add link and a row open DeliveryAddressActivity with the ALL area;
 * only a row also passes its address id.
 */
package pl.evtario.doz.view.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.DeliveryAdressesRestGetterController;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.enums.CountryAreas;
import pl.evtario.doz.model.api.response.DeliveryAddress;
import pl.evtario.doz.view.activities.DeliveryAddressActivity;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.adapters.DeliveryListAdapter;
import pl.evtario.doz.view.interfaces.DeliveryAddressesInterface;

/**
 * The client's saved delivery addresses, of every country. A row opens the address for editing, the
 * link below the list adds a new one; the list is reloaded each time the screen shows.
 */
public class DeliveryAddressesFragment extends AbstractFragment implements DeliveryAddressesInterface {

    /**
     * Handed to the adapter at creation and refilled in place, never reassigned.
     */
    private ArrayList<DeliveryAddress> deliveryAddresses;
    private DeliveryListAdapter deliveryListAdapter;
    private LinearLayout deliveryList;
    private TextView noAddresses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_addresses, container, false);

        deliveryAddresses = new ArrayList<>();
        deliveryListAdapter = new DeliveryListAdapter(getContext(), deliveryAddresses);
        // Rows show the "change" link instead of a radio button.
        deliveryListAdapter.setBorder(false);

        deliveryList = view.findViewById(R.id.delivery_list);
        noAddresses = view.findViewById(R.id.no_addresses);

        TextView addNew = view.findViewById(R.id.add_new);
        // Keeps the existing paint flags and adds an underline so the text reads as a link.
        addNew.setPaintFlags(addNew.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        addNew.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), DeliveryAddressActivity.class);
            // No ID extra here, unlike a row click.
            intent.putExtra("COUNTRY_AREA", CountryAreas.ALL.toString());
            startActivity(intent);
        });

        // The host must be MainActivity; the cast throws otherwise.
        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(), ((MainActivity) getActivity()).getSupportActionBar(), getString(R.string.titile_fragment_delivery_addresses));
        return view;
    }

    /**
     * Also runs on the way back from DeliveryAddressActivity, so added, edited and deleted
     * addresses show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        DeliveryAdressesRestGetterController.getDeliveryAddresses(this, CountryAreas.ALL.toString());
    }

    @Override
    public void updateDeliveryAddresses(ArrayList<DeliveryAddress> deliveryArrayList) {
        // Replies that arrive after the fragment is detached are dropped.
        if (!isAdded()) return;
        deliveryAddresses.clear();
        deliveryAddresses.addAll(deliveryArrayList);
        deliveryListAdapter.notifyDataSetChanged();
        noAddresses.setVisibility(deliveryAddresses.isEmpty() ? View.VISIBLE : View.GONE);

        // As in DeliveryMethodDHLFragment, the adapter only makes the rows; each row opens its
        // address for editing.
        deliveryList.removeAllViews();
        for (int i = 0; i < deliveryListAdapter.getCount(); i++) {
            // Row i is paired with the address at i, which relies on the adapter giving one row
            // per address; the final local lets each listener open its own address.
            final DeliveryAddress deliveryAddress = deliveryAddresses.get(i);
            // convertView is null, so every row is inflated again on each reload.
            View row = deliveryListAdapter.getView(i, null, deliveryList);
            row.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), DeliveryAddressActivity.class);
                intent.putExtra("COUNTRY_AREA", CountryAreas.ALL.toString());
                intent.putExtra("ID", deliveryAddress.getId());
                startActivity(intent);
            });
            deliveryList.addView(row);
        }
    }
}
