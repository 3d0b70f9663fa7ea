/*
 * Lets the user pick a pickup point for basket delivery, from a list of recently used points or
 * from a clustered Google map of all points for the delivery type, and keeps the chosen point's id
 * and address for the hosting activity to read. Creating the view sends the delivery-type change
 * to the server, and the reply arrives in updateDeliveryType, which fills the recent list and
 * selects its first entry. Separately, once the map is delivered asynchronously, the cluster
 * manager is built and the points are requested, and setUpMapIfNeeded receives them and adds the
 * markers. A pick from the list, a marker click or a camera move through updateCamera swaps marker
 * icons so that the item held in currentMapItem is drawn as active.
 */
package pl.evtario.doz.view.fragments.deliveryFragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.annimon.stream.Stream;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.BasketChangeDeliveryTypeRestGetterController;
import pl.evtario.doz.controller.api.manager.PickupPointRestGetterController;
import pl.evtario.doz.controller.builders.DefaultAlertBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.map.MapPickupPointItem;
import pl.evtario.doz.controller.map.MapSearchPointAsyncTask;
import pl.evtario.doz.controller.map.MapTool;
import pl.evtario.doz.controller.tools.GooglePlayServicesVersoinChecker;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.enums.MapEnum;
import pl.evtario.doz.model.api.response.BasketDeliveryType;
import pl.evtario.doz.model.api.response.PickupPoint;
import pl.evtario.doz.view.activities.BasketDeliveryMethod;
import pl.evtario.doz.view.adapters.PickupPointListAdapter;
import pl.evtario.doz.view.fragments.AbstractFragment;
import pl.evtario.doz.view.interfaces.DeliveryTypeInterface;
import pl.evtario.doz.view.interfaces.MapInterface;

