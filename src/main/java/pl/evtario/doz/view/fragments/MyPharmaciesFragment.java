/*
 * Shows the user's favourite pharmacies as a swipeable list beside a clustered map of every
 * locally stored pharmacy. onCreateView wires the list, its swipe menu, the city search and the
 * map; the async map callback then builds the cluster manager and adds the markers. onResume asks
 * the REST controller for favourites, which are rendered by updatePharmacyList. A marker or row
 * tap highlights one MapItem, held in currentMapItem, which the info window adapter reads to build
 * its view through markerInfo. The window's favourite button sends an add request guarded by
 * isNowAdding, which successRestRequest or addToFavouritesFailed clears.
 */
package pl.evtario.doz.view.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.annimon.stream.Stream;
import com.baoyz.swipemenulistview.SwipeMenuListView;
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
import pl.evtario.doz.controller.api.manager.FavoritesReceiptPointsRestGetterController;
import pl.evtario.doz.controller.api.manager.ReceiptPointToFavoritesRestSetterController;
import pl.evtario.doz.controller.builders.SwipePharmaciesMenuBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.map.CustomMap;
import pl.evtario.doz.controller.map.GPSProvider;
import pl.evtario.doz.controller.map.LocationManagerExtension;
import pl.evtario.doz.controller.map.MapDistanceAsyncTask;
import pl.evtario.doz.controller.map.MapItem;
import pl.evtario.doz.controller.map.MapSearchPointAsyncTask;
import pl.evtario.doz.controller.map.MapTool;
import pl.evtario.doz.controller.orm.PharmaciesAAWrapper;
import pl.evtario.doz.controller.permissions.LocationPermissionGranter;
import pl.evtario.doz.controller.tools.AmMonitorWrapper;
import pl.evtario.doz.controller.tools.GooglePlayServicesVersoinChecker;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.controller.viewController.MapWrapperLayout;
import pl.evtario.doz.enums.MapEnum;
import pl.evtario.doz.model.api.response.ReceiptPoint;
import pl.evtario.doz.model.orm.objects.PharmacyActiveAndroid;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.adapters.MyPharmaciesListAdapter;
import pl.evtario.doz.view.extensions.LoadMoreListView;
import pl.evtario.doz.view.interfaces.FavoritePharmaciesInterface;
import pl.evtario.doz.view.interfaces.MapAbstractInterface;
import pl.evtario.doz.view.interfaces.MapInterface;

/**
 * Registering itself as the cluster item click listener in setUpClusterer routes marker taps to
 * onClusterItemClick.
 */
public class MyPharmaciesFragment extends AbstractFragment implements FavoritePharmaciesInterface, ClusterManager.OnClusterItemClickListener<MapItem> , MapInterface, MapAbstractInterface {

    private LoadMoreListView favouritePharmaciesListView;
    /**
     * The adapter and the swipe menu builder get this same list instance, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<PharmacyActiveAndroid> pharmacyList;
    private LinearLayout fulfilPharmacies;
    private LinearLayout searchLayout;

    private MyPharmaciesListAdapter pharmaciesListAdapter;
    private EditText searchByCity;

    private Boolean isNowAdding = false;
    private GoogleMap map;
    private ClusterManager<MapItem> mClusterManager;
    private MapItemRenderer mapItemRenderer;
    /**
     * Holds every item added to the cluster manager, so changeMarkerIcons can find a marker by its
     * position.
     */
    private ArrayList<MapItem> mapItems;
    /**
     * The highlighted marker item; it stays null until a marker is clicked or matched by position,
     * and the reset calls that read it catch the resulting exception.
     */
    private MapItem currentMapItem;
    private MapWrapperLayout mapWrapperLayout;
    /**
     * Travel times from setDurationTime are not keyed by pharmacy, so a window built before new
     * times arrive shows whichever were stored last.
     */
    private String durationTimeDriving;
    private String durationTimeWalk;
    /** The pharmacy whose travel times were last asked for. */
    private int durationsPharmacyId = -1;
    /**
     * The container passed to onCreateView, used as the parent for the success notification.
     */
    private ViewGroup viewGroup;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Permission and GPS requests run on every view creation, before the layout is inflated.
        LocationPermissionGranter.grandPermission((AppCompatActivity) getActivity());
        GPSProvider.turnGPSOn(getContext());

        View view = inflater.inflate(R.layout.fragment_my_pharmacies, container, false);
        viewGroup = container;

