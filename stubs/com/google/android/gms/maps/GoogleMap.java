// Stand-in for the Google Maps SDK (no Play services under Robolectric): the map of a MapView, holding its markers, camera, listeners and settings; every camera change reports camera-idle afterwards, and the open info window is shown over the map view.
package com.google.android.gms.maps;

import android.graphics.Point;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        /**
         * Returns true when the click is handled; on false the map centres on the marker and opens
         * its info window.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface InfoWindowAdapter {
        /**
         * The whole window, or null to ask getInfoContents.
         */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    // Size of the whole world, in dp, at zoom 0 (one map tile).
    private static final double WORLD_DP = 256.0;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final Marker.Host markerHost = new MarkerHost();
    private final UiSettings uiSettings = new UiSettings();

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;

    private boolean myLocationEnabled = false;
    private boolean trafficEnabled = false;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;

    private boolean loaded;
    private boolean resumed;
    private boolean destroyed;
    // A camera change (or the first load) not yet reported to the camera-idle listener.
    private boolean idleDue;
    private boolean idlePosted;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        // There is no main-thread check here, while the SDK throws IllegalStateException when map
        // methods are called off the main thread.
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker marker = new Marker(markerHost, options);
        markers.add(marker);
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /**
     * There are no frames to draw, so the camera reaches its new position at once; as at the end of
     * a real animation, the camera-idle listener hears of it afterwards (posted to the main thread).
     */
    public void animateCamera(CameraUpdate update) {
        changeCamera(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION, for turning on as for turning off.
     */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = mapView.getContext();
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /**
     * Returns whether the change took effect, which it always does here.
     */
    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * A user's tap on the map at the given point (not in the real SDK, where only a finger can tap;
     * for tests). On the topmost marker at exactly that position the marker-click listener runs,
     * and unless it returns true the map centres on the marker and opens its info window, as the
     * real map does. Returns that marker; with no marker there the tap closes any open info window
     * and returns null.
     */
    public Marker clickMarkerAt(LatLng position) {
        Marker marker = null;
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (markers.get(i).getPosition().equals(position)) {
                marker = markers.get(i);
                break;
            }
        }
        if (marker == null) {
            if (infoWindowMarker != null) {
                infoWindowMarker.hideInfoWindow();
            }
            return null;
        }
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!handled && markers.contains(marker)) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();
        }
        return marker;
    }

    // ---- called by MapView ----

    void setCameraPosition(CameraPosition position) {
        cameraPosition = position;
    }

    /**
     * The first time the map is handed out it has loaded, which, as on the real map, ends with a
     * camera-idle report.
     */
    void markLoaded() {
        if (!loaded) {
            loaded = true;
            idleDue = true;
            postIdle();
        }
    }

    /**
     * A paused map reports no camera-idle; a report due meanwhile comes on resume.
     */
    void setResumed(boolean resumed) {
        this.resumed = resumed;
        postIdle();
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
    }

    // ---- camera ----

    private void changeCamera(CameraUpdate update) {
        CameraPosition next = update.applyTo(cameraPosition);
        cameraPosition = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        placeInfoWindow();
        idleDue = true;
        postIdle();
    }

    private void postIdle() {
        if (!idleDue || !resumed || idlePosted || destroyed) {
            return;
        }
        idlePosted = true;
        handler.post(() -> {
            idlePosted = false;
            if (!idleDue || !resumed || destroyed) {
                return;
            }
            idleDue = false;
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    // ---- info window ----

    /**
     * Puts the window above its marker: the window view is centred in the map view and shifted by
     * the marker's distance (Web Mercator, 256 dp world at zoom 0) from the camera target, then up
     * by half its own height and the marker image's height.
     */
    public Projection getProjection() {
        return new Projection(this);
    }

    /** The point of the map view that shows the position, from the camera target at its centre. */
    Point toScreenLocation(LatLng position) {
        LatLng target = cameraPosition.target;
        double scale = WORLD_DP * mapView.getResources().getDisplayMetrics().density * Math.pow(2, cameraPosition.zoom);
        return new Point((int) Math.round(mapView.getWidth() / 2.0 + (worldX(position.longitude) - worldX(target.longitude)) * scale),
                (int) Math.round(mapView.getHeight() / 2.0 + (worldY(position.latitude) - worldY(target.latitude)) * scale));
    }

    private void placeInfoWindow() {
        if (infoWindowView == null || infoWindowMarker == null || infoWindowView.getParent() != mapView) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        infoWindowView.measure(unspecified, unspecified);

        LatLng target = cameraPosition.target;
        LatLng position = infoWindowMarker.getPosition();
        double scale = WORLD_DP * mapView.getResources().getDisplayMetrics().density * Math.pow(2, cameraPosition.zoom);
        double dx = (worldX(position.longitude) - worldX(target.longitude)) * scale;
        double dy = (worldY(position.latitude) - worldY(target.latitude)) * scale;

        infoWindowView.setTranslationX((float) dx);
        infoWindowView.setTranslationY((float) (dy - infoWindowView.getMeasuredHeight() / 2.0 - iconHeight(infoWindowMarker.getIcon())));
    }

    private int iconHeight(BitmapDescriptor icon) {
        if (icon == null) {
            return 0;
        }
        try {
            Drawable drawable = mapView.getResources().getDrawable(icon.getResourceId(), mapView.getContext().getTheme());
            return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicHeight());
        } catch (RuntimeException e) {
            // an id that is no drawable: the window sits right on the marker's point
            return 0;
        }
    }

    private static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private void removeInfoWindowView() {
        if (infoWindowView != null && infoWindowView.getParent() == mapView) {
            mapView.removeView(infoWindowView);
        }
        infoWindowView = null;
    }

    private final class MarkerHost implements Marker.Host {

        /**
         * The adapter's getInfoWindow, else its getInfoContents, gives the window. With neither
         * (or no adapter) no window opens: the stand-in's markers have no title for a default
         * window. Opening a window closes the one open before.
         */
        @Override
        public void showInfoWindow(Marker marker) {
            if (!markers.contains(marker) || destroyed) {
                return;
            }
            View window = null;
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    window = infoWindowAdapter.getInfoContents(marker);
                }
            }
            removeInfoWindowView();
            if (window == null) {
                infoWindowMarker = null;
                return;
            }
            infoWindowMarker = marker;
            infoWindowView = window;
            if (window.getParent() == null) {
                // The adapter's view is added here as a live child of the map view; the SDK
                // instead draws it once as an image, so clicks and later changes to that view
                // never reach the screen.
                mapView.addView(window, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            placeInfoWindow();
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker == infoWindowMarker) {
                removeInfoWindowView();
                infoWindowMarker = null;
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker != null && marker == infoWindowMarker;
        }

        @Override
        public void remove(Marker marker) {
            hideInfoWindow(marker);
            markers.remove(marker);
        }
    }
}
