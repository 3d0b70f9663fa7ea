// Stand-in for the Google Maps SDK (no Play services under Robolectric): the position and icon of a marker about to be added to the map.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * The icon set, or null for the map's default marker.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
