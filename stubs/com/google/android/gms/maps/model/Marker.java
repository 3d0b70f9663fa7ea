// Stand-in for the Google Maps SDK (no Play services under Robolectric): a marker on the stand-in map, holding its position and icon and opening its info window through the map.
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * The map that owns a marker (the stand-in GoogleMap); the marker asks it to open, close and
     * report its info window and to take it off the map.
     */
    public interface Host {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void remove(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private BitmapDescriptor icon;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * The icon shown, or null for the map's default marker (not in the real SDK: it lets a test see
     * which image a marker shows).
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Opens this marker's info window, closing any other one; on an open window it builds the
     * window again, so changed contents show.
     */
    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void remove() {
        host.remove(this);
    }
}
