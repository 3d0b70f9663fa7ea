/*
 * Lets the user pick a pharmacy for pickup, either from favourites returned by the basket
 * controller or from a clustered map of every pharmacy in the local store. onCreateView wires the
 * buttons and the city search and prepares the map asynchronously, adding the clusterer first and
 * then the markers. It also requests the delivery type, whose answer, updateDeliveryType, refills
 * pharmacyList (shared with the adapter) and selects the first favourite. City search, list taps
 * and marker taps all end by setting currentPharmacyId, which getCurrentPharmacyId exposes, and by
 * moving the camera or recolouring markers through currentMapItem. The host BasketDeliveryMethod
 * receives the summary and changes to the forward layout's visibility.
 */
package pl.evtario.doz.view.fragments.deliveryFragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.annimon.stream.Stream;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.BasketChangeDeliveryTypeRestGetterController;
import pl.evtario.doz.controller.builders.DefaultAlertBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.map.MapItem;
import pl.evtario.doz.controller.map.MapSearchPointAsyncTask;
import pl.evtario.doz.controller.map.MapTool;
import pl.evtario.doz.controller.orm.PharmaciesAAWrapper;
import pl.evtario.doz.controller.tools.GooglePlayServicesVersoinChecker;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.enums.MapEnum;
import pl.evtario.doz.model.api.response.BasketDeliveryType;
import pl.evtario.doz.model.orm.objects.PharmacyActiveAndroid;
import pl.evtario.doz.view.activities.BasketDeliveryMethod;
import pl.evtario.doz.view.adapters.PharmaciesListAdapter;
import pl.evtario.doz.view.fragments.AbstractFragment;
import pl.evtario.doz.view.interfaces.DeliveryTypeInterface;
import pl.evtario.doz.view.interfaces.MapInterface;

