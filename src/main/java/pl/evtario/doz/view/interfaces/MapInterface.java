/*
 * Declares one callback asking the implementer to move its map camera to a coordinate.
 */
package pl.evtario.doz.view.interfaces;

import com.google.android.gms.maps.model.LatLng;

public interface MapInterface {

    void updateCamera(LatLng latLng);
}
