// Stand-in for the Google Maps SDK (no Play services under Robolectric): receives the map once a MapView has it ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
