// Stand-in for android-maps-utils clustering (the Google Maps SDK is stood in for too, no Play services under Robolectric): keeps the items, has its renderer draw them on cluster() and on every camera idle, and routes a marker click to the item's click listener; it does NOT cluster, so near items are never merged and every item keeps a marker of its own.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.LinkedHashSet;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        /**
         * Returns true when the click is handled; false lets the map go on with its own handling.
         */
        boolean onClusterItemClick(T item);
    }

    private final Set<T> items = new LinkedHashSet<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    /**
     * Starts with a plain DefaultClusterRenderer until setRenderer replaces it.
     */
    public ClusterManager(Context context, GoogleMap map) {
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    /**
     * Takes the old renderer's markers off the map and draws the items with the new one.
     */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.removeAll();
        this.renderer = renderer;
        cluster();
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    /**
     * The item shows on the map at the next cluster(), as on the real manager (a camera idle does
     * it too).
     */
    public void addItem(T item) {
        items.add(item);
    }

    /**
     * Brings the markers in line with the items: one marker per item.
     */
    public void cluster() {
        renderer.render(items);
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item == null || clusterItemClickListener == null) {
            return false;
        }
        return clusterItemClickListener.onClusterItemClick(item);
    }
}
