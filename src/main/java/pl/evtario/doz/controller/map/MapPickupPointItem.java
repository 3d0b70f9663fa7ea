/*
 * Holds one pickup point as a cluster item that can also be serialized. It stores the point's
 * coordinates, id, display texts, opening-hours text and an icon value. Every field except mPhoto
 * is final, so only the icon can change after construction. Coordinates are kept as plain doubles
 * and wrapped only when the clustering library asks for a position.
 */
package pl.evtario.doz.controller.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;

public class MapPickupPointItem implements ClusterItem, Serializable {


    private final double latitude, longtitide;
    private final String pickupPointId, title, description, address, operatinghours;
    private int mPhoto;

    public MapPickupPointItem(double latitude, double longtitide, int mPhoto, String pickupPointId, String title,
                              String description, String address, String operatinghours) {
        this.latitude = latitude;
        this.longtitide = longtitide;
        this.pickupPointId = pickupPointId;
        this.mPhoto = mPhoto;
        this.title = title;
        this.description = description;
        this.address = address;
        this.operatinghours = operatinghours;

    }




    @Override
    public LatLng getPosition() {
        // A new LatLng is created on each call from the two stored doubles.
        return new LatLng(latitude,longtitide);
    }

    public void setmPhoto(int mPhoto) {
        this.mPhoto = mPhoto;
    }

    public String getPickupPointId() {
        return pickupPointId;
    }


    public int getmPhoto() {
        return mPhoto;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getOperatinghours() {
        return operatinghours;
    }


    @Override
    public String toString() {
        // String.valueOf and string concatenation both render null as "null"; for example, title
        // "A", description "B" and address "C" give "A B, C".
        return String.valueOf(title)+" "+description+", "+address;
    }
}
