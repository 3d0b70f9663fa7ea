/*
 * A cluster item for one pharmacy. getPosition serves the clustering library, and pharmacyId links
 * the item back to its record. mPhoto is the only field that can change after construction,
 * through setmPhoto.
 */
package pl.evtario.doz.controller.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MapItem implements ClusterItem{

    private final LatLng mPosition;
    private int mPhoto;
    private final int pharmacyId;

    public MapItem(double lat, double lng, int mPhoto, int pharmacyId) {
        // The LatLng is built once here, so getPosition returns the same instance on every call.
        mPosition = new LatLng(lat, lng);
        this.mPhoto = mPhoto;
        this.pharmacyId = pharmacyId;
    }


    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public int getmPhoto() {
        return mPhoto;
    }

    public int getPharmacyId() {
        return pharmacyId;
    }

    public void setmPhoto(int mPhoto) {
        this.mPhoto = mPhoto;
    }
}
