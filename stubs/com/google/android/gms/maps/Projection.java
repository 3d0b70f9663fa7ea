// Stand-in for the Google Maps SDK (no Play services under Robolectric): turns a map position into a point of the map view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng position) {
        return map.toScreenLocation(position);
    }
}
