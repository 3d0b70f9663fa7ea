/*
 * Geocodes a search string in the background and, on the UI thread, moves the map camera to the
 * result; on any failure the camera does not move.
 */
package pl.evtario.doz.controller.map;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import pl.evtario.doz.view.interfaces.MapInterface;

public class MapSearchPointAsyncTask extends AsyncTask{


    private MapInterface map;
    /**
     * Written by doInBackground and read by onPostExecute; it stays null when geocoding throws,
     * which skips the camera update.
     */
    private LatLng searchPoint;

    public MapSearchPointAsyncTask(MapInterface map){
        this.map = map;
    }
    @Override
    protected Object doInBackground(Object[] searchValue) {
        try {
            double[] cordinates = Geocoder.getLatLongFromAddress(searchValue[0].toString());
            // Index 1 of the returned array becomes LatLng's latitude and index 0 its longitude,
            // the reverse of the argument order.
            searchPoint = new LatLng(cordinates[1],cordinates[0]);
        } catch (Exception e){

        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        try {

            if(searchPoint != null){
                map.updateCamera(searchPoint);
            }
        } catch (Exception e){

        }
    }
}
