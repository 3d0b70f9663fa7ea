/*
 * Shows the profile dashboard: each row replaces MainActivity's content with another fragment, and
 * the text labels show summary strings loaded from the server. onResume requests the dashboard,
 * and updateProfile writes each value into both a String field and its TextView. The String fields
 * outlive the views, so when the view is rebuilt, onCreateView shows the last known values at
 * once, before the new fetch replaces them.
 */
package pl.evtario.doz.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.UserDashboardRestGetterController;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.model.api.response.UserDashboard;
import pl.evtario.doz.view.activities.MainActivity;

public class ProfileFragment extends AbstractFragment {

    private LinearLayout myPharmaciesLayout;
    private LinearLayout favouriteProductsLayout;
    private LinearLayout ordersLayout;
    private LinearLayout personalDataLayout;
    private LinearLayout deliveryLayout;
    private LinearLayout consentsLayout;

    private TextView inRealizationCount;
    private TextView favouriteCount;
    private TextView favoritePharmacies;
    private TextView deliveryAddresses;
    private TextView profile;
    private TextView consents;

    /**
     * These cached labels are null until the first updateProfile. setText(null) on a TextView
     * shows empty text, so the first creation shows blank labels.
     */
    private String inRealizationCountString;
    private String favouriteCountString;
    private String favoritePharmaciesString;
    private String profileString;
    private String deliveryAddressesString;
    private String consentsString;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.profile_dashboard, container, false);

        myPharmaciesLayout = rootView.findViewById(R.id.my_pharmacies_layout);
        // Each row opens a new fragment instance through MainActivity.updateFragment. This casts
        // getActivity, so the host must be MainActivity.
        myPharmaciesLayout.setOnClickListener(v -> ((MainActivity) getActivity()).updateFragment(new MyPharmaciesFragment()));

        favouriteProductsLayout = rootView.findViewById(R.id.favourite_products_layout);
        favouriteProductsLayout.setOnClickListener(v -> ((MainActivity) getActivity()).updateFragment(new ProductsFavouritesFragment()));

        ordersLayout = rootView.findViewById(R.id.orders_layout);
        ordersLayout.setOnClickListener(v -> ((MainActivity) getActivity()).updateFragment(new OrdersHistoryFragment()));

        consentsLayout = rootView.findViewById(R.id.consents_layout);
        consentsLayout.setOnClickListener(v -> ((MainActivity) getActivity()).updateFragment(new ConsentsFragment()));


        personalDataLayout = rootView.findViewById(R.id.personal_data);
        personalDataLayout.setOnClickListener(v -> ((MainActivity) getActivity()).updateFragment(new EditProfileFragmentNew()));

        profile = rootView.findViewById(R.id.personal_data_text);
        // Restores the value cached by an earlier updateProfile, if there was one.
        profile.setText(profileString);

        deliveryLayout = rootView.findViewById(R.id.delivery_layout);
        deliveryLayout.setOnClickListener(v -> ((MainActivity) getActivity()).updateFragment(new DeliveryAddressesFragment()));

        favoritePharmacies = rootView.findViewById(R.id.favourite_pharmacies);
        favoritePharmacies.setText(favoritePharmaciesString);

        deliveryAddresses = rootView.findViewById(R.id.delivery_addresses);
        deliveryAddresses.setText(deliveryAddressesString);

        consents = rootView.findViewById(R.id.consents_text);
        consents.setText(consentsString);

        inRealizationCount = rootView.findViewById(R.id.in_realization);
        inRealizationCount.setText(inRealizationCountString);

        favouriteCount = rootView.findViewById(R.id.favourite_products);
        favouriteCount.setText(favouriteCountString);

        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(), ((MainActivity) getActivity()).getSupportActionBar(), getString(R.string.titile_fragment_profile));


        // Hides any open soft keyboard when the dashboard is shown.
        KeyboardHider.hideKeyboard(getContext());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the counts are refreshed after returning from any of the
        // sub-screens.
        UserDashboardRestGetterController.getDashboard(this);
    }


    /**
     * Receives the dashboard data. It stores each string and shows it, so a later onCreateView can
     * restore it.
     */
    public void updateProfile(UserDashboard.Data userDashboard) {
        try {
            // When the fragment is not attached, it returns before touching the cache or views, so
            // these values are dropped and the next onResume fetches again.
            if (!isAdded()) {
                return;
            }
            // Each value is cached before it is displayed, so the view and the field stay in step.
            favoritePharmaciesString = userDashboard.getReceiptPointDescription();
            favoritePharmacies.setText(favoritePharmaciesString);
            deliveryAddressesString = userDashboard.getDeliveryAddressDescription();
            deliveryAddresses.setText(deliveryAddressesString);
            inRealizationCountString = userDashboard.getOrdersInRealizationDescription();
            inRealizationCount.setText(inRealizationCountString);
            favouriteCountString = userDashboard.getFavouritesProductsDescription();
            favouriteCount.setText(favouriteCountString);
            profileString = userDashboard.getUserProfileDescription();
            profile.setText(profileString);
            consentsString = userDashboard.getConsent();
            consents.setText(consentsString);
        } catch (Exception e) {

        }
    }
}