public class DeliveryMethodPharmacyFragment extends AbstractFragment implements
                                                                     DeliveryTypeInterface,
                                                                     ClusterManager.OnClusterItemClickListener<MapItem>,
                                                                     MapInterface {

    private LinearLayout       firstPharmacyLayout;
    /**
     * The container that updatePharmaciesListView fills with one row per pharmacy.
     */
    private LinearLayout       favoritePharmacieLayout;
    private View               view;
    /**
     * Wraps pharmacyList itself, so changes to the list show after notifyDataSetChanged.
     */
    private PharmaciesListAdapter pharmaciesListAdapter;
    private TextView           firstPharmacy;

    private LinearLayout favouritePharmaciesLayout;
    private LinearLayout mapLayout;
    private Button       change;
    private Button       showMap;
    private EditText     searchByCity;
    
    private GoogleMap                         map;
    private ClusterManager<MapItem>           mClusterManager;
    private MapItemRenderer                   mapItemRenderer;
    private ArrayList<PharmacyActiveAndroid> pharmacyList;
    /**
     * Every item handed to the cluster manager, kept so changeMarkerIcons can find markers by
     * position.
     */
    private ArrayList<MapItem>                mapItems;

    /**
     * The marker drawn orange; null until the first selection, so resetting it is wrapped in try
     * blocks.
     */
    private MapItem currentMapItem;
    /**
     * One-shot flag: the next rebuild animates only the first row and then clears it.
     */
    private boolean animateView         = false;
    private String deliveryType = "";

    private LinearLayout mapPharmacyLayout;
    private TextView mapPharmacyName;
    private TextView mapPharmacyAddress;

    /**
     * 0 means no pharmacy is chosen.
     */
    private int currentPharmacyId;

    public DeliveryMethodPharmacyFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_delivery_method_pharmacy, container, false);

        //get Values from argument.
        if (getArguments() != null) {
            // Without a bundle deliveryType stays empty.
            deliveryType = getArguments().getString("DELIVERY_TYPE");
        }

        firstPharmacyLayout = view.findViewById(R.id.favorite_pharmacies);
        favoritePharmacieLayout = view.findViewById(R.id.favorite_pharmacies);
        firstPharmacy = view.findViewById(R.id.first_pharmacy);

        mapItems = new ArrayList<>();
        pharmacyList = new ArrayList<>();
        // Shares pharmacyList with the adapter; refilling the list and notifying updates the rows.
        pharmaciesListAdapter = new PharmaciesListAdapter(getActivity(), pharmacyList);

        firstPharmacyLayout = view.findViewById(R.id.first_pharmacy_layout);
        favouritePharmaciesLayout = view.findViewById(R.id.favorite_pharmacies_layout);
        mapLayout = view.findViewById(R.id.map_layout);
        mapPharmacyLayout = view.findViewById(R.id.map_pharmacy_layout);
        mapPharmacyName = view.findViewById(R.id.map_pharmacy_name);
        mapPharmacyAddress= view.findViewById(R.id.map_pharmacy_address);

        change = view.findViewById(R.id.change);
        // Replaces the summary row with the favourites list when there are any, and with the map
        // when there are none.
        change.setOnClickListener(view -> {
            firstPharmacyLayout.setVisibility(View.GONE);

            /*
                Deliver. by Pharmacy - pharmacy list view
                to chose pharmacy there doesn't have to be map, all values (pharmacy) delivered from api.
             */
            if (pharmacyList.size() > 0) {
                favouritePharmaciesLayout.setVisibility(View.VISIBLE);
            } else {
                mapLayout.setVisibility(View.VISIBLE);
            }

        });

        showMap = view.findViewById(R.id.show_map);
        // Hides its own button, so switching from the list to the map is one-way.
        showMap.setOnClickListener(view -> {
            favouritePharmaciesLayout.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
            showMap.setVisibility(View.GONE);
        });

        //---- INIT MAP and pharmacy list ---
        searchByCity = view.findViewById(R.id.search_editext);
        //Search Pharmacy by City
        searchByCity.setOnEditorActionListener((view, actionId, keyEvent) -> {
            // Only the search action is handled; returning false for others leaves them to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Cleared so nothing stays chosen if the city has no pharmacy in the local store.
                currentPharmacyId = 0;

                //Search City on map:
                new MapSearchPointAsyncTask(this).execute(searchByCity.getText().toString());

                //Change pharmaciesList:
                pharmacyList.clear();
                // Replaces the list with local pharmacies for the typed city.
                pharmacyList.addAll(PharmaciesAAWrapper.getPharmaciesByCityName(searchByCity.getText().toString()));
                // The list is rebuilt even when empty so rows from the earlier search disappear.
                pharmaciesListAdapter.setChoosen(0);
                pharmaciesListAdapter.notifyDataSetChanged();
                updatePharmaciesListView();

                // The first match becomes the choice: its id is stored and the camera moves to it.
                if (pharmacyList.size() > 0) {
                    updateSelectedPharmacy(pharmacyList.get(0).getPharmacyId());
                    pharmaciesListAdapter.setChoosen(0);
                    updatePharmaciesListView();
                }
                // Returning true consumes the search action.
                return true;
            }
            return false; // pass on to other listeners.
        });

        //Forward Layout
        searchByCity.setOnFocusChangeListener((view, focus) -> {
            // Hides the forward layout while the field has focus so it does not sit over the
            // keyboard.
            if (focus) {
                ((BasketDeliveryMethod) getActivity()).setVisibilityForwardLayout(View.GONE);
            } else {
                ((BasketDeliveryMethod) getActivity()).setVisibilityForwardLayout(View.VISIBLE);
            }
        });

        // Also hides it on a click, which covers taps on a field that already has focus, where no
        // focus change fires.
        searchByCity.setOnClickListener(view -> ((BasketDeliveryMethod) getActivity()).setVisibilityForwardLayout(View.GONE));

        // Init Map
        mapView = view.findViewById(R.id.mapView);
        // Without Play services the map is hidden, but the favourites list and search still work.
        if (GooglePlayServicesVersoinChecker.isGoogleApiAvailable(getContext())) {
            // A failure here is only printed; getMapAsync below still runs.
            try {
                // The map view is created by hand here; the rest of its lifecycle comes from
                // AbstractFragment.
                mapView.onCreate(savedInstanceState);
                mapView.onResume();
                MapsInitializer.initialize(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The callback runs once the map is ready, so markers cannot be added before then.
            mapView.getMapAsync(googleMap -> {
                map = googleMap;

                // Initiate Map - set Listener, Zoom, Type and all there things.
                map = MapTool.initMaps(getContext(), map, null);
                // The clusterer must exist before addMarkers, because addSingleMarker adds to
                // mClusterManager; otherwise each add would throw inside its catch and no marker
                // would appear.
                this.setUpClusterer();
                addMarkers();
            });
        } else {
            mapView.setVisibility(View.GONE);
        }

        // Requested once per view creation, not on each resume.
        BasketChangeDeliveryTypeRestGetterController.changeDeliveryType(this, deliveryType);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back key restores the forward layout and consumes the event.
        getView().setOnKeyListener((v, keyCode, event) -> {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ((BasketDeliveryMethod)getActivity()).setVisibilityForwardLayout(View.VISIBLE);
                result = true;
            }

            return result;
        });
    }

    @Override
    public void onResume() {
        GoogleAnalyticsTracker.sendTrackScreen(
                "ai_cart_delivery_pharmacy",
                (AppCompatActivity) getActivity()
        );
        super.onResume();
    }

    @Override
    public void onDestroy() {
        try {
            // setMyLocationEnabled needs one of the location permissions; a map that was never
            // ready throws here and the exception is caught.
            if (
                    ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) {
                map.setMyLocationEnabled(false);
            }
        } catch (Exception e) {
            //TODO: change empty catche
        }
        super.onDestroy();
    }

    /**
     * The cluster manager takes camera-idle events to regroup markers and marker clicks to reach
     * onClusterItemClick. The renderer is created after it because MapItemRenderer's constructor
     * reads mClusterManager.
     */
    private void setUpClusterer() {
        try {
            if (!isAdded()) {
                return;
            }
            mClusterManager = new ClusterManager<>(getActivity(), map);

            mapItemRenderer = new MapItemRenderer();
            mClusterManager.setRenderer(mapItemRenderer);
            mClusterManager.setOnClusterItemClickListener(this);

            map.setOnCameraIdleListener(mClusterManager);
            map.setOnMarkerClickListener(mClusterManager);
        } catch (Exception e) {
            //TODO: change empty catch
        }
    }

    // Add new MapItems on Map
    private void addMarkers() {
        // Markers come from every pharmacy in the local store, not just the favourites.
        List<PharmacyActiveAndroid> pharmaciesPointsAA = PharmaciesAAWrapper.getPharmacies();
        for (PharmacyActiveAndroid aPharmacy : pharmaciesPointsAA) {
            this.addSingleMarker(aPharmacy.getLatitude(),
                    aPharmacy.getLongitude(),
                    aPharmacy.getPharmacyId());
        }
    }

    // Add new MapItem on Map
    private void addSingleMarker(String lat, String log, int name) {
        // A pharmacy missing either coordinate gets no marker.
        if ((lat == null) || (log == null)) {
            return;
        }

        MapItem mapItem;
        try {
            // For example, strings "52.2" and "21.0" give an item at those coordinates with the
            // default icon; text that does not parse throws before the item is added to the
            // cluster or to mapItems.
            mapItem = new MapItem(Double.parseDouble(lat),
                    Double.parseDouble(log),
                    R.drawable.doz_logo_map,
                    name);

            mClusterManager.addItem(mapItem);
            mapItems.add(mapItem);
        } catch (Exception e) {
            // TODO: empty catch
        }
    }

    /**
     * Change values depened on Pharmacy Id
     *
     *
     * @param id - Pharmacy ID
     */
    private void updateSelectedPharmacy(int id) {
        try {
            // Nothing stays chosen until the pharmacy is found in the local store; 0 makes "go on"
            // ask for a pharmacy instead of sending an earlier choice.
            currentPharmacyId = 0;
            // If this lookup gives nothing usable, the next line throws, the catch ends the method
            // and the id stays 0. If only the coordinates fail to parse, the id is already set but
            // the camera does not move.
            PharmacyActiveAndroid pharmacy = PharmaciesAAWrapper.getPharmacyById(id);

            currentPharmacyId = pharmacy.getPharmacyId();

            // Move camera on selected Pharmacy
            LatLng position = new LatLng(Double.parseDouble(pharmacy.getLatitude()), Double.parseDouble(pharmacy.getLongitude()));
            // updateCamera also turns the marker at this position orange.
            this.updateCamera(position);
        } catch (Exception e) {
            //TODO: change empty catch
        }
    }

    /**
     * Reloads the delivery type when the started activity returns OK.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();

        // Reloads only on RESULT_OK; the request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            BasketChangeDeliveryTypeRestGetterController.changeDeliveryType(this, deliveryType);
        }
    }

    // OnMapsCallback - when user click on a marker on map.
    @Override
    public boolean onClusterItemClick(final MapItem mapItem) {

        // Set the default icon for old marker
        try {
            // Resets the earlier marker; on the first click currentMapItem is null and the
            // exception is caught.
            this.setMarkerIcon(currentMapItem, R.drawable.doz_logo_map);
        } catch (Exception e) {
            // empty
        }

        try {
            currentMapItem = mapItem;

            PharmacyActiveAndroid pharmacy = PharmaciesAAWrapper.getPharmacyById(mapItem.getPharmacyId());
            // Filters a copy so that removing from pharmacyList during the stream is allowed, then
            // puts the tapped pharmacy at the head. For example, [A, B, C] with B tapped becomes
            // [B, A, C], and tapping D gives [D, A, B, C].
            Stream.of(new ArrayList<>(pharmacyList))
                .filter(p -> p.getPharmacyId() == pharmacy.getPharmacyId())
                .forEach(pa -> pharmacyList.remove(pa));
            pharmacyList.add(0, pharmacy);
            pharmaciesListAdapter.setChoosen(0);
            pharmaciesListAdapter.notifyDataSetChanged();

            // Shows the tapped pharmacy in the panel under the map.
            mapPharmacyLayout.setVisibility(View.VISIBLE);
            mapPharmacyName.setText(pharmacyList.get(0).getName());
            mapPharmacyAddress.setText(pharmacyList.get(0).getAddress());

            // Makes the rebuilt first row slide in.
            animateView = true;
            updatePharmaciesListView();

            // set current pharmacy id (used to send data to api)
            currentPharmacyId = pharmacy.getPharmacyId();

            // Highlight the selected marker.
            this.setMarkerIcon(mapItem, R.drawable.doz_logo_orange);

            ((BasketDeliveryMethod)getActivity()).scrollToBottom();
        } catch (Exception e) {
            //TODO: change empty catch
        }

        // response: true - if this event is catches and used,
        //           false - if not.
        return false;
    }

    /**
     * Stores the resource in the item so a marker recreated during reclustering keeps the colour.
     * getMarker can return null when the item is drawn inside a cluster, which makes this throw;
     * callers catch it.
     */
    private void setMarkerIcon(MapItem mapItem, int resId) {
        mapItem.setmPhoto(resId);
        mapItemRenderer.getMarker(mapItem).setIcon(BitmapDescriptorFactory.fromResource(resId));
    }

    public int getCurrentPharmacyId() {
        return currentPharmacyId;
    }

    @Override
    public void updateCamera(LatLng position) {
        // The camera moves only with Play services; the keyboard is hidden and the forward layout
        // restored in either case.
        if (GooglePlayServicesVersoinChecker.isGoogleApiAvailable(getContext())) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, MapEnum.DEFAULT_ZOOM.getValue());
            map.animateCamera(cameraUpdate);
            this.changeMarkerIcons(position);
        }
        KeyboardHider.hideKeyboard(getContext());
        ((BasketDeliveryMethod) getActivity()).setVisibilityForwardLayout(View.VISIBLE);
    }

    /**
     * Matches markers by exact coordinate equality, which holds when both positions were parsed
     * from the same stored strings. If several items share a position, each match resets the one
     * before it, so only the last stays orange.
     */
    private void changeMarkerIcons(final LatLng position) {
        Stream.of(mapItems)
                .filter(mi -> mi.getPosition().latitude == position.latitude && mi.getPosition().longitude == position.longitude)
                .forEach(mi -> {
                    // Reset the previous marker to the default icon.
                    try {
                        this.setMarkerIcon(currentMapItem, R.drawable.doz_logo_map);
                    } catch (Exception e) {
                        // empty
                    }
                    currentMapItem = mi;

                    // Highlight the matching marker.
                    try {
                        this.setMarkerIcon(mi, R.drawable.doz_logo_orange);
                    } catch (Exception e) {
                        //empty
                    }
                });
    }

    /**
     * Rebuilds the rows from the adapter in the same way as after a search or a marker tap.
     */
    private void updatePharmaciesListView() {
        if (favoritePharmacieLayout.getChildCount() > 0) {
            favoritePharmacieLayout.removeAllViews();
        }

        for (int i = 0; i < pharmaciesListAdapter.getCount(); i++) {
            final int position = i;
            // A null convertView gives a fresh view each time.
            View pharmacyLayout = pharmaciesListAdapter.getView(position, null,null);
            // A tap selects that pharmacy, marks its index chosen and rebuilds all rows, including
            // the one that was tapped.
            pharmacyLayout.setOnClickListener(view -> {
                try {
                    updateSelectedPharmacy(pharmacyList.get(position).getPharmacyId());

                    pharmaciesListAdapter.setChoosen(position);
                    pharmaciesListAdapter.notifyDataSetChanged();
                    updatePharmaciesListView();
                } catch (Exception e) {
                    //TODO: change empty catche
                }
            });
            // Clearing the flag inside the loop limits the animation to the first row.
            if (animateView) {
                Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
                slideIn.setStartOffset(0);
                pharmacyLayout.startAnimation(slideIn);
                animateView = false;
            }

            favoritePharmacieLayout.addView(pharmacyLayout);
        }
    }

    @Override
    public void updateDeliveryType(BasketDeliveryType.Data response) {
        try {
            // The first favourite is selected before the list is rebuilt; with no favourites
            // currentPharmacyId is left unchanged.
            if (response.getDeliveryTypeData().getUserFavouritesReceiptPoints().size() > 0) {
                updateSelectedPharmacy(response.getDeliveryTypeData().getUserFavouritesReceiptPoints().get(0).getId());
            }

            /*
             * Make new pharmacyList with DeliveryList
             */
            pharmacyList.clear();
            // Index 0 is marked chosen to match the favourite selected above.
            pharmaciesListAdapter.setChoosen(0);
            Stream.of(response.getDeliveryTypeData().getUserFavouritesReceiptPoints())
                .forEach(rp -> pharmacyList.add(rp.getPharmacyAsPharmacyActiveAndroid()));

            pharmaciesListAdapter.setBorder(true);
            pharmaciesListAdapter.notifyDataSetChanged();
            updatePharmaciesListView();

            if (pharmaciesListAdapter.getCount() > 0) {
                // Shows the first favourite as name and address, for example name "A" and address
                // "B" give "A, B".
                firstPharmacy.setText(pharmaciesListAdapter.getItem(0).getName() + ", " + pharmaciesListAdapter.getItem(0).getAddress());
            } else {
                // With no favourites the map is shown directly.
                firstPharmacyLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
            }

            ((BasketDeliveryMethod) getActivity()).setSummary(response.getSummary());

            // Showing new added discount message.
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
        } catch (Exception e) {
            //TODO: change empty catche
        }
    }

    /**
     * Inner class because its constructor reads the fragment's map and mClusterManager, so it must
     * be created after both are set.
     */
    public class MapItemRenderer extends DefaultClusterRenderer<MapItem> {
        public MapItemRenderer() {
            super(getActivity(), map, mClusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(MapItem item, MarkerOptions markerOptions) {
            // Uses the resource stored in the item, so an orange highlight survives when the
            // marker is redrawn.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getmPhoto()));
        }
    }
}
