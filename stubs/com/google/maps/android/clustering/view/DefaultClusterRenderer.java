// Stand-in for android-maps-utils clustering (the Google Maps SDK is stood in for too, no Play services under Robolectric): draws each item as its own marker (no clusters are ever drawn), letting a subclass style the marker first.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<T, Marker> markers = new LinkedHashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /**
     * Called before an item's marker is added; the options already hold the item's position.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * The item's marker, or null while the item is not drawn (before the first cluster()).
     */
    public Marker getMarker(T item) {
        return markers.get(item);
    }

    /**
     * The item drawn by the marker, or null for a marker this renderer did not draw.
     */
    public T getClusterItem(Marker marker) {
        for (Map.Entry<T, Marker> entry : markers.entrySet()) {
            if (entry.getValue() == marker) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Used by ClusterManager: removes the markers of items gone from the collection and adds one
     * for each new item; an item already drawn keeps its marker (and whatever icon was set on it).
     */
    public void render(Collection<T> items) {
        Iterator<Map.Entry<T, Marker>> drawn = markers.entrySet().iterator();
        while (drawn.hasNext()) {
            Map.Entry<T, Marker> entry = drawn.next();
            if (!items.contains(entry.getKey())) {
                entry.getValue().remove();
                drawn.remove();
            }
        }
        for (T item : items) {
            if (!markers.containsKey(item)) {
                MarkerOptions options = new MarkerOptions().position(item.getPosition());
                onBeforeClusterItemRendered(item, options);
                markers.put(item, map.addMarker(options));
            }
        }
    }

    /**
     * Used by ClusterManager when another renderer takes over: takes every marker off the map.
     */
    public void removeAll() {
        for (Marker marker : markers.values()) {
            marker.remove();
        }
        markers.clear();
    }
}
