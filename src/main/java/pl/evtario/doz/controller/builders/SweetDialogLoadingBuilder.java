/*
 * Builds a non-cancellable ProgressDialog with a fixed message; build shows it at once, while
 * buildNotShow returns it hidden for the caller to show later.
 */
package pl.evtario.doz.controller.builders;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Loading dialog shown while an API call runs; the caller dismisses it in both callbacks.
 */
public class SweetDialogLoadingBuilder {

    public static ProgressDialog build(Context context) {
        ProgressDialog progressDialog = buildNotShow(context);
        progressDialog.show();
        return progressDialog;
    }

    public static ProgressDialog buildNotShow(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Ładowanie...");
        // Not cancellable, so neither the back key nor a tap outside closes it; only dismiss does.
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
