/*
 * Asks Geocoder.getDistance for a driving result and a walking result between the device position
 * and a pharmacy, off the UI thread, then passes both to the map view and refreshes the marker's
 * info window if it is open. The constructor fixes every input. doInBackground publishes exactly
 * once, so onProgressUpdate runs once on the UI thread, and the task itself returns null.
 */
package pl.evtario.doz.controller.map;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.Marker;

import pl.evtario.doz.view.interfaces.MapAbstractInterface;

public class MapDistanceAsyncTask extends AsyncTask{

    private MapAbstractInterface mapAbstract;
    private Marker marker;
    private double myLocationLat, myLocationLot;
    private String pharmacyLocationLat, pharmacyLocationLot;

    public MapDistanceAsyncTask(MapAbstractInterface mapAbstract, Marker marker, String pharmacyLocationLat, String pharmacyLocationLot,
                                double myLocationLat, double myLocationLot) {
        this.mapAbstract = mapAbstract;
        this.marker = marker;
        this.myLocationLat = myLocationLat;
        this.myLocationLot = myLocationLot;
        this.pharmacyLocationLat = pharmacyLocationLat;
        this.pharmacyLocationLot = pharmacyLocationLot;
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        // Both calls run one after the other on the worker thread; publishProgress delivers them
        // to onProgressUpdate as values[0] (driving) and values[1] (walking).
        publishProgress(Geocoder.getDistance(myLocationLat,myLocationLot,pharmacyLocationLat, pharmacyLocationLot,"driving"),
                Geocoder.getDistance(myLocationLat,myLocationLot,pharmacyLocationLat, pharmacyLocationLot,"walking"));

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        try {
            // If either result is null, setDurationTime receives two nulls rather than a partial
            // pair.
            if(values[0] != null && values[1] != null ){
                mapAbstract.setDurationTime(values[0].toString(), values[1].toString());
            } else {
                mapAbstract.setDurationTime(null, null);
            }

            // Calling showInfoWindow on a window that is already shown redraws it with the new
            // times; a hidden window stays closed.
            if(marker != null && marker.isInfoWindowShown())
                marker.showInfoWindow();
        } catch (Exception e){

        }

        super.onProgressUpdate(values);
    }
}
