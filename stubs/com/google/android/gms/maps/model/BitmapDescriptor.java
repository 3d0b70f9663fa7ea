// Stand-in for the Google Maps SDK (no Play services under Robolectric): a marker image, held as the drawable resource it comes from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The drawable resource the image is drawn from (not in the real SDK: it lets the stand-in map
     * size the image and lets a test see which image a marker shows).
     */
    public int getResourceId() {
        return resourceId;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by resource here; the SDK's descriptors compare by identity.
        return o instanceof BitmapDescriptor && ((BitmapDescriptor) o).resourceId == resourceId;
    }

    @Override
    public int hashCode() {
        return resourceId;
    }
}
