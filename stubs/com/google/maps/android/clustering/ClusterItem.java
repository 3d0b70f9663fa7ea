// Stand-in for android-maps-utils clustering (the Google Maps SDK is stood in for too, no Play services under Robolectric): an item the cluster manager puts on the map at its position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