        favouritePharmaciesListView = (LoadMoreListView) view.findViewById(R.id.favorite_pharmacies);
        favouritePharmaciesListView.setOnItemClickListener((parent, view1, position, id) -> {
            try {
                // Centres the camera 0.003 degrees north of the tapped pharmacy, e.g. latitude
                // "52.2297" gives 52.2327; missing or unparseable coordinates throw and the tap
                // does nothing.
                LatLng latLng = new LatLng((Double.parseDouble(pharmacyList.get(position).getLatitude())+0.003), Double.parseDouble(pharmacyList.get(position).getLongitude()));
                updateCamera(latLng);
            } catch (Exception e) {

            }
        });

        mapItems = new ArrayList<>();

        pharmacyList = new ArrayList<>();
        pharmaciesListAdapter = new MyPharmaciesListAdapter(getActivity(), pharmacyList);
        fulfilPharmacies = (LinearLayout) view.findViewById(R.id.fulfil_pharmacies);

        favouritePharmaciesListView.setAdapter(pharmaciesListAdapter);

        favouritePharmaciesListView.setMenuCreator(SwipePharmaciesMenuBuilder.createMenu(getContext()));


        // Swaps the row's slider icon and background colour as its swipe menu opens and closes;
        // any failure to find the row view is swallowed.
        favouritePharmaciesListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                try {
                    ImageView imageView = (ImageView) pharmaciesListAdapter.getViewByPosition(position, favouritePharmaciesListView).findViewById(R.id.slider);
                    imageView.setImageResource(R.drawable.slider_open);
                    imageView.setBackgroundColor(getResources().getColor(R.color.orange));
                } catch (Exception e) {

                }
            }

            @Override
            public void onMenuClose(int position) {
                try {
                    ImageView imageView = (ImageView) pharmaciesListAdapter.getViewByPosition(position, favouritePharmaciesListView).findViewById(R.id.slider);
                    imageView.setImageResource(R.drawable.slider);
                    imageView.setBackgroundColor(getResources().getColor(R.color.white));
                } catch (Exception e) {

                }
            }
        });


        favouritePharmaciesListView.setOnMenuItemClickListener((position, menu, index) -> {

            // The menu actions are delegated with the shared list, adapter, list view and this
            // fragment; in this swipe list library, returning false closes the menu after the
            // click.
            SwipePharmaciesMenuBuilder.setOnMenuItemClickListener(getContext(), index, position, pharmaciesListAdapter, pharmacyList, favouritePharmaciesListView,this);

            return false;

        });



            searchByCity = (EditText) view.findViewById(R.id.searchByCity);

        searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
        // City search needs Play services; without them the whole search row is hidden.
        if (GooglePlayServicesVersoinChecker.isGoogleApiAvailable(getContext())) {
            searchByCity.setOnEditorActionListener((textView, actionId, event) -> {
                // Only the keyboard's search action starts a lookup and is consumed; other actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    new MapSearchPointAsyncTask(this).execute(searchByCity.getText().toString());
                    return true;
                }
                return false;
            });
        }
        else {
            searchLayout.setVisibility(View.GONE);
        }

        CustomMap customMapView = (CustomMap) view.findViewById(R.id.mapView);
        mapView = customMapView;

        if (!GooglePlayServicesVersoinChecker.isGoogleApiAvailable(getContext())) {
            customMapView.setVisibility(View.GONE);
        }
        else {

            try {
                // A MapView inside a fragment needs its lifecycle calls forwarded by hand. onCreate
                // and onResume are forwarded here; the rest come from AbstractFragment.
                customMapView.onCreate(savedInstanceState);
                customMapView.onResume();
                MapsInitializer.initialize(getContext());
            } catch (Exception e) {

            }

            // mapWrapperLayout is assigned only after getMapAsync, so this callback relies on
            // being delivered later on the main thread. setUpClusterer must run before addMarkers,
            // because addSingleMarker adds items to mClusterManager.
            customMapView.getMapAsync(googleMap -> {
                map = googleMap;
                map = MapTool.initMaps(getContext(), map, null);
                map.setInfoWindowAdapter(new MapCustomAdapterForItems());
                mapWrapperLayout.init(map, MapTool.getPixelsFromDp(getContext(), 59));
                setUpClusterer();
                addMarkers();

            });

            mapWrapperLayout = (MapWrapperLayout) view.findViewById(R.id.map_relative_layout);
        }

        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(),((MainActivity)getActivity()).getSupportActionBar(),getString(R.string.titile_fragment_pharmacies));

        return view;
    }

    /**
     * Favourites are fetched again on every resume, so the list reflects changes made elsewhere.
     */
    public void onResume() {
        GoogleAnalyticsTracker.sendTrackScreen("ai_shop_pharmacies", (AppCompatActivity) getActivity());
        FavoritesReceiptPointsRestGetterController.getReceiptPoints(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {


        try {
            // setMyLocationEnabled throws SecurityException without a location permission, so it
            // is called only when one is held; a map that never became ready leaves map null,
            // which the catch absorbs.
            if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(false);
            }
        }
        catch (Exception e) {

        }
        super.onDestroy();
    }

    private void setUpClusterer() {

        // The renderer's constructor reads mClusterManager and map, so the manager must exist
        // before the renderer is built.
        mClusterManager = new ClusterManager<MapItem>(getActivity(), map);
        mapItemRenderer = new MapItemRenderer();
        mClusterManager.setRenderer(mapItemRenderer);
        mClusterManager.setOnClusterItemClickListener(this);

        // Camera idle events make the manager recluster, and marker taps go through it so single
        // items reach onClusterItemClick.
        map.setOnCameraIdleListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);

    }

    private void addMarkers() {

        // Markers come from all stored pharmacies, not only the favourites.
        for (PharmacyActiveAndroid pharmacy : PharmaciesAAWrapper.getPharmacies()) {
            addSingleMarker(pharmacy.getLatitude(), pharmacy.getLongitude(), pharmacy.getPharmacyId());
        }

    }

    /**
     * Null coordinates are skipped, and unparseable ones are caught; in both cases the item is
     * added to neither the cluster manager nor mapItems.
     */
    private void addSingleMarker(String latitude, String longitude, int pharmacyId) {
        if (latitude == null || longitude == null)
            return;

        try {
            MapItem offsetItem = new MapItem(Double.parseDouble(latitude), Double.parseDouble(longitude), R.drawable.doz_logo_map, pharmacyId);
            mClusterManager.addItem(offsetItem);
            mapItems.add(offsetItem);
        } catch (Exception e) {
        }
    }

    @Override
    public void updatePharmacyList(ArrayList<ReceiptPoint> points) {

        // A null response leaves the list empty and shows the empty-state layout. Points without a
        // pharmacy representation are skipped, so three points with one missing give two rows.
        this.pharmacyList.clear();

        if (points!=null) {
            
            Stream.of(points).forEach(item -> {
                if (item.getPharmacyActiveAndroidRepresentation()!=null) {
                    this.pharmacyList.add(item.getPharmacyActiveAndroidRepresentation());
                }
            });
        }

        // The empty-state layout is shown only when no favourite survived the filtering above.
        if (pharmacyList.size()>0) {
            fulfilPharmacies.setVisibility(View.GONE);
        }
        else {
            fulfilPharmacies.setVisibility(View.VISIBLE);
        }

        pharmaciesListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onClusterItemClick(MapItem mapItem) {

        // The previous selection is reset first; on the first click currentMapItem is null, and
        // the exception is swallowed.
        try {
            setMarkerIcon(this.currentMapItem, R.drawable.doz_logo_map);
        }
        catch (Exception e) {

        }

        try {
            currentMapItem = mapItem;
            setMarkerIcon(mapItem, R.drawable.doz_logo_orange);
        }
        catch (Exception e) {

        }

        // Returning false lets the map's default click handling run, which opens the info window
        // for this marker.
        return false;
    }


    /**
     * The icon is stored in the item so a later re-render keeps it, then applied to the live
     * marker. getMarker returns null while the item sits inside a cluster, so the click and reset
     * paths wrap this call in try blocks.
     */
    private void setMarkerIcon(MapItem mapItem, int icon) {

        mapItem.setmPhoto(icon);
        mapItemRenderer.getMarker(mapItem).setIcon(BitmapDescriptorFactory.fromResource(icon));

    }

    /**
     * Animates to the shared default zoom, hides the keyboard, then highlights a marker placed
     * exactly at latLng, if there is one.
     */
    public void updateCamera(LatLng latLng) {
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, MapEnum.DEFAULT_ZOOM.getValue());
        map.animateCamera(center);
        KeyboardHider.hideKeyboard(getContext());
        changeMarkerIcons(latLng);
    }

    private void changeMarkerIcons(LatLng latLng) {

        try {
            setMarkerIcon(currentMapItem, R.drawable.doz_logo_map);
        }
        catch (Exception e) {

        }

        // Positions are matched with exact double equality, so only a marker whose parsed
        // coordinates equal latLng becomes current; if several match, the last one wins.
        Stream.of(mapItems).filter(item -> item.getPosition().latitude == latLng.latitude && item.getPosition().longitude == latLng.longitude).forEach(item -> {
            currentMapItem = item;
            setMarkerIcon(item, R.drawable.doz_logo_orange);
        });
    }

    @Override
    public void setDurationTime(String timeDriving, String timeWalk) {
        this.durationTimeDriving = timeDriving;
        this.durationTimeWalk = timeWalk;
    }

    public View markerInfo(Marker marker, PharmacyActiveAndroid pharmacyActiveAndroid) {

        // A fresh view with no parent is inflated for each info window build.
        View markerView = getLayoutInflater(null).inflate(R.layout.map_item, null);

        ((TextView) markerView.findViewById(R.id.pharmacy_address1)).setText(pharmacyActiveAndroid.getAddress1());
        ((TextView) markerView.findViewById(R.id.pharmacy_address2)).setText(pharmacyActiveAndroid.getAddress2());
        ((TextView) markerView.findViewById(R.id.duration_car)).setText(durationTimeDriving);
        ((TextView) markerView.findViewById(R.id.duration_walk)).setText(durationTimeWalk);

        ImageView adToFav = (ImageView)markerView.findViewById(R.id.favouriteButton);
        // The listener answers every touch event, so the down event alone starts the request; the
        // guard stops the following move and up events from sending it again.
        adToFav.setOnTouchListener((v, event) -> {
            // isNowAdding blocks repeated touches from sending duplicate favourite requests while
            // one is pending; the request's answer clears it.
            if (!isNowAdding) {
                ReceiptPointToFavoritesRestSetterController.putReceiptPointToFavorites(this, pharmacyActiveAndroid.getPharmacyId());
                AmMonitorWrapper.INSTANCE.sendAddPharmacyToFavourites(getContext(), pharmacyActiveAndroid.getPharmacyId(), pharmacyActiveAndroid.getAddress());
                isNowAdding = true;
            }

            return true;
        });



        mapWrapperLayout.setMarkerWithInfoWindow(marker, markerView);

        return markerView;
    }

    /**
     * After a successful add, the guard is cleared, a confirmation is shown in the container and
     * favourites are reloaded so the new pharmacy appears in the list.
     */
    public void successRestRequest() {
        isNowAdding = false;
        CroutonMaker.makePositiveNotyficationInFragment(R.string.correct, getContext(), viewGroup);
        FavoritesReceiptPointsRestGetterController.getReceiptPoints(this);
    }

    /**
     * A refused or failed add clears the guard, so the button can be touched again.
     */
    public void addToFavouritesFailed() {
        isNowAdding = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Each single item is drawn with the icon stored in its item, so a highlight survives
     * reclustering.
     */
    public class MapItemRenderer extends DefaultClusterRenderer<MapItem> {

        MapItemRenderer() {
            super(getActivity(), map, mClusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(MapItem mapItem, MarkerOptions markerOptions) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(mapItem.getmPhoto()));

        }
    }

    /**
     * getInfoWindow returns null, so the map draws its default frame around the custom contents
     * from getInfoContents.
     */
    public class MapCustomAdapterForItems implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {

            // Returning null here makes the map fall back to its default contents, both when
            // nothing is selected and when the pharmacy is not stored locally.
            if (currentMapItem == null)
                return null;

            // The window shows currentMapItem, not the item behind marker. This relies on
            // onClusterItemClick running and returning false before the map opens the window.
            PharmacyActiveAndroid pharmacyActiveAndroid = PharmaciesAAWrapper.getPharmacyById(currentMapItem.getPharmacyId());

            if (pharmacyActiveAndroid==null)
                return null;

            View view = markerInfo(marker, pharmacyActiveAndroid);
            // The distance task shows the window again once the times arrive, which builds it here
            // once more; only the first build for a pharmacy asks for them, or the requests would
            // repeat without end while the window is open.
            if (pharmacyActiveAndroid.getPharmacyId() == durationsPharmacyId)
                return view;
            durationsPharmacyId = pharmacyActiveAndroid.getPharmacyId();
            try {
                // durationsPharmacyId is set before this lookup, so if getting the location or
                // starting the task fails, no times are requested for this pharmacy again until
                // another pharmacy's window is built.
                LatLng latLng = new LocationManagerExtension().getLatitudeAndLongtitude(getContext());

                new MapDistanceAsyncTask(MyPharmaciesFragment.this, marker, pharmacyActiveAndroid.getLatitude(), pharmacyActiveAndroid.getLongitude(), latLng.latitude, latLng.longitude ).execute();

            }
            catch (Exception e) {

            }

            return view;
        }

        @Override
        public View getInfoWindow(Marker marker) {

            return null;
        }

    }

}
