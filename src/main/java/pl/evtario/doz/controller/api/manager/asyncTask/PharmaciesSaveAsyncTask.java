/*
 * Saves each receipt point in a list by calling savePharmacy on it in doInBackground, off the UI
 * thread; the list must be the first argument to execute.
 */
package pl.evtario.doz.controller.api.manager.asyncTask;

import android.os.AsyncTask;

import com.annimon.stream.Stream;

import java.util.List;

import pl.evtario.doz.model.api.response.ReceiptPoint;

public class PharmaciesSaveAsyncTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        Stream.of((List<ReceiptPoint>) params[0]).forEach(ReceiptPoint::savePharmacy);
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }
}
