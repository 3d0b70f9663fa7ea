// Stand-in for the Google Maps SDK (no Play services under Robolectric): a plain map area (no tiles) that owns one GoogleMap, hands it out on the main thread after onCreate and keeps its camera across saved state.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private static final String CAMERA_STATE = "com.google.android.gms.maps.MapView.camera";
    // land colour of a map without tiles
    private static final int LAND_COLOR = 0xFFE5E3DF;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean created;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(this);
        if (getBackground() == null) {
            // No tiles are drawn here, so this colour is all the view shows, unlike the SDK's
            // rendered map.
            setBackgroundColor(LAND_COLOR);
        }
    }

    /**
     * Creates the map, with the camera saved by onSaveInstanceState if there is one, and hands it
     * to every getMapAsync caller that has been waiting.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (created || destroyed) {
            return;
        }
        created = true;
        if (savedInstanceState != null) {
            Bundle camera = savedInstanceState.getBundle(CAMERA_STATE);
            if (camera != null) {
                map.setCameraPosition(new CameraPosition(
                        new LatLng(camera.getDouble("latitude"), camera.getDouble("longitude")), camera.getFloat("zoom")));
            }
        }
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
    }

    public void onResume() {
        map.setResumed(true);
    }

    public void onPause() {
        map.setResumed(false);
    }

    /**
     * A map without tiles holds no cache to drop.
     */
    public void onLowMemory() {
    }

    /**
     * Callbacks not yet served are dropped and the open info window closes.
     */
    public void onDestroy() {
        destroyed = true;
        waiting.clear();
        handler.removeCallbacksAndMessages(null);
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition position = map.getCameraPosition();
        Bundle camera = new Bundle();
        camera.putDouble("latitude", position.target.latitude);
        camera.putDouble("longitude", position.target.longitude);
        camera.putFloat("zoom", position.zoom);
        outState.putBundle(CAMERA_STATE, camera);
    }

    /**
     * The callback gets this view's one map, posted to the main thread; before onCreate it waits
     * for onCreate, after onDestroy it is never called.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        // There is no main-thread check here; the SDK throws IllegalStateException when
        // getMapAsync is called off the main thread.
        if (destroyed) {
            return;
        }
        if (!created) {
            waiting.add(callback);
            return;
        }
        deliver(callback);
    }

    private void deliver(final OnMapReadyCallback callback) {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            callback.onMapReady(map);
            map.markLoaded();
        });
    }
}