public class DeliveryMethodPickupPointFragment extends AbstractFragment implements DeliveryTypeInterface, ClusterManager.OnClusterItemClickListener<MapPickupPointItem>, MapInterface {
    /**
     * Every point received for the map; setUpMapIfNeeded appends to it and nothing here clears it.
     */
    ArrayList<PickupPoint> pickupPoints;
    private GoogleMap map;
    /**
     * Null until a list pick, a marker click or updateDeliveryType selects a point.
     */
    private String currentPickupPointId;
    /**
     * Starts empty and is replaced by the "DELIVERY_TYPE" argument when arguments exist; it is
     * sent with both server requests.
     */
    private String deliveryType = "";
    private String currentPickupPointAddress;
    private EditText search;
    private LinearLayout pickupPointListView;
    private PickupPointListAdapter pickupPointListAdapter;
    /**
     * The adapter's backing list, so after a marker click or updateDeliveryType its index 0 is the
     * checked row.
     */
    private ArrayList<PickupPoint> pickupPointList;
    private LinearLayout recentPointLayout;
    private LinearLayout mapLayout;
    private LinearLayout firstPointLayout;
    private LinearLayout mapPointLayout;
    private TextView firstPoint;
    private TextView mapPointName;
    private TextView mapPointAddress;
    private Button change;
    private Button showMap;
    private ClusterManager<MapPickupPointItem> mClusterManager;
    /**
     * Every item handed to the cluster manager; changeMarkerIcons searches it by exact
     * coordinates.
     */
    private ArrayList<MapPickupPointItem> mapItems = new ArrayList<>();
    private MapItemRenderer mapItemRenderer;
    /**
     * The item now drawn with the active icon; it stays null until the first selection, so
     * resetting it is wrapped in try blocks.
     */
    private MapPickupPointItem currentMapItem;
    /**
     * A one-shot flag set by a marker click; the next list rebuild animates only its first row,
     * which is the clicked point, and then clears it.
     */
    private boolean animateView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_method_inpost, container, false);
        if (getArguments() != null) {
            deliveryType = getArguments().getString("DELIVERY_TYPE");
        }
        // getMapAsync hands over the map later on the main thread, so the fields assigned below
        // exist before the map callback uses them.
        initMaps(view, savedInstanceState);
        pickupPointListView = view.findViewById(R.id.recent_inpost);
        search = view.findViewById(R.id.input_search_inpost);
        firstPoint = view.findViewById(R.id.first_point);
        pickupPointList = new ArrayList<>();
        pickupPoints = new ArrayList<>();
        // The adapter wraps pickupPointList itself, so changes to that list appear after
        // notifyDataSetChanged.
        pickupPointListAdapter = new PickupPointListAdapter(getActivity(), pickupPointList);
        recentPointLayout = view.findViewById(R.id.recent_inpost_layout);
        mapLayout = view.findViewById(R.id.map_layout);
        firstPointLayout = view.findViewById(R.id.first_point_layout);
        mapPointLayout = view.findViewById(R.id.map_point_layout);
        mapPointName = view.findViewById(R.id.map_point_name);
        mapPointAddress = view.findViewById(R.id.map_point_address);
        change = view.findViewById(R.id.change);
        showMap = view.findViewById(R.id.show_map);

        // Leaves the summary of the preselected point and shows the recent list, or the map when
        // there are no recent points.
        change.setOnClickListener((View view2) -> {
            firstPointLayout.setVisibility(View.GONE);
            if (pickupPointList.size() > 0) {
                recentPointLayout.setVisibility(View.VISIBLE);
            } else {
                mapLayout.setVisibility(View.VISIBLE);
            }
        });

        showMap.setOnClickListener((View view3) -> {
            recentPointLayout.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
            showMap.setVisibility(View.GONE);
        });

        // Only the keyboard's search action starts a lookup; returning true consumes it, and other
        // actions fall through to the default handling.
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                MapSearchPointAsyncTask mapSearch = new MapSearchPointAsyncTask(this);
                mapSearch.execute(search.getText().toString());
                return true;
            }
            return false;
        });

        // The forward layout is hidden while the search field has focus and restored when the
        // field loses it.
        search.setOnFocusChangeListener((view2, b) -> {
            if (b)
                ((BasketDeliveryMethod) getActivity()).setVisibilityForwardLayout(View.GONE);
            else
                ((BasketDeliveryMethod) getActivity()).setVisibilityForwardLayout(View.VISIBLE);
        });

        search.setOnClickListener((view2) -> {
            ((BasketDeliveryMethod) getActivity()).setVisibilityForwardLayout(View.GONE);
        });
        // The server reply comes back through updateDeliveryType.
        BasketChangeDeliveryTypeRestGetterController.changeDeliveryType(this, deliveryType);
        return view;
    }

    @Override
    public void onResume() {
        GoogleAnalyticsTracker.sendTrackScreen("ai_cart_delivery_pickuppoint", (AppCompatActivity) this.getActivity());
        super.onResume();
    }

    @Override
    public void onDestroy() {
        try {
            // If the map never arrived, map is null and the resulting exception is swallowed so
            // destruction still completes.
            if (ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(false);
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private void initMaps(View view, Bundle savedInstanceState) {
        mapView = view.findViewById(R.id.mapView);
        // Without Play Services the map view is hidden and map stays null; the other map methods
        // check availability again before they touch it.
        if (GooglePlayServicesVersoinChecker.isGoogleApiAvailable(this.getContext())) {
            mapView.onCreate(savedInstanceState);
            mapView.onResume();

            try {
                MapsInitializer.initialize(getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Options and clusterer are set up before the points are requested, so mClusterManager
            // exists when setUpMapIfNeeded adds the markers.
            mapView.getMapAsync((googleMap) -> {
                map = googleMap;
                mapOptions();
                setUpClusterer();
                MapTool.animateStartCameraToCurrentPosition(map, this.getContext());
                PickupPointRestGetterController.getPickupPoint(this, deliveryType);
            });

        } else {
            mapView.setVisibility(View.GONE);
        }
    }

    /**
     * addMarkers walks the whole accumulated list, including points appended by earlier calls.
     */
    public void setUpMapIfNeeded(ArrayList<PickupPoint> pickupPoints) {
        this.pickupPoints.addAll(pickupPoints);

        if (GooglePlayServicesVersoinChecker.isGoogleApiAvailable(this.getContext()))
            addMarkers();
    }


    /**
     * Rebuilds every row from the adapter with no recycled view, because the rows sit in a plain
     * LinearLayout rather than a list view.
     */
    private void updatePickupPointsListView() {
        pickupPointListAdapter.notifyDataSetChanged();

        if (pickupPointListView.getChildCount() > 0) {
            pickupPointListView.removeAllViews();
        }

        for (int i = 0; i < pickupPointListAdapter.getCount(); i++) {
            // A per-iteration copy, since the click lambda cannot capture the changing loop
            // variable.
            int position = i;
            View view = pickupPointListAdapter.getView(i, null, null);

            // A row click selects and checks that point, then rebuilds all rows so the check mark
            // moves.
            view.setOnClickListener((View view2) -> {
                updateSelectedPickupPoint(pickupPointList.get(position));
                pickupPointListAdapter.setChecked(position);
                updatePickupPointsListView();
            });

            if (animateView) {
                Animation slide = AnimationUtils.loadAnimation(getContext(),
                        R.anim.slide_in_top);
                slide.setStartOffset(0);
                view.startAnimation(slide);
                // Cleared after the first row, so only one row slides in per rebuild.
                animateView = false;
            }
            pickupPointListView.addView(view);
        }
    }

    private void updateSelectedPickupPoint(PickupPoint pickupPoint) {
        currentPickupPointId = pickupPoint.getId();
        // Formatted as "title, address", the same shape used after a marker click.
        currentPickupPointAddress = pickupPoint.getTitle() + ", " + pickupPoint.getAddress();
        // The coordinates come as strings; with a null or malformed value the point stays selected
        // but the camera does not move.
        LatLng latLng;
        try {
            latLng = new LatLng(Double.parseDouble(pickupPoint.getLatitude()), Double.parseDouble(pickupPoint.getLongitude()));
        } catch (NullPointerException | NumberFormatException e) {
            return;
        }
        updateCamera(latLng);
    }

    private void addMarkers() {
        for (PickupPoint point : pickupPoints) {
            addSingleMarker(point.getLatitude(), point.getLongitude(), point.getId(), point.getTitle(), point.getDescription(), point.getAddress(), point.getOperatinghours());
        }
    }

    private void addSingleMarker(String latitude, String longitude, String id, String name, String description, String address, String operatingHours) {
        // Points without coordinates get no marker; unparsable coordinates are dropped silently by
        // the catch below.
        if (latitude == null || longitude == null)
            return;

        try {
            // Each marker starts with the normal icon; a string such as "52.23" is parsed to
            // 52.23.
            MapPickupPointItem item = new MapPickupPointItem(Double.parseDouble(latitude), Double.parseDouble(longitude), setMarker(), id, name, description, address, operatingHours);
            mClusterManager.addItem(item);
            mapItems.add(item);
        } catch (Exception e) {
        }
    }

    private void mapOptions() {
        try {

            // My-location is enabled only when fine or coarse permission is granted; any exception
            // is swallowed, leaving the settings after the failing call at their defaults.
            if (ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
            map.setTrafficEnabled(true);
            map.setIndoorEnabled(true);
            map.setBuildingsEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setIndoorLevelPickerEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(false);
        } catch (Exception e) {

        }
    }

    private void setUpClusterer() {
        // The renderer's constructor reads mClusterManager and map, so it must be created after
        // both are assigned.
        mClusterManager = new ClusterManager<>(getActivity(), map);
        mapItemRenderer = new MapItemRenderer();

        mClusterManager.setRenderer(mapItemRenderer);
        mClusterManager.setOnClusterItemClickListener(this);
        // Camera-idle and marker clicks go to the cluster manager so it can regroup clusters and
        // report clicks on single items.
        map.setOnCameraIdleListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);
    }

    @Override
    public void updateCamera(LatLng latLng) {
        if (GooglePlayServicesVersoinChecker.isGoogleApiAvailable(this.getContext())) {
            // Zooms to MapEnum.DEFAULT_ZOOM and hides the keyboard left open by the search field.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, MapEnum.DEFAULT_ZOOM.getValue());
            map.animateCamera(cameraUpdate);
            KeyboardHider.hideKeyboard(getContext());
            // Only an item whose coordinates equal latLng exactly gets the active icon; with no
            // match the previous item stays active.
            changeMarkerIcons(latLng);
        }
    }

    @Override
    public boolean onClusterItemClick(MapPickupPointItem mapItem) {
        try {
            // On the first click currentMapItem is null and the exception is ignored.
            setMarkerIcon(currentMapItem, setMarker());
        } catch (Exception e) {

        }

        // iterate over a copy so removing from the list does not break the iteration
        Stream.of(new ArrayList<>(pickupPointList))
                .filter(listPoint -> listPoint.getId().equals(mapItem.getPickupPointId()))
                .forEach(listPoint -> {
                    pickupPointList.remove(listPoint);
                });

        // Coordinates go back to strings so the entry matches points that came from the server.
        PickupPoint pickup = new PickupPoint(mapItem.getPickupPointId(), mapItem.getTitle(), mapItem.getAddress(), mapItem.getDescription(),
                String.valueOf(mapItem.getPosition().latitude), String.valueOf(mapItem.getPosition().longitude), mapItem.getOperatinghours());

        // The clicked point goes to the top and becomes the checked row.
        pickupPointList.add(0, pickup);
        pickupPointListAdapter.setChecked(0);
        animateView = true;
        mapPointLayout.setVisibility(View.VISIBLE);
        mapPointName.setText(pickupPointListAdapter.getItem(0).getTitle());
        mapPointAddress.setText(pickupPointListAdapter.getItem(0).getAddress());
        updatePickupPointsListView();
        currentMapItem = mapItem;
        currentPickupPointId = mapItem.getPickupPointId();
        currentPickupPointAddress = mapItem.getTitle() + ", " + mapItem.getAddress();
        // setMarkerActive also makes the forward layout visible again.
        setMarkerIcon(mapItem, setMarkerActive());
        ((BasketDeliveryMethod) getActivity()).scrollToBottom();
        // Returning false lets the default marker-click handling run as well.
        return false;
    }

    private void changeMarkerIcons(LatLng latLng) {
        // The exact double comparison matches because list entries and markers are parsed from the
        // same strings; for example "52.1" becomes 52.1 on both sides.
        Stream.of(mapItems)
                .filter(item -> (item.getPosition().latitude == latLng.latitude && item.getPosition().longitude == latLng.longitude))
                .forEach(item -> {
                    try {
                        setMarkerIcon(currentMapItem, setMarker());
                    } catch (Exception e) {

                    }
                    currentMapItem = item;
                    try {
                        setMarkerIcon(item, setMarkerActive());
                    } catch (Exception e) {

                    }

                });
    }

    private void setMarkerIcon(MapPickupPointItem item, int resId) {
        // The resource id is stored on the item so the renderer keeps this icon when clusters are
        // rebuilt.
        item.setmPhoto(resId);
        // getMarker gives null for an item that is currently drawn inside a cluster.
        Marker marker = mapItemRenderer.getMarker(item);
        marker.setIcon(BitmapDescriptorFactory.fromResource(resId));
    }

    public String getCurrentPickupPointId() {
        return currentPickupPointId;
    }

    public String getCurrentPickupPointAddress() {
        return currentPickupPointAddress;
    }

    @Override
    public void updateDeliveryType(BasketDeliveryType.Data data) {

        // The reply can arrive after the fragment has been detached, when getActivity would be
        // null.
        if (!isAdded())
            return;

        // When recent points exist they replace the list and the first one is selected and
        // summarised; otherwise the user goes straight to the map.
        if (data.getDeliveryTypeData().getUserLastPickupPoints().size() > 0) {
            pickupPointList.clear();
            pickupPointList.addAll(data.getDeliveryTypeData().getUserLastPickupPoints());
            pickupPointListAdapter.setChecked(0);
            updateSelectedPickupPoint(pickupPointList.get(0));
            firstPoint.setText(pickupPointList.get(0).getTitle() + ",  " + pickupPointList.get(0).getAddress());
            updatePickupPointsListView();

        } else {
            firstPointLayout.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
        }

        ((BasketDeliveryMethod) getActivity()).setSummary(data.getSummary());
        // The discount dialog appears only for a message with a non-empty name.
        if (data.getDiscountMessage() != null && data.getDiscountMessage().getName() != null && !data.getDiscountMessage().getName().isEmpty()) {
            new DefaultAlertBuilder(getContext()).setTitleText(data.getDiscountMessage().getName())
                    .setContentHtmlText(data.getDiscountMessage().getDescription())
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // A successful result from another screen sends the delivery-type change again, refreshing
        // the recent points and summary.
        if (resultCode == Activity.RESULT_OK)
            BasketChangeDeliveryTypeRestGetterController.changeDeliveryType(this, deliveryType);

    }

    /**
     * Has a side effect besides returning the active icon: it makes the forward layout visible.
     */
    private int setMarkerActive() {
        ((BasketDeliveryMethod) getActivity()).setVisibilityForwardLayout(View.VISIBLE);
        return R.drawable.parcel_shop_selected;
    }

    private int setMarker() {
        return R.drawable.parcel_shop;
    }

    /**
     * An inner class, so it reads the fragment's map and mClusterManager when it is constructed.
     */
    public class MapItemRenderer extends DefaultClusterRenderer<MapPickupPointItem> {

        public MapItemRenderer() {
            super(getActivity(), map, mClusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(MapPickupPointItem item, MarkerOptions markerOptions) {
            // Draws each single item with its stored icon, so the normal or active state survives
            // re-rendering.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getmPhoto()));
        }
    }
}
